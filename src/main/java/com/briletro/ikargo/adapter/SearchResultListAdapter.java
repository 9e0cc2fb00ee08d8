/*
 * Turns each SearchResultsItems JSON string into a search result row. getView parses the JSON,
 * looks up the category id through the global database helper to get a name, formats the expiry
 * timestamp with CommonFunction.getDate, and fills six text views. Parsing and the lookup repeat
 * on every getView call.
 */
package com.briletro.ikargo.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.briletro.ikargo.GlobalVariable;
import com.briletro.ikargo.R;
import com.briletro.ikargo.common.CommonFunction;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultListAdapter extends ArrayAdapter {

	private Context context;
	private LayoutInflater vi;
	private ArrayList<SearchResultsItems> items;

	public SearchResultListAdapter(Context context, ArrayList<SearchResultsItems> items) {
		super(context, 0, items);
		this.context = context;
		this.items = items;
		vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public SearchResultsItems getItem(int pos) {
		return items.get(pos);
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		SearchResultsItems i = items.get(position);

		if (i != null) {
			// A fresh row is inflated for every non-null item; a null item returns convertView
			// unchanged.
			v = vi.inflate(R.layout.item_searchresult, null);
			
			try {
				// A missing key reads as empty (category id 0), so the row still shows the rest.
				JSONObject o = new JSONObject(i.data);
				
				String category = "";
			
				Cursor c = GlobalVariable.dbhelper.queryCategory(o.optInt("shp_cat_id"));
				
				// An unknown id gives an empty cursor, so the category text stays empty; only the
				// first matching row is read.
				if(c.getCount() > 0){
					c.moveToFirst();
					category = c.getString(c.getColumnIndex("CategoryName"));
				}
				
				// The cursor is closed on both the found and the empty path before any view is
				// filled.
				c.close();
				
				String plocation = o.optString("shp_pickup_city_short");
				String dlocation = o.optString("shp_destination_city_short");
				String pickupdate = o.optString("shp_pickup_date");
				// shp_expired is read as a seconds timestamp; a missing or non-numeric value comes
				// back from getDate as "xx", so "" shows as "Due Date: xx".
				String expired = CommonFunction.getDate(o.optString("shp_expired"));
				
				TextView title = (TextView) v.findViewById(R.id.txt_title);
				title.setText(o.optString("shp_title"));
				
				TextView category2 = (TextView) v.findViewById(R.id.txt_category);
				category2.setText(category);
				
				TextView pickup = (TextView) v.findViewById(R.id.txt_pickupdate);
				pickup.setText("Pickup Date: "+pickupdate);
				
				TextView pickuplocation = (TextView) v.findViewById(R.id.txt_pickuplocation);
				pickuplocation.setText("Pickup Location: "+plocation);
				
				TextView destinationlocation = (TextView) v.findViewById(R.id.txt_destinationlocation);
				destinationlocation.setText("Delivery Location: "+dlocation);
				
				TextView due = (TextView) v.findViewById(R.id.txt_due);
				due.setText("Due Date: "+expired);
				
			} catch (JSONException e) {
				// If the data is not valid JSON, no query runs and the inflated row is returned
				// with the layout's own text.
				e.printStackTrace();
			}

			

		}

		return v;
	}

}
