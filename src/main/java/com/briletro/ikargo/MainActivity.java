package com.briletro.ikargo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * The home screen that login leads to: a button for each of find shipments, my shipments and
 * routes. The other screens come back here with Back, and Back here leaves the app.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		open(R.id.btn_find, SearchActivity.class);
		open(R.id.btn_shipments, ShipmentActivity.class);
		open(R.id.btn_routes, RouteListActivity.class);
	}

	private void open(int buttonId, final Class<? extends Activity> screen) {
		findViewById(buttonId).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, screen));
				finish();
			}
		});
	}
}
