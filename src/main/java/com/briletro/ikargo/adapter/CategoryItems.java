/*
 * Immutable pair of a category id and its display name, both kept as strings.
 */
package com.briletro.ikargo.adapter;

public class CategoryItems {
	public final String id;
	public final String name;
	
	public CategoryItems(String pid, String pname) {
		this.id = pid;
		this.name = pname;
	}
	
}
