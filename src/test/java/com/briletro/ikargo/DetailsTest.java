package com.briletro.ikargo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class DetailsTest extends AppTest {

	private static ShipmentDetailsActivity details(String id, String title) {
		ShipmentDetailsActivity a = start(ShipmentDetailsActivity.class,
				intent(ShipmentDetailsActivity.class, "shp_id", id));
		waitFor(title, () -> text(a, R.id.txt_title).equals(title));
		return a;
	}

	@Test
	public void fullAddressAndGoodsDescriptionDialogs() {
		ShipmentDetailsActivity a = details("102", "Laptops");
		assertEquals("Singapore - KL", text(a, R.id.txt_estimated));
		click(a, R.id.txt_estimated);
		View v = shadowOf(awaitDialog("Full Address")).getView();
		assertEquals("Pickup address: 1 Pioneer Road, Singapore 628426", text(v, R.id.txt_pickupfull));
		assertEquals("Delivery address: 12 Jalan Ampang, 50450 Kuala Lumpur",
				text(v, R.id.txt_deliveryfull));

		click(a, R.id.txt_goodsdesc);
		ListView lv = (ListView) shadowOf(awaitDialog("Goods Description")).getView();
		View first = lv.getAdapter().getView(0, null, lv);
		assertEquals("Width: 0.5 meters", text(first, R.id.txt_width));
		assertEquals("Item(s) Crated: Yes", text(first, R.id.txt_crated));
		View second = lv.getAdapter().getView(1, null, lv);
		assertEquals("Item 2", text(second, R.id.txt_itemnumber));
		assertEquals("Width: N/A", text(second, R.id.txt_width));
		assertEquals("Item(s) Palletized: No", text(second, R.id.txt_palletized));
	}

	@Test
	public void aShipmentThatCantBeLoadedIsToldAndLeadsHome() {
		ShipmentDetailsActivity a = start(ShipmentDetailsActivity.class,
				intent(ShipmentDetailsActivity.class, "shp_id", "999"));
		press(awaitDialog("This shipment can't be found."), DialogInterface.BUTTON_NEUTRAL);
		assertEquals(MainActivity.class.getName(), next(a));
		assertTrue(a.isFinishing());
	}

	@Test
	public void viewAllBidsListsEachBidderAndAmount() {
		ShipmentDetailsActivity a = details("102", "Laptops");
		click(a, R.id.txt_viewall);
		ListView lv = (ListView) shadowOf(awaitDialog("View All Active Bids")).getView();
		ListAdapter bids = lv.getAdapter();
		assertEquals(2, bids.getCount());
		View row = bids.getView(1, null, lv);
		assertEquals("Lim Wei", text(row, android.R.id.text1));
		assertEquals("Bid Amount: 780", text(row, android.R.id.text2));
	}

	@Test
	public void bidIsCheckedPlacedAndUpdatedThenLeadsToMyShipments() {
		SearchActivity search = start(SearchActivity.class);
		ListView browse = (ListView) search.findViewById(R.id.lv_browse);
		waitFor("browse", () -> browse.getAdapter() != null && browse.getAdapter().getCount() == 3);
		browse.performItemClick(null, 0, 0);
		waitFor("details", () -> shadowOf(search).peekNextStartedActivityForResult() != null);
		IntentForResult opened = shadowOf(search).getNextStartedActivityForResult();
		ShipmentDetailsActivity a = start(ShipmentDetailsActivity.class, opened.intent);
		assertEquals("BID NOW", text(a, R.id.btn_bidnow));

		click(a, R.id.btn_bidnow);
		awaitDialog("Please enter your bid amount.");
		type(a, R.id.ed_bid, "0");
		click(a, R.id.btn_bidnow);
		awaitDialog("Please enter a valid bid amount.");
		type(a, R.id.ed_bid, "420");
		click(a, R.id.btn_bidnow);
		press(awaitDialog("Bid success!"), DialogInterface.BUTTON_NEUTRAL);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
		shadowOf(search).receiveResult(opened.intent, Activity.RESULT_OK, null);
		assertEquals(ShipmentActivity.class.getName(), next(search));

		ShipmentDetailsActivity again = details("101", "Office chairs");
		assertEquals("UPDATE BID", text(again, R.id.btn_bidnow));
		type(again, R.id.ed_bid, "410");
		click(again, R.id.btn_bidnow);
		AlertDialog ask = awaitDialog(
				"You have already placed a bid on this shipment. Would you like to update your bid?");
		press(ask, DialogInterface.BUTTON_POSITIVE);
		press(awaitDialog("Update bid success!"), DialogInterface.BUTTON_NEUTRAL);
		assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());

		click(details("101", "Office chairs"), R.id.txt_viewall);
		ListView lv = (ListView) shadowOf(awaitDialog("View All Active Bids")).getView();
		assertEquals("Bid Amount: 410", text(lv.getAdapter().getView(1, null, lv), android.R.id.text2));
	}
}
