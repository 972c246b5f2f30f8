package com.rentevo.nexus2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.daldavel.module.C2SModule;
import com.rentevo.lib.GvActivity;
import com.rentevo.skelneo.ui.SkeletonUIControllerView;
import com.rentevo.zenoniaonline.android.google.global.normal.R;
import com.rentevo.zenoniaonline.android.google.global.normal.SkeletonLauncher;

import java.util.Arrays;

import nativestub.NativeLog;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.rentevo.CCGXNative.CCGXNative;
import org.robolectric.RobolectricTestRunner;

import testsupport.Launch;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

	@Test
	public void launcherStartsTheGameScreen() {
		NativeLog.take();
		SkeletonLauncher activity = Launch.start();

		assertSame(activity, GameActivity.myActivity);
		assertSame(activity, GvActivity.myActivity);
		assertSame(activity, CCGXNative.myActivity);
		assertSame(activity, C2SModule.weakActivity.get());
		assertTrue(GameActivity.uiViewControll instanceof SkeletonUIControllerView);
		assertNotNull(SkeletonUIControllerView.textEdit);
		assertNotNull(SkeletonUIControllerView.numberEdit);
		assertNotNull(SkeletonUIControllerView.webView);
		assertNotNull(SkeletonLauncher.gameServices);
		assertSame(Cocos2dxGLSurfaceView.mainView, activity.findViewById(R.id.game_frame) == null ? null
				: ((android.view.ViewGroup) activity.findViewById(R.id.game_frame)).getChildAt(0));
		assertTrue(Arrays.asList(NativeLog.take()).contains("NativeIsNexusOne(0)"));

		Launch.controller.pause();
		assertTrue(Cocos2dxGLSurfaceView.mainView.paused);
		Launch.controller.resume();
		assertFalse(Cocos2dxGLSurfaceView.mainView.paused);
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels, GameActivity.gameScreenWidth);
	}
}
