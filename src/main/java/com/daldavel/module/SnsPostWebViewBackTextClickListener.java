/*
 * Tapping the top bar's back text dismisses the owner's web dialog, which triggers the finish
 * callback.
 */
package com.daldavel.module;

import android.view.View;

class SnsPostWebViewBackTextClickListener implements View.OnClickListener
{
	SnsPostWebViewBackTextClickListener(final PostWebView owner)
	{
		this.owner = owner;
	}

	public void onClick(View v) 
	{
		owner.webViewDialog.dismiss();
	}

	final PostWebView owner;
}
