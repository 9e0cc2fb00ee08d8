/*
 * Shows a transporter's shipments on four swipeable pages (pending bids, pickups, en route,
 * delivered) and lets the user act on them. Each page is a pull-to-refresh expandable list kept in
 * step with an action-bar tab, and each has its own ArrayList and ShipmentListAdapter. A fetch
 * method posts the transporter ID through NetworkPost. A matching add method turns the returned
 * JSON array into ShipmentListItems tagged with a mode from 1 to 4, and the adapter is then
 * notified on the UI thread. Approve and decline icons on each row confirm, show the shared
 * progress dialog, post the action and reload the affected pages. Approving an en route shipment
 * swaps the lists for a PIN pad whose login button sends the PIN with the stored shipment ID.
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
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.briletro.ikargo.adapter.ShipmentExpandItems;
import com.briletro.ikargo.adapter.ShipmentListItems;
import com.briletro.ikargo.common.CommonFunction;
import com.briletro.ikargo.common.NetworkPost;
import com.briletro.manis.Callback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the listener of every tab, so selecting a tab moves the pager, while
 * populateTab moves the tab when the pager is swiped.
 */
public class ShipmentActivity extends Activity implements ActionBar.TabListener {
	private ViewPager listpager;
	/**
	 * Holds one list view per page. The index is both the pager position and the tab position, and
	 * the same array object is handed to the pager adapter, which reads from it.
	 */
	private PullToRefreshExpandableListView[] list = new PullToRefreshExpandableListView[4];
	private Button button0, button1, button2, button3, button4, button5,
			button6, button7, button8, button9;
	private Button buttonLogin, buttonReset;
	private TextView pinBox0, pinBox1, pinBox2, pinBox3;
	private TextView[] pinBoxArray;
	/**
	 * Sets the size of pinBoxArray and caps how many digits pin_buttonHandler accepts, so both
	 * must stay equal to the four pin boxes wired in init.
	 */
	private final int PIN_LENGTH = 4;
	/**
	 * Shipment ID of the en route row whose approve icon opened the PIN pad. The login button
	 * sends it with the PIN.
	 */
	private String selected_shpid = "";
	/**
	 * One progress dialog shared by every action. It is replaced each time an action starts and
	 * dismissed in that action's network callback, so only the latest one is tracked.
	 */
	private ProgressDialog dialog;

	private ShipmentListPagerAdapter pageradapter;
	private TabHost tabhost;

	/**
	 * The adapters keep references to these same lists, so clearing or adding here is exactly what
	 * the pages display after notifyDataSetChanged.
	 */
	private ArrayList<ShipmentListItems> arr_pending;
	private ArrayList<ShipmentListItems> arr_pickup;
	private ArrayList<ShipmentListItems> arr_enroute;
	private ArrayList<ShipmentListItems> arr_delivered;

	private ShipmentListAdapter itla_pending, itla_enroute, itla_pickup,
			itla_delivered;

	/**
	 * Digits typed on the PIN pad so far, with at most PIN_LENGTH characters. It is reset by
	 * clearBox.
	 */
	private String userEntered = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shipments);
		init();

	}

	/**
	 * Sets up tabs, pages and the PIN pad. populatePending runs before the screen extra is read so
	 * the pager already has its adapter when a page is chosen.
	 */
	public void init() {
		listpager = (ViewPager) findViewById(R.id.pagershipmentlist);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// Tabs are added in the same order as the pager pages (0 pending, 1 pickups, 2 en route, 3
		// delivered), because tab and page positions are used interchangeably.
		actionBar.addTab(actionBar.newTab().setText("PENDING")
				.setTabListener(this));
		actionBar.addTab(actionBar.newTab().setText("PICKUPS")
				.setTabListener(this));
		actionBar.addTab(actionBar.newTab().setText("ENROUTE")
				.setTabListener(this));
		actionBar.addTab(actionBar.newTab().setText("DELIVERED")
				.setTabListener(this));
		populateTab();
		populatePending();

		// An optional "screen" string extra picks the starting page. Integer.parseInt throws on
		// text that isn't a decimal integer, and the value is used directly as the page index.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("screen")) {
				listpager.setCurrentItem(Integer.parseInt(bundle
						.getString("screen")));
			}
		}

		// PIN
		button0 = (Button) findViewById(R.id.btn_num0);
		button1 = (Button) findViewById(R.id.btn_num1);
		button2 = (Button) findViewById(R.id.btn_num2);
		button3 = (Button) findViewById(R.id.btn_num3);
		button4 = (Button) findViewById(R.id.btn_num4);
		button5 = (Button) findViewById(R.id.btn_num5);
		button6 = (Button) findViewById(R.id.btn_num6);
		button7 = (Button) findViewById(R.id.btn_num7);
		button8 = (Button) findViewById(R.id.btn_num8);
		button9 = (Button) findViewById(R.id.btn_num9);
		buttonLogin = (Button) findViewById(R.id.btn_loginpin);
		buttonReset = (Button) findViewById(R.id.btn_pinreset);
		pinBox0 = (TextView) findViewById(R.id.pinBox0);
		pinBox1 = (TextView) findViewById(R.id.pinBox1);
		pinBox2 = (TextView) findViewById(R.id.pinBox2);
		pinBox3 = (TextView) findViewById(R.id.pinBox3);
		// Index x of this array is the box that shows digit x+1, which is how pin_buttonHandler
		// finds where to write each digit.
		pinBoxArray = new TextView[PIN_LENGTH];
		pinBoxArray[0] = pinBox0;
		pinBoxArray[1] = pinBox1;
		pinBoxArray[2] = pinBox2;
		pinBoxArray[3] = pinBox3;

		button0.setOnClickListener(pin_buttonHandler);
		button1.setOnClickListener(pin_buttonHandler);
		button2.setOnClickListener(pin_buttonHandler);
		button3.setOnClickListener(pin_buttonHandler);
		button4.setOnClickListener(pin_buttonHandler);
		button5.setOnClickListener(pin_buttonHandler);
		button6.setOnClickListener(pin_buttonHandler);
		button7.setOnClickListener(pin_buttonHandler);
		button8.setOnClickListener(pin_buttonHandler);
		button9.setOnClickListener(pin_buttonHandler);
		// Sends the PIN only when exactly PIN_LENGTH digits are typed. Otherwise it shows an alert
		// and sends nothing.
		buttonLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (userEntered.length() == PIN_LENGTH) {
					dialog = new ProgressDialog(ShipmentActivity.this);
					dialog.setMessage("Loading..");
					dialog.setCancelable(false);
					dialog.show();
					// userEntered is read here as an argument, before clearBox below empties it,
					// so the request still carries the typed digits.
					confirmDelivered(selected_shpid);
					
				} else {
					new AlertDialog.Builder(ShipmentActivity.this)
							.setTitle("Alert!")
							.setMessage("Please enter a valid pin.")
							.setNeutralButton("Ok", null).show();

				}
				// Runs on both branches, so a failed or successful attempt always starts the next
				// entry from an empty pad.
				clearBox();
			}
		});

		buttonReset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				clearBox();
			}
		});


	}

	/**
	 * Blanks every pin box and resets the typed digits, leaving the pad ready for a fresh PIN.
	 */
	private void clearBox() {
		for (int x = 0; x < pinBoxArray.length; x++) {
			pinBoxArray[x].setText("");
			userEntered = "";
		}
	}

	private void populateTab() {
		// Moves the selected action-bar tab when the user swipes pages. onTabSelected handles the
		// reverse direction.
		listpager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrollStateChanged(int state) {
						
					}

					@Override
					public void onPageScrolled(int position, float offset, int offsetPixels) {

					}

					@Override
					public void onPageSelected(int position) {
						getActionBar().setSelectedNavigationItem(position);
					}

				});

	}
	
	/**
	 * Loads en route shipments (page 2, mode 3). The caller is expected to clear arr_enroute
	 * first, because addEnroute only appends.
	 */
	private void getEnroute() {
		NetworkPost np = new NetworkPost(this);
		np.getEnroute("http://api.freight.example/v1/shipments/enroute", GlobalVariable.getData()
				.getTransporterID(), new Callback() {

			@Override
			public void onFinish(JSONObject jso, JSONArray arrayjso,
					JSONObject error) {

				// The pull-to-refresh spinner is stopped only if page 2 is still the current page
				// when the response arrives.
				if (listpager.getCurrentItem() == 2) {
					if (pageradapter.list[2].isRefreshing()) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								pageradapter.list[2].onRefreshComplete();
							}
						});
					}
				}

				// On error nothing is added, but the adapter is still notified below, so a list
				// cleared by the caller shows as empty.
				if (error == null) {
					try {
						addEnroute(arrayjso);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						itla_enroute.notifyDataSetChanged();
					}
				});
			}
		});
	}

	/**
	 * Appends one mode-3 item per array entry, using the pickup date and six detail rows. A
	 * missing key makes getString throw JSONException, which ends the loop and keeps the entries
	 * already added.
	 */
	private void addEnroute(JSONArray arrayjso) throws JSONException {
		for (int x = 0; x < arrayjso.length(); x++) {
			JSONObject jo = arrayjso.getJSONObject(x);

			ArrayList<ShipmentExpandItems> l = new ArrayList<ShipmentExpandItems>();
			l.add(new ShipmentExpandItems("Created", jo.getString("shp_created")));
			l.add(new ShipmentExpandItems("Expired", CommonFunction
					.getDate(jo.getString("shp_expired"))));
			l.add(new ShipmentExpandItems("Pickup City", jo
					.getString("shp_pickup_city")));
			l.add(new ShipmentExpandItems("Pickup Address", jo
					.getString("shp_pickup_address")));
			l.add(new ShipmentExpandItems("Destination City", jo
					.getString("shp_destination_city")));
			l.add(new ShipmentExpandItems("Destination Address", jo
					.getString("shp_destination_address")));

			arr_enroute
					.add(new ShipmentListItems(
							jo.getString("shp_id"),
							jo.getString("shp_pickup_date"),
							CommonFunction.checkStatus(jo
									.getString("shp_status")), jo
									.getString("shp_title"),
							jo.getString("shp_pickup_city")
									+ " - "
									+ jo.getString("shp_destination_city"), 3,
							l));

		}
	}

	/**
	 * Loads delivered shipments (page 3, mode 4) through the same NetworkPost request method with
	 * the delivered endpoint. The caller clears arr_delivered first.
	 */
	private void getDelivered() {
		NetworkPost np = new NetworkPost(this);
		np.getEnroute("http://api.freight.example/v1/shipments/delivered", GlobalVariable.getData()
				.getTransporterID(), new Callback() {

			@Override
			public void onFinish(JSONObject jso, JSONArray arrayjso,
					JSONObject error) {
				if (listpager.getCurrentItem() == 3) {
					if (pageradapter.list[3].isRefreshing()) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								pageradapter.list[3].onRefreshComplete();
							}
						});
					}
				}

				if (error == null) {
					try {
						addDelivered(arrayjso);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						itla_delivered.notifyDataSetChanged();
					}
				});
			}
		});

	}

	/**
	 * Same as addEnroute but tags items with mode 4 and shows shp_delivery_date as the row date.
	 */
	private void addDelivered(JSONArray arrayjso) throws JSONException {
		for (int x = 0; x < arrayjso.length(); x++) {
			JSONObject jo = arrayjso.getJSONObject(x);

			ArrayList<ShipmentExpandItems> l = new ArrayList<ShipmentExpandItems>();
			l.add(new ShipmentExpandItems("Created", jo.getString("shp_created")));
			l.add(new ShipmentExpandItems("Expired", CommonFunction
					.getDate(jo.getString("shp_expired"))));
			l.add(new ShipmentExpandItems("Pickup City", jo
					.getString("shp_pickup_city")));
			l.add(new ShipmentExpandItems("Pickup Address", jo
					.getString("shp_pickup_address")));
			l.add(new ShipmentExpandItems("Destination City", jo
					.getString("shp_destination_city")));
			l.add(new ShipmentExpandItems("Destination Address", jo
					.getString("shp_destination_address")));

			arr_delivered
					.add(new ShipmentListItems(
							jo.getString("shp_id"),
							jo.getString("shp_delivery_date"),
							CommonFunction.checkStatus(jo
									.getString("shp_status")), jo
									.getString("shp_title"),
							jo.getString("shp_pickup_city")
									+ " - "
									+ jo.getString("shp_destination_city"), 4,
							l));

		}

	}

	/**
	 * Loads pickups (page 1, mode 2) and stops page 1's spinner if that page is showing.
	 */
	private void getPickup() {
		NetworkPost np = new NetworkPost(this);
		np.getEnroute("http://api.freight.example/v1/shipments/pickup", GlobalVariable.getData()
				.getTransporterID(), new Callback() {

			@Override
			public void onFinish(JSONObject jso, JSONArray arrayjso,
					JSONObject error) {
				if (listpager.getCurrentItem() == 1) {
					if (pageradapter.list[1].isRefreshing()) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								pageradapter.list[1].onRefreshComplete();
							}
						});
					}
				}

				if (error == null) {
					try {
						addPickup(arrayjso);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						itla_pickup.notifyDataSetChanged();
					}
				});
			}
		});

	}

	/**
	 * Same as addEnroute but tags items with mode 2, which gives rows an approve icon that
	 * confirms the pickup.
	 */
	private void addPickup(JSONArray arrayjso) throws JSONException {
		for (int x = 0; x < arrayjso.length(); x++) {
			JSONObject jo = arrayjso.getJSONObject(x);

			ArrayList<ShipmentExpandItems> l = new ArrayList<ShipmentExpandItems>();
			l.add(new ShipmentExpandItems("Created", jo.getString("shp_created")));
			l.add(new ShipmentExpandItems("Expired", CommonFunction
					.getDate(jo.getString("shp_expired"))));
			l.add(new ShipmentExpandItems("Pickup City", jo
					.getString("shp_pickup_city")));
			l.add(new ShipmentExpandItems("Pickup Address", jo
					.getString("shp_pickup_address")));
			l.add(new ShipmentExpandItems("Destination City", jo
					.getString("shp_destination_city")));
			l.add(new ShipmentExpandItems("Destination Address", jo
					.getString("shp_destination_address")));

			arr_pickup
					.add(new ShipmentListItems(
							jo.getString("shp_id"),
							jo.getString("shp_pickup_date"),
							CommonFunction.checkStatus(jo
									.getString("shp_status")), jo
									.getString("shp_title"),
							jo.getString("shp_pickup_city")
									+ " - "
									+ jo.getString("shp_destination_city"), 2,
							l));

		}

	}

	/**
	 * Reloads pending bids (page 0). Unlike the other loaders, it clears its own list before
	 * posting.
	 */
	private void refreshPending() {
		arr_pending.clear();
		NetworkPost np = new NetworkPost(this);
		np.getEnroute("http://api.freight.example/v1/shipments/pending", GlobalVariable.getData()
				.getTransporterID(), new Callback() {

			@Override
			public void onFinish(JSONObject jso, JSONArray arrayjso,
					JSONObject error) {
				if (listpager.getCurrentItem() == 0) {
					if (pageradapter.list[0].isRefreshing()) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								pageradapter.list[0].onRefreshComplete();
							}
						});
					}
				}

				if (error == null) {
					try {
						addPending(arrayjso);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Sorting happens on the UI thread just before the notify, so the adapter
						// sees the list in ShipmentListItems' natural order.
						Collections.sort(arr_pending);
						itla_pending.notifyDataSetChanged();
					}
				});
			}
		});
	}

	/**
	 * Each entry nests a "bid" object and a "shipment" object. The row status is the entry's
	 * "message" string, the date is bid_created, and a seventh detail row joins shp_cur_id and
	 * bid_amount with a space.
	 */
	private void addPending(JSONArray arrayjso) throws JSONException {
		for (int x = 0; x < arrayjso.length(); x++) {
			JSONObject jo = arrayjso.getJSONObject(x);
			JSONObject jobid = jo.getJSONObject("bid");
			JSONObject joshp = jo.getJSONObject("shipment");

			String ordermode = jo.getString("message");
			ArrayList<ShipmentExpandItems> l = new ArrayList<ShipmentExpandItems>();
			l.add(new ShipmentExpandItems("Created", joshp
					.getString("shp_created")));
			l.add(new ShipmentExpandItems("Expired", CommonFunction
					.getDate(joshp.getString("shp_expired"))));
			l.add(new ShipmentExpandItems("Pickup City", joshp
					.getString("shp_pickup_city")));
			l.add(new ShipmentExpandItems("Pickup Address", joshp
					.getString("shp_pickup_address")));
			l.add(new ShipmentExpandItems("Destination City", joshp
					.getString("shp_destination_city")));
			l.add(new ShipmentExpandItems("Destination Address", joshp
					.getString("shp_destination_address")));
			l.add(new ShipmentExpandItems("Bid Amount", joshp
					.getString("shp_cur_id")
					+ " " + jobid.getString("bid_amount")));

			arr_pending.add(new ShipmentListItems(joshp.getString("shp_id"),
					jobid.getString("bid_created"), ordermode,
					joshp.getString("shp_title"),
					joshp.getString("shp_pickup_city") + " - "
							+ joshp.getString("shp_destination_city"), 1, l));

		}

	}

	private void populatePending() {
		// The lists are created before the adapters because each adapter keeps the list reference
		// it is given. getListView then needs the adapters to exist.
		arr_pending = new ArrayList<ShipmentListItems>();
		arr_pickup = new ArrayList<ShipmentListItems>();
		arr_enroute = new ArrayList<ShipmentListItems>();
		arr_delivered = new ArrayList<ShipmentListItems>();

		itla_pending = new ShipmentListAdapter(ShipmentActivity.this,arr_pending);
		itla_pickup = new ShipmentListAdapter(ShipmentActivity.this, arr_pickup);
		itla_enroute = new ShipmentListAdapter(ShipmentActivity.this,arr_enroute);
		itla_delivered = new ShipmentListAdapter(ShipmentActivity.this,arr_delivered);
		

		for (int x = 0; x < list.length; x++) {

			// Each page view is built once here and reused by the pager adapter for the life of
			// the activity.
			list[x] = getListView(x);
		}

		pageradapter = new ShipmentListPagerAdapter(this, list);
		listpager.setAdapter(pageradapter);

		// All four loads are asynchronous, so pages can fill in any order.
		getEnroute();
		getDelivered();
		getPickup();

		refreshPending();

	}

	/**
	 * Serves the four prebuilt list views as pages. CONTENT fixes the page count at four, matching
	 * the length of the list array.
	 */
	private class ShipmentListPagerAdapter extends PagerAdapter {
		private final String[] CONTENT = new String[] { "PENDING", "PICKUPS",
				"ENROUTE", "DELIVERED" };

		private Context ctx;
		public PullToRefreshExpandableListView[] list;

		public ShipmentListPagerAdapter(Context context,
				PullToRefreshExpandableListView[] list) {
			ctx = context;
			this.list = list;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Adds the existing view for the position rather than building a new one.
			// isViewFromObject then matches by identity.
			PullToRefreshExpandableListView lv1 = list[position];

			container.addView(lv1);
			return lv1;
		}
	}

	/**
	 * Builds the pull-to-refresh list for one page and binds the adapter for that position.
	 * Positions outside 0 to 3 get no adapter.
	 */
	private PullToRefreshExpandableListView getListView(final int position) {
		PullToRefreshExpandableListView lv1 = new PullToRefreshExpandableListView(
				ShipmentActivity.this);
		ExpandableListView lv = lv1.getRefreshableView();

		// The list itself takes no clicks or focus. Actions come only from the image views set up
		// in getGroupView.
		lv.setClickable(false);
		lv.setFocusable(false);

		lv.setGroupIndicator(null);

		lv.setCacheColorHint(Color.WHITE);
		if (position == 0) {
			itla_pending.setListView(lv);
			lv.setAdapter(itla_pending);

		} else if (position == 1) {
			itla_pickup.setListView(lv);
			lv.setAdapter(itla_pickup);

		} else if (position == 2) {
			itla_enroute.setListView(lv);
			lv.setAdapter(itla_enroute);

		} else if (position == 3) {
			itla_delivered.setListView(lv);
			lv.setAdapter(itla_delivered);

		}

		// Stores the view only if the slot is empty. populatePending also assigns the returned
		// view to the same slot.
		if (list[position] == null) {
			list[position] = lv1;
		}
		// Pulling down clears that page's list and reloads it. The matching loader stops the
		// spinner when its response arrives.
		lv1.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ExpandableListView> refreshView) {

				if (position == 0) {
					arr_pending.clear();
					refreshPending();

				} else if (position == 1) {
					arr_pickup.clear();
					getPickup();
				} else if (position == 2) {
					arr_enroute.clear();
					getEnroute();
				} else if (position == 3) {
					arr_delivered.clear();
					getDelivered();
				}
			}
		});



		return lv1;
	}

	/**
	 * Accepts a bid. The callback dismisses the dialog, returns to page 0 and reloads pending bids
	 * whether or not error is set.
	 */
	private void confirmBid(String shp_id) {
		NetworkPost np = new NetworkPost(this);
		np.shipmentAcceptDecline("http://api.freight.example/v1/shipments/accept",
				GlobalVariable.getData().getTransporterID(), shp_id,
				new Callback() {

					@Override
					public void onFinish(JSONObject jso, JSONArray arrayjso,
							JSONObject error) {

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (null != dialog && dialog.isShowing()) {
									dialog.dismiss();
								}

								listpager.setCurrentItem(0);
								refreshPending();

							}
						});
					}
				});

	}

	/**
	 * Declines a bid. The dialog is always dismissed, but the page switch and reload happen only
	 * when error is null.
	 */
	private void declineBid(String shp_id) {
		NetworkPost np = new NetworkPost(this);
		np.shipmentAcceptDecline("http://api.freight.example/v1/shipments/decline",
				GlobalVariable.getData().getTransporterID(), shp_id,
				new Callback() {

					@Override
					public void onFinish(JSONObject jso, JSONArray arrayjso,
							JSONObject error) {

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (null != dialog && dialog.isShowing()) {
									dialog.dismiss();
								}
								if (error == null) {
									listpager.setCurrentItem(0);
									refreshPending();

								}

							}
						});
					}
				});
	}

	/**
	 * Moves a pickup to en route. On success it shows page 2 and reloads both pickups and en
	 * route, because the shipment leaves one list and joins the other.
	 */
	private void confirmPickup(String shp_id) {
		NetworkPost np = new NetworkPost(this);
		np.shipmentAcceptDecline("http://api.freight.example/v1/shipments/accepttoenroute",
				GlobalVariable.getData().getTransporterID(), shp_id,
				new Callback() {

					@Override
					public void onFinish(JSONObject jso, JSONArray arrayjso,
							JSONObject error) {

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (null != dialog && dialog.isShowing()) {
									dialog.dismiss();
								}

								if (error == null) {
									listpager.setCurrentItem(2);
									arr_pickup.clear();
									arr_enroute.clear();
									getEnroute();
									getPickup();
								}
							}
						});
					}
				});

	}

	private void confirmDelivered(String shp_id) {
		NetworkPost np = new NetworkPost(this);
		// Posts the shipment ID together with the typed PIN to the PIN endpoint.
		np.shipmentEnrouteToDelivered("https://api.freight.example/v1/shipments/pin", GlobalVariable
				.getData().getTransporterID(), shp_id,userEntered, new Callback() {

			@Override
			public void onFinish(JSONObject jso, JSONArray arrayjso,
					JSONObject error) {

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (null != dialog && dialog.isShowing()) {
							dialog.dismiss();
						}
						if (error == null) {
							// The PIN pad is visible at this point, so onBackPressed only hides it
							// and restores tabs instead of leaving the activity.
							onBackPressed();
							listpager.setCurrentItem(3);

							new AlertDialog.Builder(ShipmentActivity.this)
							.setTitle("Alert!")
							.setMessage("Shipment delivered!")
							.setNeutralButton("Ok", null).show();

							// The delivered shipment moves from en route to delivered, so both
							// lists are cleared and refetched.
							arr_enroute.clear();
							arr_delivered.clear();
							getEnroute();
							getDelivered();

						}else{
							try {
								// Expects the error object to hold a "response" object with a
								// "message" string. If it doesn't, the JSONException is printed
								// and no alert is shown.
								String errorMsg = error.getJSONObject("response").getString("message");
								
								new AlertDialog.Builder(ShipmentActivity.this)
								.setTitle("Alert!")
								.setMessage(errorMsg)
								.setNeutralButton("Ok", null).show();
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						
						}
					}
				});
			}
		});

	}

	/**
	 * Shows one page's items as groups. Each group has a single child view that stacks all of that
	 * item's detail rows.
	 */
	private class ShipmentListAdapter extends BaseExpandableListAdapter {

		private ArrayList<ShipmentListItems> items;
		private ExpandableListView lv;
		private Context context;

		private LayoutInflater vi;

		public ShipmentListAdapter(Context context1,
				ArrayList<ShipmentListItems> arr_in) {
			context = context1;
			items = arr_in;
			vi = (LayoutInflater) context1
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		public void setListView(ExpandableListView lv1) {
			lv = lv1;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		public ShipmentListItems getItem(int pos) {
			return items.get(pos);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Returns the whole item for the group, because the group's one child is built from
			// that item's expand list.
			return items.get(groupPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			// Builds a new vertical layout on each call and inflates one text row per detail entry
			// as "key: msg". For example, a pending item gives seven rows and the other pages give
			// six.
			final ShipmentListItems i = items.get(groupPosition);

			ArrayList<ShipmentExpandItems> list = i.expand;

			LinearLayout ll = new LinearLayout(ShipmentActivity.this);
			ll.setOrientation(LinearLayout.VERTICAL);
			for (int x = 0; x < list.size(); x++) {
				ShipmentExpandItems ii = list.get(x);

				View v = vi.inflate(R.layout.item_shipmentlistchild, parent,
						false);
				TextView txt = (TextView) v.findViewById(R.id.txt_location);

				txt.setText(ii.key + ": " + ii.msg);
				ll.addView(v);
			}

			return ll;

		}

		/**
		 * Always one child per group, which holds every detail row.
		 */
		@Override
		public int getChildrenCount(int groupPosition) {
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return items.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return items.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		/**
		 * Inflates a fresh row on every call, sets the title and status, then picks the date label
		 * and the visible icons from the item's mode.
		 */
		@Override
		public View getGroupView(final int groupPosition,
				final boolean isExpanded, View convertView, final ViewGroup parent) {

			View v = convertView;
			final ShipmentListItems i = items.get(groupPosition);
			if (i != null) {

				v = vi.inflate(R.layout.item_shipmentlist, null);
				v.setClickable(false);
				v.setFocusable(false);
				v.setEnabled(false);
				v.setFocusableInTouchMode(false);

				TextView shipTitle = (TextView) v
						.findViewById(R.id.txt_shipmenttitle);

				shipTitle.setText(i.name);
				((TextView) v.findViewById(R.id.txt_shipmentstatus))
						.setText("Status: " + i.status);

				// Mode 1 rows (pending) run their status through
				// CommonFunction.checkPendingStatus. This replaces the plain status text set just
				// above.
				if (i.mode == 1) {

					((TextView) v.findViewById(R.id.txt_shipmentdate))
							.setText("Bid Created: " + i.date);
					((TextView) v.findViewById(R.id.txt_shipmentstatus))
							.setText("Status: "
									+ CommonFunction.checkPendingStatus(i.status));
					// Pending rows keep approve and decline only when the raw status string equals
					// "2". For any other status both icons are hidden.
					if (!i.status.equals("2")) {
						((ImageView) v.findViewById(R.id.img_approve))
								.setVisibility(View.GONE);
						((ImageView) v.findViewById(R.id.img_decline))
								.setVisibility(View.GONE);
					}

				} else if (i.mode == 2 || i.mode == 3) {
					((TextView) v.findViewById(R.id.txt_shipmentdate))
							.setText("Pickup Date: " + i.date);
					((ImageView) v.findViewById(R.id.img_decline))
							.setVisibility(View.GONE);
				} else {
					((TextView) v.findViewById(R.id.txt_shipmentdate))
							.setText("Delivered Date: " + i.date);
					((ImageView) v.findViewById(R.id.img_approve))
							.setVisibility(View.GONE);
					((ImageView) v.findViewById(R.id.img_decline))
							.setVisibility(View.GONE);
				}

				((ImageView) v.findViewById(R.id.img_approve))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v1) {
						// The same approve icon does different things by mode: confirming a bid,
						// confirming a pickup, or opening the PIN pad for an en route shipment.
						if (i.mode == 1) {
							new AlertDialog.Builder(ShipmentActivity.this)
									.setTitle("Alert!")
									.setMessage("Confirm this bid?")
									.setPositiveButton(
											"Yes",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog1,
														int which) {
													// The dialog is created only after the user taps
													// Yes, so No leaves the shared dialog field
													// untouched.
													dialog = new ProgressDialog(
															ShipmentActivity.this);
													dialog.setMessage("Loading..");
													dialog.setCancelable(false);
													dialog.show();
													confirmBid(i.child_id);
												}
											})
									.setNegativeButton("No", null).show();
						} else if (i.mode == 2) {
							new AlertDialog.Builder(ShipmentActivity.this)
									.setTitle("Alert!")
									.setMessage("Confirm this pickup?")
									.setPositiveButton(
											"Yes",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog1,
														int which) {
													dialog = new ProgressDialog(
															ShipmentActivity.this);
													dialog.setMessage("Loading..");
													dialog.setCancelable(false);
													dialog.show();
													confirmPickup(i.child_id);
												}
											})
									.setNegativeButton("No", null).show();

						} else if(i.mode == 3){
							// Enroute shipments are delivered by entering the PIN
							ActionBar actionBar = getActionBar();
							actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
							findViewById(R.id.rl_shipmentmain).setVisibility(
									View.GONE);
							findViewById(R.id.rl_pin).setVisibility(
									View.VISIBLE);
							// Remembered for the PIN pad's login button, which sends it with the
							// typed digits.
							selected_shpid = i.child_id;
						}

					}
				});

				((ImageView) v.findViewById(R.id.img_decline))
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Decline acts only for mode 1. The icon is hidden for modes 2, 3
								// and 4 anyway.
								if (i.mode == 1) {
									new AlertDialog.Builder(
											ShipmentActivity.this)
											.setTitle("Alert!")
											.setMessage("Decline this bid?")
											.setPositiveButton(
													"Yes",
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog1,
																int which) {
															dialog = new ProgressDialog(
																	ShipmentActivity.this);
															dialog.setMessage("Loading..");
															dialog.setCancelable(false);
															dialog.show();
															declineBid(i.child_id);
														}
													}).setNegativeButton("No",
													null).show();
								}
							}
						});

				((ImageView) v.findViewById(R.id.img_about))
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// isExpanded is the state captured when this row was bound.
								// notifyDataSetChanged rebinds the rows so the next tap sees the
								// updated state.
								if (isExpanded) {
									((ExpandableListView) parent)
											.collapseGroup(groupPosition);
								} else {
									((ExpandableListView) parent)
											.expandGroup(groupPosition);
								}
								notifyDataSetChanged();
							}
						});
			}
			return v;

		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Tab positions equal page indices, so the tab index is passed straight to the pager.
		listpager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	/**
	 * Appends the pressed button's text and shows it in the next box. Presses after PIN_LENGTH
	 * digits are ignored.
	 */
	private View.OnClickListener pin_buttonHandler = new Button.OnClickListener() {

		public void onClick(View v) {

			Button pressedButton = (Button) v;
			if (userEntered.length() < PIN_LENGTH) {
				userEntered += pressedButton.getText();
				// For example, typing 7 then 3 makes userEntered "73", of length 2, so "3" goes
				// into pinBoxArray[1].
				pinBoxArray[userEntered.length() - 1]
						.setText(pressedButton.getText());
			}
		}
	};

	/**
	 * When the PIN pad is showing, back only hides it, restores tab navigation and clears the
	 * digits. Otherwise it opens MainActivity and finishes this activity.
	 */
	@Override
	public void onBackPressed() {

		if (findViewById(R.id.rl_pin).getVisibility() == View.VISIBLE) {
			getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
			findViewById(R.id.rl_shipmentmain).setVisibility(View.VISIBLE);
			findViewById(R.id.rl_pin).setVisibility(View.GONE);
			clearBox();
		} else {

			Intent back = new Intent(ShipmentActivity.this, MainActivity.class);
			startActivity(back);
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action-bar up arrow is enabled in init and behaves like the back button.
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
