/*
 * Mutable shipment row whose natural order follows its numeric status, with expand holding key and
 * message pairs for its details.
 */
package com.briletro.ikargo.adapter;

import java.util.ArrayList;

public class ShipmentListItems implements Comparable<ShipmentListItems>{
	public String child_id;
	public String date;
	public String status;
	public String name;
	public String location;
	public int mode;
	public ArrayList<ShipmentExpandItems> expand;
	
	public ShipmentListItems(String child_id, String date, String status, String name, String location, int mode, ArrayList<ShipmentExpandItems> expand) {
		this.child_id = child_id;
		this.date = date;
		this.status = status;
		this.name = name;
		this.location = location;
		this.mode = mode;
		this.expand = expand;
	}
	
	public void setStatus(String s){
		this.status = s;
	}
	
	/**
	 * Compares statuses parsed as integers, so "5" against "3" gives 2 and the first sorts later;
	 * if either status is null or not a number, the result is 0 and the pair counts as equal.
	 */
	@Override
	public int compareTo(ShipmentListItems other) {
		int retval;
		try{
			retval = Integer.parseInt(this.status) - Integer.parseInt(other.status);
		}catch(Exception e){
			retval = 0;
		}
		
		return retval;
	}
}
