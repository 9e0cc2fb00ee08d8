/*
 * Lists the current transporter's pickup and enroute shipments in one pull-to-refreshable
 * expandable list. The two fetches append into a single shared list, and the adapter re-sorts it
 * by status on every change. Each group shows a shipment summary and has one child that stacks its
 * detail lines. Tapping a row opens RouteActivity for that shipment; expanding happens only
 * through the row's about icon. Pulling to refresh clears the list and runs both fetches again.
 */
package com.briletro.ikargo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briletro.ikargo.adapter.ShipmentExpandItems;
import com.briletro.ikargo.common.CommonFunction;
import com.briletro.ikargo.common.NetworkPost;
import com.briletro.manis.Callback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteListActivity extends Activity {
	private PullToRefreshExpandableListView lv1;
	private ExpandableListView lv;
	/**
	 * Shared by both fetches: pickup and enroute results are appended into this one list, and the
	 * adapter holds it by reference.
	 */
	private ArrayList<ShipmentListItems1> arr_pickup;
	private ShipmentListAdapter1 itla_pickup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_routelist);
		init();
	}

	public void init() {
		getActionBar().setDisplayHomeAsUpEnabled(true);

		lv1 = (PullToRefreshExpandableListView) findViewById(R.id.lv_routelist);
		lv = lv1.getRefreshableView();
		// No group indicator arrow is shown, since expansion is driven by the about icon in each
		// row rather than by group taps.
		lv.setGroupIndicator(null);
		lv.setCacheColorHint(Color.WHITE);

		arr_pickup = new ArrayList<ShipmentListItems1>();
		itla_pickup = new ShipmentListAdapter1(this, arr_pickup);
		itla_pickup.setListView(lv);
		lv.setAdapter(itla_pickup);

		// Returning true consumes the tap, so a group never expands from a row click. The tap
		// instead opens RouteActivity for that shipment's shp_id and closes this list.
		lv.setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				ShipmentListItems1 i = itla_pickup.getItem(groupPosition);

				Intent intent = new Intent(RouteListActivity.this,
						RouteActivity.class);
				intent.putExtra("shp_id", i.child_id);
				startActivity(intent);
				finish();
				return true;
			}
		});

		// Refresh re-runs both fetches; getPickup goes first because it alone clears the shared
		// list.
		lv1.setOnRefreshListener(new OnRefreshListener<ExpandableListView>() {
			@Override
			public void onRefresh(
					PullToRefreshBase<ExpandableListView> refreshView) {
				getPickup();
				getEnroute();
			}
		});
		// Shows the refresh spinner for the initial load; the pickup callback later calls
		// onRefreshComplete.
		lv1.setRefreshing();
		getPickup();
		getEnroute();
	}

	/**
	 * Appends enroute shipments without clearing the list, relying on getPickup having cleared it
	 * in the same refresh. On an error nothing is added, but the list is still re-sorted and
	 * redrawn.
	 */
	private void getEnroute() {
		NetworkPost np = new NetworkPost(this);
		np.getEnroute("http://api.shipping.example/v1/shipments/enroute",
				GlobalVariable.getData().getTransporterID(), new Callback() {
					@Override
					public void onFinish(JSONObject jobj, JSONArray jarr,
							JSONObject jerr) {
						if (jerr == null) {
							try {
								addPickup(jarr);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						// runOnUiThread keeps adapter updates on the UI thread, whichever thread
						// delivers onFinish.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Collections.sort(arr_pickup);
								itla_pickup.notifyDataSetChanged();
							}
						});
					}
				});
	}

	/**
	 * Clears the list and fetches pickup shipments through the same NetworkPost method used for
	 * enroute, only with the pickup endpoint.
	 */
	private void getPickup() {
		arr_pickup.clear();
		if (lv1 != null && lv1.isRefreshing())
			lv1.setRefreshing();

		NetworkPost np = new NetworkPost(this);
		np.getEnroute("http://api.shipping.example/v1/shipments/pickup",
				GlobalVariable.getData().getTransporterID(), new Callback() {
					@Override
					public void onFinish(JSONObject jobj, JSONArray jarr,
							JSONObject jerr) {
						// Only this callback ends the refresh animation, so the spinner can stop
						// before the enroute results arrive.
						if (lv1.isRefreshing()) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									lv1.onRefreshComplete();
								}
							});
						}

						if (jerr == null) {
							try {
								addPickup(jarr);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Collections.sort(arr_pickup);
								itla_pickup.notifyDataSetChanged();
							}
						});
					}
				});
	}

	/**
	 * Turns each JSON shipment into a list entry. The entry gets six label/value detail lines for
	 * its child view, the route as its location and mode 2. For pickup city "X" and destination
	 * "Y" the location is "X - Y". A missing field throws JSONException, which stops processing
	 * the rest of the array, while entries already added remain.
	 */
	private void addPickup(JSONArray jarr) throws JSONException {
		for (int x = 0; x < jarr.length(); x++) {
			JSONObject obj = jarr.getJSONObject(x);

			ArrayList<ShipmentExpandItems> l = new ArrayList<ShipmentExpandItems>();
			l.add(new ShipmentExpandItems("Created", obj
					.getString("shp_created")));
			l.add(new ShipmentExpandItems("Expired", CommonFunction
					.getDate(obj.getString("shp_expired"))));
			l.add(new ShipmentExpandItems("Pickup City", obj
					.getString("shp_pickup_city")));
			l.add(new ShipmentExpandItems("Pickup Address", obj
					.getString("shp_pickup_address")));
			l.add(new ShipmentExpandItems("Destination City", obj
					.getString("shp_destination_city")));
			l.add(new ShipmentExpandItems("Destination Address", obj
					.getString("shp_destination_address")));

			// Mode is fixed at 2, which makes getGroupView hide the approve and decline icons.
			arr_pickup.add(new ShipmentListItems1(obj.getString("shp_id"), obj
					.getString("shp_pickup_date"), CommonFunction
					.checkStatus(obj.getString("shp_status")), obj
					.getString("shp_title"), obj.getString("shp_pickup_city")
					+ " - " + obj.getString("shp_destination_city"), 2, l));
		}
	}

	/**
	 * Adapter over the shared list with exactly one child per group; that child packs all of the
	 * shipment's detail lines into a single view.
	 */
	public class ShipmentListAdapter1 extends BaseExpandableListAdapter {
		private Context context;
		private ArrayList<ShipmentListItems1> items;
		private LayoutInflater vi;
		private ExpandableListView lv;

		public ShipmentListAdapter1(Context context,
				ArrayList<ShipmentListItems1> items) {
			this.context = context;
			this.items = items;
			vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Sorting in place also reorders the activity's list, because both refer to the same
			// object.
			Collections.sort(items);

		}

		public void setListView(ExpandableListView lv) {
			this.lv = lv;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		public ShipmentListItems1 getItem(int pos) {
			return items.get(pos);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Children are not separate objects; the group item stands in for its single child.
			return items.get(groupPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ShipmentListItems1 i = items.get(groupPosition);
			ArrayList<ShipmentExpandItems> list = i.expand;

			// Builds a fresh vertical layout on each call, with one inflated row per detail entry
			// formatted as "key: msg".
			LinearLayout ll = new LinearLayout(RouteListActivity.this);
			ll.setOrientation(LinearLayout.VERTICAL);

			for (int x = 0; x < list.size(); x++) {
				ShipmentExpandItems ii = list.get(x);

				View v = vi.inflate(R.layout.item_shipmentlistchild, parent,
						false);
				TextView txt_location = (TextView) v
						.findViewById(R.id.txt_location);
				txt_location.setText(ii.key + ": " + ii.msg);
				ll.addView(v);
			}
			return ll;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Always returns one child, so expanding a group shows exactly the combined detail
			// view.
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

		@Override
		public View getGroupView(final int groupPosition,
				final boolean isExpanded, View convertView,
				final ViewGroup parent) {
			View v = convertView;

			final ShipmentListItems1 i = items.get(groupPosition);
			if (i != null) {
				// Inflates a new row on every call instead of reusing convertView. The row itself
				// is made non-clickable, non-focusable and disabled.
				v = vi.inflate(R.layout.item_shipmentlist, null);

				v.setClickable(false);
				v.setFocusable(false);
				v.setEnabled(false);
				v.setFocusableInTouchMode(false);

				TextView txt_shipmenttitle = (TextView) v
						.findViewById(R.id.txt_shipmenttitle);
				txt_shipmenttitle.setText(i.name);

				TextView txt_shipmentdate = (TextView) v
						.findViewById(R.id.txt_shipmentdate);
				txt_shipmentdate.setText("Pickup Date: " + i.date);

				TextView txt_shipmentstatus = (TextView) v
						.findViewById(R.id.txt_shipmentstatus);
				txt_shipmentstatus.setText("Status: " + i.status);

				// Modes 0 and 2 both hide approve and decline; any other mode leaves them visible.
				if (i.mode == 0) {
					ImageView img_approve = (ImageView) v
							.findViewById(R.id.img_approve);
					img_approve.setVisibility(View.GONE);

					ImageView img_decline = (ImageView) v
							.findViewById(R.id.img_decline);
					img_decline.setVisibility(View.GONE);
				} else if (i.mode == 2) {
					ImageView img_approve = (ImageView) v
							.findViewById(R.id.img_approve);
					img_approve.setVisibility(View.GONE);

					ImageView img_decline = (ImageView) v
							.findViewById(R.id.img_decline);
					img_decline.setVisibility(View.GONE);
				}

				ImageView img_approve = (ImageView) v
						.findViewById(R.id.img_approve);
				img_approve.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						System.out.println("APPROVED");
					}
				});

				ImageView img_decline = (ImageView) v
						.findViewById(R.id.img_decline);
				img_decline.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						System.out.println("DECLINED");
					}
				});

				ImageView img_about = (ImageView) v
						.findViewById(R.id.img_about);
				img_about.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						System.out.println("ABOUT");

						// Toggles expansion through the list itself, because group taps are
						// consumed by the activity's click listener. isExpanded is the state
						// captured when this row was built.
						if (isExpanded)
							((ExpandableListView) parent)
									.collapseGroup(groupPosition);
						else
							((ExpandableListView) parent)
									.expandGroup(groupPosition);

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
			Collections.sort(items);
			super.notifyDataSetChanged();
		}
	}

	/**
	 * One shipment row: an id and display strings, a mode that controls icon visibility, and the
	 * detail lines shown when the row is expanded.
	 */
	public class ShipmentListItems1 implements Comparable<ShipmentListItems1> {
		public String child_id;
		public String date, status, name, location;
		public int mode;
		public ArrayList<ShipmentExpandItems> expand;

		public ShipmentListItems1(String child_id, String date, String status,
				String name, String location, int mode,
				ArrayList<ShipmentExpandItems> expand) {
			this.child_id = child_id;
			this.date = date;
			this.status = status;
			this.name = name;
			this.location = location;
			this.mode = mode;
			this.expand = expand;
		}

		public void setStatus(String s) {
			this.status = s;
		}

		/**
		 * Orders rows by status string, lexicographically and case-sensitively; for example,
		 * "Approved" sorts before "Pending". Any exception, such as a null status, yields 0, so
		 * that pair counts as equal.
		 */
		@Override
		public int compareTo(ShipmentListItems1 other) {
			int i = 0;
			try {
				i = status.compareTo(other.status);
			} catch (Exception e) {
			}
			return i;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action bar's up button routes through onBackPressed, so both leave the screen the
		// same way.
		case android.R.id.home:
			onBackPressed();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(RouteListActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}
}
