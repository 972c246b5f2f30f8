/*
 * Watches layout passes of the dialog's root layout for the soft keyboard: it subtracts the main
 * view's visible frame height from its root view height, keeps the first difference above 100
 * pixels, sends it to native code unless a height was already reported, then unregisters itself.
 * It shares Cocos2dxGLSurfaceView.mbResized with ResizeCheckRunnable, and both check and set that
 * flag before sending.
 */
package com.rentevo.nexus2;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Build;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.rentevo.lib.log.Logger;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

@SuppressLint("NewApi")
class ResizeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	ResizeLayoutListener(NexusEditBoxDialog dialog, LinearLayout layout) {
		this.dialog = dialog;
		this.layout = layout;
		keyboardHeight = 0;
	}

	final NexusEditBoxDialog dialog;
	private final LinearLayout layout;
	/**
	 * Holds the first difference above 100; later layouts do not update it.
	 */
	int keyboardHeight;

	@SuppressLint("NewApi")
	@Override
	public void onGlobalLayout() {
		Logger.log("NexusEditBoxDialog onGlobalLayout " + Logger.getInfo());

		Rect r = new Rect();
		Cocos2dxGLSurfaceView.mainView.getWindowVisibleDisplayFrame(r);

		int screenHeight = Cocos2dxGLSurfaceView.mainView.getRootView().getHeight();
		int keyboardHeightDiff = screenHeight - (r.bottom - r.top);
		Logger.log("onGlobalLayout r.bottom: " + r.bottom);
		Logger.log("onGlobalLayout r.top: " + r.top);
		Logger.log("onGlobalLayout r.left: " + r.left);
		Logger.log("onGlobalLayout r.right: " + r.right);
		Logger.log("onGlobalLayout screenHeight: " + screenHeight);
		Logger.log("onGlobalLayout Size: " + keyboardHeightDiff);

		// Differences of 100 or less are ignored and the listener stays registered for the next
		// layout.
		if (keyboardHeightDiff > 100) {
			if( keyboardHeight == 0 ){
				keyboardHeight = keyboardHeightDiff;
			}

			if( keyboardHeight > 100 ){
				if( Cocos2dxGLSurfaceView.mbResized == false )
				{
					Cocos2dxGLSurfaceView.mbResized = true;					
					Natives.NativeEventMessage(5000,null,null,200,keyboardHeight,0);					
				}

				// removeOnGlobalLayoutListener exists only from API 16; older releases need the
				// deprecated name.
				if(Build.VERSION.SDK_INT > 15) {
					layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} else {
					layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}				
			}
		}		
	}		
}
