/*
 * Drives the web dialog's lifecycle from page-load events. The first loaded resource opens a
 * localized, cancelable progress dialog. The first finished page then shows the owner's dialog and
 * closes the progress dialog. A c2s logincenter link records its vid query value in the owner and
 * dismisses the dialog, which hands that value to the finish callback.
 */
package com.daldavel.module;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class SnsPostWebViewClient extends WebViewClient
{
	SnsPostWebViewClient(final PostWebView owner)
	{
		this.owner = owner;
	}

	public void onLoadResource(final WebView view, final String url)
	{
		// The progress dialog is created once, on the first resource, and is never reset, so later
		// resources skip this block.
		if(webProgressDialog == null)
		{
			webProgressDialog = new ProgressDialog(owner.activity);
			webProgressDialog.setMessage(setLoadingText(owner.activity));
			webProgressDialog.setCancelable(true);
			webProgressDialog.show();		
		}
		super.onLoadResource(view, url);
	}

	public boolean shouldOverrideUrlLoading(final WebView view, final String url)
	{
		// Stays true for a handled logincenter link, telling the WebView not to load it itself.
		boolean is_used = true;

		if(url != null)
		{
			try
			{
				Uri uri = Uri.parse(url);

				if(TextUtils.equals("c2s", uri.getScheme()))
				{
					// isProgressingScheme lets only the first logincenter link act; later ones go
					// to the default handling.
					if(TextUtils.equals("logincenter", uri.getHost()) && isProgressingScheme == false)
					{
						isProgressingScheme = true;
						owner.select = uri.getQueryParameter("vid");
						owner.webViewDialog.dismiss();
					}
					else
						is_used = super.shouldOverrideUrlLoading(view, url);
				}
				else
					is_used = super.shouldOverrideUrlLoading(view, url);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				is_used = super.shouldOverrideUrlLoading(view, url);
			}
		}
		else
			is_used = super.shouldOverrideUrlLoading(view, url);

		return is_used;
	}

	public void onPageFinished(final WebView view, final String url)
	{
		super.onPageFinished(view, url);

		// Shows the dialog only once, and only if a resource load has already created the progress
		// dialog.
		if(webProgressDialog != null && isWebViewShown == false)
		{
			isWebViewShown = true;
			owner.webViewDialog.show();
			webProgressDialog.dismiss();
		}
	}

	private String setLoadingText(final Context context)
	{
		String loading_text = null;

		// The country check runs before the zh language check, so zh in Taiwan or Hong Kong gets
		// the traditional text, while a Korean language is matched before both.
		String cc = context.getResources().getConfiguration().locale.getCountry().toLowerCase();
		String langCode = context.getResources().getConfiguration().locale.getLanguage().toLowerCase();

		if(TextUtils.equals("ko", langCode))
			loading_text = "로딩 중...";
		else if(TextUtils.equals("tw", cc) || TextUtils.equals("hk", cc))
			loading_text = "加載中...";
		else if(TextUtils.equals("zh", langCode))
			loading_text = "加载中...";
		else if(TextUtils.equals("ja", langCode))
			loading_text = "ローディング中...";
		else if(TextUtils.equals("de", langCode))
			loading_text = "Verladung...";
		else if(TextUtils.equals("fr", langCode))
			loading_text = "Chargement...";
		else
			loading_text = "Loading...";

		return loading_text;
	}

	final PostWebView owner;

	ProgressDialog webProgressDialog = null;
	boolean isProgressingScheme = false;
	private boolean isWebViewShown = false;
}
