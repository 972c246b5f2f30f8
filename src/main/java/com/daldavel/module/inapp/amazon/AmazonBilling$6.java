/*
 * Resends every queued log row to a log URL chosen by the server state. A row is deleted when the
 * server answers result 0 or 2, and the helper is closed in finally.
 */
package com.daldavel.module.inapp.amazon;

import com.daldavel.module.inapp.InApp;
import com.daldavel.module.manager.ModuleManager;

import org.json.JSONException;
import org.json.JSONObject;

class AmazonBilling$6 implements Runnable {
	AmazonBilling$6(AmazonBilling billing2) {
		billing = billing2;
	}

	final AmazonBilling billing;

	public void run() {
		BillingDatabase mBillingDB = new BillingDatabase(AmazonBilling.activity.getApplicationContext());
		try { // try-finally
			String[][] logData = mBillingDB.getLogData();
			for (int i = 0; i < logData.length; i++) {
				// Each log row holds its key in column 0 and the request body to resend in column
				// 1.
				AmazonBilling.LogI("logData[" + i + "][1] : " + logData[i][1]);
			}
			int result;

			if (logData != null) {
				String serverUrl;
				if (InApp.getServerState() == ModuleManager.SERVER_STATE.SANDBOX_SERVER) {
					serverUrl = Utility.getString(30);
				} else if (InApp.getServerState() == ModuleManager.SERVER_STATE.STAGING_SERVER) {
					serverUrl = Utility.getString(7);
				} else {
					serverUrl = Utility.getString(6);
				}
				for (int i = 0; i < logData.length; i++) {
					result = -1;
					String responseStr = AmazonBilling.sendToServer(logData[i][1], serverUrl);
					if (responseStr != null) {
						try {
							JSONObject json = new JSONObject(responseStr);
							result = json.getInt("result");
							AmazonBilling.LogI("ErrorMsg : " + json.optString("errormsg"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else
						AmazonBilling.LogI("responseStr is null");

					// result stays -1 when there is no reply or it lacks an integer "result". That
					// row, like one with result 1 or any unlisted value, stays queued for a later
					// run.
					switch (result) {
					case 0:
						mBillingDB.deleteLogData(logData[i][0]);
						break;
					case 1:
						break;
					case 2:
						mBillingDB.deleteLogData(logData[i][0]);
						break;
					default:
						break;
					}
				}
			}
		} finally {
			mBillingDB.close();
		}
	}
}
