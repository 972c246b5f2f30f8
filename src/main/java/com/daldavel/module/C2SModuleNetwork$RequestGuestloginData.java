/*
 * Holds guest-login request fields as public strings. toString joins every field as
 * comma-separated name=value pairs in declaration order, showing null for unset ones.
 */
package com.daldavel.module;

public class C2SModuleNetwork$RequestGuestloginData {
	public String appid;
	public String gameid;
	public String did;
	public String vid;
	public String sessionkey;
	public String country;
	public String language;

	public String toString() {
		return "appid="+appid+", gameid="+gameid+", did="+did+", vid="+vid+", sessionkey="+sessionkey+", country="+country+", language="+language;
	}
}
