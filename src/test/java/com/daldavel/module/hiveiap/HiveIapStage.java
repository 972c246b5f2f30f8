package com.daldavel.module.hiveiap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;
import com.daldavel.module.C2SModule;
import com.daldavel.module.C2SModuleApi;
import com.daldavel.module.C2SModuleArgument;
import com.daldavel.module.C2SModuleHiveIAP;
import com.daldavel.module.C2SModuleLoginUserInfo;
import com.daldavel.module.C2SModuleResultDelegate;
import com.daldavel.module.C2SModuleSocial;
import com.daldavel.module.manager.ModuleManager;
import com.daldavel.module.hiveiap.google.PlayStore;
import com.daldavel.module.hiveiap.lebi.LebiStore;
import com.daldavel.module.hiveiap.onestore.OneStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import stubserver.HiveIapEndpoints;
import stubserver.StubServer;
import testsupport.Launch;

/* The device around the Hive IAP tests: the Play Store's billing service, the main thread and the screens the user answers. */
final class HiveIapStage {
	private HiveIapStage() {
	}

	/* What reached the game's result delegate: {api, argument, error}. */
	static final List<Object[]> results = new ArrayList<Object[]>();

	/*
	 * Starts the program with the gateway stand-in, a signed-in user and the device's country (and the Play
	 * Store when asked), then initializes HiveIAP as C2SModuleSocial.Initialize does for its "HiveIAP" object.
	 */
	static StubServer startGame(HiveIapEndpoints gateway, Locale locale, boolean playStore) throws Exception {
		reset();
		Locale.setDefault(locale);
		if (playStore) {
			installPlayStore();
		}
		StubServer server = StubServer.start(gateway);
		Launch.start();
		results.clear();
		C2SModule.delegate = new C2SModuleResultDelegate() {
			public void C2SModuleResult(C2SModuleApi api, C2SModuleArgument argument, com.daldavel.module.C2SModuleError error) {
				results.add(new Object[] { api, argument, error });
			}
		};
		C2SModuleLoginUserInfo.getInstance().setLoginUserInfo("1001", "uk", "2002", "vk");
		C2SModule.social = new C2SModuleSocial();
		C2SModule.social.vid = "2002";
		C2SModule.hiveiap = new C2SModuleHiveIAP();
		C2SModule.hiveiap.initialize(C2SModule.gson.fromJson("{\"showLog\":true}", C2SModuleArgument.class));
		return server;
	}

	/* The next result of this API at the game's delegate: {api, argument, error}. */
	static Object[] result(final C2SModuleApi api) throws Exception {
		final Object[][] found = new Object[1][];
		await(new Callable<Boolean>() {
			public Boolean call() {
				for (Object[] r : results) {
					if (r[0] == api) {
						found[0] = r;
						results.remove(r);
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}

	/* A fresh HiveIAP for this test's application (the singletons outlive one Robolectric test). */
	static void reset() {
		C2SModule.modules.clear();
		ModuleManager.getInstance().setServerState(ModuleManager.SERVER_STATE.LIVE_SERVER);
		((Map) ReflectionHelpers.getStaticField(InAppBillingService.class, "owned")).clear();
		((List) ReflectionHelpers.getStaticField(com.b.a.a_2.class, "products")).clear();
		ReflectionHelpers.setStaticField(HiveIAP.class, "mHiveIAP", null);
		ReflectionHelpers.setStaticField(HiveIAP.class, "selectedMarket", 0);
		ReflectionHelpers.setStaticField(HiveIAPProperties.class, "mInstance", null);
		ReflectionHelpers.setStaticField(PlayStore.class, "mPlayStore", null);
		ReflectionHelpers.setStaticField(LebiStore.class, "mLebiStore", null);
		ReflectionHelpers.setStaticField(OneStore.class, "mOneStore", null);
		ReflectionHelpers.setStaticField(InAppBillingService.class, "paid", false);
		ReflectionHelpers.setStaticField(com.b.a.a_2.class, "paid", false);
	}

	/* Installs the Play Store app with its in-app billing service (the stand-in). */
	static void installPlayStore() {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo pkg = new PackageInfo();
		pkg.packageName = "com.android.vending";
		shadowOf(app.getPackageManager()).installPackage(pkg);
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		ResolveInfo info = new ResolveInfo();
		info.serviceInfo = new ServiceInfo();
		info.serviceInfo.packageName = "com.android.vending";
		info.serviceInfo.name = InAppBillingService.class.getName();
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
		shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false); // as on a device: unbinding is no disconnection
		InAppBillingService service = Robolectric.setupService(InAppBillingService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", InAppBillingService.class.getName()), service.onBind(bind));
	}

	/* Runs the main thread until the condition holds (the network and billing work on other threads). */
	static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}

	/* Opens the HiveIAP screen the code started last. */
	static HiveIAPActivity openHiveIapScreen() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		final Intent[] started = new Intent[1];
		await(new Callable<Boolean>() {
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

	/* The Play purchase screen answers the purchase flow the activity started (paid or not, as the stand-in was set). */
	static void answerPlayPurchase(HiveIAPActivity activity) {
		ShadowActivity.IntentSenderRequest request = shadowOf((Activity) activity).getLastIntentSenderRequest();
		Intent answer = shadowOf(((RoboIntentSender) request.intentSender).getPendingIntent()).getSavedIntent();
		int resultCode = answer.getIntExtra("RESPONSE_CODE", 0) == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
		activity.onActivityResult(request.requestCode, resultCode, answer);
	}
}
