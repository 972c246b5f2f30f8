/*
 * Stand-in for cocos2d-x's Java layer (org.cocos2dx.lib.Cocos2dxGLSurfaceView): the engine's
 * GL view. Plain: the game's copy of this class keeps the running view in mainView and the
 * resize flag in mbResized; the renderer is set as on any GLSurfaceView, and the view keeps
 * whether the engine is paused.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	public static Cocos2dxGLSurfaceView mainView;
	public static boolean mbResized = false;
	public boolean paused = false;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		mainView = this;
	}

	public Cocos2dxGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mainView = this;
	}

	public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
		setRenderer(renderer);
	}

	@Override
	public void onPause() {
		paused = true;
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		paused = false;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mbResized = true;
	}
}
