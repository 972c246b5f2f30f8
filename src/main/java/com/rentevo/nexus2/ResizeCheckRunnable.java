/*
 * Fallback posted one second after the dialog is created: if no keyboard height has been reported
 * yet, measures it from the main view and sends it to native code once.
 */
package com.rentevo.nexus2;

import android.graphics.Rect;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

class ResizeCheckRunnable implements Runnable {
	ResizeCheckRunnable(NexusEditBoxDialog dialog) {
		this.dialog = dialog;
	}

	final NexusEditBoxDialog dialog;

	@Override
	public void run() {
		if( Cocos2dxGLSurfaceView.mbResized == false ){
			Cocos2dxGLSurfaceView.mbResized = true;
			
			Rect r = new Rect();
			Cocos2dxGLSurfaceView.mainView.getWindowVisibleDisplayFrame(r);
			
			int screenHeight = Cocos2dxGLSurfaceView.mainView.getRootView().getHeight();
			int keyboardHeightDiff = screenHeight - (r.bottom - r.top);
			
			// Example: root height 1920 and visible frame 0 to 1200 give 720; a difference under
			// 100 is replaced by 60% of the root height, 1152.
			if( keyboardHeightDiff < 100 ){
				keyboardHeightDiff = (int) ((float)screenHeight * 0.6);
			}
			
			Natives.NativeEventMessage(5000, null, null, 200, keyboardHeightDiff, 0);
		}
	}
}
