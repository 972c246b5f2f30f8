/*
 * Stand-in for the ONE store IAP plugin's response converter (ResponseConverter, com.b.a.a.c):
 * a() = getInstance, a(json) = fromJson into com.b.a.b.l, or null when the text is not a response.
 */
package com.b.a.a;

import com.b.a.b.l;
import com.b.a.b.m;
import com.b.a.b.n;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class c {
	private static final c instance = new c();

	public static c a() {
		return instance;
	}

	public l a(String json) {
		try {
			JSONObject o = new JSONObject(json);
			JSONObject r = o.getJSONObject("result");
			l response = new l();
			response.a = o.optString("api_version");
			response.b = o.optString("identifier");
			response.c = o.optString("method");
			response.d = new n();
			response.d.a = r.optString("message");
			response.d.b = r.optString("code");
			response.d.c = r.optString("txid", null);
			response.d.d = r.optString("receipt", null);
			response.d.e = r.optInt("count");
			JSONArray list = r.optJSONArray("product");
			if (list != null) {
				response.d.f = new ArrayList<m>();
				for (int i = 0; i < list.length(); i++) {
					JSONObject p = list.getJSONObject(i);
					m product = new m();
					product.a = p.optString("appid");
					product.b = p.optString("id");
					product.c = p.optString("name");
					product.d = p.optString("type");
					product.e = p.optString("kind");
					product.f = p.has("validity") ? p.getInt("validity") : null;
					product.g = p.has("price") ? p.getDouble("price") : null;
					product.h = p.optString("startDate", null);
					product.i = p.optString("endDate", null);
					product.j = p.has("purchasability") ? p.getBoolean("purchasability") : null;
					response.d.f.add(product);
				}
			}
			return response;
		} catch (JSONException e) {
			return null;
		}
	}
}
