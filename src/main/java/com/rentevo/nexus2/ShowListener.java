/*
 * When the dialog is shown, measures how much of the root view's height lies outside the main
 * view's visible frame and only logs it together with the frame edges; nothing is sent to native
 * code.
 */
package com.rentevo.nexus2;

import android.content.DialogInterface;
import android.graphics.Rect;

import com.rentevo.lib.log.Logger;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

class ShowListener implements DialogInterface.OnShowListener {
	ShowListener(NexusEditBoxDialog dialog) {
		this.dialog = dialog;
	}

	final NexusEditBoxDialog dialog;

	@Override
	public void onShow(DialogInterface arg0) {
		Rect r = new Rect();

		Cocos2dxGLSurfaceView.mainView.getWindowVisibleDisplayFrame(r);

		int screenHeight = Cocos2dxGLSurfaceView.mainView.getRootView().getHeight();
		// Example: root height 1920 with frame top 60 and bottom 1920 gives 1920 - 1860 = 60.
		int keyboardHeightDiff = screenHeight - (r.bottom - r.top);

		Logger.log("onShow+++++++++++++++");
		Logger.log("onShow r.bottom: " + r.bottom);
		Logger.log("onShow r.top: " + r.top);
		Logger.log("onShow r.left: " + r.left);
		Logger.log("onShow r.right: " + r.right);
		Logger.log("onShow screenHeight: " + screenHeight);
		Logger.log("onShow Size: " + keyboardHeightDiff);
	}
}
