/*
 * Called when the web dialog closes, receiving the captured selection or null.
 */
package com.daldavel.module;

public interface IPostWebView
{
	void onWebViewFinish(final String select);
}
