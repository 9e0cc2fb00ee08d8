/*
 * Renders ShipmentListItems as rows with a title, a due date, a status and three image views for
 * approve, decline and about. Every row is disabled through isEnabled, so the list itself never
 * reports item clicks; only the image listeners react, and each one just prints a tag to standard
 * output.
 */
package com.briletro.ikargo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletro.ikargo.R;

import java.util.ArrayList;

public class CopyOfShipmentListAdapter extends ArrayAdapter {

	private Context context;
	private LayoutInflater vi;
	private ArrayList<ShipmentListItems> items;

	public CopyOfShipmentListAdapter(Context context, ArrayList<ShipmentListItems> items) {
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
	public ShipmentListItems getItem(int pos) {
		return items.get(pos);
	}
	
    @Override
    public boolean isEnabled(int position) {
        // Returning false for every position disables every row; areAllItemsEnabled returning
        // false makes the list ask here per position.
        return false;
    }


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ShipmentListItems i = items.get(position);

		// A null item returns convertView as given; otherwise a fresh row is inflated each time,
		// ignoring convertView.
		if (i != null) {
			v = vi.inflate(R.layout.item_shipmentlist, null);
			// The row itself takes no clicks or focus, which leaves the three image views as its
			// only interactive parts.
			v.setClickable(false);
			v.setFocusable(false);
			v.setFocusableInTouchMode(false);
		
			TextView name = (TextView) v.findViewById(R.id.txt_shipmenttitle);
			name.setText(i.name);
			
			TextView date = (TextView) v.findViewById(R.id.txt_shipmentdate);
			// Date and status are shown as stored, behind a fixed label; the status code is not
			// mapped to text here.
			date.setText("Due Date: "+i.date);
			
			TextView status = (TextView) v.findViewById(R.id.txt_shipmentstatus);
			status.setText("Status: "+i.status);
	
			ImageView approve = (ImageView) v.findViewById(R.id.img_approve);
			approve.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					System.out.println("APPROVED");
					
				}
			});
			
			ImageView decline = (ImageView) v.findViewById(R.id.img_decline);
			decline.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					System.out.println("DECLINED");
					
				}
			});
			
			ImageView about = (ImageView) v.findViewById(R.id.img_about);
			about.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					System.out.println("ABOUT");
					
				}
			});

		}

		return v;
	}

}
