package com.daldavel.module.inapp;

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
import com.daldavel.module.C2SModuleCompletionHandler;
import com.daldavel.module.C2SModuleError;
import com.daldavel.module.C2SModuleInapp;
import com.daldavel.module.C2SModuleResultDelegate;
import com.daldavel.module.C2SModuleSocial;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubserver.ActiveUserEndpoints;
import stubserver.Endpoint;
import stubserver.InappEndpoints;
import stubserver.LoginCenterEndpoints;
import stubserver.StubServer;
import testsupport.Launch;

/* Starts the program with the billing server stand-in and initialises the store layer as the game does. */
final class InappTestSupport {
	static StubServer server;
	static InappEndpoints billing;
	/* What reached the game's result delegate: {api, argument, error}. */
	static final List<Object[]> results = new ArrayList<Object[]>();

	/* One answer of a C2SModule call: the result argument and the error (null when none). */
	static final class Answer implements C2SModuleCompletionHandler {
		volatile boolean done;
		C2SModuleArgument result;
		C2SModuleError error;

		public void onComplete(C2SModuleArgument result, C2SModuleError error) {
			this.result = result;
			this.error = error;
			this.done = true;
		}
	}

	/* The billing server stand-in (with the other endpoints a test needs), a fresh store layer, the program started. */
	static void start(Endpoint... others) throws Exception {
		billing = new InappEndpoints();
		Endpoint[] endpoints = new Endpoint[others.length + 3];
		endpoints[0] = billing;
		endpoints[1] = new ActiveUserEndpoints();
		endpoints[2] = new LoginCenterEndpoints();
		System.arraycopy(others, 0, endpoints, 3, others.length);
		server = StubServer.start(endpoints);
		C2SModule.inapp = null;
		C2SModule.social = null;
		C2SModuleInapp.completionHandler = null;
		C2SModule.completionHandlerList = new C2SModule.C2SModuleCompletionHandlerList();
		Launch.start();
		results.clear();
		C2SModule.delegate = new C2SModuleResultDelegate() {
			public void C2SModuleResult(C2SModuleApi api, C2SModuleArgument argument, C2SModuleError error) {
				results.add(new Object[] { api, argument, error });
			}
		};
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
		InAppBillingService service = Robolectric.setupService(InAppBillingService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", InAppBillingService.class.getName()), service.onBind(bind));
	}

	/* The Play purchase screen the game's activity started answers it (paid or not, as the stand-in was set). */
	static void answerPlayPurchase() {
		Activity activity = (Activity) C2SModule.weakActivity.get();
		ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
		Intent answer = shadowOf(((RoboIntentSender) request.intentSender).getPendingIntent()).getSavedIntent();
		int resultCode = answer.getIntExtra("RESPONSE_CODE", 0) == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
		ReflectionHelpers.callInstanceMethod(activity, "onActivityResult", ClassParameter.from(int.class, request.requestCode),
				ClassParameter.from(int.class, resultCode), ClassParameter.from(Intent.class, answer));
	}

	/* The host runs the screen the code started last (as Android would), until the screen closes. */
	static <T extends Activity> T runStartedScreen(Class<T> screen) {
		Intent intent;
		do {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		} while (intent != null && !screen.getName().equals(intent.getComponent().getClassName()));
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/* The host runs the screen the game's activity started for a result and hands the result back to it. */
	static void runStartedScreenForResult(Class<? extends Activity> screen) {
		Activity game = (Activity) C2SModule.weakActivity.get();
		ShadowActivity.IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
		Activity answered = Robolectric.buildActivity(screen, request.intent).setup().get();
		ReflectionHelpers.callInstanceMethod(game, "onActivityResult", ClassParameter.from(int.class, request.requestCode),
				ClassParameter.from(int.class, shadowOf(answered).getResultCode()), ClassParameter.from(Intent.class, shadowOf(answered).getResultIntent()));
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

	static void stop() throws Exception {
		server.stop();
	}

	/*
	 * C2SModuleSocial.Initialize with {"Inapp": inappJson}, until the init chain (ActiveUser, SNS) has set up the
	 * store layer; then the signed-in user u1/v1 (signing in is the social side's part).
	 */
	static Answer initialize(String inappJson) throws Exception {
		Answer answer = new Answer();
		C2SModuleSocial.Initialize("{\"Inapp\":" + inappJson + "}", answer);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return C2SModule.inapp.libInApp.getBillingTargetNumber() != -1;
			}
		});
		idle();
		C2SModule.social.uid = "u1";
		C2SModule.social.vid = "v1";
		return answer;
	}

	/* The game's activity goes to the background and comes back (store screens and SDK calls return this way). */
	static void pauseResume() {
		Launch.controller.pause().resume();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/* Runs the main looper until the condition holds (background threads post their results to it). */
	static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			idle();
			Thread.sleep(20);
		}
	}

	static Answer await(final Answer answer) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return answer.done;
			}
		});
		return answer;
	}
}
