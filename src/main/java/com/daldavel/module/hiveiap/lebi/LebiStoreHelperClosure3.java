/*
 * Background Runnable that verifies an order by trade number: it calls the verify-order endpoint,
 * parses the reply and posts the outcome to the Handler. A 200 reply with an orderInfo object
 * yields a PurchaseInfo delivered through LebiStoreHelper$3$1. A request exception, any other code
 * or malformed JSON produces a HiveIAPResult delivered through LebiStoreHelper$3$2.
 */
package com.daldavel.module.hiveiap.lebi;

import android.os.Handler;

import com.daldavel.module.hiveiap.HiveIAPException;
import com.daldavel.module.hiveiap.HiveIAPResult;
import com.daldavel.module.hiveiap.HiveIAPUser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class LebiStoreHelperClosure3 implements Runnable {
	final LebiStoreHelper helper;
	private final long tradeno;
	private final HiveIAPUser user;
	private final Handler handler;
	private final LebiStoreHelper$OnLebiStoreVerifyOrderListener listener;

	LebiStoreHelperClosure3(LebiStoreHelper helper, long tradeno, HiveIAPUser user, Handler handler, LebiStoreHelper$OnLebiStoreVerifyOrderListener listener) {
		this.helper = helper;
		this.tradeno = tradeno;
		this.user = user;
		this.handler = handler;
		this.listener = listener;
	}

	public void run() {
		String json = null;
		Map params = new HashMap();
		// The trade number is sent as its decimal string, e.g. 12345L becomes "12345".
		params.put("tradeno", String.valueOf(this.tradeno));
		HiveIAPResult handlerResult = null;
		try {
			json = this.helper.internalRequestNetwork(LebiStoreHelper$REQUEST_LEBISTORE_NETWORK_API.REQUEST_LEBISTORE_API_VERIFYORDER, this.user, params);
		} catch (HiveIAPException pe) {
			handlerResult = pe.getHiveIAPResult();
		}
		if (handlerResult != null) {
			LebiStore.logger.w("[LebiStoreHelper] verifyOrder failed: " + handlerResult);
		} else {
			try
			{
				JSONObject orderObject = new JSONObject(json);
				// A missing or non-numeric result_code throws JSONException and is reported as
				// -1008.
				int resultCode = orderObject.getInt("result_code");
				String resultMsg = orderObject.optString("result_msg", "[LebiStoreHelper] verifyOrder failed. Code: " + resultCode);
				if (resultCode == 200) {
					// The order details sit under orderInfo here, not purchase_info as in the
					// purchase reply.
					orderObject = orderObject.getJSONObject("orderInfo");
					PurchaseInfo purchaseInfo = new PurchaseInfo(orderObject.toString());
					LebiStore.logger.d("[LebiStoreHelper] verifyOrder successful");
					this.handler.post(new LebiStoreHelper$3$1(this, this.listener, resultMsg, purchaseInfo));
					// Returning here keeps the failure post at the end from also running.
					return;
				} else {
					LebiStore.logger.w("[LebiStoreHelper] verifyOrder failed: " + resultCode);
					// Any code other than 200 maps to -1009 with the server's message or the
					// code-based fallback.
					handlerResult = new HiveIAPResult(-1009, resultMsg);
				}
			} catch (JSONException je) {
				LebiStore.logger.w("[LebiStoreHelper] verifyOrder failed: " + je.toString());
				handlerResult = new HiveIAPResult(-1008, "[LebiStoreHelper] purchase failed: " + je.toString());
			}
		}
		this.handler.post(new LebiStoreHelper$3$2(this, handlerResult, this.listener));
	}
}
