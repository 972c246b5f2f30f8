package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustReferrerReceiver;
import com.android.vending.billing.InAppBillingService;
import com.daldavel.module.C2SModule;
import com.daldavel.module.C2SModuleApi;
import com.daldavel.module.C2SModuleArgument;
import com.daldavel.module.C2SModuleEngagement;
import com.daldavel.module.C2SModuleError;
import com.daldavel.module.C2SModuleInapp;
import com.daldavel.module.C2SModuleResultDelegate;
import com.daldavel.module.C2SModuleResultDelegateJNI;
import com.daldavel.module.C2SModuleSocial;
import com.daldavel.module.activeuser.checkpermission.CheckPermission;
import com.daldavel.module.hiveiap.HiveIAP;
import com.daldavel.module.hiveiap.HiveIAPProperties;
import com.daldavel.module.hiveiap.google.PlayStore;
import com.daldavel.module.hiveiap.lebi.LebiStore;
import com.daldavel.module.hiveiap.onestore.OneStore;
import com.daldavel.module.manager.ModuleEngagement;
import com.daldavel.module.manager.ModuleManager;
import com.daldavel.module.push.Push;
import com.daldavel.module.tracking.C2STrackingManager;
import com.daldavel.peppermint.socialextension.PeppermintSocialManager;
import com.facebook.AccessToken;
import com.google.android.gms.games.GamesClient;
import com.mobileapptracker.Tracker;

import it.partytrack.sdk.ReferrerReceiver;
import it.partytrack.sdk.a_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/* The native game's part in the SDK tests: start the program, hand the SDK its Activity and result delegate, call APIs. */
public final class Sdk {
    /* One result as the native game receives it. */
    public static final class Result {
        public final C2SModuleApi api;
        public final C2SModuleArgument arg;
        public final C2SModuleError error;

        Result(C2SModuleApi api, C2SModuleArgument arg, C2SModuleError error) {
            this.api = api;
            this.arg = arg;
            this.error = error;
        }

        public boolean ok() {
            return error == null || error.getCode() == C2SModuleError.Code.Success;
        }
    }

    /* The game's delegate: the JNI one (to the native stand-in), with each result kept for the test. */
    public static class Recorder implements C2SModuleResultDelegate {
        public Activity activity;
        public final List<Result> results = new ArrayList<Result>();
        private final Map<C2SModuleApi, Integer> taken = new HashMap<C2SModuleApi, Integer>();
        private final C2SModuleResultDelegateJNI jni = new C2SModuleResultDelegateJNI(7L);

        @Override
        public void C2SModuleResult(C2SModuleApi api, C2SModuleArgument arg, C2SModuleError error) {
            synchronized (results) {
                results.add(new Result(api, arg, error));
            }
            jni.C2SModuleResult(api, arg, error);
        }

        public List<Result> of(C2SModuleApi api) {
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

        public int count(C2SModuleApi api) {
            return of(api).size();
        }

        /* Forgets the results so far. */
        public void clear() {
            synchronized (results) {
                results.clear();
                taken.clear();
            }
        }

        /* Runs the main looper until the count-th result of the API has come; null when it has not in time. */
        public Result await(final C2SModuleApi api, final int count, long ms) throws Exception {
            return until(new Callable<Boolean>() {
                public Boolean call() {
                    return count(api) >= count;
                }
            }, ms) ? of(api).get(count - 1) : null;
        }

        /* The count-th result of the API, waited for as long as a test waits. */
        public Result await(C2SModuleApi api, int count) throws Exception {
            Result r = await(api, count, 20000);
            if (r == null) {
                throw new AssertionError("no result " + count + " of " + api);
            }
            return r;
        }

        /* The next result of the API that no earlier call took. */
        public Result next(C2SModuleApi api) throws Exception {
            int n;
            synchronized (results) {
                n = taken.containsKey(api) ? taken.get(api) + 1 : 1;
                taken.put(api, n);
            }
            return await(api, n);
        }
    }

    private Sdk() {
    }

    /* The SDK's state lives in statics that outlive one test in the same JVM: forget the last test's modules. */
    public static void reset() throws Exception {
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
        C2SModuleInapp.completionHandler = null;
        ReflectionHelpers.setStaticField(C2SModuleEngagement.class, "instance", null);
        ((Queue<?>) ReflectionHelpers.getStaticField(C2SModuleEngagement.class, "schemesToBeProcessed")).clear();
        ((Queue<?>) ReflectionHelpers.getStaticField(C2SModuleEngagement.class, "handlersToBeProcessed")).clear();
        ReflectionHelpers.setStaticField(C2STrackingManager.class, "_instance", null);
        ModuleEngagement.setIsLoggedIn(false);
        ModuleManager.getInstance().setServerState(ModuleManager.SERVER_STATE.LIVE_SERVER);
        ReflectionHelpers.setStaticField(C2SModuleSocial.class, "adultAuth", null);
        ReflectionHelpers.setStaticField(CheckPermission.class, "mInstance", null);
        ReflectionHelpers.setStaticField(Push.class, "instance", null);
        ReflectionHelpers.setStaticField(PeppermintSocialManager.class, "facebook", null);
        ReflectionHelpers.setStaticField(HiveIAP.class, "mHiveIAP", null);
        ReflectionHelpers.setStaticField(HiveIAP.class, "selectedMarket", 0);
        ReflectionHelpers.setStaticField(HiveIAPProperties.class, "mInstance", null);
        ReflectionHelpers.setStaticField(PlayStore.class, "mPlayStore", null);
        ReflectionHelpers.setStaticField(LebiStore.class, "mLebiStore", null);
        ReflectionHelpers.setStaticField(OneStore.class, "mOneStore", null);
        // what the stand-ins kept
        AccessToken.setCurrentAccessToken(null);
        GamesClient.signIn(null, null);
        Adjust.events.clear();
        a_2.events.clear();
        AdjustReferrerReceiver.received.clear();
        Tracker.received.clear();
        ReferrerReceiver.received.clear();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(InAppBillingService.class, "owned")).clear();
        ((List<?>) ReflectionHelpers.getStaticField(com.b.a.a_2.class, "products")).clear();
        ReflectionHelpers.setStaticField(InAppBillingService.class, "paid", false);
        ReflectionHelpers.setStaticField(com.b.a.a_2.class, "paid", false);
    }

    /* Starts the program and does what the native game does first: SetMainActivity, SetCommonResultDelegate. */
    public static Recorder start() throws Exception {
        return start(new Recorder());
    }

    /* (The delegate is set before the launch: work an earlier test left on the main looper may answer during it.) */
    public static <R extends Recorder> R start(R game) throws Exception {
        reset();
        C2SModuleSocial.SetCommonResultDelegate(game);
        game.activity = Launch.start();
        game.clear();
        C2SModuleSocial.SetMainActivity(game.activity);
        return game;
    }

    /* Runs the main looper until the condition holds; false when it does not within ms (background work posts to it). */
    public static boolean until(Callable<Boolean> condition, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            Jni.idle();
            if (condition.call()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(10);
        }
    }

    /* Runs the main looper until the condition holds, as long as a test waits. */
    public static void await(Callable<Boolean> condition) throws Exception {
        if (!until(condition, 20000)) {
            throw new AssertionError("timed out");
        }
    }

    /* Runs the main looper while a background request of the SDK is answered. */
    public static void settle(long ms) throws Exception {
        until(new Callable<Boolean>() {
            public Boolean call() {
                return false;
            }
        }, ms);
    }

    /* Finds the view showing the text (a dialog's button label). */
    public static TextView findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /* Taps the view (the SDK's dialog buttons act when the finger goes down). */
    public static void tap(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Jni.idle();
    }

    /* Installs the Play Store app with its in-app billing service (the stand-in). */
    public static void installPlayStore() {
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

    /* The Play purchase screen answers the purchase flow the activity started (paid or not, as the stand-in was set). */
    public static void answerPlayPurchase(Activity activity) {
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        Intent answer = shadowOf(((RoboIntentSender) request.intentSender).getPendingIntent()).getSavedIntent();
        int resultCode = answer.getIntExtra("RESPONSE_CODE", 0) == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        ReflectionHelpers.callInstanceMethod(activity, "onActivityResult", ClassParameter.from(int.class, request.requestCode),
                ClassParameter.from(int.class, resultCode), ClassParameter.from(Intent.class, answer));
    }
}
