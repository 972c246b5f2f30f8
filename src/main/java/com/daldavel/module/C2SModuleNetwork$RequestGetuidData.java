/*
 * Holds a get-uid request's fields. The JSON vid_list stays null until a caller sets it.
 */
package com.daldavel.module;

import org.json.JSONArray;

public class C2SModuleNetwork$RequestGetuidData {
	public String gameid;
	public String did;
	public String platform;
	public String sessionkey;
	public String vid;
	public JSONArray vid_list = null;
}
