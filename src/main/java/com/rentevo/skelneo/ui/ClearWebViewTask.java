/*
 * Blanks the shared web view by loading about:blank, hides it, then invalidates the touch layer;
 * an exception stops the remaining steps and is only printed.
 */
package com.rentevo.skelneo.ui;

import android.view.View;

final class ClearWebViewTask implements Runnable {
    private final SkeletonUIControllerView view;

    ClearWebViewTask(SkeletonUIControllerView view) {
        this.view = view;
    }

    public void run() {
        try{
	       view.webView.loadUrl("about:blank");
	       view.webView.setVisibility(View.INVISIBLE);
	       view.touchLayer.invalidate(false);
        }catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
}
