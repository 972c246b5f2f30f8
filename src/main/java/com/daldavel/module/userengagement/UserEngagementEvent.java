/*
 * Parses one engagement URI and, if its scheme and host are accepted, converts it to a JSON object
 * with scheme, host, path and query fields. The constructor does all the work, and getUEPR and
 * getJSON only report what it found. uepr starts at OK and each failing step overwrites it.
 * getJSON stays null whenever the URI was rejected.
 */
package com.daldavel.module.userengagement;

import android.app.Activity;
import android.net.Uri;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

public class UserEngagementEvent {
	private Activity activity = null;
	private Uri uri;
	private String scheme = null;
	private String host = null;
	private String path = null;
	private String query = null;
	private Set queryParameterNames = null;
	private JSONObject jsonObject = null;
	private UserEngagementProcessResult uepr = UserEngagementProcessResult.UserEngagementProcessResultOK;

	public UserEngagementEvent(Activity activity, String scheme) {
		this.activity = activity;

		// getQueryParameterNames throws for an opaque URI, one with no slashes after the scheme,
		// and that case ends here as InvalidParameter.
		try {
			uri = Uri.parse(scheme);
			this.scheme = uri.getScheme();
			this.host = uri.getHost();
			this.path = uri.getPath();
			this.query = uri.getQuery();
			this.queryParameterNames = uri.getQueryParameterNames();

			this.jsonObject = generateJSON();
		} catch (Exception e) {
			e.printStackTrace();
			uepr = UserEngagementProcessResult.UserEngagementProcessResultInvalidParameter;
		}
	}

	public UserEngagementProcessResult getUEPR() {
		return uepr;
	}

	public JSONObject getJSON() {
		return jsonObject;
	}

	/**
	 * Accepts two fixed scheme names or the app's own package name; a URI with no scheme makes
	 * equals throw, which generateJSON reports as InvalidJsonFormat.
	 */
	private Boolean validateScheme() {
		if (scheme.equals("push"))
			return true;

		if (scheme.equals("interwork"))
			return true;

		if (scheme.equals(activity.getPackageName()))
			return true;

		return false;
	}

	private Boolean validateHost() {
		if (host.equals("hive"))
			return true;

		if (host.equals("game"))
			return true;

		return false;
	}

	private JSONObject generateJSON() {
		JSONObject result = null;

		JSONObject jsonObject = new JSONObject();
		try {
			if (!validateScheme()) {
				uepr = UserEngagementProcessResult.UserEngagementProcessResultInvalidScheme;
			} else {
				jsonObject.put("scheme", scheme);
				if (!validateHost()) {
					uepr = UserEngagementProcessResult.UserEngagementProcessResultInvalidHost;
				} else {
					jsonObject.put("host", host);
					jsonObject.put("path", path);
					jsonObject.put("query", generateJSONQuery());
					result = jsonObject;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			uepr = UserEngagementProcessResult.UserEngagementProcessResultInvalidJsonFormat;
		}

		return result;
	}

	/**
	 * Keeps only the first value of a repeated parameter, since getQueryParameter returns the
	 * first match.
	 */
	private Object generateJSONQuery() {
		JSONObject queryObject = new JSONObject();
		Object result = queryObject;

		try {
			Iterator iterator = queryParameterNames.iterator();
			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				String value = uri.getQueryParameter(key);
				queryObject.put(key, value);
			}

			// query가 비어있는 경우
			if( queryObject.length() == 0)
				result= JSONObject.NULL;
			
		} catch (Exception e) {
			e.printStackTrace();
			result = JSONObject.NULL;
			uepr = UserEngagementProcessResult.UserEngagementProcessResultInvalidJsonFormat;
		}

		return result;
	}

	public void print() {
		try {
			System.out.println("User Engagement Event :: " + "scheme : "
					+ scheme + " host : " + host + " path : " + path
					+ " query : " + query);
			System.out.println("User Engagement Event :: "
					+ jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
