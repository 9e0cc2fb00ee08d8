/*
 * Wraps a user's JSON record and reads single string fields from it, each getter returning an
 * empty string when its key is missing.
 */
package com.briletro.ikargo.common;

import org.json.JSONException;
import org.json.JSONObject;

public class UserData {
	
	private JSONObject full_data;
	
	public UserData(String data){
		
		// If parsing fails, full_data is left empty, so every getter returns an empty string.
		try {
			full_data = new JSONObject(data);
		} catch (JSONException e) {
			e.printStackTrace();
			full_data = new JSONObject();
		}
		
	}
	
	public String getTransporterID(){
		String str;
		try {
			// getString throws for a missing key; the exception is caught, its stack trace
			// printed, and "" returned instead.
			str = full_data.getString("id");
		} catch (JSONException e) {
			e.printStackTrace();
			str = "";
		}
		
		return str;
	}
	
	public String getUserName(){
		String str;
		try {
			// The same missing-key fallback holds in every getter, so callers cannot tell a
			// missing field from an empty one.
			str = full_data.getString("fullname");
		} catch (JSONException e) {
			e.printStackTrace();
			str = "";
		}
		
		return str;
	}
	
	public String getDescription(){
		String str;
		try {
			str = full_data.getString("description");
		} catch (JSONException e) {
			e.printStackTrace();
			str = "";
		}
		
		return str;
	}
	
	public String getCurrency(){
		String str;
		try {
			str = full_data.getString("currency");
		} catch (JSONException e) {
			e.printStackTrace();
			str = "";
		}
		
		return str;
	}
	
	public String getLastLogin(){
		String str;
		try {
			str = full_data.getString("last_login");
		} catch (JSONException e) {
			e.printStackTrace();
			str = "";
		}
		
		return str;
	}
	

}
