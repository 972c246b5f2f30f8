package testsupport;

import android.opengl.GLSurfaceView;

import com.rentevo.zenoniaonline.android.google.global.normal.SkeletonLauncher;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/* The host's part of the start: Android launches the launcher Activity and gives its window the focus. */
public final class Launch {
	public static ActivityController<SkeletonLauncher> controller;

	public static SkeletonLauncher start() {
		controller = Robolectric.buildActivity(SkeletonLauncher.class).setup().windowFocusChanged(true);
		return controller.get();
	}

	/* A frame as the GL thread draws it: the GL view's renderer draws, then the main thread runs what the frame posted. */
	public static void frame() {
		((GLSurfaceView.Renderer) ReflectionHelpers.getField(Cocos2dxGLSurfaceView.mainView, "mRenderer")).onDrawFrame(null);
		Jni.idle();
	}
}
