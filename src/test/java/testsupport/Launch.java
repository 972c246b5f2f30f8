package testsupport;

import com.rentevo.zenoniaonline.android.google.global.normal.SkeletonLauncher;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/* The host's part of the start: Android launches the launcher Activity and gives its window the focus. */
public final class Launch {
	public static ActivityController<SkeletonLauncher> controller;

	public static SkeletonLauncher start() {
		controller = Robolectric.buildActivity(SkeletonLauncher.class).setup().windowFocusChanged(true);
		return controller.get();
	}
}
