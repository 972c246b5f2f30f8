package com.daldavel.module.hiveiap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.daldavel.module.C2SModule;
import com.daldavel.module.C2SModuleApi;
import com.daldavel.module.C2SModuleLoginUserInfo;
import com.daldavel.module.C2SModuleSocial;

import java.util.Locale;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.ActiveUserEndpoints;
import stubserver.HiveIapEndpoints;
import stubserver.LoginCenterEndpoints;
import stubserver.StubServer;
import testsupport.Sdk;

/* The device around the Hive IAP tests: the Play Store's billing service, the main thread and the screens the user answers. */
final class HiveIapStage {
	private HiveIapStage() {
	}

	/* What reached the game's result delegate. */
	static Sdk.Recorder results;

	/*
	 * Starts the program with the gateway stand-in, a signed-in user and the device's country (and the Play
	 * Store when asked), then initializes the SDK with a "HiveIAP" object, as the game does.
	 */
	static StubServer startGame(HiveIapEndpoints gateway, Locale locale, boolean playStore) throws Exception {
		Locale.setDefault(locale);
		if (playStore) {
			Sdk.installPlayStore();
		}
		StubServer server = StubServer.start(gateway, new ActiveUserEndpoints(), new LoginCenterEndpoints());
		results = Sdk.start();
		C2SModuleLoginUserInfo.getInstance().setLoginUserInfo("1001", "uk", "2002", "vk");
		C2SModuleSocial.Initialize("{\"HiveIAP\":{\"showLog\":true}}");
		Sdk.await(new Callable<Boolean>() {
			public Boolean call() {
				return C2SModule.hiveiap != null;
			}
		});
		C2SModule.social.vid = "2002";
		return server;
	}

	/* The next result of this API at the game's delegate. */
	static Sdk.Result result(C2SModuleApi api) throws Exception {
		return results.next(api);
	}

	/* Opens the HiveIAP screen the code started last. */
	static HiveIAPActivity openHiveIapScreen() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		final Intent[] started = new Intent[1];
		Sdk.await(new Callable<Boolean>() {
			public Boolean call() {
				do {
					started[0] = shadowOf(app).getNextStartedActivity();
				} while (started[0] != null && (started[0].getComponent() == null
						|| !HiveIAPActivity.class.getName().equals(started[0].getComponent().getClassName())));
				return started[0] != null;
			}
		});
		return Robolectric.buildActivity(HiveIAPActivity.class, started[0]).create().get();
	}
}
