/*
 * Adapts a list of CategoryItems to rows that show only each category's name, both in the main
 * view and in a drop-down such as a spinner's. Both view methods inflate item_category afresh
 * through the shared inflater and read from the same list given to the constructor.
 */
package com.briletro.ikargo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.briletro.ikargo.R;
import com.briletro.ikargo.common.view.CustomTextView;

import java.util.ArrayList;

public class CategoryListAdapter extends ArrayAdapter {

	private Context context;
	private LayoutInflater vi;
	private ArrayList<CategoryItems> items;

	public CategoryListAdapter(Context context, ArrayList<CategoryItems> items) {
		super(context, 0, items);
		this.context = context;
		this.items = items;
		vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	
	@Override
	public boolean areAllItemsEnabled() {
		// Reports that some rows may be disabled; isEnabled is not overridden here, so each row
		// keeps the base behaviour.
		return false;
	}

	@Override
	public CategoryItems getItem(int pos) {
		return items.get(pos);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		CategoryItems i = items.get(position);

		// A null entry returns convertView unchanged, which may itself be null; otherwise a new
		// row is inflated whatever convertView holds.
		if (i != null) {
			v = vi.inflate(R.layout.item_category, null);
			TextView name = (TextView) v.findViewById(R.id.txt_category);
			name.setText(i.name);
		}

		return v;
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// Inflated with the parent for its layout params but not attached, since the adapter view
		// attaches the returned row itself.
		View row = vi.inflate(R.layout.item_category, parent, false);
		CustomTextView make = (CustomTextView) row.findViewById(R.id.txt_category);
		CategoryItems item = items.get(position);
		make.setText(item.name);
		return row;
	}

}
