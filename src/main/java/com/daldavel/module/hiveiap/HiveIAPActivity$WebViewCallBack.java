/*
 * WebViewClient for HiveIAPActivity's WebView that turns a market-selection URL scheme into a
 * listener callback and then closes the activity. While in payment action it swaps in a locally
 * built payment page when a load error occurs or when loading runs past a 10-second timeout. It
 * also shows a loading dialog once and updates the back button after each page finishes.
 * onPageStarted raises webViewTimeoutFlag and onPageFinished lowers it, and the delayed
 * HiveIAPActivity$WebViewCallBack$1 reads the flag to tell whether the page is still loading.
 */
package com.daldavel.module.hiveiap;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class HiveIAPActivity$WebViewCallBack extends WebViewClient {
    final HiveIAPActivity activity;
    /**
     * Created lazily by the first onLoadResource and never reset to null, so it is built and shown
     * at most once per callback instance; onPageFinished dismisses it when it is showing.
     */
    ProgressDialog webProgressDialog = null;
	/**
	 * True from onPageStarted until onPageFinished; the delayed timeout runnable reads it.
	 */
	boolean webViewTimeoutFlag = false;
	
	HiveIAPActivity$WebViewCallBack(HiveIAPActivity activity) {
		this.activity = activity;
	}
	
	@Override
	@Deprecated
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		
		HiveIAPActivity.logger.d("[HiveIAP] HiveIAPActivity shouldOverrideUrlLoading url : " + url);
		try {
			if(url != null) {
				Uri uri = Uri.parse(url);
				if (TextUtils.equals("c2s", uri.getScheme()) && TextUtils.equals("marketSelectResult", uri.getHost())) {
					String queryParameterName = uri.getQueryParameter("result");
					
					HiveIAPActivity.logger.d("[HiveIAP] HiveIAPActivity queryParameterName : " + queryParameterName);

					// Four known values of the result query parameter map to markets 1 to 4 with
					// code 0. A missing or unknown value, for example result=foo, gives code -1000
					// and leaves market at 0.
					int market = 0;
					HiveIAPResult result = null;
					if (TextUtils.equals("apple", queryParameterName)) {
						result = new HiveIAPResult(0, "[HiveIAP] showPayment scheme success: apple");
						market = 1;
					} else if (TextUtils.equals("google", queryParameterName)) {
						result = new HiveIAPResult(0, "[HiveIAP] showPayment scheme success: google");
						market = 2;
					} else if (TextUtils.equals("lebi", queryParameterName)) {
						result = new HiveIAPResult(0, "[HiveIAP] showPayment scheme success: lebi");
						market = 3;
					} else if (TextUtils.equals("onestore", queryParameterName)) {
						result = new HiveIAPResult(0, "[HiveIAP] showPayment scheme success: onestore");
						market = 4;
					} else {
						result = new HiveIAPResult(-1000, "[HiveIAP] showPayment scheme fail: " + queryParameterName);
					}
					// The internal show-payment listener is notified and the activity finished for
					// every intercepted URL, the failure case included.
					HiveIAP.getInstance(activity.getApplicationContext()).internalOnShowPaymentListener.onMarketListener(result, market);
					activity.finish();

					return true;
				}
			}
		}catch(Exception e) {
			HiveIAPActivity.logger.w("[HiveIAP] HiveIAPActivity url scheme error: " + e.toString());
		}
		
		return false;
	}
	
	@TargetApi(Build.VERSION_CODES.N)
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		// Used from API 24; it forwards the URL string to the older overload, so both paths share
		// one handler.
		return shouldOverrideUrlLoading(view, request.getUrl().toString());
	}
	
	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
		// Only logs the status and URL; the page is left as loaded and no fallback page is used
		// here.
		HiveIAPActivity.logger.d("[HiveIAP] HiveIAPActivity onReceivedHttpError statusCode: " + errorResponse.getStatusCode() + ", failingUrl: " + request.getUrl());
		super.onReceivedHttpError(view, request, errorResponse);
	}
	
	@Deprecated
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		HiveIAPActivity.logger.w("[HiveIAP] HiveIAPActivity (Deprecated) onReceivedError errorCode: " + errorCode + ", " + description + ", failingUrl: " + failingUrl);

		// In payment action a load error replaces the page with the local payment HTML instead of
		// the default error handling.
		if (activity.ACTION_STATE == Constants.Action.ACTIVITY_ACTION_NAME.PAYMENT_ACTION) {
			String showPaymentLocalHTML = HiveIAPWardCatalog.getShowPaymentLocalHTMLSource(activity.getApplicationContext(), HiveIAP.gameLanguage);
			// Below API 16 each percent sign becomes the entity &#37; so the older loadData does
			// not read it as an escape, and the MIME type carries no charset. From 16 on, the
			// charset is declared in text/html;charset=UTF-8.
			view.loadData(Build.VERSION.SDK_INT < 16 ? showPaymentLocalHTML.replaceAll("%", "&#37;") : showPaymentLocalHTML, (Build.VERSION.SDK_INT >= 16 ? "text/html;charset=UTF-8" : "text/html"), "UTF-8");
		}else{
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}
	
	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
		// Only main-frame errors can trigger the fallback; a failing subresource goes to the
		// default handling, so one broken resource does not replace the whole page.
		if (request.isForMainFrame()) {
			HiveIAPActivity.logger.w("[HiveIAP] HiveIAPActivity onReceivedError errorCode: " + error.getErrorCode() + ", " + error.getDescription() + ", failingUrl: " + request.getUrl());

			if (activity.ACTION_STATE == Constants.Action.ACTIVITY_ACTION_NAME.PAYMENT_ACTION) {
				String showPaymentLocalHTML = HiveIAPWardCatalog.getShowPaymentLocalHTMLSource(activity.getApplicationContext(), HiveIAP.gameLanguage);
				view.loadData(Build.VERSION.SDK_INT < 16 ? showPaymentLocalHTML.replaceAll("%", "&#37;") : showPaymentLocalHTML, (Build.VERSION.SDK_INT >= 16 ? "text/html;charset=UTF-8" : "text/html"), "UTF-8");
			}else{
				super.onReceivedError(view, request, error);
			}
		}else{
			super.onReceivedError(view, request, error);
		}
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		HiveIAPActivity.logger.d("[HiveIAP] HiveIAPActivity onPageStarted url : " + url);
		// Each page start raises the flag and posts a new 10-second check. A page that finishes in
		// time clears the flag, so the check later finds it false and does nothing.
		webViewTimeoutFlag = true;
		Runnable showInstallInfo = new HiveIAPActivity$WebViewCallBack$1(this);
		
		// fall back to the local payment page if loading takes longer than 10 seconds
		activity.mHandler.postDelayed(showInstallInfo, 10000L);
		
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		// Runs on every resource load, but the dialog is created only for the first one.
		if(webProgressDialog == null) {
            webProgressDialog = new ProgressDialog(activity);
            webProgressDialog.setMessage("loading...");
            webProgressDialog.setCancelable(true);
            // Showing the dialog is posted to the UI thread through
            // HiveIAPActivity$WebViewCallBack$2.
            activity.runOnUiThread(new HiveIAPActivity$WebViewCallBack$2(this));
		}
		super.onLoadResource(view, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		HiveIAPActivity.logger.d("[HiveIAP] HiveIAPActivity WebViewCallBack onPageFinished url: " + url);
		
		// Clearing the flag here is what disarms any pending timeout runnable.
		webViewTimeoutFlag = false;
		if(webProgressDialog != null && webProgressDialog.isShowing()) {
			webProgressDialog.dismiss();
		}
		
		// The back button mirrors the WebView history: with a page to go back to it is enabled and
		// untinted, otherwise it is disabled and tinted dark gray with SRC_ATOP. A null
		// mBackButton is skipped.
		if(activity.mWebView.canGoBack()) {
			if(activity.mBackButton != null) {				
				activity.mBackButton.setEnabled(true);
				activity.mBackButton.getDrawable().clearColorFilter();
			}
		}else{
			if(activity.mBackButton != null) {
			activity.mBackButton.setEnabled(false);
			activity.mBackButton.getDrawable().setColorFilter(Color.DKGRAY, PorterDuff.Mode.SRC_ATOP);
			}
		}
	}
}
