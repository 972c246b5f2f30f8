/*
 * Delayed check posted by HiveIAPActivity$WebViewCallBack.onPageStarted. If webViewTimeoutFlag is
 * still true because onPageFinished has not cleared it, and the activity is in payment action, it
 * replaces the WebView content with the local payment HTML.
 */
package com.daldavel.module.hiveiap;

import android.os.Build;

class HiveIAPActivity$WebViewCallBack$1 implements Runnable {
    final HiveIAPActivity$WebViewCallBack callBack;

	HiveIAPActivity$WebViewCallBack$1(HiveIAPActivity$WebViewCallBack callBack) {
		this.callBack = callBack;
	}
	
	@Override
	public void run() {
		if(callBack.webViewTimeoutFlag) {
			if (callBack.activity.ACTION_STATE == Constants.Action.ACTIVITY_ACTION_NAME.PAYMENT_ACTION) {
				String showPaymentLocalHTML = HiveIAPWardCatalog.getShowPaymentLocalHTMLSource(callBack.activity.getApplicationContext(), HiveIAP.gameLanguage);
				callBack.activity.mWebView.loadData(Build.VERSION.SDK_INT < 16 ? showPaymentLocalHTML.replaceAll("%", "&#37;") : showPaymentLocalHTML, (Build.VERSION.SDK_INT >= 16 ? "text/html;charset=UTF-8" : "text/html"), "UTF-8");
			}
		}
	}
}
