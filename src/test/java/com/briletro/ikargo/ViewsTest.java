package com.briletro.ikargo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.briletro.ikargo.adapter.CategoryItems;
import com.briletro.ikargo.adapter.CategoryListAdapter;
import com.briletro.ikargo.adapter.CopyOfShipmentListAdapter;
import com.briletro.ikargo.adapter.ShipmentItems;
import com.briletro.ikargo.adapter.ShipmentListItems;
import com.briletro.ikargo.common.view.CustomShipmentItemView;
import com.briletro.ikargo.common.view.CustomTextView;
import com.briletro.ikargo.common.view.RangeSeekBar;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class ViewsTest extends AppTest {

	@Test
	public void shipmentItemViewOpensItsDetailsAndAdaptersFillTheirRows() {
		Activity a = start(MainActivity.class);
		CustomShipmentItemView item = new CustomShipmentItemView(a, new ShipmentItems("3", "null",
				"{\"ite_width\":null,\"ite_height\":\"0.4\",\"ite_length\":\"0.6\",\"ite_weight\":\"12\","
						+ "\"ite_quantity\":\"25\",\"ite_palletized\":\"1\",\"ite_crated\":\"0\","
						+ "\"ite_stackable\":\"1\"}"));
		assertEquals("ITEM", text(item, R.id.txt_title));
		item.performClick();
		View v = shadowOf(awaitDialog("Item Details")).getView();
		assertEquals("Width: N/A", text(v, R.id.txt_width));
		assertEquals("Weight: 12 kgs", text(v, R.id.txt_weight));
		assertEquals("Item(s) Crated: No", text(v, R.id.txt_crated));

		ListView parent = new ListView(a);
		CategoryListAdapter categories = new CategoryListAdapter(a,
				new ArrayList<CategoryItems>(Arrays.asList(new CategoryItems("2", "Electronics"))));
		assertEquals("Electronics", text(categories.getView(0, null, parent), R.id.txt_category));
		CustomTextView drop = (CustomTextView) categories.getDropDownView(0, null, parent)
				.findViewById(R.id.txt_category);
		assertEquals("Electronics", drop.getText().toString());
		assertEquals(GlobalVariable.getTypeface(), drop.getTypeface());

		CopyOfShipmentListAdapter rows = new CopyOfShipmentListAdapter(a, new ArrayList<ShipmentListItems>(
				Arrays.asList(new ShipmentListItems("9", "2026-12-20", "Enroute", "Books", "", 3, null))));
		View row = rows.getView(0, null, parent);
		assertEquals("Books", text(row, R.id.txt_shipmenttitle));
		assertEquals("Due Date: 2026-12-20", text(row, R.id.txt_shipmentdate));
		assertEquals("Status: Enroute", text(row, R.id.txt_shipmentstatus));
		assertFalse(rows.isEnabled(0));
	}

	private static void drag(RangeSeekBar<?> bar, double from, double to) {
		float r = bar.getHeight() / 3f, w = bar.getWidth() - 2 * r;
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int x = 0; x < actions.length; x++)
			bar.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[x],
					(float) (r + (x == 0 ? from : to) * w), r * 1.5f, 0));
	}

	@Test
	public void priceRangeBarAndFieldsFollowEachOther() {
		SearchActivity a = start(SearchActivity.class);
		a.getActionBar().setSelectedNavigationItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		@SuppressWarnings("unchecked")
		RangeSeekBar<Integer> bar = (RangeSeekBar<Integer>) ((ViewGroup) a
				.findViewById(R.id.rl_price2)).getChildAt(0);

		drag(bar, 1, 0.75);
		assertEquals("0", text(a, R.id.ed_pricemin));
		assertEquals("750", text(a, R.id.ed_pricemax));
		drag(bar, 0, 0.9);
		assertEquals("750", text(a, R.id.ed_pricemin));

		type(a, R.id.ed_pricemin, "200");
		drag(bar, 0.2, 0.3);
		assertEquals("300", text(a, R.id.ed_pricemin));
		type(a, R.id.ed_pricemax, "");
		assertEquals("1000", text(a, R.id.ed_pricemax));
		drag(bar, 1, 0.1);
		assertEquals("300", text(a, R.id.ed_pricemax));
		drag(bar, 0.5, 0.6);
		assertEquals("300", text(a, R.id.ed_pricemin));
	}
}
