package com.briletro.ikargo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.briletro.ikargo.adapter.ShipmentListItems;
import com.briletro.ikargo.common.CommonFunction;
import com.briletro.ikargo.common.NetworkPost;
import com.briletro.ikargo.common.UserData;
import com.briletro.ikargo.common.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;

public class RulesTest extends AppTest {

	@Test
	public void statusTextsDependOnWhichListReadsTheCode() {
		String[] codes = { "0", "1", "2", "3", "4", "5" };
		String[][] texts = {
				{ "Pending for Shipper", "Waiting for Confirmation", "Waiting for Confirmation",
						"Waiting for Pickup", "Enroute", "Delivered" },
				{ "Waiting for Confirmation", "Pending for Shipper", "Waiting for Confirmation",
						"Pending for Payment", "Decline By Shipper", "Decline By Transporter" },
				{ "Waiting for Confirmation", "Pending for Shipper", "Waiting for Confirmation",
						"Waiting for Pickup", "Decline By Shipper", "Decline By Transporter" },
				{ "Waiting for Confirmation", "Waiting for Confirmation", "Waiting for Confirmation",
						"Waiting for Pickup", "Decline By Shipper", "Decline By Transporter" } };
		for (int x = 0; x < codes.length; x++) {
			assertEquals(texts[0][x], CommonFunction.checkStatus(codes[x]));
			assertEquals(texts[1][x], CommonFunction.checkPendingStatus(codes[x]));
			assertEquals(texts[2][x], CommonFunction.checkShipperBidStatus(codes[x]));
			assertEquals(texts[3][x], CommonFunction.checkTransporterBidStatus(codes[x]));
		}
		assertEquals("No", CommonFunction.checkBoolean("0"));
		assertEquals("Yes", CommonFunction.checkBoolean(""));
	}

	@Test
	public void datesReadEpochSecondsAndEmailsAreChecked() {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		assertEquals("02/01/1970", CommonFunction.getDate("86400"));
		assertEquals("01/01/1970 00:01", CommonFunction.getDateTime("90"));
		assertEquals("01 Jan 2026 10:30 PM", CommonFunction.changeTimeZone("01 Jan 2026 02:30 PM"));
		TimeZone.setDefault(zone);
		assertEquals("xx", CommonFunction.getDate("soon"));
		assertEquals("xx", CommonFunction.getDateTime(null));
		assertTrue(CommonFunction.isValidEmail("driver@ikargo.test"));
		assertFalse(CommonFunction.isValidEmail("driver@"));
		assertFalse(CommonFunction.isValidEmail(null));
	}

	@Test
	public void userDataGivesEmptyTextForMissingKeys() {
		UserData u = new UserData("{\"id\":\"7\",\"currency\":\"MYR\"}");
		assertEquals("7", u.getTransporterID());
		assertEquals("MYR", u.getCurrency());
		assertEquals("", u.getUserName());
		assertEquals("", u.getDescription());
		assertEquals("", u.getLastLogin());
		assertEquals("", new UserData("").getTransporterID());
	}

	private static int count(Cursor c) {
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void databaseStoresCategoriesAndTransportsAndAnUpgradeKeepsTransports() {
		DatabaseHelper db = new DatabaseHelper(app, "rules.db");
		db.insertCategory("5", "Furniture", "", "0");
		db.insertCategory("6", "Electronics", "", "0");
		db.insertTransport("1", "Van", "0");
		assertEquals(2, count(db.queryCategory()));
		Cursor c = db.queryCategory(6);
		c.moveToFirst();
		assertEquals("Electronics", c.getString(c.getColumnIndex("CategoryName")));
		c.close();
		assertEquals(1, count(db.queryCategory("5")));
		assertEquals(0, count(db.queryCategory((String) null)));

		db.onUpgrade(db.getWritableDatabase(), 3, 4);
		assertEquals(0, count(db.queryCategory()));
		assertEquals(1, count(db.queryTransport()));
		db.deleteAllTransport();
		assertEquals(0, count(db.queryTransport()));
		db.close();
	}

	@Test
	public void shipmentsSortByStatusAsANumber() {
		List<ShipmentListItems> l = new ArrayList<ShipmentListItems>();
		for (String s : new String[] { "10", "9", "2" })
			l.add(new ShipmentListItems(s, "", s, "", "", 1, null));
		Collections.sort(l);
		assertEquals(Arrays.asList("2", "9", "10"),
				Arrays.asList(l.get(0).status, l.get(1).status, l.get(2).status));
		assertEquals(0, l.get(0).compareTo(new ShipmentListItems("x", "", "open", "", "", 1, null)));
	}

	private static JSONObject errorOf(String url) {
		JSONObject[] out = new JSONObject[2];
		new NetworkPost(null).getBids(url, (o, a, e) -> {
			out[0] = e;
			out[1] = new JSONObject();
		});
		waitFor("an answer", () -> out[1] != null);
		return out[0];
	}

	@Test
	public void networkErrorsAlwaysHaveANameAndMessage() throws Exception {
		JSONObject e = errorOf("http://api.freight.example/v1/shipments/999/bids");
		assertEquals("Error", e.getString("name"));
		assertEquals("This shipment can't be found.", e.getString("message"));
		assertEquals(404, e.getInt("status"));
		assertEquals("This shipment can't be found.", e.getJSONObject("response").getString("message"));

		api.stop();
		e = errorOf("http://api.freight.example/v1/shipments/101/bids");
		assertEquals("Network Error", e.getString("name"));
		assertTrue(e.getString("message").length() > 0);
		assertNull(e.optJSONObject("response"));
	}
}
