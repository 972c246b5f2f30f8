package com.daldavel.module.internal.sns.hub;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.daldavel.module.C2SModule;
import com.daldavel.module.C2SModuleApi;
import com.daldavel.module.C2SModuleSocial;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;

import stubserver.ActiveUserEndpoints;
import stubserver.LoginCenterEndpoints;
import stubserver.StubServer;
import testsupport.Jni;
import testsupport.Sdk;

/* The native game's and the user's part in the SNS tests: start the program and the SDK, call, read results. */
final class HubStage extends Sdk.Recorder {
    static final String INIT = "{\"appId\":\"zenonia.test\",\"useDevelop\":true,\"Sns\":{\"useStaging\":true},"
            + "\"Inapp\":{\"marketTarget\":\"googleplay\",\"pidList\":[\"gem10\"]},\"Push\":{},\"Promotion\":{}}";

    final StubServer server;
    final LoginCenterEndpoints logincenter = new LoginCenterEndpoints();

    HubStage() throws Exception {
        server = StubServer.start(logincenter, new ActiveUserEndpoints());
    }

    /* Starts the program, hands the SDK its Activity and delegate and initializes it; returns SocialInitialize. */
    Sdk.Result start() throws Exception {
        PageWebView.last = null;
        PageWebView.lastUrl = null;
        PageWebView.lastPost = null;
        Sdk.start(this);
        C2SModuleSocial.Initialize(INIT);
        return await(C2SModuleApi.SocialInitialize, 1);
    }

    void stop() throws Exception {
        server.stop();
    }

    C2SModuleSnsHub hub() {
        return (C2SModuleSnsHub) C2SModule.sns;
    }

    /* Waits (running the main looper) until a WebView is asked for a page under the prefix. */
    WebView page(final String prefix) throws Exception {
        if (!Sdk.until(new Callable<Boolean>() {
            public Boolean call() {
                return PageWebView.lastUrl != null && PageWebView.lastUrl.startsWith(prefix);
            }
        }, 20000)) {
            throw new AssertionError("no page " + prefix + " (last " + PageWebView.lastUrl + ")");
        }
        return PageWebView.last;
    }

    /* The user follows a link of the page: the WebView hands it to its client. */
    static void click(WebView view, String link) {
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link);
        Jni.idle();
    }

    /* The page finishes loading. */
    static void loaded(WebView view) {
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onLoadResource(view, PageWebView.lastUrl);
        client.onPageFinished(view, PageWebView.lastUrl);
        Jni.idle();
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
    Intent facebookAnswers(int resultCode, Intent data) throws Exception {
        ShadowActivity.IntentForResult request = facebookRequest();
        shadowOf(activity).receiveResult(request.intent, resultCode, data);
        return request.intent;
    }

    private ShadowActivity.IntentForResult facebookRequest() throws Exception {
        final ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        if (!Sdk.until(new Callable<Boolean>() {
            public Boolean call() {
                return (request[0] = shadowOf(activity).getNextStartedActivityForResult()) != null;
            }
        }, 20000)) {
            throw new AssertionError("no Facebook request");
        }
        return request[0];
    }

    /* The Facebook app signs the user in with these permissions; returns the sign-in request. */
    Intent facebookSignsIn(String token, String scopes) throws Exception {
        return facebookAnswers(Activity.RESULT_OK, new Intent().putExtra("access_token", token).putExtra("user_id", token)
                .putExtra("granted_scopes", scopes));
    }

    /* On the game request screen the user sends the request to one friend: the Facebook app posts it to Facebook, then answers. */
    Intent facebookSendsRequest(String token, String to) throws Exception {
        ShadowActivity.IntentForResult request = facebookRequest();
        HttpURLConnection c = (HttpURLConnection) new URL("http://graph.facebook.com/" + to + "/apprequests").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(("access_token=" + token + "&message=" + URLEncoder.encode(request.intent.getStringExtra("message"), "UTF-8")).getBytes("UTF-8"));
        out.close();
        String id = new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getString("request");
        c.disconnect();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("request", id)
                .putStringArrayListExtra("to", new ArrayList<String>(Arrays.asList(to))));
        return request.intent;
    }
}
