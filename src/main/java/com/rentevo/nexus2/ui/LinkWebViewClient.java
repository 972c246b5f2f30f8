/*
 * Makes links followed in a UIWebView load in that same view: shouldOverrideUrlLoading loads each
 * requested URL into the view it was clicked in. UIWebView installs one of these from its
 * constructors.
 */
package com.rentevo.nexus2.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/******************************************************************************
	클래스 선언부
******************************************************************************/	
class LinkWebViewClient extends WebViewClient {
	
	final UIWebView webView;

	/******************************************************************************
		함수 : LinkWebViewClient(...)
	******************************************************************************/
    LinkWebViewClient(UIWebView webView) {
    	
        // Keeps the UIWebView that installed this client.
        this.webView = webView;
    }

	/******************************************************************************
		함수 : public boolean shouldOverrideUrlLoading(...)
	******************************************************************************/
	/**
	 * Loads every link inside the same WebView.
	 */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
    	
    	view.loadUrl(url);
    	return false;
    }
}
