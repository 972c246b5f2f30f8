package com.daldavel.module.activeuser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldavel.module.C2SModule;
import com.daldavel.module.C2SModuleApi;
import com.daldavel.module.C2SModuleArgument;
import com.daldavel.module.C2SModuleError;
import com.daldavel.module.C2SModuleResultDelegate;
import com.daldavel.module.C2SModuleSocial;
import com.daldavel.module.activeuser.checkpermission.CheckPermission;
import com.daldavel.module.push.Push;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubRequest;
import stubserver.StubServer;
import testsupport.Launch;

/* The native game's part in the services tests: start the program, take the SDK's results, tap the SDK's screens. */
public final class ServicesGame implements C2SModuleResultDelegate {
    public static final String INIT = "{\"appId\":\"zenonia.test\",\"useDevelop\":true,\"serverId\":\"world1\","
            + "\"Inapp\":{\"marketTarget\":\"googleplay\",\"pidList\":[\"gem10\"]},\"Push\":{\"senderIdList\":[\"4711\"]},\"Promotion\":{}}";

    public final Activity activity;
    private final List<Object[]> results = new ArrayList<Object[]>();

    private ServicesGame(Activity activity) {
        this.activity = activity;
    }

    /* Forgets the last test's SDK singletons, starts the launcher and does what the native game does first. */
    public static ServicesGame start() throws Exception {
        C2SModule.social = null;
        C2SModule.sns = null;
        C2SModule.inapp = null;
        C2SModule.hiveiap = null;
        C2SModule.push = null;
        C2SModule.promotion = null;
        C2SModule.tracking = null;
        C2SModule.engagement = null;
        C2SModule.modules.clear();
        C2SModule.completionHandlerList = new C2SModule.C2SModuleCompletionHandlerList();
        setStatic(C2SModuleSocial.class, "adultAuth", null);
        setStatic(CheckPermission.class, "mInstance", null);
        setStatic(Push.class, "instance", null);
        ServicesGame game = new ServicesGame(Launch.start());
        C2SModuleSocial.SetMainActivity(game.activity);
        C2SModuleSocial.SetCommonResultDelegate(game);
        return game;
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    @Override
    public void C2SModuleResult(C2SModuleApi api, C2SModuleArgument arg, C2SModuleError error) {
        synchronized (results) {
            results.add(new Object[] { api, arg, error });
        }
    }

    public int count(C2SModuleApi api) {
        int seen = 0;
        synchronized (results) {
            for (Object[] r : results) {
                seen += r[0] == api ? 1 : 0;
            }
        }
        return seen;
    }

    /* Runs the main looper until the count-th result of the API has come; returns {arg, error} or null. */
    public Object[] await(C2SModuleApi api, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            int seen = 0;
            synchronized (results) {
                for (Object[] r : results) {
                    if (r[0] == api && ++seen == count) {
                        return new Object[] { r[1], r[2] };
                    }
                }
            }
            Thread.sleep(10);
        }
        return null;
    }

    /* Runs the main looper while a background request of the SDK is answered. */
    public static void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /* Finds the view showing the text (the dialog's button label). */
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
        shadowOf(Looper.getMainLooper()).idle();
    }

    /* The first request the stand-in server received for the path. */
    public static StubRequest request(StubServer server, String path) {
        synchronized (server.requests) {
            for (StubRequest r : server.requests) {
                if (r.path.equals(path)) {
                    return r;
                }
            }
        }
        return null;
    }
}
