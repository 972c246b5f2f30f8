/*
 * Holds login request fields as public strings, including the platform account's uid and token and
 * the SDK version and hashed-id values. toString renders all twelve fields as comma-separated
 * name=value pairs in declaration order, with unset ones shown as null.
 */
package com.daldavel.module;

public class C2SModuleNetwork$RequestLoginData {
	public String appid;
	public String gameid;
	public String did;
	public String platform;
	public String uid;
	public String token;
	public String kakao_sdkver;
	public String kakao_hased_id;
	public String vid;
	public String sessionkey;
	public String country;
	public String language;

	public String toString() {
		return "appid="+appid+", gameid="+gameid+", did="+did+", platform="+platform+", uid="+uid+", token="+token+", kakao_sdkver="+kakao_sdkver+", kakao_hased_id="+kakao_hased_id+", vid="+vid+", sessionkey="+sessionkey+", country="+country+", language="+language;
	}
}
