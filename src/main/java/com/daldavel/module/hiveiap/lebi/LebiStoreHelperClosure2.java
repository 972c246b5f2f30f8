/*
 * Background Runnable for a purchase: it requests the purchase endpoint with the store item id,
 * parses the JSON reply and reports back through the Handler. On success it records the pending
 * transaction in HiveIAPProperties before posting LebiStoreHelperClosure2x1. Every failure path
 * instead falls through to a single post of LebiStoreHelperClosure2x2, so a completed run posts
 * one of the two.
 */
package com.daldavel.module.hiveiap.lebi;

import android.os.Handler;

import com.daldavel.module.hiveiap.HiveIAPException;
import com.daldavel.module.hiveiap.HiveIAPProperties;
import com.daldavel.module.hiveiap.HiveIAPResult;
import com.daldavel.module.hiveiap.HiveIAPUser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class LebiStoreHelperClosure2 implements Runnable {
	final LebiStoreHelper helper;
	private final String marketPid;
	private final HiveIAPUser user;
	private final String pid;
	private final Handler handler;
	private final LebiStoreHelper$OnLebiStorePurchaseListener listener;

	LebiStoreHelperClosure2(LebiStoreHelper helper, String marketPid, HiveIAPUser user, String pid, Handler handler, LebiStoreHelper$OnLebiStorePurchaseListener listener) {
		this.helper = helper;
		this.marketPid = marketPid;
		this.user = user;
		this.pid = pid;
		this.handler = handler;
		this.listener = listener;
	}

	public void run() {
		PurchaseInfo purchaseInfo = null;
		HiveIAPResult result = null;
		String json = null;
		Map params = new HashMap();
		params.put("billitemid", this.marketPid);
		try {
			// A HiveIAPException from the request carries its own HiveIAPResult, which becomes the
			// failure result; a non-null result then skips parsing.
			json = this.helper.internalRequestNetwork(LebiStoreHelper$REQUEST_LEBISTORE_NETWORK_API.REQUEST_LEBISTORE_API_PURCHASE, this.user, params);
		} catch (HiveIAPException pe) {
			result = pe.getHiveIAPResult();
		}
		if (result != null) {
			LebiStore.logger.w("[LebiStoreHelper] purchase failed: " + result);
		} else {
			try {
				JSONObject purchaseObject = new JSONObject(json);
				// getInt throws JSONException if result_code is missing or not numeric, which
				// lands in the -1008 branch below.
				int resultCode = purchaseObject.getInt("result_code");
				// When result_msg is absent, the fallback embeds the code: code 500 gives
				// "[LebiStoreHelper] purchase failed. Code: 500".
				String resultMsg = purchaseObject.optString("result_msg", "[LebiStoreHelper] purchase failed. Code: " + resultCode);
				if (resultCode == 200) {
					// Only the nested purchase_info object is kept; PurchaseInfo re-parses its
					// string form, and a missing object throws into the -1008 branch.
					purchaseObject = purchaseObject.getJSONObject("purchase_info");
					purchaseInfo = new PurchaseInfo(purchaseObject.toString());
					// Remember the pending transaction so it can be restored later
					HiveIAPProperties.getInstance(this.helper.context).loadProperties();
					HiveIAPProperties.getInstance(this.helper.context).setProperty("purchase_transaction", HiveIAPProperties.PURCHASE_TRANSACTION_VALUE_DALDAVEL_LEBI);
					HiveIAPProperties.getInstance(this.helper.context).setProperty("purchase_transaction_game_pid", this.pid);
					// The trade number is saved as a decimal string: tradeno 12345 is stored as
					// "12345", and a reply without tradeno stores "0".
					HiveIAPProperties.getInstance(this.helper.context).setProperty("purchase_transaction_lebi_tradeno", String.valueOf(purchaseInfo.getTradeNo()));
					// The properties are written out before the listener is posted, so the saved
					// transaction already exists when the success callback runs.
					HiveIAPProperties.getInstance(this.helper.context).storeProperties();
					this.handler.post(new LebiStoreHelperClosure2x1(this, this.listener, resultMsg, this.pid, this.marketPid, purchaseInfo));
					// Returning here keeps the failure post at the end from also running.
					return;
				} else {
					LebiStore.logger.w("[LebiStoreHelper] purchase failed: " + resultCode);
					// Any code other than 200 becomes -1009 with the server's message or the
					// code-based fallback.
					result = new HiveIAPResult(-1009, resultMsg);
				}
			} catch (JSONException je) {
				LebiStore.logger.w("[LebiStoreHelper] purchase failed: " + je.toString());
				result = new HiveIAPResult(-1008, "[LebiStoreHelper] purchase failed: " + je.toString());
			}
		}
		this.handler.post(new LebiStoreHelperClosure2x2(this, result, this.listener, this.pid, this.marketPid));
	}
}
