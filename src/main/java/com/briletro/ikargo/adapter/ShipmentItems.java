/*
 * Mutable shipment record; imgurl is not set by the constructor and stays null until assigned.
 */
package com.briletro.ikargo.adapter;

public class ShipmentItems {
	public String child_id;
	public String name;
	public String imgurl;
	public String data;
	
	public ShipmentItems(String child_id, String name, String data) {
		this.child_id = child_id;
		this.name = name;
		this.data = data;
	}
	
}
