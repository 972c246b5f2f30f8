/*
 * A Runnable that, when run, shows the progress dialog held by the web view callback it was given.
 */
package com.daldavel.module.hiveauth.adult;

class HiveAdultAuthorizationWebViewCallBackClosure implements Runnable {
	final HiveAdultAuthorization$WebViewCallBack webViewCallBack;
	
	HiveAdultAuthorizationWebViewCallBackClosure(HiveAdultAuthorization$WebViewCallBack webViewCallBack) {
		this.webViewCallBack = webViewCallBack;
	}
	
	public void run() {
		webViewCallBack.webProgressDialog.show();
	}
}
