package com.briletro.ikargo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.briletro.ikargo.common.CommonFunction;
import com.briletro.ikargo.common.NetworkPost;
import com.briletro.manis.Callback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The route of one shipment (extra "shp_id"): its title and its pickup and destination cities
 * and addresses. Up and Back return to the route list.
 */
public class RouteActivity extends Activity {
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getDetails(getIntent().getStringExtra("shp_id"));
	}

	private void getDetails(String id) {
		dialog = new ProgressDialog(this);
		dialog.setMessage("Loading..");
		dialog.setCancelable(false);
		dialog.show();

		NetworkPost np = new NetworkPost(this);
		np.getDetails("http://api.shipping.example/v1/shipments/detail", id, GlobalVariable
				.getData().getTransporterID(), new Callback() {
			@Override
			public void onFinish(final JSONObject object, JSONArray array, final JSONObject error) {
				runOnUiThread(new Runnable() {
					public void run() {
						dialog.dismiss();
						try {
							if (error == null) {
								((TextView) findViewById(R.id.txt_title)).setText(object
										.getString("shp_title"));
								((TextView) findViewById(R.id.txt_pickup)).setText("Pickup: "
										+ object.getString("shp_pickup_city") + "\n"
										+ object.getString("shp_pickup_address"));
								((TextView) findViewById(R.id.txt_destination))
										.setText("Destination: "
												+ object.getString("shp_destination_city") + "\n"
												+ object.getString("shp_destination_address"));
							} else {
								CommonFunction.showNeutralDialog(RouteActivity.this,
										error.getString("name"), error.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, RouteListActivity.class));
		finish();
	}
}
