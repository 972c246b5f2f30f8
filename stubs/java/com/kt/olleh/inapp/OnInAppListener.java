/*
 * Stand-in for the olleh market in-app SDK (com.kt.olleh.inapp): the SDK's result listener.
 */
package com.kt.olleh.inapp;

import com.kt.olleh.inapp.net.Response;

public interface OnInAppListener {
	void OnResultFileURL(String msisdn, String fileurl);
	void OnResultPurchase(String transactionID, String orderId, String waresID);
	void OnResultOLDAPI(String value, String result);
	void OnError(String errorCode, String errorMsg);
	void OnResultAPI(String apiName, Response response);
}
