/*
 * Stand-in for the maker's callback interface, which no package registry serves.
 * Written from its callers: NetworkPost hands a request's outcome to onFinish.
 */
package com.briletro.manis;

import org.json.JSONArray;
import org.json.JSONObject;

public interface Callback {
	void onFinish(JSONObject object, JSONArray array, JSONObject error);
}
