/*
 * Holds one search result as raw JSON text, which SearchResultListAdapter parses when it draws the
 * row.
 */
package com.briletro.ikargo.adapter;

public class SearchResultsItems {
	public final String data;
	
	public SearchResultsItems(String pdata) {
		this.data = pdata;
	}
	
}
