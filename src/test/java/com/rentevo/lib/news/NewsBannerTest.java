package com.rentevo.lib.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.rentevo.lib.data.NewsDataStore;
import com.rentevo.nexus2.Natives;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystem;

import stubserver.DownloadEndpoints;
import stubserver.StubServer;
import testsupport.Jni;
import testsupport.Launch;

/* The news banners the UI controller shows in its news and full-touch states. */
@RunWith(RobolectricTestRunner.class)
public class NewsBannerTest {
	static final String NEWS = "http://news.rentevo.example/banner/";
	final DownloadEndpoints files = new DownloadEndpoints();
	StubServer server;
	Activity activity;

	@Before
	public void start() throws Exception {
		server = StubServer.start(files);
		activity = Launch.start();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		files.put("http://news.rentevo.example/img/b1.png", png.toByteArray(), 0L);
	}

	@After
	public void stop() throws Exception {
		server.stop();
	}

	static String banner(String id, int fullBannerType, String url) {
		return "{\"bannerId\":\"" + id + "\",\"fullBannerType\":" + fullBannerType + ",\"volumeCount\":3,\"url\":\"" + url
				+ "\",\"imageUrl\":\"http://news.rentevo.example/img/b1.png\"}";
	}

	static void address(DownloadEndpoints files, int id, int displayType, String banners) {
		files.put(NEWS + id + ".json", ("{\"displayType\":" + displayType + ",\"redisplayPeriod\":60,\"autoRollingPeriod\":5,\"banners\":["
				+ banners + "]}").getBytes(), 0L);
	}

	// the native game sets the UI state; the UI controller acts on it at the next frame
	static void uiState(int state) {
		Jni.call(Natives.class, "OnUIStatusChange", state);
		Launch.frame();
	}

	View waitForView(int id) throws Exception {
		for (int i = 0; i < 250 && activity.findViewById(id) == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return activity.findViewById(id);
	}

	@Test
	public void newsStateShowsTheBannersAndAClickOpensThePage() throws Exception {
		address(files, 2450, 2, banner("b1", 0, "http://www.rentevo.example/event"));
		address(files, 2449, 1, banner("f1", 2, "http://www.rentevo.example/full"));
		uiState(19);

		View strip = waitForView(2450);
		assertEquals(View.VISIBLE, strip.getVisibility());
		((ViewGroup) strip.findViewById(565)).getChildAt(0).performClick();
		assertEquals("http://www.rentevo.example/event", shadowOf(activity).getNextStartedActivity().getDataString());

		View full = waitForView(2449);
		assertEquals(View.VISIBLE, full.getVisibility());
		FullBannerLayout layout = ((NewsBannerView) full).bannerController.bannerLayout;
		layout.flipper.getChildAt(0).performClick();
		assertEquals("http://www.rentevo.example/full", shadowOf(activity).getNextStartedActivity().getDataString());

		uiState(14);	// full touch hides both
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, strip.getVisibility());
		assertEquals(View.INVISIBLE, full.getVisibility());
	}

	@Test
	public void titleStateShowsTheTitleBanner() throws Exception {
		address(files, 2448, 2, banner("t1", 0, "http://www.rentevo.example/title"));
		uiState(1);
		assertEquals(View.VISIBLE, waitForView(2448).getVisibility());
	}

	@Test
	public void aBannerHiddenForTodayIsNotShown() throws Exception {
		address(files, 2449, 1, banner("f1", 2, "http://www.rentevo.example/full"));
		NewsDataStore.getInstance().putLong("f1NoMoreForToday", ShadowSystem.currentTimeMillis());	// the clock Android sees
		uiState(19);

		NewsBannerView full = (NewsBannerView) waitForView(2449);
		assertNotNull(full);
		assertEquals(View.INVISIBLE, full.getVisibility());
		assertNull(full.bannerController.bannerLayout.flipper.getChildAt(0));
	}
}
