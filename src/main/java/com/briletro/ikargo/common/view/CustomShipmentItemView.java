/*
 * Shows one shipment item as a tappable row labelled with its name, and opens a dialog listing its
 * measurements and handling flags when tapped. The constructor keeps the item and prepares an
 * image loader, then init inflates the row layout into this view and installs the click listener.
 * Each tap parses the item's JSON data afresh, fills a newly inflated detail layout field by
 * field, and shows it in an alert dialog.
 */
package com.briletro.ikargo.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briletro.ikargo.GlobalVariable;
import com.briletro.ikargo.R;
import com.briletro.ikargo.adapter.ShipmentItems;
import com.briletro.ikargo.common.CommonFunction;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomShipmentItemView extends RelativeLayout {
	
	private ImageLoader imageloader;
	private ShipmentItems item;

	public CustomShipmentItemView(Context context, ShipmentItems item) {
		super(context);
		this.item=item;
		imageloader=GlobalVariable.prepareImageLoader(context);
		init();
	}
	
	private void init(){
		final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		// Passing this view as the parent attaches the inflated layout to it, so the returned view
		// is this view itself.
		View v = layoutInflater.inflate(R.layout.item_shipmentitems, this);
		TextView txt = (TextView) v.findViewById(R.id.txt_title);
        
        // A name equal to the text "null" is treated as missing and replaced by the label ITEM.
        if(item.name.equals("null")){
        	txt.setText("ITEM");
        }
        else txt.setText(item.name);
        
        // Show the item's dimensions and handling details in a dialog
        v.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
				// A fresh detail view with no parent is inflated on every tap, so each dialog gets
				// its own copy.
				View v= layoutInflater.inflate(R.layout.dialog_shipmentdetails, null);
				
				try{
					JSONObject details= new JSONObject(item.data);
					
					System.out.println(details.getString("ite_width")+" = "+details.getString("ite_width").trim().toLowerCase().equals("null"));
					
					// A value counts as missing when, trimmed and lower-cased, it equals "null": "
					// NULL " shows Width: N/A, while 2.5 shows Width: 2.5 meters. getString also
					// throws if the key is absent.
					if(!details.getString("ite_width").trim().toLowerCase().equals("null")){
						((TextView) v.findViewById(R.id.txt_width)).setText("Width: "+
									details.getString("ite_width")+
									" meters");
					}
					else{
						((TextView) v.findViewById(R.id.txt_width)).setText("Width: N/A");
					}
					if(!details.getString("ite_height").trim().toLowerCase().equals("null")){
						((TextView) v.findViewById(R.id.txt_height)).setText("Height: "+
								details.getString("ite_height")+
								" meters");
					}
					else{
						((TextView) v.findViewById(R.id.txt_height)).setText("Height: N/A");
					}
					if(!details.getString("ite_length").trim().toLowerCase().equals("null")){
						((TextView) v.findViewById(R.id.txt_length)).setText("Length: "+
								details.getString("ite_length")+
								" meters");
					}
					else{
						((TextView) v.findViewById(R.id.txt_length)).setText("Length: N/A");
					}
					if(!details.getString("ite_weight").trim().toLowerCase().equals("null")){
						((TextView) v.findViewById(R.id.txt_weight)).setText("Weight: "+
								details.getString("ite_weight")+
								" kgs");
					}
					else{
						((TextView) v.findViewById(R.id.txt_weight)).setText("Weight: N/A");
					}
					if(!details.getString("ite_quantity").trim().toLowerCase().equals("null")){
						((TextView) v.findViewById(R.id.txt_quantity)).setText("Quantity: "+
								details.getString("ite_quantity"));
					}
					else{
						((TextView) v.findViewById(R.id.txt_quantity)).setText("Quantity: N/A");
					}
					// The three handling flags are passed through CommonFunction.checkBoolean
					// before display rather than shown raw.
					if(!details.getString("ite_palletized").trim().toLowerCase().equals("null")){
						((TextView) v.findViewById(R.id.txt_palletized)).setText("Item(s) Palletized: "+
								CommonFunction.checkBoolean(details.getString("ite_palletized")));
					}
					else{
						((TextView) v.findViewById(R.id.txt_palletized)).setText("Item(s) Palletized: N/A");
					}
					if(!details.getString("ite_crated").trim().toLowerCase().equals("null")){
						((TextView) v.findViewById(R.id.txt_crated)).setText("Item(s) Crated: "+
								CommonFunction.checkBoolean(details.getString("ite_crated")));
					}
					else{
						((TextView) v.findViewById(R.id.txt_crated)).setText("Item(s) Crated: N/A");
					}
					if(!details.getString("ite_stackable").trim().toLowerCase().equals("null")){
						((TextView) v.findViewById(R.id.txt_stackable)).setText("Item(s) Stackable: "+
								CommonFunction.checkBoolean(details.getString("ite_stackable")));
					}
					else{
						((TextView) v.findViewById(R.id.txt_stackable)).setText("Item(s) Stackable: N/A");
					}
					
					
				} catch (JSONException e) {
					// A missing key stops the filling at that field; the dialog still opens, and
					// the remaining fields keep whatever the layout defines.
					e.printStackTrace();
				}			
					
				// A neutral button with no listener simply dismisses the dialog.
				new AlertDialog.Builder(getContext())
					    .setTitle("Item Details")
					    .setView(v)
					    .setNeutralButton("Ok",null)
					    .show();
				
			}
        	
        });
		
	}

}
