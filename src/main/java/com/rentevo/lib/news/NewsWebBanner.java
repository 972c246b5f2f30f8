package com.rentevo.lib.news;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/* A full-screen web page banner; closed on a load error or after 10 s without the page. */
class NewsWebBanner extends Dialog {
	final NewsBannerPresenter host;
	final View loadingView;
	boolean loadFinished;
	boolean timedOut;

	NewsWebBanner(Context context, NewsBannerPresenter host, com.rentevo.lib.data.NewsBannerData vo) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.host = host;

		FrameLayout frame = new FrameLayout(context);
		WebView webView = new WebView(context);
		webView.setWebViewClient(new NewsWebViewClient(this));
		webView.setWebChromeClient(new NewsChromeClient(this));
		frame.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		loadingView = new ProgressBar(context);
		loadingView.setVisibility(View.GONE);
		frame.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(frame);
		webView.loadUrl(vo.url);
	}
}
