package com.daldavel.module.hiveauth.adult;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class HiveAdultAuthorization$WebViewCallBack extends WebViewClient {
   final HiveAdultAuthorization authorization;
   /**
    * Created lazily on the first resource load and null until then, so every dismiss path checks
    * it before use.
    */
   ProgressDialog webProgressDialog = null;
   /**
    * True while a page load is in flight: set in onPageStarted and cleared on finish or on a
    * legacy or main-frame error.
    */
   boolean webViewTimeoutFlag = false;

   HiveAdultAuthorization$WebViewCallBack(HiveAdultAuthorization authorization) {
      this.authorization = authorization;
   }

   public void onPageStarted(WebView view, String url, Bitmap favicon) {
      HiveAdultAuthorization.logger.d("[HiveAdultAuth] onPageStarted url : " + url);
      this.webViewTimeoutFlag = true;
      super.onPageStarted(view, url, favicon);
   }

   public void onLoadResource(WebView view, String url) {
      // Only the first onLoadResource builds the dialog. The field is never reset to null, so
      // later loads skip this block even after the dialog has been dismissed.
      if(this.webProgressDialog == null) {
         this.webProgressDialog = new ProgressDialog(this.authorization.activity);
         this.webProgressDialog.setMessage("loading...");
         this.webProgressDialog.setCancelable(true);
         // Further work with the dialog is posted to the activity's UI thread through a closure
         // that receives this callback.
         this.authorization.activity.runOnUiThread(new HiveAdultAuthorizationWebViewCallBackClosure(this));
      }

      super.onLoadResource(view, url);
   }

   public boolean shouldOverrideUrlLoading(WebView view, String url) {
      HiveAdultAuthorization.logger.d("[HiveAdultAuth] shouldOverrideUrlLoading url : " + url);
      if(url != null) {
         try {
            Uri uri = Uri.parse(url);
            if(TextUtils.equals("c2s", uri.getScheme()) && TextUtils.equals("adultAuthResult", uri.getHost())) {
               this.authorization.queryParameterResult = uri.getQueryParameter("result");
               this.authorization.queryParameterResultMsg = uri.getQueryParameter("result_msg");
               HiveAdultAuthorization.logger.d("[HiveAdultAuth] queryParameterResult : " + this.authorization.queryParameterResult);
               HiveAdultAuthorization.logger.d("[HiveAdultAuth] queryParameterResultMsg : " + this.authorization.queryParameterResultMsg);
               this.authorization.dismiss();
               // Returning true keeps the WebView from trying to load the custom-scheme URL
               // itself.
               return true;
            }
         } catch (Exception e) {
            HiveAdultAuthorization.logger.w("[HiveAdultAuth] url scheme error: " + e.toString());
         }
      }

      return super.shouldOverrideUrlLoading(view, url);
   }

   public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      HiveAdultAuthorization.logger.d("[HiveAdultAuth] onPageFinished url: " + url);
      this.webViewTimeoutFlag = false;
      if(this.webProgressDialog != null && this.webProgressDialog.isShowing()) {
         this.webProgressDialog.dismiss();
      }

      // The back button mirrors history: enabled and untinted when the WebView can go back,
      // otherwise disabled and tinted with a fixed color filter.
      if(this.authorization.mWebView.canGoBack()) {
         if(this.authorization.mBackButton != null) {
            this.authorization.mBackButton.setEnabled(true);
            this.authorization.mBackButton.getDrawable().clearColorFilter();
         }
      } else if(this.authorization.mBackButton != null) {
         this.authorization.mBackButton.setEnabled(false);
         this.authorization.mBackButton.getDrawable().setColorFilter(-12303292, PorterDuff.Mode.SRC_ATOP);
      }

   }

   @Deprecated
   public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      HiveAdultAuthorization.logger.w("[HiveAdultAuth] (Deprecated) onReceivedError errorCode: " + errorCode + ", " + description + ", failingUrl: " + failingUrl);
      this.webViewTimeoutFlag = false;
      if(this.webProgressDialog != null && this.webProgressDialog.isShowing()) {
         this.webProgressDialog.dismiss();
      }

      super.onReceivedError(view, errorCode, description, failingUrl);
   }

   @TargetApi(23)
   public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
      // Only main-frame failures clear the flag and the dialog. A failing subresource such as an
      // image leaves the load counted as in progress.
      if(request.isForMainFrame()) {
         HiveAdultAuthorization.logger.w("[HiveAdultAuth] onReceivedError errorCode: " + error.getErrorCode() + ", " + error.getDescription() + ", failingUrl: " + request.getUrl());
         this.webViewTimeoutFlag = false;
         if(this.webProgressDialog != null && this.webProgressDialog.isShowing()) {
            this.webProgressDialog.dismiss();
         }
      }

      super.onReceivedError(view, request, error);
   }

   @TargetApi(23)
   public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
      // HTTP error statuses are only logged and neither clear the flag nor dismiss the dialog.
      HiveAdultAuthorization.logger.d("[HiveAdultAuth] onReceivedHttpError statusCode: " + response.getStatusCode() + ", failingUrl: " + request.getUrl());
      super.onReceivedHttpError(view, request, response);
   }
}
