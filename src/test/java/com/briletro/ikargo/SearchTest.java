package com.briletro.ikargo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;

public class SearchTest extends AppTest {

	@Test
	public void homeOpensEachScreenAndBackLeaves() {
		int[] buttons = { R.id.btn_find, R.id.btn_shipments, R.id.btn_routes };
		Class<?>[] screens = { SearchActivity.class, ShipmentActivity.class, RouteListActivity.class };
		for (int x = 0; x < buttons.length; x++) {
			MainActivity home = start(MainActivity.class);
			click(home, buttons[x]);
			assertEquals(screens[x].getName(), next(home));
		}
		MainActivity home = start(MainActivity.class);
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	/** The lists that LoginActivity fetches through GlobalVariable when it resumes. */
	private void loadLists() {
		start(LoginActivity.class);
		waitFor("the category and transport lists",
				() -> app.getCategory().size() == 4 && app.getTransport().size() == 3);
	}

	private static ListView list(SearchActivity a, int id, int rows) {
		ListView lv = (ListView) a.findViewById(id);
		waitFor(rows + " rows", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == rows);
		return lv;
	}

	@Test
	public void browseListsEveryOpenShipmentWithItsCategoryAndOpensItsDetails() throws Exception {
		loadLists();
		SearchActivity a = start(SearchActivity.class);
		ListView lv = list(a, R.id.lv_browse, 3);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("Office chairs", text(row, R.id.txt_title));
		assertEquals("Furniture", text(row, R.id.txt_category));
		assertEquals("Pickup Location: KL", text(row, R.id.txt_pickuplocation));

		lv.performItemClick(row, 0, 0);
		waitFor("details", () -> shadowOf(a).peekNextStartedActivityForResult() != null);
		Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(ShipmentDetailsActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("101", new JSONObject(i.getStringExtra("data")).getString("shp_id"));
	}

	@Test
	public void listsThatArriveAfterTheScreenOpensCanBeChosen() {
		SearchActivity a = start(SearchActivity.class);
		loadLists();
		click(a, R.id.spinner_category);
		awaitDialog("Select Category").getListView().performItemClick(null, 1, 1);
		assertEquals("Electronics", text(a, R.id.spinner_category));
		click(a, R.id.spinner_transport);
		awaitDialog("Select Transport Type").getListView().performItemClick(null, 0, 0);
		assertEquals("Van", text(a, R.id.spinner_transport));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void searchFiltersByPlaceCategoryTransportAndPrice() {
		loadLists();
		SearchActivity a = start(SearchActivity.class);
		list(a, R.id.lv_browse, 3);
		a.getActionBar().setSelectedNavigationItem(1);
		click(a, R.id.btnfindshipment);
		awaitDialog("Please enter the origin or destination.");

		AutoCompleteTextView origin = (AutoCompleteTextView) a.findViewById(R.id.act_origin);
		assertTrue(((ArrayAdapter<String>) origin.getAdapter()).getPosition("Singapore") >= 0);
		origin.setText("Singapore");
		type(a, R.id.act_dest, "Malaysia");
		click(a, R.id.spinner_category);
		AlertDialog d = awaitDialog("Select Category");
		d.getListView().performItemClick(null, 1, 1);
		assertEquals("Electronics", text(a, R.id.spinner_category));
		click(a, R.id.spinner_transport);
		awaitDialog("Select Transport Type").getListView().performItemClick(null, 0, 0);
		assertEquals("Van", text(a, R.id.spinner_transport));
		type(a, R.id.ed_pricemin, "500");
		type(a, R.id.ed_pricemax, "900");
		click(a, R.id.btnfindshipment);

		ListView lv = list(a, R.id.lv_results, 1);
		assertEquals("Laptops", text(lv.getAdapter().getView(0, null, lv), R.id.txt_title));
		assertEquals(View.GONE, a.findViewById(R.id.rl_main).getVisibility());
		a.onBackPressed();
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_main).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.rl_list).getVisibility());

		type(a, R.id.ed_pricemax, "700");
		click(a, R.id.btnfindshipment);
		list(a, R.id.lv_results, 0);

		SearchActivity again = start(SearchActivity.class);
		assertEquals("Singapore", text(again, R.id.act_origin));
	}
}
