/*
 * Hides the shared web view and makes its background transparent; onResize posts it right after
 * looking the web view up.
 */
package com.rentevo.skelneo.ui;

import android.graphics.Color;
import android.view.View;

final class HideWebViewTask implements Runnable {
    private final SkeletonUIControllerView view;

    HideWebViewTask(SkeletonUIControllerView view) {
        this.view = view;
    }

    public void run() {
        view.webView.setVisibility(View.INVISIBLE);
        view.webView.setBackgroundColor(Color.TRANSPARENT);
    }
}
