/*
 * Shows one shipment's details and lets the transporter place or update a bid on it. The shipment
 * JSON comes either straight from the launching intent's "data" extra or, when the intent carries
 * "shp_id", from a detail request made by getDetails. Both paths end in loadData, which fills the
 * screen and stores shp_id and bid_status. The bid button, the bid list and sendBid all read those
 * two fields. A successful bid sets RESULT_OK and finishes, and fromPN decides whether leaving the
 * screen reopens MainActivity.
 */
package com.briletro.ikargo;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.briletro.ikargo.adapter.SearchResultsItems;
import com.briletro.ikargo.adapter.ViewAllBidItems;
import com.briletro.ikargo.adapter.ViewAllBidListAdapter;
import com.briletro.ikargo.common.CommonFunction;
import com.briletro.ikargo.common.NetworkPost;
import com.briletro.manis.Callback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShipmentDetailsActivity extends Activity {

	/**
	 * Shared by the "view all", getDetails and sendBid flows, each of which replaces it with a new
	 * ProgressDialog before showing it.
	 */
	private ProgressDialog dialog;
	/**
	 * Both fields stay empty until loadData parses the shipment, and bid_status equal to "1" means
	 * the user already has a bid on this shipment.
	 */
	private String shp_id = "";
	private String bid_status = "";
	/**
	 * Set when the screen was opened with only a shipment id, so onBackPressed starts MainActivity
	 * instead of just finishing.
	 */
	private boolean fromPN = false;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.activity_shipmentdetails);
		init();
	}

	private void init() {
		
		// getActionBar() can return null for themes without an action bar, in which case this line
		// throws.
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		Bundle bundle = getIntent().getExtras();
		// With no extras at all, nothing is loaded and the texts keep their layout defaults.
		if (bundle != null) {
			if(bundle.containsKey("shp_id")){
				getDetails(bundle.getString("shp_id"));
				fromPN = true;
			}
			else{
				final String data = bundle.getString("data");
				loadData(data);
			}
		}
		
		((TextView) findViewById(R.id.txt_viewall)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog = new ProgressDialog(ShipmentDetailsActivity.this);
				dialog.setMessage("Loading..");
				dialog.setCancelable(false);
				dialog.show();
				
				NetworkPost np = new NetworkPost(ShipmentDetailsActivity.this);
				// The bids URL is built from shp_id, so it needs loadData to have run first; an
				// empty id gives ".../shipments//bids".
				np.getBids("http://api.freight.example/v1/shipments/"+shp_id+"/bids", new Callback() {
					
					@Override
					public void onFinish(final JSONObject object, final JSONArray array, JSONObject error) {
						
						// The progress dialog is dismissed before the response is checked, so it
						// closes on both success and error.
						runOnUiThread(new Runnable() {
							public void run() {
								dialog.dismiss();
							}
						});
						
						
						if (error == null) {
							try {
								final ArrayList<ViewAllBidItems> list = new ArrayList<ViewAllBidItems>();
								// Each bid object must have bid_id, bid_usr_name and bid_amount; a
								// missing key throws, the catch below only logs, and no list
								// dialog appears.
								for (int y = 0; y < array.length(); y++) {
									JSONObject data = array.getJSONObject(y);
									list.add(new ViewAllBidItems(data.getString("bid_id"),data.getString("bid_usr_name"), data.getString("bid_amount")));
								}
								
								runOnUiThread(new Runnable() {
									public void run() {
										ListView v = new ListView(ShipmentDetailsActivity.this);
										v.setAdapter(new ViewAllBidListAdapter(ShipmentDetailsActivity.this, list));
										new AlertDialog.Builder(ShipmentDetailsActivity.this)
											        .setTitle("View All Active Bids")
											        .setView(v)
											        .setNeutralButton("Ok", null)
											        .show();
									}
								});
								
								
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							try {
								CommonFunction.showNeutralDialog(ShipmentDetailsActivity.this,error.getString("name"), error.getString("message"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
			}
		});

		((Button) findViewById(R.id.btn_bidnow)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				final String amount = ((EditText) findViewById(R.id.ed_bid)).getText().toString();
				// Only an empty field and the exact text "0" are rejected here; input such as "00"
				// or "0.0" passes to sendBid unchanged.
				if (amount.equals("")) {
					CommonFunction.showNeutralDialog(ShipmentDetailsActivity.this,"Alert!", "Please enter your bid amount.");
				} else if (amount.equals("0")) {
					CommonFunction.showNeutralDialog(ShipmentDetailsActivity.this,"Alert!", "Please enter a valid bid amount.");
				} else {
					
					// With an existing bid the user must confirm with "Yes" before the same bid
					// request is sent as an update.
					if(bid_status.equals("1")){
						new AlertDialog.Builder(ShipmentDetailsActivity.this)
							.setTitle("Alert!")
							.setMessage("You have already placed a bid on this shipment. Would you like to update your bid?")
							.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									sendBid(amount);
								}
							})
							.setNegativeButton("No", null).show();
					}
					else{
						sendBid(amount);
					}
				}
			}
		});
	}
	
	/**
	 * Parsing and all view updates run through runOnUiThread, so this is safe to call from the
	 * getDetails network callback. Any missing key throws JSONException and skips every later
	 * step. Because "items" is read first, a response without it also leaves shp_id and bid_status
	 * empty.
	 */
	private void loadData(final String data){
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					final JSONObject o = new JSONObject(data);
					
					JSONArray a = o.getJSONArray("items");
					
					shp_id = o.getString("shp_id");
					bid_status = o.getString("usr_bid_shipment");
					
					((TextView) findViewById(R.id.txt_title)).setText(o.getString("shp_title"));
					((TextView) findViewById(R.id.txt_listed)).setText("Pickup Date: "+o.getString("shp_pickup_date"));
					((TextView) findViewById(R.id.txt_due)).setText("Delivery Date: "+o.getString("shp_delivery_date"));
					((TextView) findViewById(R.id.txt_estimated)).setText(o.getString("shp_pickup_city_short")+" - "+o.getString("shp_destination_city_short"));

					// The button label mirrors bid_status: "1" gives "UPDATE BID", and any other
					// value, including an empty one, gives "BID NOW".
					if(bid_status.equals("1")){
						((Button) findViewById(R.id.btn_bidnow)).setText("UPDATE BID");
					}
					else{
						((Button) findViewById(R.id.btn_bidnow)).setText("BID NOW");

					}
					
					
					final ArrayList<SearchResultsItems> items = new ArrayList<SearchResultsItems>();
					
					// Each goods item is kept as its raw JSON text, which GoodsDescListAdapter
					// parses again when a row is drawn.
					for(int x = 0; x < a.length(); x++){
						JSONObject oo = a.getJSONObject(x);
						items.add(new SearchResultsItems(oo.toString()));					
					}
					
					// One adapter is built per load and reused every time the goods description
					// dialog is opened.
					final GoodsDescListAdapter itla = new GoodsDescListAdapter(ShipmentDetailsActivity.this, items);
					
					((TextView) findViewById(R.id.txt_estimated)).setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The captured shipment object o is read again on each tap to fill the
							// pickup and delivery addresses.
							View vv = LayoutInflater.from(ShipmentDetailsActivity.this).inflate(R.layout.dialog_fulladdress, null);
							try {
								((TextView)vv.findViewById(R.id.txt_pickupfull)).setText("Pickup address: "+o.getString("shp_pickup_address"));
								((TextView)vv.findViewById(R.id.txt_deliveryfull)).setText("Delivery address: "+o.getString("shp_destination_address"));
								
								new AlertDialog.Builder(ShipmentDetailsActivity.this)
									        .setTitle("Full Address")
									        .setView(vv)
									        .setNeutralButton("Ok", null)
									        .show();
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
					
					((TextView)findViewById(R.id.txt_goodsdesc)).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							ListView vv = new ListView(ShipmentDetailsActivity.this);
							vv.setClickable(false);
							vv.setAdapter(itla);
							
							new AlertDialog.Builder(ShipmentDetailsActivity.this)
								        .setTitle("Goods Description")
								        .setView(vv)
								        .setNeutralButton("Ok", null)
								        .show();
						}
					});
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Sends the shipment id together with the logged-in transporter id, and passes a successful
	 * response object to loadData as a string.
	 */
	private void getDetails(String id){
		
		dialog = new ProgressDialog(this);
		dialog.setMessage("Loading..");
		dialog.setCancelable(false);
		dialog.show();
		
		System.out.println(id+" = "+GlobalVariable.getData().getTransporterID());
		
		NetworkPost np = new NetworkPost(this);
		np.getDetails("http://api.freight.example/v1/shipments/detail", id, GlobalVariable.getData().getTransporterID(), new Callback() {
			
			@Override
			public void onFinish(final JSONObject object, JSONArray array,JSONObject error) {
				runOnUiThread(new Runnable() {
					public void run() {
						dialog.dismiss();
					}
				});
				
				if(error == null){
					loadData(object.toString());
				}
				else{
					try {
						// Closing this error dialog leaves the screen through onBackPressed, so a
						// push-opened screen with no data returns to MainActivity.
						CommonFunction.showNeutralDialog(ShipmentDetailsActivity.this,error.getString("name"), error.getString("message"), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								onBackPressed();
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * Posts the transporter id, shp_id and the amount text. On success the bid field is cleared
	 * and a confirmation is shown. Its wording depends on bid_status, and its button returns
	 * RESULT_OK to the caller and closes the screen. Errors show the server's name and message and
	 * keep the screen open.
	 */
	private void sendBid(final String amount){
		dialog = new ProgressDialog(this);
		dialog.setMessage("Loading..");
		dialog.setCancelable(false);
		dialog.show();
		
		NetworkPost np = new NetworkPost(this);
		np.postBid_v2("http://api.freight.example/v1/shipments/bid",  GlobalVariable.getData().getTransporterID(), shp_id, amount, new Callback() {
			
			@Override
			public void onFinish(JSONObject object, JSONArray array, JSONObject error) {
				runOnUiThread(new Runnable() {
					public void run() {
						dialog.dismiss();
					}
				});
				
				if(error == null){
					runOnUiThread(new Runnable() {
						public void run() {
							((EditText) findViewById(R.id.ed_bid)).setText("");
						}
					});
					
					if(bid_status.equals("1")){
						CommonFunction.showNeutralDialog(ShipmentDetailsActivity.this,"Alert!", "Update bid success!", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								setResult(Activity.RESULT_OK);
								finish();
							}
						});
					}
					else{
						CommonFunction.showNeutralDialog(ShipmentDetailsActivity.this,"Alert!", "Bid success!", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								setResult(Activity.RESULT_OK);
								finish();
							}
						});
					}
				}
				else{
					try {
						CommonFunction.showNeutralDialog(ShipmentDetailsActivity.this,error.getString("name"), error.getString("message"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow behaves like the back key, so the fromPN check applies to it too.
		case android.R.id.home:
			onBackPressed();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	public void onBackPressed() {
		if (fromPN){
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		}
		finish();
	}
	
	/**
	 * Renders each goods item as a read-only row of dimensions, weight, quantity and handling
	 * flags.
	 */
	public class GoodsDescListAdapter extends ArrayAdapter {
		private Context context;
		private ArrayList<SearchResultsItems> items;
		private LayoutInflater vi;

		public GoodsDescListAdapter(Context context,ArrayList<SearchResultsItems> items) {
			super(context, 0, items);
			this.context = context;
			this.items = items;
			vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Returning false marks rows as possibly disabled, so the list consults isEnabled for each
		 * one.
		 */
		public boolean areAllItemsEnabled() {
			return false;
		}

		public SearchResultsItems getItem(int pos) {
			return items.get(pos);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is never recycled; a fresh row is inflated for every non-null item, and
			// a null item returns convertView as is.
			View vv = convertView;
			SearchResultsItems i = items.get(position);

			if (i != null) {
				vv = vi.inflate(R.layout.dialog_shipmentdetails, null);

				try {
					JSONObject o = new JSONObject(i.data);
					
					System.out.println(o.getString("ite_width")+" = "+o.getString("ite_width").trim().toLowerCase().equals("null"));
					
					((TextView)vv.findViewById(R.id.txt_itemnumber)).setText("Item "+(position+1));
					// Each field shows N/A when its text is "null" after trimming and lowercasing,
					// so " NULL " gives "Width: N/A" while "2.5" gives "Width: 2.5 meters".
					if(!o.getString("ite_width").trim().toLowerCase().equals("null"))
						((TextView)vv.findViewById(R.id.txt_width)).setText("Width: "+o.getString("ite_width")+" meters");
					else
						((TextView)vv.findViewById(R.id.txt_width)).setText("Width: N/A");
					
					if(!o.getString("ite_height").trim().toLowerCase().equals("null"))
						((TextView)vv.findViewById(R.id.txt_height)).setText("Height: "+o.getString("ite_height")+" meters");
					else
						((TextView)vv.findViewById(R.id.txt_height)).setText("Height: N/A");
					
					if(!o.getString("ite_length").trim().toLowerCase().equals("null"))
						((TextView)vv.findViewById(R.id.txt_length)).setText("Length: "+o.getString("ite_length")+" meters");
					else
						((TextView)vv.findViewById(R.id.txt_length)).setText("Length: N/A");
					
					if(!o.getString("ite_weight").trim().toLowerCase().equals("null"))
						((TextView)vv.findViewById(R.id.txt_weight)).setText("Weight: "+o.getString("ite_weight")+" kgs");
					else
						((TextView)vv.findViewById(R.id.txt_weight)).setText("Weight: N/A");
						
					if(!o.getString("ite_quantity").trim().toLowerCase().equals("null"))
						((TextView)vv.findViewById(R.id.txt_quantity)).setText("Quantity: "+o.getString("ite_quantity"));
					else
						((TextView)vv.findViewById(R.id.txt_quantity)).setText("Quantity: N/A");
					
					// The three handling flags pass through CommonFunction.checkBoolean before
					// display; the other fields are shown as raw text with a unit.
					if(!o.getString("ite_palletized").trim().toLowerCase().equals("null"))
						((TextView)vv.findViewById(R.id.txt_palletized)).setText("Item(s) Palletized: "+CommonFunction.checkBoolean(o.getString("ite_palletized")));
					else
						((TextView)vv.findViewById(R.id.txt_palletized)).setText("Item(s) Palletized: N/A");
					
					if(!o.getString("ite_crated").trim().toLowerCase().equals("null"))
						((TextView)vv.findViewById(R.id.txt_crated)).setText("Item(s) Crated: "+CommonFunction.checkBoolean(o.getString("ite_crated")));
					else
						((TextView)vv.findViewById(R.id.txt_crated)).setText("Item(s) Crated: N/A");
					
					if(!o.getString("ite_stackable").trim().toLowerCase().equals("null"))
						((TextView)vv.findViewById(R.id.txt_stackable)).setText("Item(s) Stackable: "+CommonFunction.checkBoolean(o.getString("ite_stackable")));
					else
						((TextView)vv.findViewById(R.id.txt_stackable)).setText("Item(s) Stackable: N/A");
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			return vv;
		}
	}
}
