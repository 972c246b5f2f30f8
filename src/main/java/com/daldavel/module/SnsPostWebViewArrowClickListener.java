/*
 * Dismisses the owner's web dialog when the arrow image in the top bar is tapped.
 */
package com.daldavel.module;

import android.view.View;

class SnsPostWebViewArrowClickListener implements View.OnClickListener
{
	SnsPostWebViewArrowClickListener(final PostWebView owner)
	{
		this.owner = owner;
	}

	public void onClick(View v) 
	{
		owner.webViewDialog.dismiss();
	}

	final PostWebView owner;
}
