/*
 * Holds a get-vid request's fields. The JSON uid_list stays null until a caller sets it.
 */
package com.daldavel.module;

import org.json.JSONArray;

public class C2SModuleNetwork$RequestGetvidData {
	public String gameid;
	public String did;
	public String platform;
	public String sessionkey;
	public String vid;
	public JSONArray uid_list = null;
}
