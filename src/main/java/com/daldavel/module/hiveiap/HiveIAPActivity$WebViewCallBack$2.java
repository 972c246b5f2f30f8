/*
 * Runnable that shows the callback's loading dialog; onLoadResource posts it through
 * runOnUiThread.
 */
package com.daldavel.module.hiveiap;

class HiveIAPActivity$WebViewCallBack$2 implements Runnable {
    final HiveIAPActivity$WebViewCallBack callBack;


	HiveIAPActivity$WebViewCallBack$2(HiveIAPActivity$WebViewCallBack callBack) {
		this.callBack = callBack;
	}
	
	@Override
	public void run() {
		callBack.webProgressDialog.show();
	}
}
