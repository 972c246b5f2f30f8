package com.rentevo.lib.news;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class NewsWebViewClient extends WebViewClient
{
	final NewsWebBanner owner; 
	
	NewsWebViewClient(NewsWebBanner nbc)
	{
		owner = nbc;
	}

	/**
	 * Returning true means the WebView does not load the clicked URL itself.
	 */
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		return true;
	}

	public void onReceivedError(WebView view, int errCode, String description, String failingUrl)
	{
		owner.dismiss();
	}

	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		owner.host.onLoadStarted(owner.loadingView);

		// http:// 가포함되어있으면 타이머를 돌린다.
		if (url.contains("http://"))
		{
			owner.loadFinished = false;
			owner.host.handler.postDelayed(
					new PageTimeoutTask(this),
					10000);
		}
	}

	public void onPageFinished(WebView view, String url)
	{
		owner.host.onLoadFinished(owner.loadingView);
		
		// For http pages, a finish that arrives after the timeout has fired leaves loadFinished
		// false.
		if (url.contains("http://"))
		{
			if(!owner.timedOut)
			{
				owner.loadFinished = true;
			}
		}
		else
		{
			owner.loadFinished = true;
		}
	}
}
