package com.briletro.ikargo.adapter;

/**
 * Date and amount are kept as strings, with no parsing.
 */
public class ViewAllBidItems {
	public String child_id;
	public String date;
	public String amount;
	
	public ViewAllBidItems(String child_id, String date, String amount) {
		this.child_id = child_id;
		this.date = date;
		this.amount = amount;
	}
	
}
