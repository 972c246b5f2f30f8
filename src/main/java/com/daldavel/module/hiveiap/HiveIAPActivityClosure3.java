/*
 * Purchase callback for the plugin request made by HiveIAPActivity. It turns either onResponse or
 * onError into a HiveIAPResult and passes that to the OneStore$OnOneStorePurchaseFinishedListener,
 * together with the game pid, the market pid and a receipt. Every path of both methods then runs
 * the same ending: it clears the activity's requestPaymentCallback, calls a() on the plugin, and
 * finishes the activity. Each method call therefore reaches the listener once.
 */
package com.daldavel.module.hiveiap;

import android.text.TextUtils;

import com.b.a.a.c;
import com.b.a.a_2;
import com.b.a.b.l;
import com.b.a.d;
import com.b.a.e;
import com.daldavel.module.hiveiap.onestore.OneStore$OnOneStorePurchaseFinishedListener;

class HiveIAPActivityClosure3 implements d {
    final HiveIAPActivity activity;
    private final String pid;
    private final OneStore$OnOneStorePurchaseFinishedListener purchaseListener;
    private final String marketPid;
    private final a_2 oneStoreIapPlugin;


	HiveIAPActivityClosure3(HiveIAPActivity activity, String pid,
			OneStore$OnOneStorePurchaseFinishedListener purchaseListener,
			String marketPid, a_2 oneStoreIapPlugin) {
		this.activity = activity;
		this.pid = pid;
		this.purchaseListener = purchaseListener;
		this.marketPid = marketPid;
		this.oneStoreIapPlugin = oneStoreIapPlugin;
	}
	
	@Override
	public void onResponse(e response) {
		HiveIAPActivity.logger.i("[HiveIAP] OneStore requestPurchaseItem : onResponse");
		
		HiveIAPResult result = null;
		String receipt = null;
		
		// A null response, or one whose a() is zero or less, fails with -1008 without any parsing.
		if(response == null || response.a() <= 0) {
			HiveIAPActivity.logger.w("[HiveIAP] OneStore onResponse() response data is null.");
			result = new HiveIAPResult(-1008, "[HiveIAP] OneStore onResponse() response data is null.");
		}else{
			// The text from response.b() is parsed by c.a().a(); a null parse result also fails
			// with -1008.
			l responseData = c.a().a(response.b());
			
			if(responseData == null) {
				HiveIAPActivity.logger.w("[HiveIAP] OneStore onResponse() invalid response data");
				result = new HiveIAPResult(-1008, "[HiveIAP] OneStore onResponse() invalid response data");
			}else {
				StringBuffer logBuffer = new StringBuffer("requestPurchaseItem - onResponse() From: \n");
				logBuffer.append("----------\n");
				logBuffer.append(response.b()).append("\n");
				logBuffer.append("----------\n");
                logBuffer.append("To:" + responseData.toString()).append("\n");
                logBuffer.append("----------");
                HiveIAPActivity.logger.i("[HiveIAP] OneStore " + logBuffer.toString());
				
				// The code in responseData.d.b picks the outcome: "0000" is success (0), and
				// "9100", "9200" or "9300" are user cancel (-1006). Any other code is error -1009,
				// with d.b and d.a in the message; for example, code "1234" gives -1009.
				if (TextUtils.equals("0000", responseData.d.b)) {
                	// Success
                	HiveIAPActivity.logger.i("[HiveIAP] OneStore onResponse() response code success");
                	
                	// save response data
                	HiveIAPProperties.getInstance(activity.getApplicationContext()).loadProperties();
                	// Properties are loaded first and stored only after three keys are set: the
                	// transaction type, the game pid, and the raw response text from response.b().
                	HiveIAPProperties.getInstance(activity.getApplicationContext()).setProperty("purchase_transaction", HiveIAPProperties.PURCHASE_TRANSACTION_VALUE_LOCAL_ONESTORE);
                	HiveIAPProperties.getInstance(activity.getApplicationContext()).setProperty("purchase_transaction_game_pid", pid);
                	HiveIAPProperties.getInstance(activity.getApplicationContext()).setProperty("purchase_transaction_onestore_response", response.b());
                	HiveIAPProperties.getInstance(activity.getApplicationContext()).storeProperties();
                	
                	// Only success sets the receipt; every other path passes null to the listener.
                	receipt = response.b();
                	
                	result = new HiveIAPResult(0, "[HiveIAP] OneStore purchase success");
                }else if(TextUtils.equals("9100", responseData.d.b) 
                		|| TextUtils.equals("9200", responseData.d.b) 
                		|| TextUtils.equals("9300", responseData.d.b)) {
                	// user cancel
                	HiveIAPActivity.logger.d("[HiveIAP] OneStore Failed to request to purchase a item - user cancel");
                	result = new HiveIAPResult(-1006, "[HiveIAP] OneStore Failed to request to purchase a item - user cancel");
                }else {
                	// Error
                	HiveIAPActivity.logger.w("[HiveIAP] OneStore Failed to request to purchase a item");
                	String errorMessage = new StringBuilder("[HiveIAP] OneStore Failed to request to purchase a item: ").append(responseData.d.b).append(", ").append(responseData.d.a).toString();
                	result = new HiveIAPResult(-1009, errorMessage);
                }
			}
			
		}
		
		purchaseListener.onOneStorePurchaseFinishedListener(result, pid, marketPid, receipt);
		
		// Same cleanup as in onError: drop requestPaymentCallback, call a() on the plugin, then
		// finish the activity.
		activity.requestPaymentCallback = null;
		oneStoreIapPlugin.a();
		activity.finish();
	}

	@Override
	public void onError(String identifier, String code, String msg) {
		HiveIAPActivity.logger.w("[HiveIAP] OneStore requestPurchaseItem : onError() identifier: " + identifier + " code: " + code + " msg: " + msg);
		
		HiveIAPResult result = null;
		// Code "-101" is treated as user cancel (-1006). Any other code gives -1009, with the
		// identifier, code and message in the text. Both cases pass a null receipt.
		if(TextUtils.equals("-101", code)) {
			result = new HiveIAPResult(-1006, "[HiveIAP] OneStore requestPurchaseItem - user cancel");
		}else {
			String errorMsg = "[HiveIAP] OneStore requestPurchaseItem : onError() identifier: " + identifier + " code: " + code + " msg: " + msg;
			result = new HiveIAPResult(-1009, errorMsg);
		}
		purchaseListener.onOneStorePurchaseFinishedListener(result, pid, marketPid, null);
		
		activity.requestPaymentCallback = null;
		oneStoreIapPlugin.a();
		activity.finish();
	}	
}
