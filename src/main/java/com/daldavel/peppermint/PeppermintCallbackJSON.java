/*
 * Builds callback JSON carrying a type, an integer error_code and an optional error_msg, either
 * from separate values or by filling in an existing Dictionary.
 */
package com.daldavel.peppermint;

import org.json.JSONException;
import org.json.JSONObject;

public class PeppermintCallbackJSON {
	public JSONObject getJSON(String type, int errorCode, String errorMsg)
	{
		Dictionary getDictionary = new Dictionary();
		try {
			getDictionary.put("type", type);
			getDictionary.put("error_code", Integer.parseInt(errorCode+""));
			getDictionary.put("error_msg", errorMsg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return getDictionary;
	}
	public JSONObject getJSON(String type, Dictionary parameter)
	{
		try {
			
			// Mutates and returns the caller's own Dictionary.
			parameter.put("type", type);
			
			// error_code must be a parseable String, as decodeUrl stores it: "42" becomes integer
			// 42, absence becomes 0; any other type or text throws uncaught.
			int errorCode = parameter.has("error_code") ? Integer.parseInt((String)parameter.get("error_code")) : 0;
			parameter.put("error_code", errorCode);
			
			String errorMsg = parameter.has("error_msg") ? (String)parameter.get("error_msg") : null;
			// A missing message stays absent.
			if(errorMsg != null)
				parameter.put("error_msg", errorMsg);
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return parameter;
	}
}
