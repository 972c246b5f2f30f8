package com.daldavel.module.hiveauth.adult;

class HiveAdultAuthorizationWebViewCallBackClosure implements Runnable {
	final WebViewCallBack webViewCallBack;
	
	HiveAdultAuthorizationWebViewCallBackClosure(WebViewCallBack webViewCallBack) {
		this.webViewCallBack = webViewCallBack;
	}
	
	public void run() {
		webViewCallBack.webProgressDialog.show();
	}
}
