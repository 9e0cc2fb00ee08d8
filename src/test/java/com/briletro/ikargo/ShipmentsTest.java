package com.briletro.ikargo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.briletro.ikargo.common.NetworkPost;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.lang.reflect.Field;

import org.junit.Test;

public class ShipmentsTest extends AppTest {
	private static final int PENDING = 0, PICKUPS = 1, ENROUTE = 2, DELIVERED = 3;

	private static PullToRefreshExpandableListView page(ShipmentActivity a, int tab) {
		try {
			Field f = ShipmentActivity.class.getDeclaredField("list");
			f.setAccessible(true);
			return ((PullToRefreshExpandableListView[]) f.get(a))[tab];
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The row of the tab's list whose title is given, or null. */
	private static View row(ShipmentActivity a, int tab, String title) {
		ExpandableListView lv = page(a, tab).getRefreshableView();
		ExpandableListAdapter adapter = lv.getExpandableListAdapter();
		for (int x = 0; x < adapter.getGroupCount(); x++) {
			View v = adapter.getGroupView(x, false, null, lv);
			if (text(v, R.id.txt_shipmenttitle).equals(title))
				return v;
		}
		return null;
	}

	private static int count(ShipmentActivity a, int tab) {
		return page(a, tab).getRefreshableView().getExpandableListAdapter().getGroupCount();
	}

	private static View await(ShipmentActivity a, int tab, String title, String status) {
		waitFor(title + " " + status, () -> row(a, tab, title) != null
				&& text(row(a, tab, title), R.id.txt_shipmentstatus).equals("Status: " + status));
		return row(a, tab, title);
	}

	private static ShipmentActivity shipments() {
		ShipmentActivity a = start(ShipmentActivity.class);
		waitFor("four tabs", () -> count(a, PENDING) == 6 && count(a, PICKUPS) == 1
				&& count(a, ENROUTE) == 1 && count(a, DELIVERED) == 1);
		return a;
	}

	private static void approve(ShipmentActivity a, int tab, String title, String question) {
		row(a, tab, title).findViewById(R.id.img_approve).performClick();
		if (question != null)
			press(awaitDialog(question), DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void fourTabsHoldTheTransportersShipmentsAndAPullReloadsOne() {
		ShipmentActivity a = shipments();
		View pending = row(a, PENDING, "Printing press");
		assertEquals("Status: Waiting for Confirmation", text(pending, R.id.txt_shipmentstatus));
		assertEquals(View.VISIBLE, pending.findViewById(R.id.img_approve).getVisibility());
		assertEquals(View.GONE, row(a, PENDING, "Laptops").findViewById(R.id.img_approve)
				.getVisibility());
		assertEquals("Pickup Date: 2026-12-16", text(row(a, PICKUPS, "Rice sacks"),
				R.id.txt_shipmentdate));
		await(a, ENROUTE, "Cement bags", "Enroute");
		assertEquals("Delivered Date: 2026-12-20",
				text(await(a, DELIVERED, "Books", "Delivered"), R.id.txt_shipmentdate));

		boolean[] accepted = new boolean[1];
		new NetworkPost(a).shipmentAcceptDecline("http://api.freight.example/v1/shipments/accept",
				"7", "104", (o, arr, err) -> accepted[0] = err == null);
		waitFor("the accepted bid", () -> accepted[0]);
		PullToRefreshExpandableListView ptr = page(a, PICKUPS);
		long t = SystemClock.uptimeMillis();
		float[][] pull = { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 40 },
				{ MotionEvent.ACTION_MOVE, 20 }, { MotionEvent.ACTION_MOVE, 600 },
				{ MotionEvent.ACTION_UP, 600 } };
		for (float[] e : pull)
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 100, e[1], 0));
		await(a, PICKUPS, "Printing press", "Waiting for Pickup");
		assertEquals(2, count(a, PICKUPS));
	}

	@Test
	public void confirmABidTheShipperAcceptedAndDeclineAnother() {
		ShipmentActivity a = shipments();
		approve(a, PENDING, "Printing press", "Confirm this bid?");
		await(a, PENDING, "Printing press", "Pending for Payment");
		row(a, PENDING, "Sofa set").findViewById(R.id.img_decline).performClick();
		press(awaitDialog("Decline this bid?"), DialogInterface.BUTTON_POSITIVE);
		await(a, PENDING, "Sofa set", "Decline By Transporter");
	}

	@Test
	public void confirmingAPickupMovesItToEnroute() {
		ShipmentActivity a = shipments();
		approve(a, PICKUPS, "Rice sacks", "Confirm this pickup?");
		await(a, ENROUTE, "Rice sacks", "Enroute");
		waitFor("no pickups", () -> count(a, PICKUPS) == 0);
		assertEquals(ENROUTE, ((ViewPager) a.findViewById(R.id.pagershipmentlist)).getCurrentItem());
	}

	private static void pin(ShipmentActivity a, String digits, int button) {
		for (char c : digits.toCharArray())
			click(a, a.getResources().getIdentifier("btn_num" + c, "id", a.getPackageName()));
		click(a, button);
	}

	@Test
	public void deliveringTakesTheRightPin() {
		ShipmentActivity a = shipments();
		approve(a, ENROUTE, "Cement bags", null);
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_pin).getVisibility());
		a.onBackPressed();
		assertEquals(View.GONE, a.findViewById(R.id.rl_pin).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_shipmentmain).getVisibility());
		assertEquals(ActionBar.NAVIGATION_MODE_TABS, a.getActionBar().getNavigationMode());

		approve(a, ENROUTE, "Cement bags", null);
		pin(a, "432", R.id.btn_loginpin);
		awaitDialog("Please enter a valid pin.");
		pin(a, "99", R.id.btn_pinreset);
		assertEquals("", text(a, R.id.pinBox0));
		pin(a, "1234", R.id.btn_loginpin);
		awaitDialog("The PIN does not match, please try again.");
		pin(a, "4", R.id.btn_num3);
		assertEquals("4", text(a, R.id.pinBox0));
		pin(a, "21", R.id.btn_loginpin);
		awaitDialog("Shipment delivered!");
		await(a, DELIVERED, "Cement bags", "Delivered");
		assertEquals(View.GONE, a.findViewById(R.id.rl_pin).getVisibility());
		assertNotNull(row(a, DELIVERED, "Books"));
	}
}
