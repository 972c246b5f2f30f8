/*
 * WebChromeClient for HiveIAPActivity that shows each JavaScript alert as a native dialog. The
 * dialog cannot be cancelled, so its OK button, through HiveIAPActivity$6$1, is what confirms the
 * JsResult.
 */
package com.daldavel.module.hiveiap;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class HiveIAPActivityClosure6 extends WebChromeClient {
    final HiveIAPActivity activity;


	HiveIAPActivityClosure6(HiveIAPActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		new AlertDialog.Builder(activity)
        .setTitle("AlertDialog")
        .setMessage(message)
        .setPositiveButton(android.R.string.ok,	new HiveIAPActivity$6$1(this, result))
        .setCancelable(false)
        .create()
        .show();
		
		// Returning true tells the WebView that the alert is handled here.
		return true;
	}
}
