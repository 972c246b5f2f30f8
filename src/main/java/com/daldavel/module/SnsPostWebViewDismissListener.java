/*
 * On any dismissal, passes the owner's select value, which is null unless a logincenter link set
 * it, to the registered callback if one exists.
 */
package com.daldavel.module;

import android.content.DialogInterface;

class SnsPostWebViewDismissListener implements DialogInterface.OnDismissListener
{
	SnsPostWebViewDismissListener(final PostWebView owner)
	{
		this.owner = owner;
	}

	public void onDismiss(DialogInterface dialog)
	{
		if(owner.IpostWebView != null)
		{
			owner.IpostWebView.onWebViewFinish(owner.select);
		}
	}

	final PostWebView owner;
}
