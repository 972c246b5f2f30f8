package com.daldavel.module.activeuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.daldavel.module.C2SModuleApi;
import com.daldavel.module.C2SModuleArgument;
import com.daldavel.module.C2SModuleLoginUserInfo;
import com.daldavel.module.C2SModuleSocial;
import com.daldavel.module.hiveauth.adult.HiveAdultAuthorization;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ActiveUserEndpoints;
import stubserver.StubRequest;
import stubserver.StubServer;
import testsupport.Sdk;

/* Adult authorization, the gateway check and then its web page. */
@RunWith(RobolectricTestRunner.class)
public class AdultAuthTest {
    private static final String SHOW = "{\"type\":\"adultAuth\",\"gameLanguage\":\"ko\"}";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(new ActiveUserEndpoints());
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private static WebView findWebView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    @Test
    @Config(qualifiers = "ko-rKR")
    public void inKoreaTheAuthPageDecides() throws Exception {
        ServicesGame game = ServicesGame.start();
        C2SModuleLoginUserInfo.getInstance().setLoginUserInfo("u1", "u1-key", "v1", "v1-key");

        C2SModuleSocial.Show(SHOW);
        Sdk.settle(1500);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof HiveAdultAuthorization && dialog.isShowing());
        StubRequest check = ServicesGame.request(server, "/api/call");
        assertTrue(check.bodyText(), check.bodyText().contains("\"game_language\":\"ko\""));
        WebView page = findWebView(dialog.getWindow().getDecorView());
        // the page the WebView posts to; its links end the authorization
        HttpURLConnection post = (HttpURLConnection) new URL("http://" + check.host + "/auth").openConnection();
        post.setDoOutput(true);
        OutputStream out = post.getOutputStream();
        out.write("{\"appid\":\"zenonia.test\",\"vid\":\"v1\",\"vid_sessionkey\":\"v1-key\"}".getBytes("UTF-8"));
        out.close();
        InputStream in = post.getInputStream();
        String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        Matcher adult = Pattern.compile("href=\"(c2s://adultAuthResult\\?result=Y&amp;result_msg=[^\"]*)\"").matcher(html);
        assertTrue(html, adult.find());
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, adult.group(1).replace("&amp;", "&")));

        C2SModuleArgument result = game.await(C2SModuleApi.SocialShow, 1).arg;
        assertFalse(dialog.isShowing());
        assertEquals("adultAuth", result.getString("type"));
        assertEquals(Boolean.TRUE, result.get("isAdult"));
        assertEquals("authorized", result.getString("description"));
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void elsewhereNoPageIsShown() throws Exception {
        ServicesGame game = ServicesGame.start();
        C2SModuleLoginUserInfo.getInstance().setLoginUserInfo("u1", "u1-key", "v1", "v1-key");
        Dialog before = ShadowDialog.getLatestDialog();

        C2SModuleSocial.Show(SHOW);

        C2SModuleArgument result = game.await(C2SModuleApi.SocialShow, 1).arg;
        assertEquals(Boolean.TRUE, result.get("isAdult"));
        assertEquals("no adult authorization required in US", result.getString("description"));
        assertTrue(before == ShadowDialog.getLatestDialog());
    }

    @Test
    @Config(qualifiers = "ko-rKR")
    public void aClosedAuthPageIsNoAdult() throws Exception {
        ServicesGame game = ServicesGame.start();
        C2SModuleLoginUserInfo.getInstance().setLoginUserInfo("u1", "u1-key", "v1", "v1-key");

        C2SModuleSocial.Show(SHOW);
        Sdk.settle(1500);
        ShadowDialog.getLatestDialog().dismiss();

        C2SModuleArgument result = game.await(C2SModuleApi.SocialShow, 1).arg;
        assertEquals(Boolean.FALSE, result.get("isAdult"));
        assertEquals("user canceled", result.getString("description"));
    }
}
