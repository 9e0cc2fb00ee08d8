/*
 * Holds the custom C2D_MESSAGE permission name as a string constant.
 */
package com.briletro.ikargo;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.briletro.ikargo.permission.C2D_MESSAGE";
	}

}
