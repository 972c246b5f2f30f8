/*
 * Takes no action on cancel; Android dismisses a cancelled dialog, so the dismiss listener
 * delivers the result.
 */
package com.daldavel.module;

import android.content.DialogInterface;

class SnsPostWebViewCancelListener implements DialogInterface.OnCancelListener
{
	SnsPostWebViewCancelListener(final PostWebView owner)
	{
		this.owner = owner;
	}

	public void onCancel(DialogInterface dialog)
	{
	}

	final PostWebView owner;
}
