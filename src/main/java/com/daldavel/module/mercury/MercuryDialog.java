package com.daldavel.module.mercury;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Mercury's web view dialog: one page of the promotion server, full screen, with a close button.
 * Closing it (button, back key, SSL error) tells Mercury, which opens the next page or reports the close.
 */
class MercuryDialog extends Dialog implements DialogInterface.OnCancelListener {
   final Mercury mercury;
   final WebView webView;

   MercuryDialog(Mercury mercury, String url) {
      super(mercury.activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
      this.mercury = mercury;

      FrameLayout root = new FrameLayout(getContext());
      webView = new WebView(getContext());
      webView.getSettings().setJavaScriptEnabled(true);
      webView.setWebViewClient(new MercuryClosure(mercury, this, url));
      webView.setWebChromeClient(new LoadWatcher());
      root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));

      ImageView close = new ImageView(getContext());
      close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
      close.setContentDescription("close");
      close.setOnTouchListener(new MercuryClosure2(mercury, this));
      root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));

      setContentView(root);
      setOnCancelListener(this);
      webView.loadUrl(url);
   }

   public void onCancel(DialogInterface dialog) {
      mercury.onDialogClosed(this);
   }

   /* The page load timer stops once the page of the show has loaded. */
   private class LoadWatcher extends WebChromeClient {
      public void onProgressChanged(WebView view, int newProgress) {
         if (newProgress == 100 && mercury.mercuryDialog == MercuryDialog.this) {
            mercury.stopTimer();
         }
      }
   }

   /* The page of the show did not load in time: after OK the show ends as disconnected. */
   static void showNetworkError(final Mercury mercury) {
      new AlertDialog.Builder(mercury.activity)
            .setMessage("A network error occurred. Please try again later.")
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();
                  mercury.sendNetworkDisconnectCallback();
               }
            })
            .show();
   }
}
