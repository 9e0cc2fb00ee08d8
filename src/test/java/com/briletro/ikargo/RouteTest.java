package com.briletro.ikargo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import org.junit.Test;

public class RouteTest extends AppTest {

	@Test
	public void routeListShowsPickupsAndEnrouteAndATapOpensTheRoute() {
		RouteListActivity a = start(RouteListActivity.class);
		ExpandableListView lv = ((PullToRefreshExpandableListView) a.findViewById(R.id.lv_routelist))
				.getRefreshableView();
		waitFor("two shipments", () -> lv.getExpandableListAdapter().getGroupCount() == 2);
		assertEquals("Status: Enroute", text(lv.getExpandableListAdapter()
				.getGroupView(0, false, null, lv), R.id.txt_shipmentstatus));
		assertEquals("Status: Waiting for Pickup", text(lv.getExpandableListAdapter()
				.getGroupView(1, false, null, lv), R.id.txt_shipmentstatus));

		lv.performItemClick(null, 0, 0);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(RouteActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("107", i.getStringExtra("shp_id"));
	}

	@Test
	public void routeShowsPickupAndDestinationAndGoesBackToTheList() {
		RouteActivity a = start(RouteActivity.class, intent(RouteActivity.class, "shp_id", "107"));
		waitFor("the route", () -> text(a, R.id.txt_title).equals("Cement bags"));
		assertEquals("Pickup: Ipoh\n21 Jalan Sultan Idris, 30000 Ipoh", text(a, R.id.txt_pickup));
		assertEquals("Destination: George Town\n8 Lebuh Pantai, 10300 George Town",
				text(a, R.id.txt_destination));
		a.onBackPressed();
		assertEquals(RouteListActivity.class.getName(), next(a));
	}
}
