package com.daldavel.module.internal.sns.hub;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/* The WebView engine's part in the tests: remembers the last page a WebView was asked to load or post to. */
@Implements(WebView.class)
public class PageWebView extends ShadowWebView {
    static WebView last;
    static String lastUrl;
    static String lastPost;

    @RealObject
    private WebView view;

    @Override
    @Implementation
    protected void loadUrl(String url) {
        super.loadUrl(url);
        remember(url, null);
    }

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        remember(url, new String(postData));
    }

    private void remember(String url, String post) {
        last = view;
        lastUrl = url;
        lastPost = post;
    }
}
