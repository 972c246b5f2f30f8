package com.daldavel.module.offerwall;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The offerwall page, full screen, with a close button; closing it (button or back key) tells the Offerwall.
 */
class OfferwallDialog extends Dialog implements DialogInterface.OnCancelListener, View.OnClickListener {
    private final Offerwall offerwall;
    final WebView webView;

    OfferwallDialog(Offerwall offerwall, Activity activity, String url) {
        super(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        this.offerwall = offerwall;

        FrameLayout root = new FrameLayout(getContext());
        webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        ImageView close = new ImageView(getContext());
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setContentDescription("close");
        close.setOnClickListener(this);
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));

        setContentView(root);
        setOnCancelListener(this);
        webView.loadUrl(url);
    }

    public void onClick(View view) {
        cancel();
    }

    public void onCancel(DialogInterface dialog) {
        offerwall.onDialogClosed();
    }
}
