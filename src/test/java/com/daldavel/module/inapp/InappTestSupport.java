package com.daldavel.module.inapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.daldavel.module.C2SModule;
import com.daldavel.module.C2SModuleApi;
import com.daldavel.module.C2SModuleArgument;
import com.daldavel.module.C2SModuleCompletionHandler;
import com.daldavel.module.C2SModuleError;
import com.daldavel.module.C2SModuleSocial;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubserver.ActiveUserEndpoints;
import stubserver.Endpoint;
import stubserver.InappEndpoints;
import stubserver.LoginCenterEndpoints;
import stubserver.StubServer;
import testsupport.Jni;
import testsupport.Launch;
import testsupport.Sdk;

/* Starts the program with the billing server stand-in and initialises the store layer as the game does. */
final class InappTestSupport {
	static StubServer server;
	static InappEndpoints billing;
	/* What reached the game's result delegate. */
	static Sdk.Recorder results;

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
		results = Sdk.start();
	}

	/* The Play purchase screen the game's activity started answers it (paid or not, as the stand-in was set). */
	static void answerPlayPurchase() {
		Sdk.answerPlayPurchase(C2SModule.weakActivity.get());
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
		Activity game = C2SModule.weakActivity.get();
		ShadowActivity.IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
		Activity answered = Robolectric.buildActivity(screen, request.intent).setup().get();
		ReflectionHelpers.callInstanceMethod(game, "onActivityResult", ClassParameter.from(int.class, request.requestCode),
				ClassParameter.from(int.class, shadowOf(answered).getResultCode()), ClassParameter.from(Intent.class, shadowOf(answered).getResultIntent()));
	}

	/* The next result of this API at the game's delegate. */
	static Sdk.Result result(C2SModuleApi api) throws Exception {
		return results.next(api);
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
		Sdk.await(new Callable<Boolean>() {
			public Boolean call() {
				return C2SModule.inapp.libInApp.getBillingTargetNumber() != -1;
			}
		});
		Jni.idle();
		C2SModule.social.uid = "u1";
		C2SModule.social.vid = "v1";
		return answer;
	}

	/* The game's activity goes to the background and comes back (store screens and SDK calls return this way). */
	static void pauseResume() {
		Launch.controller.pause().resume();
	}

	static Answer await(final Answer answer) throws Exception {
		Sdk.await(new Callable<Boolean>() {
			public Boolean call() {
				return answer.done;
			}
		});
		return answer;
	}
}
