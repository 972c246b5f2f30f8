/*
 * Stand-in for the Samsung IAP helper library (obfuscated as com.a.a.a): the purchase carried by the payment screen's
 * RESULT_OBJECT extra (JSON: mItemId, mPaymentId, mPurchaseId, mPurchaseDate, mVerifyUrl).
 */
package com.a.a.a;

import org.json.JSONObject;

public class ResultObject extends k {
	public ResultObject(String json) {
		try {
			JSONObject o = new JSONObject(json);
			itemId = o.optString("mItemId");
			paymentId = o.optString("mPaymentId");
			purchaseId = o.optString("mPurchaseId");
			purchaseDate = o.optString("mPurchaseDate");
			verifyUrl = o.optString("mVerifyUrl");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
