/*
 * Immutable pair of a transport id and its display name, both strings.
 */
package com.briletro.ikargo.adapter;

public class TransportItems {
	public final String id;

	public final String name;

	public TransportItems(String pid, String pname) {
		this.id = pid;
		this.name = pname;
	}
}
