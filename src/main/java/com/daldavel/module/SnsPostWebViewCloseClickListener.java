/*
 * Dismisses the owner's web dialog when the close image built by setCloseButton is tapped.
 */
package com.daldavel.module;

import android.view.View;

class SnsPostWebViewCloseClickListener implements View.OnClickListener
{
	SnsPostWebViewCloseClickListener(final PostWebView owner)
	{
		this.owner = owner;
	}

	public void onClick(View v)
	{
		owner.webViewDialog.dismiss();
	}

	final PostWebView owner;
}
