/*
 * Shows the web banner's JavaScript alert and confirm calls as native dialogs, with each button
 * wired to a listener that confirms or cancels the pending JsResult. Both handlers return true,
 * telling the WebView that the dialog is handled here.
 */
package com.rentevo.lib.news;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class NewsChromeClient extends WebChromeClient {
	final NewsWebBanner owner;

	NewsChromeClient(NewsWebBanner bcc) {
		owner = bcc;
	}

	public void onProgressChanged(WebView view, int progressInPercent) {
	}

	public boolean onJsAlert(WebView v, String url, String message,
			final JsResult result) {
		try {
			// The alert is cancelable, and its cancel listener also confirms the result, so
			// dismissing it with back releases the script just as OK does.
			new AlertDialog.Builder(v.getContext())
					.setMessage(message)
					.setPositiveButton("OK",
							new AlertOkListener(this, result)).setCancelable(
							true).setOnCancelListener(
							new DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface d) {
									result.confirm();
								}
							}).create().show();
		} catch (Exception e) {

		}
		return true;
	}

	public boolean onJsConfirm(WebView v, String url, String message,
			JsResult result) {
		try {
			new AlertDialog.Builder(v.getContext())
					.setMessage(message)
					.setPositiveButton("OK",
							new ConfirmOkListener(this, result))
					.setNegativeButton("CANCLE",
							new ConfirmCancelListener(this, result)).create()
					.show();
		} catch (Exception e) {

		}
		return true;
	}
}
