/*
 * Holds pre-login request identifiers. toString lists them as name=value pairs.
 */
package com.daldavel.module;

public class C2SModuleNetwork$RequestPreloginData {
	public String appid;
	public String gameid;
	public String did;

	public String toString() {
		return "appid="+appid+", gameid="+gameid+", did="+did;
	}
}
