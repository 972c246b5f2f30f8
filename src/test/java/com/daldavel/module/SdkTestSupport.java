package com.daldavel.module;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustReferrerReceiver;
import com.daldavel.module.manager.ModuleEngagement;
import com.daldavel.module.tracking.C2STrackingManager;
import com.mobileapptracker.Tracker;

import it.partytrack.sdk.ReferrerReceiver;
import it.partytrack.sdk.a_2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import testsupport.Launch;

/* The native game's part in the SDK tests: start the program, hand the SDK its Activity and result delegate, call APIs. */
final class SdkTestSupport {
    /* One result as the native game receives it. */
    static final class Result {
        final C2SModuleApi api;
        final C2SModuleArgument arg;
        final C2SModuleError error;

        Result(C2SModuleApi api, C2SModuleArgument arg, C2SModuleError error) {
            this.api = api;
            this.arg = arg;
            this.error = error;
        }
    }

    /* The game's delegate: the JNI one (to the native stand-in), with each result kept for the test. */
    static final class Recorder implements C2SModuleResultDelegate {
        final List<Result> results = new ArrayList<Result>();
        private final C2SModuleResultDelegateJNI jni = new C2SModuleResultDelegateJNI(7L);

        @Override
        public void C2SModuleResult(C2SModuleApi api, C2SModuleArgument arg, C2SModuleError error) {
            synchronized (results) {
                results.add(new Result(api, arg, error));
            }
            jni.C2SModuleResult(api, arg, error);
        }

        List<Result> of(C2SModuleApi api) {
            List<Result> list = new ArrayList<Result>();
            synchronized (results) {
                for (Result r : results) {
                    if (r.api == api) {
                        list.add(r);
                    }
                }
            }
            return list;
        }

        /* Runs the main looper until the count-th result of the API has come (or the time is up). */
        Result await(C2SModuleApi api, int count, long ms) throws InterruptedException {
            long end = System.currentTimeMillis() + ms;
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                List<Result> list = of(api);
                if (list.size() >= count) {
                    return list.get(count - 1);
                }
                if (System.currentTimeMillis() > end) {
                    return null;
                }
                Thread.sleep(10);
            }
        }
    }

    private SdkTestSupport() {
    }

    /* The SDK's state lives in statics that outlive one test in the same JVM: forget the last test's modules. */
    static void reset() throws Exception {
        C2SModule.social = null;
        C2SModule.sns = null;
        C2SModule.inapp = null;
        C2SModule.hiveiap = null;
        C2SModule.push = null;
        C2SModule.promotion = null;
        C2SModule.tracking = null;
        C2SModule.engagement = null;
        C2SModule.delegate = null;
        C2SModule.modules.clear();
        C2SModule.completionHandlerList = new C2SModule.C2SModuleCompletionHandlerList();
        setStatic(C2SModuleEngagement.class, "instance", null);
        ((Queue<?>) getStatic(C2SModuleEngagement.class, "schemesToBeProcessed")).clear();
        ((Queue<?>) getStatic(C2SModuleEngagement.class, "handlersToBeProcessed")).clear();
        setStatic(C2STrackingManager.class, "_instance", null);
        ModuleEngagement.setIsLoggedIn(false);
        Adjust.events.clear();
        a_2.events.clear();
        AdjustReferrerReceiver.received.clear();
        Tracker.received.clear();
        ReferrerReceiver.received.clear();
    }

    /* Starts the program and does what the native game does first: SetMainActivity, SetCommonResultDelegate. */
    static Recorder start() throws Exception {
        reset();
        Activity activity = Launch.start();
        Recorder recorder = new Recorder();
        C2SModuleSocial.SetMainActivity(activity);
        C2SModuleSocial.SetCommonResultDelegate(recorder);
        return recorder;
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private static Object getStatic(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }
}
