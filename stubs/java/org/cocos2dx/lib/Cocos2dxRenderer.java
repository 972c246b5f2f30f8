/*
 * Stand-in for cocos2d-x's Java layer (org.cocos2dx.lib.Cocos2dxRenderer): the engine's GL
 * renderer. Plain: the engine draws nothing here; touches handed to setTouchEvent are kept
 * in order (type, x, y, pointer id) as the engine would queue them.
 */
package org.cocos2dx.lib;

import android.opengl.GLSurfaceView;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Cocos2dxRenderer implements GLSurfaceView.Renderer {
	public static final List<int[]> touchEvents = new ArrayList<int[]>();

	public static void setTouchEvent(int type, int x, int y, int pointerId) {
		synchronized (touchEvents) {
			touchEvents.add(new int[] { type, x, y, pointerId });
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
	}

	@Override
	public void onDrawFrame(GL10 gl) {
	}
}
