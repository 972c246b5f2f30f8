/*
 * WebView that installs a LinkWebViewClient from both constructors, so followed links load in the
 * same view.
 */
package com.rentevo.nexus2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class UIWebView extends WebView {
	
	public UIWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initClient();
	}
	public UIWebView(Context context) {
		super(context);
		
		initClient();
	}
	
	boolean initClient() {
		setWebViewClient(new LinkWebViewClient(this));
		return true;
	}
}
