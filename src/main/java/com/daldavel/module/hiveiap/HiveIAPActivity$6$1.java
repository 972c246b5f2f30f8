/*
 * OK-button handler for the alert dialog that HiveIAPActivityClosure6 builds. Clicking it confirms
 * the JavaScript alert's JsResult, so the page's script can continue.
 */
package com.daldavel.module.hiveiap;

import android.content.DialogInterface;
import android.webkit.JsResult;

class HiveIAPActivity$6$1 implements DialogInterface.OnClickListener {
    final HiveIAPActivityClosure6 client;
    private final JsResult result;


	HiveIAPActivity$6$1(HiveIAPActivityClosure6 client, JsResult result) {
		this.client = client;
		this.result = result;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		result.confirm();
	}

}
