package com.briletro.ikargo.adapter;

/**
 * The bidder's name and the amount are kept as strings, with no parsing.
 */
public class ViewAllBidItems {
	public String child_id;
	public String name;
	public String amount;
	
	public ViewAllBidItems(String child_id, String name, String amount) {
		this.child_id = child_id;
		this.name = name;
		this.amount = amount;
	}
	
}
