/*
 * Shows a non-cancellable loading dialog while the billing web page loads, then replaces it with
 * the shared billing dialog when a page finishes loading.
 */
package com.daldavel.module.inapp.thirdpartybilling;

import android.app.ProgressDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class ThirdPartyBilling$WebViewCallBack extends WebViewClient {
	ProgressDialog webProgressDialog = null;
	final ThirdPartyBilling billing;

	ThirdPartyBilling$WebViewCallBack(ThirdPartyBilling thirdpartybilling) {
		super();
		billing = thirdpartybilling;
	}

	public void onPageFinished(WebView webview, String s) {
		super.onPageFinished(webview, s);
		ThirdPartyBilling.LogI((new StringBuilder("url : ")).append(s).toString());
		// The billing dialog is shown only while the loading dialog is up. Because the field is
		// never reset to null, the loading dialog appears once per instance, so the billing dialog
		// is shown at most once.
		if(webProgressDialog != null && webProgressDialog.isShowing()) {
			webProgressDialog.dismiss();
			ThirdPartyBilling.billingDialog.show();
		}
	}

	public void onLoadResource(WebView webview, String s) {
		if(webProgressDialog == null) {
			webProgressDialog = new ProgressDialog(ThirdPartyBilling.activity);
			webProgressDialog.setMessage(billing.Progress_WebViewLoading);
			webProgressDialog.setCancelable(false);
			webProgressDialog.show();
		}
		super.onLoadResource(webview, s);
	}
}
