package com.briletro.ikargo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One row a bid: the bidder's name over the amount.
 */
public class ViewAllBidListAdapter extends ArrayAdapter {

	private Context context;
	private LayoutInflater vi;
	private ArrayList<ViewAllBidItems> items;

	public ViewAllBidListAdapter(Context context, ArrayList<ViewAllBidItems> items) {
		super(context, 0, items);
		this.context = context;
		this.items = items;
		vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public ViewAllBidItems getItem(int pos) {
		return items.get(pos);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = vi.inflate(android.R.layout.simple_list_item_2, parent, false);
		ViewAllBidItems i = items.get(position);

		((TextView) v.findViewById(android.R.id.text1)).setText(i.name);
		((TextView) v.findViewById(android.R.id.text2)).setText("Bid Amount: " + i.amount);

		return v;
	}

}
