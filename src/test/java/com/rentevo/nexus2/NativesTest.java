package com.rentevo.nexus2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.adjust.sdk.Adjust;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.rentevo.lib.checker.TaskDataCodec;
import com.rentevo.lib.notice.NoticeActivity;
import com.rentevo.skelneo.ui.SkeletonUIControllerView;
import com.rentevo.zenoniaonline.android.google.global.normal.R;
import com.rentevo.zenoniaonline.android.google.global.normal.SkeletonLauncher;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import nativestub.NativeLog;

import org.cocos2dx.lib.Cocos2dxRenderer;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.rentevo.CCGXNative.CCGXNative;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import testsupport.Jni;
import testsupport.Launch;

/* The engine bridge: what the native game asks of the Java side, called as it calls it. */
@RunWith(RobolectricTestRunner.class)
public class NativesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private SkeletonLauncher activity;

	@Before
	public void start() {
		activity = Launch.start();
		NativeLog.take();
	}

	private static List<String> nativeCalls() {
		return Arrays.asList(NativeLog.take());
	}

	@Test
	public void saveDataIsKeptInFilesAndOldPreferenceSavesMoveToFiles() {
		byte[] save = "level=7".getBytes();
		assertEquals(save.length, Jni.call(Natives.class, "saveFile", "slot1", save));
		assertEquals(save.length, Jni.call(Natives.class, "isFileExist", "slot1"));
		assertArrayEquals(save, (byte[]) Jni.call(Natives.class, "loadFile", "slot1"));
		assertEquals(1, Jni.call(Natives.class, "deleteFile", "slot1"));
		assertEquals(0, Jni.call(Natives.class, "isFileExist", "slot1"));

		activity.getSharedPreferences("gameSave", Context.MODE_PRIVATE).edit().putString("old", TaskDataCodec.encode("gold=9".getBytes())).commit();
		assertArrayEquals("gold=9".getBytes(), (byte[]) Jni.call(Natives.class, "loadFile", "old"));
		assertFalse(activity.getSharedPreferences("gameSave", Context.MODE_PRIVATE).contains("old"));
		assertTrue(new File(activity.getFilesDir(), "old").exists());
	}

	@Test
	public void assetsAreReadFromTheDownloadedContentFirst() throws Exception {
		Jni.call(Natives.class, "DLCSetPath", tmp.getRoot().getAbsolutePath() + "/");
		String path = "data/map" + System.nanoTime() + ".bin";
		assertEquals(0, Natives.isAssetExist(path));
		File dlc = new File(com.rentevo.lib.download.DlcUtil.getBasePath() + path);
		dlc.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(dlc);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		assertEquals(3, Natives.isAssetExist(path));
		assertArrayEquals(new byte[] { 1, 2, 3 }, Natives.readAssete(path));
		assertNull(Natives.readAsseteInAPK(path));
	}

	@Test
	public void emptyDownloadedFileIsReadAsEmpty() throws Exception {
		Jni.call(Natives.class, "DLCSetPath", tmp.getRoot().getAbsolutePath() + "/");
		File dlc = new File(com.rentevo.lib.download.DlcUtil.getBasePath() + "data/empty.bin");
		dlc.getParentFile().mkdirs();
		dlc.createNewFile();
		// read on the game's own thread, which a read that never ends would hold
		final Object[] read = new Object[1];
		Thread game = new Thread(new Runnable() {
			public void run() {
				read[0] = Natives.readAssete("data/empty.bin");
			}
		});
		game.setDaemon(true);
		game.start();
		game.join(10000);
		assertArrayEquals(new byte[0], (byte[]) read[0]);
	}

	@Test
	public void deviceAndAppInformation() {
		assertEquals(Build.MODEL, new String((byte[]) Jni.call(Natives.class, "getPhoneModel")));
		assertEquals(Build.VERSION.RELEASE, new String((byte[]) Jni.call(Natives.class, "getOsVersion")));
		assertEquals("en", new String((byte[]) Jni.call(Natives.class, "getLanguage")));
		assertEquals("US", new String(Natives.getCountryCode()));
		assertEquals(activity.getFilesDir().getAbsolutePath(), Jni.call(Natives.class, "getAbsolueFilePath"));
		assertTrue(Natives.getMemTotalSize() > 0);
		assertEquals(167, Jni.call(Natives.class, "getGameID"));
		assertEquals(1, Jni.call(Natives.class, "getGameMarketCode"));
		assertEquals(2, Jni.call(Natives.class, "getGameSaleCode"));
	}

	@Test
	public void textInputReachesTheGame() {
		Natives.NexusSetText("hero");
		assertEquals("hero", SkeletonUIControllerView.textEdit.getText().toString());
		assertEquals("hero", Jni.call(Natives.class, "getPlayerName"));
		SkeletonUIControllerView.textEdit.onEditorAction(6);
		assertTrue(nativeCalls().contains("handleCletEvent(50,0,0,0)"));
		Jni.call(Natives.class, "clearPlayerName");
		assertEquals("", Jni.call(Natives.class, "getPlayerName"));
	}

	@Test
	public void chatInputIsShownAndItsTextSentToTheGame() {
		Natives.GVChatImeShow("hi", "", 0, 300, 40, 20, 0, 0, 0, 0, 0, 0, 0, false);
		Jni.idle();
		assertTrue(Natives.GVChatImeIsVisible());
		Natives.GVChatImeSetText("hello");
		Jni.idle();
		assertEquals("hello", new String(Natives.GVChatImeGetText()));
		assertEquals(5, Natives.GVChatImeGetTextLength());
		PopupHandler.popup.editText.onEditorAction(6);
		Jni.idle();
		List<String> calls = nativeCalls();
		assertTrue(calls.toString(), calls.contains("handleCletEventEx(5000,hello,null,,,201,0,0)"));
		assertFalse(Natives.GVChatImeIsVisible());
		Natives.showMemoryWarningPopup();
		Jni.idle();
	}

	@Test
	public void screensFollowTheGame() {
		ProgressBar progress = (ProgressBar) activity.findViewById(R.id.progress_small);
		Natives.showLoadingDialog();
		Jni.idle();
		assertEquals(View.VISIBLE, progress.getVisibility());
		Natives.hideLoadingDialog();
		Jni.idle();
		assertEquals(View.INVISIBLE, progress.getVisibility());

		Natives.setKeepScreenOn(true);
		Jni.idle();
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

		Jni.call(Natives.class, "changeUIStatus", 16);
		Launch.frame();
		assertEquals(View.VISIBLE, SkeletonUIControllerView.textEdit.getVisibility());
		Jni.call(Natives.class, "OnUIStatusChange", 0);
		Launch.frame();
		assertEquals(View.INVISIBLE, SkeletonUIControllerView.textEdit.getVisibility());

		Natives.updateDialogue();
		Intent notice = shadowOf(activity).getNextStartedActivity();
		assertEquals(NoticeActivity.class.getName(), notice.getComponent().getClassName());
		assertEquals("1", notice.getStringExtra("IS_UPDATE"));

		CCGXNative.ccgxShowPopup("saved");
		assertEquals("saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void webViewOverlayAndOutsideScreens() {
		Natives.OpenWebView("http://event.example/page", 10, 20, 300, 200);
		Jni.idle();
		assertEquals(View.VISIBLE, SkeletonUIControllerView.webView.getVisibility());
		assertEquals("http://event.example/page", shadowOf(SkeletonUIControllerView.webView).getLastLoadedUrl());
		assertEquals(300, SkeletonUIControllerView.webView.getLayoutParams().width);
		Natives.CloseWebView();
		Jni.idle();
		assertEquals(View.INVISIBLE, SkeletonUIControllerView.webView.getVisibility());

		Natives.openUrl("http://rentevo.example/");
		assertEquals("http://rentevo.example/", shadowOf(activity).getNextStartedActivity().getDataString());
		Natives.sendEmail("Help", "it crashed");
		Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(mail.getDataString().startsWith("mailto:?subject=Help"));
	}

	@Test
	public void touchesReachTheEngineAfterStatusChanges() {
		Jni.call(Natives.class, "OnUIStatusChange", 0);
		Launch.frame();
		Cocos2dxRenderer.touchEvents.clear();
		GameActivity.uiViewControll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
		assertEquals(23, Cocos2dxRenderer.touchEvents.get(0)[0]);

		Natives.NexusTouchGestureEnable(true);
		Natives.NexusTouchInitGestureName();
		assertNull(Natives.NexusTouchGestureName());
	}

	@Test
	public void keysReachTheGameAtTheNextFrameAndTheGameEndsItself() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1));
		Launch.frame();
		assertTrue(nativeCalls().contains("handleCletEvent(2,49,0,0)"));

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Launch.frame();
		assertTrue(nativeCalls().contains("handleCletEvent(2,-8,0,0)"));
		assertFalse(activity.isFinishing());
		Jni.call(Natives.class, "OnUIStatusChange", 104);
		Launch.frame();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void accelerometerReadingsAnswerTheTiltQueries() {
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		Jni.call(Natives.class, "NexusSensorOrientationType", 1);	// relative to the reading taken on enable
		Jni.call(Natives.class, "NexusSensorEnable", true);
		reading(sensors, accelerometer, 0f, -5f, 8.5f);	// held with the top edge 30 degrees down
		assertFalse(Natives.IsNexusSensorTopOrientation());
		reading(sensors, accelerometer, -5f, 0f, 8.5f);	// then flat across, the right edge 30 degrees down
		assertTrue(Natives.IsNexusSensorRightOrientation());
		assertTrue(Natives.IsNexusSensorBottomOrientation());
		assertEquals(30, Natives.GetNexusSensorXAngle());
		assertEquals(30, Natives.GetNexusSensorYInc());
		assertFalse(Natives.IsNexusSensorShakeDevice());
		reading(sensors, accelerometer, 4f, 0f, 8.5f);	// jerked to the right
		assertTrue(Natives.IsNexusSensorShakeDevice());
		assertTrue(Natives.IsNexusSensorRightAcceleration());
		assertTrue(Natives.IsNexusSensorLeftOrientation());

		Launch.controller.pause();
		assertFalse(shadowOf(sensors).hasListener(Natives.nexusSensor));
		Launch.controller.resume();
		assertTrue(shadowOf(sensors).hasListener(Natives.nexusSensor));
		Jni.call(Natives.class, "NexusSensorEnable", false);
		assertFalse(shadowOf(sensors).hasListener(Natives.nexusSensor));
	}

	private static void reading(SensorManager sensors, Sensor sensor, float x, float y, float z) {
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] { x, y, z }).build());
	}

	@Test
	public void timerCallsTheGameBackWithItsTimeStamp() {
		org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Jni.call(Natives.class, "OnAsyncTimerSet", 3, 1, 77);
		assertTrue(nativeCalls().contains("NativeAsyncTimerCallBackTimeStemp(3,77)"));
	}

	@Test
	public void vibrationAndHapticsPlayOnTheDevice() {
		android.os.Vibrator vibrator = (android.os.Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		Jni.call(Natives.class, "vibrateAndroid", 120);
		assertEquals(120, shadowOf(vibrator).getMilliseconds());
		CCGXNative.ccgxInitVibrator();
		CCGXNative.ccgxVibrate(0.5f);
		assertEquals(100, shadowOf(vibrator).getMilliseconds());

		Natives.initHapticVibrator();
		assertTrue(Natives.isHapticReady());
		Natives.hapticVibrate(4);
		assertEquals(4, Natives.m_launcher.playing);
		Natives.hapticVibrateStop();
		assertEquals(-1, Natives.m_launcher.playing);
	}

	@Test
	public void localPushIsScheduledShownAndCancelled() {
		Jni.call(Natives.class, "setLocalPushNotification", 60, "b".getBytes(), "Energy full".getBytes(), "Zenonia".getBytes(), "u".getBytes(), 9);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertTrue(alarm.getTriggerAtMs() > SystemClock.elapsedRealtime());
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		new com.rentevo.lib.push.LocalPushReceiver().onReceive(activity, fired);
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("Energy full", shadowOf(nm).getNotification(9).extras.getString("android.text"));
		Jni.call(Natives.class, "cancelLocalPushNotification", 9);
		assertNull(alarms.peekNextScheduledAlarm());

		Jni.call(Natives.class, "setUserAcceptC2dm", 0);
		assertEquals(0, Jni.call(Natives.class, "isUserAcceptC2dm"));
	}

	@Test
	public void analyticsAndAttributionEvents() {
		Natives.trackPageViewDispatch("shop");
		assertTrue(GoogleAnalyticsTracker.getInstance().tracked.contains("page:shop"));
		int before = Adjust.events.size();
		Natives.sendAdjustEventTracking("abc123", 1.99, "USD");
		assertEquals(before + 1, Adjust.events.size());
		assertFalse(Natives.IsGoogleSignedIn());
	}

	@Test
	public void securityAndEncodingHelpers() {
		String secret = Natives.doubleEncrypt("vid=KWMY");
		assertEquals("vid=KWMY", Natives.doubleDecrypt(secret));
		assertArrayEquals("bc".getBytes(), CCGXNative.ccgxUTF8SubStr("abcd".getBytes(), 1, 2));
		byte[] ksc = CCGXNative.ccgxUTF8ToANSI("한".getBytes());
		assertEquals("한", new String(CCGXNative.ccgxANSIToUTF8(ksc)));
		Natives.saveGLOptionLinear(0);
		assertEquals(0, Jni.call(Natives.class, "getGLOptionLinear"));
	}

	@Test
	public void nonCocosRendererFeedsQueuedTouchesToTheGame() {
		NexusRenderer renderer = new NexusRenderer();
		renderer.onSurfaceCreated(null);
		renderer.dispatchTouch(101, 5, 6, 0);
		renderer.onDrawFrame(null);
		List<String> calls = nativeCalls();
		assertTrue(calls.contains("handleCletEvent(101,5,6,0)"));
		assertTrue(calls.contains("NativeInitWithBufferSize(" + GameActivity.gameScreenWidth + "," + GameActivity.gameScreenHeight + ")"));
	}
}
