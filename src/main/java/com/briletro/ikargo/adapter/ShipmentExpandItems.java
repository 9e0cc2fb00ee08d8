/*
 * Mutable key and message pair, one entry of a ShipmentListItems expand list.
 */
package com.briletro.ikargo.adapter;

public class ShipmentExpandItems {
	public String msg;
	public String key;
	
	public ShipmentExpandItems(String key, String msg) {
		this.key = key;
		this.msg = msg;
	}
	
}
