/*
 * Stand-in for the ONE store (T store) IAP plugin, class com.b.a.a of the app's obfuscated plugin
 * jar (TstorePlugin; written a_2 because a class com.b.a.a cannot sit beside the package com.b.a.a
 * in source). a(Context, mode) = getPlugin, a(callback, visibility, appId) = requestProductInfo,
 * a(callback, request) = sendPaymentRequest, a() = exit. Answers come on the main thread. Product
 * info lists the products a test put (putProduct); a payment answers "not completed" (error -101)
 * unless a test's own call sets it paid (setPaid).
 */
package com.b.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tstore.iap.RequestVisibility;
import com.tstore.iap.helper.PaymentRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class a_2 {
	static boolean paid = false;
	static final List<JSONObject> products = new ArrayList<JSONObject>();
	static int requests = 0;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static void putProduct(String appId, String productId, String name, double price) throws JSONException {
		products.add(new JSONObject().put("appid", appId).put("id", productId).put("name", name).put("type", "consumable")
				.put("kind", "non-consumable").put("price", price).put("purchasability", true));
	}

	final String mode;

	a_2(String mode) {
		this.mode = mode;
	}

	public static a_2 a(Context context, String mode) {
		return new a_2(mode);
	}

	public String a(final d callback, RequestVisibility visibility, String appId) {
		final String id = "request_product_info-" + (++requests);
		JSONArray list = new JSONArray();
		for (JSONObject p : products) {
			if (p.optString("appid").equals(appId)) {
				list.put(p);
			}
		}
		answer(callback, id, "request_product_info", "0000", "success", null, null, list);
		return id;
	}

	public String a(final d callback, PaymentRequest request) {
		final String id = "request_purchase_item-" + (++requests);
		if (!paid) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					callback.onError(id, "-101", "payment not completed");
				}
			});
			return id;
		}
		JSONArray list = new JSONArray();
		for (JSONObject p : products) {
			if (p.optString("appid").equals(request.appId) && p.optString("id").equals(request.productId)) {
				list.put(p);
			}
		}
		if (list.length() == 0) {
			try {
				list.put(new JSONObject().put("appid", request.appId).put("id", request.productId));
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		String txid = "TX" + System.currentTimeMillis() + requests;
		answer(callback, id, "request_purchase_item", "0000", "success", txid, "receipt:" + request.appId + ":" + request.productId + ":" + txid, list);
		return id;
	}

	public void a() {
	}

	private void answer(final d callback, String id, String method, String code, String message, String txid, String receipt, JSONArray list) {
		final String content;
		try {
			JSONObject result = new JSONObject().put("code", code).put("message", message).put("count", list.length()).put("product", list);
			if (txid != null) {
				result.put("txid", txid).put("receipt", receipt);
			}
			content = new JSONObject().put("api_version", "1").put("identifier", id).put("method", method).put("result", result).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onResponse(new e(content));
			}
		});
	}
}
