package com.daldavel.peppermint;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.daldavel.peppermint.util.PeppermintLog;

import org.json.JSONObject;

/*
 * The hub's web screen (login, account, messages...). The page answers through c2shub:// links:
 * c2shub://close closes it, c2shub://openbrowser?url=... opens a link outside, any other
 * c2shub://<name>?key=value... closes it with those values as the result.
 */
public class PeppermintDialog extends Dialog {
	private final Activity activity;
	private final String type;
	private JSONObject result = null;

	PeppermintDialog(Activity activity, String url, String type, final PeppermintCallback callback) {
		super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.activity = activity;
		this.type = type;

		WebView webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return handleUrl(url);
			}
		});
		setContentView(webView);
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (result == null) {
					result = new PeppermintCallbackJSON().getJSON(PeppermintDialog.this.type, 2001, "user cancelled");
				}
				PeppermintLog.i("(dialog) " + result);
				callback.run(result);
			}
		});
		webView.loadUrl(url);
	}

	boolean handleUrl(String url) {
		if (url == null || !url.startsWith("c2shub://")) {
			return false;
		}
		Uri uri = Uri.parse(url);
		if ("openbrowser".equals(uri.getHost())) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri.getQueryParameter("url"))));
			return true;
		}
		Dictionary values = "close".equals(uri.getHost()) ? null : Dictionary.queryDictionary(url);
		result = new PeppermintCallbackJSON().getJSON(type, values == null ? new Dictionary() : values);
		dismiss();
		return true;
	}
}
