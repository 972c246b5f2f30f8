/*
 * Runs on the UI thread to build the web view layout, start its POST load, and store the wrapping
 * dialog in the owner unshown.
 */
package com.daldavel.module;

class SnsPostWebViewLaunchTask implements Runnable
{
	SnsPostWebViewLaunchTask(final PostWebView owner, final String url, final String data)
	{
		this.owner = owner;
		this.url = url;
		this.postData = data;
	}

	public void run()
	{
		owner.webViewDialog =  owner.onCreateWebViewDialog(owner.createWebView(url, postData));
	}

	final PostWebView owner;
	private final String url;
	private final String postData;
}
