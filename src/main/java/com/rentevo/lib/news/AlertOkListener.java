/*
 * Resolves a JavaScript alert from the web banner: pressing the dialog's button confirms the
 * pending JsResult, so the page script that is waiting on it resumes.
 */
package com.rentevo.lib.news;

import android.content.DialogInterface;
import android.webkit.JsResult;

class AlertOkListener implements DialogInterface.OnClickListener {
	private final JsResult		jsResult;
	
	final NewsChromeClient chromeClient;
	AlertOkListener(NewsChromeClient	bcc, JsResult	result) {
		chromeClient = bcc;
		jsResult = result;
	}

	public void onClick(DialogInterface dialog, int which) {
		jsResult.confirm();
	}
}
