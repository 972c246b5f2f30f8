/*
 * A WebView client for a page hosted in a dialog. On an SSL error, it closes the dialog and opens
 * the same URL through an ACTION_VIEW intent instead.
 */
package com.daldavel.module.mercury;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class MercuryClosure extends WebViewClient {
   final Mercury mercury;
   private final Dialog dialog;
   private final String url;

   MercuryClosure(Mercury mercury, Dialog dialogx,
         String urlx) {
      this.mercury = mercury;

      dialog = dialogx;
      url = urlx;
   }

   public void onReceivedSslError(WebView view, SslErrorHandler handler,
         SslError error) {
      // The base WebViewClient implementation cancels the load, so the page never continues in
      // this webview. The URL is handed to whichever activity handles the view intent.
      super.onReceivedSslError(view, handler, error);
      dialog.cancel();
      Intent intent = new Intent("android.intent.action.VIEW");
      intent.setData(Uri.parse(url));
      mercury.activity.startActivity(intent);
   }

}
