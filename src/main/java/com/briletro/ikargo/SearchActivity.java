/*
 * Shows shipments in two action-bar tabs: a browse list loaded unfiltered when the screen opens,
 * and a search form whose results replace the form in the same tab. The form offers country
 * suggestions from an asset file for origin and destination, multi-choice dialogs for category and
 * transport type, and a price range kept in step between two text fields and a RangeSeekBar.
 * NetworkPost calls deliver JSON through Callback, and the views are updated inside runOnUiThread.
 * Tapping a result fetches its details by shp_id and opens ShipmentDetailsActivity. If that screen
 * returns RESULT_OK, this one hands over to ShipmentActivity. The single progress dialog field is
 * shared by every loader.
 */
package com.briletro.ikargo;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.briletro.ikargo.adapter.CategoryItems;
import com.briletro.ikargo.adapter.SearchResultListAdapter;
import com.briletro.ikargo.adapter.SearchResultsItems;
import com.briletro.ikargo.adapter.TransportItems;
import com.briletro.ikargo.common.CommonFunction;
import com.briletro.ikargo.common.NetworkPost;
import com.briletro.ikargo.common.view.RangeSeekBar;
import com.briletro.manis.Callback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends Activity implements ActionBar.TabListener {
	/**
	 * Application object, cast in init; supplies the category and transport lists and their label
	 * lists (the Tmp variants).
	 */
	private GlobalVariable gv;
	/**
	 * Reused by getDetails, loadFullList and startSearch; each call replaces it, so a later
	 * dismiss closes only the most recently created dialog.
	 */
	private ProgressDialog dialog;
	private PopupWindow pw;
	/**
	 * Filled by transport dialog clicks with items taken by index from gv.getTransport(), then
	 * sent to find by startSearch; the category list below works the same way.
	 */
	protected ArrayList<TransportItems> selectedTransportType = new  ArrayList<TransportItems>();
	protected ArrayList<CategoryItems> selectedCategoryType = new ArrayList<CategoryItems>();
	public static boolean[] checkCategorySelected;
	public static boolean[] checkTransportSelected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before init, because init looks up every view by id.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_find);
		init();
	}

	private void init() {
		// Adding the first tab selects it, so onTabSelected runs for position 0 and the browse
		// panel shows before the rest of init runs.
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		actionBar.addTab(actionBar.newTab().setText("BROWSE").setTabListener(this));
		actionBar.addTab(actionBar.newTab().setText("SEARCH").setTabListener(this));

		// Must be assigned before the check arrays below, which are sized from gv's label lists.
		gv = (GlobalVariable) getApplication();

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		InputMethodManager inputManager = (InputMethodManager) 
		getSystemService(Context.INPUT_METHOD_SERVICE); 
		View focused = getCurrentFocus();
		if (focused != null) {
			inputManager.hideSoftInputFromWindow(focused.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

		AutoCompleteTextView actv = (AutoCompleteTextView) findViewById(R.id.act_origin);
		// Prefills the origin with the value that the search button saved on its last use.
		actv.setText(GlobalVariable.getLastLocation(this));

		// These arrays are handed to the multi-choice dialogs, which flip their entries in place,
		// so checks persist between openings. They are static and shared by every instance, and
		// each onCreate resets them. A popup resets its array when the Tmp list it shows has
		// another size, as when the lists arrive after the screen opened.
		checkTransportSelected = new boolean[gv.getTransportTmp().size()];
		for(int i=0;i<checkTransportSelected.length;i++){
			checkTransportSelected[i] = false;
		}
		checkCategorySelected = new boolean[gv.getCategoryTmp().size()];
		for(int i=0;i<checkCategorySelected.length;i++){
			checkCategorySelected[i] = false;
		}

		// Starts the browse fetch right away; its progress dialog stays up until the callback
		// dismisses it.
		loadFullList();

		((EditText)findViewById(R.id.ed_pricemin)).addTextChangedListener(new TextWatcher() {


			// Maps the typed minimum onto the bar: "250" gives 250/1000 = 0.25. Clearing the field
			// resets the bar to 0 and writes "0" back, which fires this watcher again, now with
			// text present.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(((EditText)findViewById(R.id.ed_pricemin)).getText().length() > 0){
					String text = ((EditText)findViewById(R.id.ed_pricemin)).getText().toString();
					// The bar is reached as child 0 of rl_price2, the view that setupRangeSeekBar
					// adds at the end of init.
					ViewGroup rl = (ViewGroup)findViewById(R.id.rl_price2);
					@SuppressWarnings("unchecked")
					RangeSeekBar<Integer> rangeSeekBar = (RangeSeekBar<Integer>) rl.getChildAt(0);
					// the field holds 0..1000, the bar takes a 0..1 fraction
					rangeSeekBar.setNormalizedMinValue(Double.parseDouble(text) / 1000);
				}else{
					ViewGroup rl = (ViewGroup)findViewById(R.id.rl_price2);
					@SuppressWarnings("unchecked")
					RangeSeekBar<Integer> rangeSeekBar = (RangeSeekBar<Integer>) rl.getChildAt(0);
					rangeSeekBar.setNormalizedMinValue(0);
					((EditText)findViewById(R.id.ed_pricemin)).setText("0");
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}

		});
		((EditText)findViewById(R.id.ed_pricemax)).addTextChangedListener(new TextWatcher() {


			// Same as the minimum watcher, but for the top end: "600" gives 0.6, and an empty
			// field snaps back to 1 and "1000".
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(((EditText)findViewById(R.id.ed_pricemax)).getText().length() > 0){
					String text = ((EditText)findViewById(R.id.ed_pricemax)).getText().toString();
					ViewGroup rl = (ViewGroup)findViewById(R.id.rl_price2);
					@SuppressWarnings("unchecked")
					RangeSeekBar<Integer> rangeSeekBar = (RangeSeekBar<Integer>) rl.getChildAt(0);
					// the field holds 0..1000, the bar takes a 0..1 fraction
					rangeSeekBar.setNormalizedMaxValue(Double.parseDouble(text) / 1000);
				}else{
					ViewGroup rl = (ViewGroup)findViewById(R.id.rl_price2);
					@SuppressWarnings("unchecked")
					RangeSeekBar<Integer> rangeSeekBar = (RangeSeekBar<Integer>) rl.getChildAt(0);
					rangeSeekBar.setNormalizedMaxValue(1);
					((EditText)findViewById(R.id.ed_pricemax)).setText("1000");
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}

		});

		((Button)findViewById(R.id.btnfindshipment)).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// A search needs either origin or destination; one of them alone is enough.
				if(((AutoCompleteTextView)findViewById(R.id.act_origin)).getText().toString().isEmpty() 
						&& ((AutoCompleteTextView)findViewById(R.id.act_dest)).getText().toString().isEmpty()){
					new AlertDialog.Builder(SearchActivity.this)
					.setTitle("Alert!")
					.setMessage("Please enter the origin or destination.")
					.setNeutralButton("Ok",null).show();
				}else{
					startSearch();
					// Only the origin is remembered; init reads it back on the next opening.
					GlobalVariable.saveLastLocation(SearchActivity.this,((AutoCompleteTextView)findViewById(R.id.act_origin)).getText().toString());
				}


			}
		});

		

		((ListView)findViewById(R.id.lv_browse)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Each list item holds the JSON text of one shipment; its shp_id picks the details
				// to fetch. A parse failure is only logged and opens nothing.
				SearchResultListAdapter itla = (SearchResultListAdapter) ((ListView)findViewById(R.id.lv_browse)).getAdapter();
				SearchResultsItems item = itla.getItem(position);
				try {
					JSONObject jo = new JSONObject(item.data);
					getDetails(jo.getString("shp_id"));
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
		
		((ListView)findViewById(R.id.lv_results)).setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				SearchResultListAdapter itla = (SearchResultListAdapter) ((ListView)findViewById(R.id.lv_results)).getAdapter();
				SearchResultsItems item = itla.getItem(position);
				try {
					JSONObject jo = new JSONObject(item.data);
					getDetails(jo.getString("shp_id"));
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});


		((TextView)findViewById(R.id.spinner_category)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Loads categories when empty, then always opens the popup, even if the list is
				// still empty.
				if(gv.getCategory().size() == 0){
					gv.loadCategory();
				}
				
				showCategoryPopUp(); 
			}
		});
		((TextView)findViewById(R.id.spinner_transport)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(gv.getTransport().size() == 0){
					gv.loadTransport();
				}
				// Unlike the category picker, the transport picker opens only when a list exists
				// after the load; otherwise it shows an alert.
				if(gv.getTransport().size()>0)
					showTransportPopUp();

				else{
					new AlertDialog.Builder(SearchActivity.this)
					.setTitle("Alert!")
					.setMessage("No info found, please try again later.")
					.setNeutralButton("Ok",null).show();
				}
			}
		});

		// Both calls come last: loadCountries attaches the suggestion adapter, and
		// setupRangeSeekBar adds the bar that the price watchers look up.
		loadCountries();
		
		setupRangeSeekBar();
	}

	private void showCategoryPopUp() {
		// Labels come from getCategoryTmp, but clicks are mapped by index into getCategory, so
		// both lists must be in the same order.
		CharSequence[] list_category = new CharSequence[gv.getCategoryTmp().size()];
		list_category = gv.getCategoryTmp().toArray(list_category);
		// A fresh array has every entry false, so all boxes show unchecked, while
		// selectedCategoryType keeps whatever it already held.
		if(checkCategorySelected.length != list_category.length)
			checkCategorySelected = new boolean[list_category.length];

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select Category");
		builder.setMultiChoiceItems(list_category, checkCategorySelected, new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int item, boolean isChecked) {
				if(isChecked){
					// Removal depends on the item's equals, and the list keeps items in click
					// order, which is the order shown in the label.
					selectedCategoryType.add(gv.getCategory().get(item));
				} else {
					selectedCategoryType.remove(gv.getCategory().get(item));
				}
				onChangeSelectedCategory();
			}
		});
		builder.setNeutralButton("Ok", null);
		AlertDialog alert = builder.create();
		alert.show();
	}

	protected void onChangeSelectedCategory() {
		// Joins names with ", " in selection order: picking A then B gives "A, B", and an empty
		// selection clears the label.
		StringBuilder stringBuilder = new StringBuilder();
		for (CategoryItems categoryitem : selectedCategoryType)
			if(stringBuilder.length()==0)
				stringBuilder.append(categoryitem.name);
			else stringBuilder.append(", "+categoryitem.name);
		((TextView)findViewById(R.id.spinner_category)).setText(stringBuilder.toString());
	}

	private void showTransportPopUp() {
		// Same index pairing as the category popup: labels come from getTransportTmp, items from
		// getTransport.
		CharSequence[] list_transport = new CharSequence[gv.getTransportTmp().size()];
		list_transport = gv.getTransportTmp().toArray(list_transport);
		if(checkTransportSelected.length != list_transport.length)
			checkTransportSelected = new boolean[list_transport.length];

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select Transport Type");
		builder.setMultiChoiceItems(list_transport, checkTransportSelected, new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int item, boolean isChecked) {
				if(isChecked){
					selectedTransportType.add(gv.getTransport().get(item));
				} else {
					selectedTransportType.remove(gv.getTransport().get(item));
				}
				onChangeSelectedTransportType();
			}
		});
		builder.setNeutralButton("Ok", null);
		AlertDialog alert = builder.create();
		alert.show();
	}

	protected void onChangeSelectedTransportType() {
		// Builds the transport label with the same join as onChangeSelectedCategory.
		StringBuilder stringBuilder = new StringBuilder();
		for (TransportItems transportItems : selectedTransportType)
			if(stringBuilder.length()==0)
				stringBuilder.append(transportItems.name);
			else stringBuilder.append(", "+transportItems.name);
		((TextView)findViewById(R.id.spinner_transport)).setText(stringBuilder.toString());
	}

	/**
	 * Posts the shipment id together with the current transporter id. On success it opens the
	 * details screen with the raw result JSON; on error it only dismisses the progress dialog.
	 */
	private void getDetails(String shipmentID) {

		dialog = new ProgressDialog(this);
		dialog.setMessage("Loading..");
		dialog.setCancelable(false);
		dialog.show();

		NetworkPost np = new NetworkPost(this);
		np.getDetails("http://api.shipping.example/v1/shipments/detail", shipmentID,GlobalVariable.getData().getTransporterID(), new Callback() {
			@Override
			public void onFinish(JSONObject result, JSONArray list_result, JSONObject error) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
					}
				});
				if(error==null){
					Intent i = new Intent(SearchActivity.this, ShipmentDetailsActivity.class); 
					i.putExtra("data", result.toString());
					// Request code 222 is the one that onActivityResult checks for.
					startActivityForResult(i, 222);
				}

				
			}
		});

	}
	
	@Override
	protected void onActivityResult(int request_code, int result_code, Intent i) {
	    // Only a RESULT_OK from the details screen moves on to ShipmentActivity and closes this
	    // one; any other result stays here.
	    if(request_code == 222){
		    if (result_code == RESULT_OK) {
		    	Intent intent = new Intent(SearchActivity.this, ShipmentActivity.class);
				startActivity(intent);
				finish();
		    }
		}
	}

	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Tab 0 shows the browse list and hides both the form and any search results. Tab 1 shows
		// the form but leaves rl_list as it was.
		if(tab.getPosition() == 0){
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			InputMethodManager inputManager = (InputMethodManager) 
			getSystemService(Context.INPUT_METHOD_SERVICE); 
			View focused = getCurrentFocus();
			if (focused != null) {
				inputManager.hideSoftInputFromWindow(focused.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			findViewById(R.id.rl_listfull).setVisibility(View.VISIBLE);
			findViewById(R.id.rl_main).setVisibility(View.GONE);
			findViewById(R.id.rl_list).setVisibility(View.GONE);
		}else if(tab.getPosition() == 1){
			findViewById(R.id.rl_listfull).setVisibility(View.GONE);
			findViewById(R.id.rl_main).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Calls find with empty category and transport lists and empty strings for origin, destination
	 * and both prices.
	 */
	private void loadFullList() {
		dialog = new ProgressDialog(this);
		dialog.setMessage("Loading..");
		dialog.setCancelable(false);
		dialog.show();

		NetworkPost np = new NetworkPost(this);
		np.find("http://api.shipping.example/v1/shipments/find", 
				new ArrayList<CategoryItems>(), 
				new ArrayList<TransportItems>(),"","","","",
				new Callback() {
			@Override
			public void onFinish(JSONObject result, JSONArray list_result, JSONObject error) {
				if(error==null){
					final ArrayList<SearchResultsItems> list = new ArrayList<SearchResultsItems>();
					// Entries that fail to parse are logged and skipped, so the list can be
					// shorter than list_result.
					for(int x = 0 ; x<list_result.length(); x++){
						JSONObject o;
						try {
							o = list_result.getJSONObject(x);
							list.add(new SearchResultsItems(o.toString()));
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							((ListView)findViewById(R.id.lv_browse)).setAdapter(new SearchResultListAdapter(SearchActivity.this, list));
							getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
							InputMethodManager inputManager = (InputMethodManager) 
							getSystemService(Context.INPUT_METHOD_SERVICE); 
							inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
						}
					});
				}else{
					// The dialog dismissal is posted to the UI thread. The error dialog then uses
					// the "name" and "message" fields of the error object, and falls back to a
					// generic message if either field is missing.
					try {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dialog.dismiss();
							}
						});
						CommonFunction.showNeutralDialog(SearchActivity.this,error.getString("name") , error.getString("message"));
					} catch (JSONException e) {
						e.printStackTrace();
						CommonFunction.showNeutralDialog(SearchActivity.this,"Error!" , "Please try it again.");
					}
				}
			}
		});
	}

	/**
	 * Sends the selections and the raw text of the four fields; cleared price fields have already
	 * been reset to "0" and "1000" by their watchers.
	 */
	private void startSearch() {
		dialog = new ProgressDialog(this);
		dialog.setMessage("Searching..");
		dialog.setCancelable(false);
		dialog.show();

		NetworkPost np = new NetworkPost(this);
		np.find("http://api.shipping.example/v1/shipments/find", 
				selectedCategoryType, 
				selectedTransportType,
				((AutoCompleteTextView)findViewById(R.id.act_origin)).getText().toString(),
				((AutoCompleteTextView)findViewById(R.id.act_dest)).getText().toString(),
				((EditText)findViewById(R.id.ed_pricemin)).getText().toString(),
				((EditText)findViewById(R.id.ed_pricemax)).getText().toString(),
				new Callback() {
			@Override
			public void onFinish(JSONObject result, JSONArray list_result, JSONObject error) {
				// On success it swaps the form for the results panel, so that onBackPressed can
				// swap them back.
				if(error==null){
					final ArrayList<SearchResultsItems> list = new ArrayList<SearchResultsItems>();
					for(int x = 0 ; x<list_result.length(); x++){
						JSONObject o;
						try {
							o = list_result.getJSONObject(x);
							list.add(new SearchResultsItems(o.toString()));
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							((ScrollView)findViewById(R.id.rl_main)).setVisibility(View.GONE);
							((RelativeLayout)findViewById(R.id.rl_list)).setVisibility(View.VISIBLE);
							((ListView)findViewById(R.id.lv_results)).setAdapter(new SearchResultListAdapter(SearchActivity.this, list));
							getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
							InputMethodManager inputManager = (InputMethodManager) 
							getSystemService(Context.INPUT_METHOD_SERVICE); 
							inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
						}
					});
				}else{
					try {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dialog.dismiss();
							}
						});
						CommonFunction.showNeutralDialog(SearchActivity.this,error.getString("name") , error.getString("message"));
					} catch (JSONException e) {
						e.printStackTrace();
						CommonFunction.showNeutralDialog(SearchActivity.this,"Error!" , "Please try it again.");
					}
				}
			}
		});
	}


	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {}

	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {}

	private void setupRangeSeekBar() {
		// The 0..1000 range matches the divide-by-1000 in the price watchers.
		RangeSeekBar<Integer> rangeSeekBar = new RangeSeekBar<Integer>(0, 1000, this); 
		rangeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() { 
			// Writing the values into the fields fires their watchers, which set the bar again
			// from the same numbers: a max of 600 becomes "600", then 0.6.
			public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) { 
				// handle changed range values 
				((EditText)findViewById(R.id.ed_pricemin)).setText(""+ minValue); 
				((EditText)findViewById(R.id.ed_pricemax)).setText(""+ maxValue); 

			} 
		});
		ViewGroup rl = (ViewGroup)findViewById(R.id.rl_price2);
		rl.addView(rangeSeekBar);
	}

	/**
	 * Reads countries.txt from assets, one suggestion per line, and shares a single adapter
	 * between the origin and destination fields.
	 */
	private void loadCountries() {

		AutoCompleteTextView actv1 = (AutoCompleteTextView)findViewById(R.id.act_origin);
		AutoCompleteTextView actv2 = (AutoCompleteTextView)findViewById(R.id.act_dest);
		ArrayList<String> ls = new ArrayList<String>();
		BufferedReader reader = null;

		try{
			reader= new BufferedReader(new InputStreamReader(getAssets().open("countries.txt")));
			String mLine = reader.readLine();
			while (mLine != null) {
				ls.add(mLine);
				mLine = reader.readLine();
			}


		} catch (IOException e) {
			// an unreadable asset leaves the suggestions with what was read so far
		} finally {
			if (reader != null)
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		// If the file could not be opened, the list is empty and the fields offer no suggestions.
		String[] countries = ls.toArray(new String[ls.size()]);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, countries);
		actv1.setAdapter(adapter);
		actv2.setAdapter(adapter);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action-bar up arrow is routed to the same logic as the back key.
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onBackPressed() {
		// While search results show, back returns to the form; otherwise, including on the browse
		// tab where rl_list is hidden, it opens MainActivity and finishes.
		RelativeLayout list = (RelativeLayout)findViewById(R.id.rl_list);
		if(list.getVisibility() == View.VISIBLE){
			((ScrollView)findViewById(R.id.rl_main)).setVisibility(View.VISIBLE);
			((RelativeLayout)findViewById(R.id.rl_list)).setVisibility(View.GONE);
		}
		else{
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		}
	}

}
