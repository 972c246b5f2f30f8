/*
 * Places the shared web view at the rectangle that onTextEvent stored on the controller, then
 * loads the stored URL and shows it. The fields are read when the task runs, not when it is
 * posted, so a later onTextEvent that comes first wins. Reflection failures are ignored; any other
 * exception skips the rest of loading and is printed.
 */
package com.rentevo.skelneo.ui;

import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

final class LoadWebViewTask implements Runnable {
    private final SkeletonUIControllerView view;

    LoadWebViewTask(SkeletonUIControllerView view) {
        this.view = view;
    }

    public void run() {
        // The cast needs the web view's parent to be a FrameLayout, and this step sits outside any
        // try, so a failure here escapes run.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)view.webView.getLayoutParams();
        params.leftMargin = view.webViewX;
        params.topMargin = view.webViewY; 
        params.width = view.webViewWidth;
        params.height = view.webViewHeight;
        view.webView.setLayoutParams(params);
        
        // setLayerType is looked up by reflection so older API levels without it still run
        try{
            Method mSetLayerType = view.webView.getClass().getMethod("setLayerType", int.class, Paint.class);
            mSetLayerType.invoke(view.webView, View.LAYER_TYPE_SOFTWARE, (Paint) null);
        }catch(NoSuchMethodException e){
        }catch(IllegalArgumentException e){
        }catch(IllegalAccessException e){
        }catch(InvocationTargetException e){
        }
    
        try{
	        view.webView.setVerticalScrollBarEnabled(false);
	        view.webView.getSettings().setJavaScriptEnabled(true);
	        view.webView.getSettings().setLoadWithOverviewMode(true);
	        view.webView.getSettings().setUseWideViewPort(false);
	        
	        view.webView.loadUrl(view.url); 
	        view.webView.setVisibility(View.VISIBLE);
        
    	view.touchLayer.invalidate(false);
    	}catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
}
