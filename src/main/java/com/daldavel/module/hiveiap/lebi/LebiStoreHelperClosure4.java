/*
 * Background Runnable that queries the account balance: it calls the balance endpoint with no
 * extra parameters, parses the reply and posts the outcome to the Handler. A 200 reply's balance
 * object becomes a LebiBalance sent through LebiStoreHelper$4$1. Request exceptions, other codes
 * or malformed JSON become a failure result sent through LebiStoreHelper$4$2.
 */
package com.daldavel.module.hiveiap.lebi;

import android.os.Handler;

import com.daldavel.module.hiveiap.HiveIAPException;
import com.daldavel.module.hiveiap.HiveIAPResult;
import com.daldavel.module.hiveiap.HiveIAPUser;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class LebiStoreHelperClosure4 implements Runnable {
	final LebiStoreHelper helper;
	private final HiveIAPUser user;
	private final Handler handler;
	private final LebiStoreHelper$OnLebiStoreBalanceListener listener;

	LebiStoreHelperClosure4(LebiStoreHelper helper, HiveIAPUser user, Handler handler, LebiStoreHelper$OnLebiStoreBalanceListener listener) {
		this.helper = helper;
		this.user = user;
		this.handler = handler;
		this.listener = listener;
	}

	public void run() {
		String json = null;
		// The map stays empty, so the request names the account only through user.
		HashMap params = new HashMap();
		HiveIAPResult handlerResult = null;
		try {
			json = this.helper.internalRequestNetwork(LebiStoreHelper$REQUEST_LEBISTORE_NETWORK_API.REQUEST_LEBISTORE_API_BALANCE, this.user, params);
		} catch (HiveIAPException pe) {
			handlerResult = pe.getHiveIAPResult();
		}
		if (handlerResult != null) {
			LebiStore.logger.w("[LebiStoreHelper] balance failed: " + handlerResult);
		} else {
			try
			{
				JSONObject balanceObject = new JSONObject(json);
				// A missing or non-numeric result_code throws JSONException, handled as -1008
				// below.
				int resultCode = balanceObject.getInt("result_code");
				String resultMsg = balanceObject.optString("result_msg", "[LebiStoreHelper] balance failed. Code: " + resultCode);
				if (resultCode == 200) {
					balanceObject = balanceObject.getJSONObject("balance");
					LebiBalance lebiBalance = new LebiBalance(balanceObject.toString());
					LebiStore.logger.d("[LebiStoreHelper] LebiBalance: " + lebiBalance);
					LebiStore.logger.d("[LebiStoreHelper] LebiStoreHelper balance successful");
					this.handler.post(new LebiStoreHelper$4$1(this, this.listener, resultMsg, lebiBalance));
					// Returning here keeps the failure post at the end from also running.
					return;
				} else {
					LebiStore.logger.w("[LebiStoreHelper] balance failed: " + resultCode);
					// Non-200 codes map to -1009; code 401 with no result_msg gives
					// "[LebiStoreHelper] balance failed. Code: 401".
					handlerResult = new HiveIAPResult(-1009, resultMsg);
				}
			} catch (JSONException je) {
				LebiStore.logger.w("[LebiStoreHelper] balance failed: " + je.toString());
				handlerResult = new HiveIAPResult(-1008, "[LebiStoreHelper] balance failed: " + je.toString());
			}
		}
		this.handler.post(new LebiStoreHelper$4$2(this, handlerResult, this.listener));
	}
}
