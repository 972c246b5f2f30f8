/*
 * Holds logout request fields. toString renders each as name=value, with null shown for unset
 * fields.
 */
package com.daldavel.module;

public class C2SModuleNetwork$RequestLogoutData {
	public String appid;
	public String gameid;
	public String did;
	public String vid;
	public String sessionkey;

	public String toString() {
		return "appid="+appid+", gameid="+gameid+", did="+did+", vid="+vid+", sessionkey="+sessionkey;
	}
}
