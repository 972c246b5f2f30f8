package com.daldavel.module.internal.sns.hub;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.daldavel.module.C2SModule;
import com.daldavel.module.C2SModuleApi;
import com.daldavel.module.C2SModuleArgument;
import com.daldavel.module.C2SModuleEngagement;
import com.daldavel.module.C2SModuleError;
import com.daldavel.module.C2SModuleResultDelegate;
import com.daldavel.module.C2SModuleSocial;
import com.daldavel.module.manager.ModuleEngagement;
import com.daldavel.module.tracking.C2STrackingManager;
import com.facebook.AccessToken;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import org.robolectric.shadows.ShadowActivity;

import stubserver.ActiveUserEndpoints;
import stubserver.LoginCenterEndpoints;
import stubserver.StubServer;

/* The native game's and the user's part in the SNS tests: start the program and the SDK, call, read results. */
final class HubStage {
    static final String INIT = "{\"appId\":\"zenonia.test\",\"useDevelop\":true,\"Sns\":{\"useStaging\":true},"
            + "\"Inapp\":{\"marketTarget\":\"googleplay\",\"pidList\":[\"gem10\"]},\"Push\":{},\"Promotion\":{}}";

    static final class Result {
        final C2SModuleApi api;
        final C2SModuleArgument arg;
        final C2SModuleError error;

        Result(C2SModuleApi api, C2SModuleArgument arg, C2SModuleError error) {
            this.api = api;
            this.arg = arg;
            this.error = error;
        }

        boolean ok() {
            return error == null || error.getCode() == C2SModuleError.Code.Success;
        }
    }

    final StubServer server;
    final LoginCenterEndpoints logincenter = new LoginCenterEndpoints();
    final List<Result> results = new ArrayList<Result>();
    Activity activity;

    HubStage() throws Exception {
        server = StubServer.start(logincenter, new ActiveUserEndpoints());
    }

    /* Starts the program, hands the SDK its Activity and delegate and initializes it; returns SocialInitialize. */
    Result start() throws Exception {
        reset();
        C2SModuleSocial.SetCommonResultDelegate(new C2SModuleResultDelegate() {
            @Override
            public void C2SModuleResult(C2SModuleApi api, C2SModuleArgument arg, C2SModuleError error) {
                synchronized (results) {
                    results.add(new Result(api, arg, error));
                }
            }
        });
        activity = testsupport.Launch.start();
        C2SModuleSocial.SetMainActivity(activity);
        synchronized (results) {
            results.clear();
        }
        C2SModuleSocial.Initialize(INIT);
        return await(C2SModuleApi.SocialInitialize, 1);
    }

    void stop() throws Exception {
        server.stop();
    }

    C2SModuleSnsHub hub() {
        return (C2SModuleSnsHub) C2SModule.sns;
    }

    /* Runs the main looper until the count-th result of the API has come. */
    Result await(C2SModuleApi api, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            List<Result> list = new ArrayList<Result>();
            synchronized (results) {
                for (Result r : results) {
                    if (r.api == api) {
                        list.add(r);
                    }
                }
            }
            if (list.size() >= count) {
                return list.get(count - 1);
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no result " + count + " of " + api);
    }

    int count(C2SModuleApi api) {
        int n = 0;
        synchronized (results) {
            for (Result r : results) {
                n += r.api == api ? 1 : 0;
            }
        }
        return n;
    }

    /* Waits (running the main looper) until a WebView is asked for a page under the prefix. */
    WebView page(String prefix) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (PageWebView.lastUrl == null || !PageWebView.lastUrl.startsWith(prefix)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no page " + prefix + " (last " + PageWebView.lastUrl + ")");
            }
            Thread.sleep(10);
        }
        return PageWebView.last;
    }

    /* The user follows a link of the page: the WebView hands it to its client. */
    static void click(WebView view, String link) {
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /* The page finishes loading. */
    static void loaded(WebView view) {
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onLoadResource(view, PageWebView.lastUrl);
        client.onPageFinished(view, PageWebView.lastUrl);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /* The user signs in on the hub login page: its form answers with the c2shub:// link. */
    void signInToHub(String account) throws Exception {
        WebView view = page("http://test-hub.example/auth");
        HttpURLConnection c = (HttpURLConnection) new URL("http://test-hub.example/auth/login").openConnection();
        c.setInstanceFollowRedirects(false);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(("account=" + account).getBytes("UTF-8"));
        out.close();
        String link = c.getHeaderField("Location");
        c.disconnect();
        assertNotNull(link);
        click(view, link);
    }

    /* The Facebook app answers the pending request of the SDK stand-in (sign-in, share, game request). */
    Intent facebookAnswers(int resultCode, Intent data) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        ShadowActivity.IntentForResult request;
        while ((request = shadowOf(activity).getNextStartedActivityForResult()) == null) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no Facebook request");
            }
            Thread.sleep(10);
        }
        shadowOf(activity).receiveResult(request.intent, resultCode, data);
        return request.intent;
    }

    /* The Facebook app signs the user in with these permissions. */
    void facebookSignsIn(String token, String scopes) throws InterruptedException {
        facebookAnswers(Activity.RESULT_OK, new Intent().putExtra("access_token", token).putExtra("user_id", token)
                .putExtra("granted_scopes", scopes));
    }

    /* The SDK keeps its state in statics that outlive a test in the same JVM. */
    private static void reset() throws Exception {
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
        AccessToken.setCurrentAccessToken(null);
        setStatic(com.daldavel.peppermint.socialextension.PeppermintSocialManager.class, "facebook", null);
        PageWebView.last = null;
        PageWebView.lastUrl = null;
        PageWebView.lastPost = null;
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
