/*
 * Holds account-update request fields: the session identifiers first, then the platform account
 * fields, update_vid and the SDK version. toString lists all ten fields as name=value pairs in
 * declaration order.
 */
package com.daldavel.module;

public class C2SModuleNetwork$RequestUpdateData {
	public String appid;
	public String gameid;
	public String did;
	public String vid;
	public String sessionkey;

	public String platform;
	public String uid;
	public String token;
	public String update_vid;
	public String kakao_sdkver;
	
	public String toString() {
		return "appid="+appid+", gameid="+gameid+", did="+did+", vid="+vid+", sessionkey="+sessionkey+", platform="+platform+", uid="+uid+", token="+token+", update_vid="+update_vid+", kakao_sdkver="+kakao_sdkver;
	}
}
