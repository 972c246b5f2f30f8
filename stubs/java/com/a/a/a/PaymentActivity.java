/*
 * Stand-in for the Samsung IAP payment screen (started by com.a.a.a.IapHelper for a result): it answers at once,
 * cancelled (not paid) unless a test's own call set the purchase paid (IapHelper.setPaid).
 */
package com.a.a.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

public class PaymentActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String itemId = getIntent().getStringExtra("ITEM_ID");
		Intent data = new Intent();
		data.putExtra("THIRD_PARTY_NAME", getIntent().getStringExtra("THIRD_PARTY_NAME"));
		data.putExtra("ITEM_ID", itemId);
		if (IapHelper.paid) {
			String paymentId = "PAY" + System.nanoTime();
			String date = String.valueOf(System.currentTimeMillis());
			IapHelper.owned.add(new RestoreInfo(paymentId, "PUR" + paymentId, itemId, date));
			data.putExtra("STATUS_CODE", 0);
			try {
				data.putExtra("RESULT_OBJECT", new JSONObject().put("mItemId", itemId).put("mPaymentId", paymentId)
						.put("mPurchaseId", "PUR" + paymentId).put("mPurchaseDate", date).put("mVerifyUrl", "").toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			setResult(RESULT_OK, data);
		} else {
			data.putExtra("STATUS_CODE", 1);
			data.putExtra("ERROR_STRING", "Payment cancelled.");
			setResult(RESULT_CANCELED, data);
		}
		finish();
	}
}
