package com.daldavel.module.activeuser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.daldavel.module.C2SModuleApi;
import com.daldavel.module.C2SModuleArgument;
import com.daldavel.module.C2SModuleSocial;
import com.daldavel.module.activeuser.checkpermission.CheckPermission;
import com.daldavel.module.activeuser.useragree.AgreementUIActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ActiveUserEndpoints;
import stubserver.LoginCenterEndpoints;
import stubserver.StubServer;
import testsupport.Sdk;

/* The terms screen and the permission screen of AgreementUIActivity. */
@RunWith(RobolectricTestRunner.class)
public class AgreementUITest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(new ActiveUserEndpoints(), new LoginCenterEndpoints());
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void termsScreenRecordsTheAgreementChosenOnThePage() throws Exception {
        ServicesGame game = ServicesGame.start();
        C2SModuleSocial.Initialize(ServicesGame.INIT);
        game.await(C2SModuleApi.SocialInitialize, 1);

        C2SModuleSocial.Show("{\"type\":\"terms\"}");

        Intent intent = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(AgreementUIActivity.USER_AGREE_ACTION, intent.getAction());
        AgreementUIActivity terms = Robolectric.buildActivity(AgreementUIActivity.class, intent).setup().get();
        WebView page = (WebView) ((ViewGroup) terms.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://test-activeuser.example/terms?appid=zenonia.test"));
        // the page the server sends; its agree link is what the WebView hands to the client when tapped
        InputStream in = new URL(url).openStream();
        String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        Matcher agree = Pattern.compile("href=\"(c2s://userAgree\\?result=agree)\"").matcher(html);
        assertTrue(html, agree.find());
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, agree.group(1)));

        assertTrue(terms.isFinishing());
        assertEquals("agree", ActiveUserProperties.getProperty("user_agree"));
    }

    @Test
    public void initializeWithAgreementWaitsForTheTermsScreen() throws Exception {
        ServicesGame game = ServicesGame.start();
        C2SModuleSocial.Initialize(ServicesGame.INIT);
        game.await(C2SModuleApi.SocialInitialize, 1);

        C2SModuleSocial.Initialize(ServicesGame.INIT.replace("{\"appId\"", "{\"checkAgreement\":true,\"appId\""));
        Sdk.settle(1500);

        assertEquals(1, game.count(C2SModuleApi.SocialInitialize));
        Intent intent = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(AgreementUIActivity.USER_AGREE_ACTION, intent.getAction());
        AgreementUIActivity terms = Robolectric.buildActivity(AgreementUIActivity.class, intent).setup().get();
        WebView page = (WebView) ((ViewGroup) terms.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "c2s://userAgree?result=cancel");
        assertNotNull(game.await(C2SModuleApi.SocialInitialize, 2));
        assertNull(ActiveUserProperties.getProperty("user_agree"));
    }

    private AgreementUIActivity openPermissionScreen(ServicesGame game, String show) {
        C2SModuleSocial.Show(show);
        Intent intent = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(CheckPermission.CHECK_PERMISSION_ACTION, intent.getAction());
        AgreementUIActivity screen = Robolectric.buildActivity(AgreementUIActivity.class, intent).setup().get();
        View skip = Sdk.findText(screen.getWindow().getDecorView(), "SKIP");
        assertNotNull(Sdk.findText(screen.getWindow().getDecorView(),
                CheckPermission.getInstance().getFlipperText(screen)[0]));
        skip.performClick();
        return screen;
    }

    @Test
    public void permissionScreenAsksForTheDeniedPermissionsAndAnswersChecked() throws Exception {
        ServicesGame game = ServicesGame.start();
        AgreementUIActivity screen = openPermissionScreen(game,
                "{\"type\":\"requestPermission\",\"permissionWriteExternalStorage\":true}");

        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[] { Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE }, asked);
        shadowOf(screen.getApplication()).grantPermissions(asked);
        screen.onRequestPermissionsResult(CheckPermission.CHECK_PERMISSION_REQUEST_CODE, asked,
                new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });

        C2SModuleArgument result = game.await(C2SModuleApi.SocialShow, 1).arg;
        assertEquals("requestPermission", result.getString("type"));
        assertEquals(Boolean.TRUE, result.get("isChecked"));
        assertTrue(screen.isFinishing());
        assertTrue(CheckPermission.getInstance().isChecked());
    }

    @Test
    public void grantedPermissionsAreAnsweredCheckedWithoutTheScreen() throws Exception {
        ServicesGame game = ServicesGame.start();
        shadowOf(game.activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        C2SModuleSocial.Show("{\"type\":\"requestPermission\"}");

        C2SModuleArgument result = game.await(C2SModuleApi.SocialShow, 1).arg;
        assertEquals(Boolean.TRUE, result.get("isChecked"));
        assertNull(shadowOf(game.activity).getNextStartedActivity());
    }

    @Test
    public void deniedPermissionIsAskedAgainThenSentToTheSettings() throws Exception {
        ServicesGame game = ServicesGame.start();
        AgreementUIActivity screen = openPermissionScreen(game, "{\"type\":\"requestPermission\"}");
        String[] asked = { Manifest.permission.READ_PHONE_STATE };
        int[] denied = { PackageManager.PERMISSION_DENIED };
        ShadowActivity.PermissionsRequest first = shadowOf(screen).getLastRequestedPermission();

        // denied once: the screen says why and asks again after OK
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(asked[0], true);
        screen.onRequestPermissionsResult(CheckPermission.CHECK_PERMISSION_REQUEST_CODE, asked, denied);
        Dialog why = ShadowDialog.getLatestDialog();
        assertNotNull(Sdk.findText(why.getWindow().getDecorView(),
                "Please select \"Allow\" as it is required for device idenfitication to play the game."));
        Sdk.tap(Sdk.findText(why.getWindow().getDecorView(), "OK"));
        assertFalse(why.isShowing());
        assertNotSame(first, shadowOf(screen).getLastRequestedPermission());

        // denied for good: only the settings can grant it
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(asked[0], false);
        screen.onRequestPermissionsResult(CheckPermission.CHECK_PERMISSION_REQUEST_CODE, asked, denied);
        Dialog settings = ShadowDialog.getLatestDialog();
        Sdk.tap(Sdk.findText(settings.getWindow().getDecorView(), "Settings"));

        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", opened.getAction());
        assertEquals("package", opened.getData().getScheme());
        assertTrue(screen.isFinishing());
        assertFalse(CheckPermission.getInstance().isChecked());
    }
}
