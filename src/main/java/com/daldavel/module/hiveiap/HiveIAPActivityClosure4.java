/*
 * Back-button click handler for HiveIAPActivity. It moves the given WebView one step back in its
 * history and does nothing when there is no history.
 */
package com.daldavel.module.hiveiap;

import android.view.View;
import android.webkit.WebView;

class HiveIAPActivityClosure4 implements View.OnClickListener {
    final HiveIAPActivity activity;
    private final WebView webView;


	HiveIAPActivityClosure4(HiveIAPActivity activity, WebView webView) {
		this.activity = activity;
		this.webView = webView;
	}
	
	@Override
	public void onClick(View v) {
		if(webView.canGoBack()) {			
			webView.goBack();
		}
	}
}
