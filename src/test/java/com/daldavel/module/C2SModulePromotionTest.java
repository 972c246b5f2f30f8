package com.daldavel.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.daldavel.module.manager.NetworkTimeoutProperties;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ActiveUserEndpoints;
import stubserver.LoginCenterEndpoints;
import stubserver.PromotionEndpoints;
import stubserver.StubRequest;
import stubserver.StubServer;
import testsupport.Sdk;

/* C2SModulePromotion's Show, Info, GetOfferwallState and Acquisition against the promotion server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class C2SModulePromotionTest {
    private StubServer server;
    private Sdk.Recorder game;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(new PromotionEndpoints(), new ActiveUserEndpoints(), new LoginCenterEndpoints());
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /*
     * Program start, SDK init (it needs the ActiveUser and login-center servers; the offerwall reports its state
     * first), then the sign-in of u1/v1.
     */
    private void signedIn() throws Exception {
        game = Sdk.start();
        /* a fresh device: no request times learnt in earlier tests (they become the next timeouts) */
        NetworkTimeoutProperties.setContext(RuntimeEnvironment.getApplication());
        NetworkTimeoutProperties.removeProperties(NetworkTimeoutProperties.ACTIVE_USER_NETWORK_REQUEST);
        NetworkTimeoutProperties.removeProperties(NetworkTimeoutProperties.LOGIN_CENTER_NETWORK_REQUEST);
        NetworkTimeoutProperties.removeProperties(NetworkTimeoutProperties.MERCURY_NETWORK_REQUEST);
        NetworkTimeoutProperties.storeProperties();
        C2SModuleSocial.Initialize(C2SModuleSocialTest.INIT);
        assertNotNull(game.await(C2SModuleApi.PromotionShow, 1, 5000));
        login("v1", "u1");
    }

    /* What the SNS login does once the login center has answered. */
    private static void login(String vid, String uid) {
        C2SModuleArgument answer = new C2SModuleArgument();
        answer.put("vid", vid);
        answer.put("uid", uid);
        new C2SModuleSnsClosure5(new C2SModuleCompletionHandler() {
            public void onComplete(C2SModuleArgument args, C2SModuleError error) {
            }
        }).onComplete(answer, null);
    }

    @Test
    public void eventShowsTheServerPagesOneAfterAnotherThenAnswers() throws Exception {
        signedIn();
        C2SModulePromotion.Show("{\"type\":\"event\",\"additionalInfo\":\"lobby\"}");

        WebView first = webPage(null);
        assertEquals("event1", query(first, "view"));
        assertEquals("lobby", query(first, "info"));
        assertEquals("u1", query(first, "uid"));
        touch(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "close"));
        assertEquals("event2", query(webPage(first), "view"));
        ShadowDialog.getLatestDialog().cancel();

        Sdk.Result r = game.await(C2SModuleApi.PromotionShow, 2, 5000);
        assertEquals("event", r.arg.getString("type"));
        assertEquals(-14, r.arg.getInteger("offerwallState"));
    }

    @Test
    public void pageThatDoesNotLoadInTimeEndsTheShowAsDisconnected() throws Exception {
        NetworkTimeoutProperties.setContext(RuntimeEnvironment.getApplication());
        NetworkTimeoutProperties.setProperty(NetworkTimeoutProperties.MERCURY_NETWORK_WEBVIEW, "500");
        NetworkTimeoutProperties.storeProperties();
        signedIn();
        C2SModulePromotion.Show("{\"type\":\"fullBanner\"}");
        webPage(null);
        Dialog page = ShadowDialog.getLatestDialog();

        AlertDialog error = (AlertDialog) awaitDialog(AlertDialog.class, 5000);
        assertFalse(page.isShowing());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        NetworkTimeoutProperties.removeProperties(NetworkTimeoutProperties.MERCURY_NETWORK_WEBVIEW);
        NetworkTimeoutProperties.storeProperties();

        Sdk.Result r = game.await(C2SModuleApi.PromotionShow, 2, 5000);
        assertEquals(C2SModuleError.Code.FailOperation, r.error.getCode());
        assertEquals("MERCURY_NETWORK_DISCONNECT", r.error.getMessage());
    }

    @Test
    public void moreGamesPopupShowsTheServerLabelsAndLogsTheButton() throws Exception {
        signedIn();
        C2SModulePromotion.Show("{\"type\":\"moreGames\"}");
        Dialog popup = awaitDialog(com.daldavel.module.mercury.MercuryPopupDialog.class, 5000);
        View root = popup.getWindow().getDecorView();
        assertNotNull(find(root, "Do you want to quit the game?"));
        assertNotNull(find(root, "Cancel"));
        assertNotNull(find(root, "More games"));

        touch(find(root, "Quit"));
        Sdk.Result r = game.await(C2SModuleApi.PromotionShow, 2, 5000);
        assertEquals("moreGames", r.arg.getString("type"));
        assertEquals(-1, r.arg.getInteger("finishApp"));
        assertFalse(popup.isShowing());
        assertEquals("close", new JSONObject(last("/mercury/logging").bodyText()).getString("button"));
    }

    @Test
    public void reviewPopupRightButtonOpensTheStorePage() throws Exception {
        signedIn();
        C2SModulePromotion.Show("{\"type\":\"review\"}");
        Dialog popup = awaitDialog(com.daldavel.module.mercury.MercuryPopupDialog.class, 5000);
        assertNotNull(find(popup.getWindow().getDecorView(), "Do you enjoy the game?"));

        touch(find(popup.getWindow().getDecorView(), "Review"));
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=" + new JSONObject(last("/mercury/popup").bodyText()).getString("appid")),
                store.getData());
        for (long end = System.currentTimeMillis() + 5000; popup.isShowing() && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(popup.isShowing());
        assertEquals("ok", new JSONObject(last("/mercury/logging").bodyText()).getString("button"));
    }

    @Test
    public void badgeIsNewUntilTheViewIsShownAndNewAgainForAnotherUser() throws Exception {
        signedIn();
        C2SModulePromotion.Info("{\"type\":\"badge\",\"viewId\":200001}");
        assertEquals("new", game.await(C2SModuleApi.PromotionInfo, 1, 5000).arg.getString("badgeType"));
        C2SModulePromotion.Info("{\"type\":\"badge\",\"viewId\":5}");
        assertEquals("none", game.await(C2SModuleApi.PromotionInfo, 2, 5000).arg.getString("badgeType"));

        C2SModulePromotion.Show("{\"type\":\"customWebview\",\"viewId\":200001}");
        webPage(null);
        ShadowDialog.getLatestDialog().cancel();
        assertEquals("customWebview", game.await(C2SModuleApi.PromotionShow, 2, 5000).arg.getString("type"));
        C2SModulePromotion.Info("{\"type\":\"badge\",\"viewId\":200001}");
        assertEquals("none", game.await(C2SModuleApi.PromotionInfo, 3, 5000).arg.getString("badgeType"));

        login("v2", "u2");
        C2SModulePromotion.Info("{\"type\":\"badge\",\"viewId\":200001}");
        Sdk.Result r = game.await(C2SModuleApi.PromotionInfo, 4, 5000);
        assertEquals("new", r.arg.getString("badgeType"));
        assertEquals(200001, r.arg.getInteger("viewId"));
    }

    @Test
    public void viewInfoAnswersTheServerDataOrAnError() throws Exception {
        signedIn();
        C2SModulePromotion.Info("{\"type\":\"view\",\"viewId\":200001}");
        Sdk.Result r = game.await(C2SModuleApi.PromotionInfo, 1, 5000);
        assertEquals("view", r.arg.getString("type"));
        assertEquals(1, new JSONObject(r.arg.getString("data")).getJSONArray("webview").length());

        C2SModulePromotion.Info("{\"type\":\"view\",\"viewId\":7}");
        assertEquals(C2SModuleError.Code.FailOperation, game.await(C2SModuleApi.PromotionInfo, 2, 5000).error.getCode());
    }

    @Test
    public void offerwallIsActiveAndItsPageAnswersOnClose() throws Exception {
        signedIn();
        assertEquals(-14, game.of(C2SModuleApi.PromotionShow).get(0).arg.getInteger("offerwallState"));
        assertEquals(-14, C2SModulePromotion.GetOfferwallState());

        C2SModulePromotion.Show("{\"type\":\"offerwall\"}");
        assertEquals("u1", query(webPage(null), "uid"));
        touch(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "close"));

        Sdk.Result r = game.await(C2SModuleApi.PromotionShow, 2, 5000);
        assertEquals("offerwall", r.arg.getString("type"));
        assertEquals(-14, r.arg.getInteger("offerwallState"));
    }

    @Test
    public void closeAllDialogFromAMercuryEngagementEndsTheShow() throws Exception {
        signedIn();
        C2SModuleEngagement.SetReady("");
        C2SModulePromotion.Show("{\"type\":\"notice\"}");
        webPage(null);
        Dialog page = ShadowDialog.getLatestDialog();

        C2SModuleEngagement.ProcessScheme("{\"scheme\":\"interwork://hive/gamegift?gift=sword\",\"from\":\"mercury\"}");
        C2SModuleEngagement.tryToProcessHiveEngagement();

        assertEquals("notice", game.await(C2SModuleApi.PromotionShow, 2, 5000).arg.getString("type"));
        assertFalse(page.isShowing());
    }

    @Test
    public void acquisitionAnswersInviteLinksQrCodeAndCampaigns() throws Exception {
        signedIn();
        assertEquals(C2SModuleError.Code.InvalidArg, C2SModulePromotion.Acquisition("{\"gameLanguage\":\"en\"}").getCode());
        C2SModulePromotion.Acquisition("{\"gameWorld\":\"w1\",\"gameLanguage\":\"en\"}");

        Sdk.Result r = game.await(C2SModuleApi.PromotionAcquisition, 1, 5000);
        String link = r.arg.getString("inviteCommonLink");
        assertEquals("w1", Uri.parse(link).getQueryParameter("world"));
        assertEquals(link + "&via=hivemsg", r.arg.getString("inviteHivemsgLink"));
        assertTrue(r.arg.getString("qrcode").startsWith("89504e47"));
        List<?> each = (List<?>) r.arg.get("eachCampaigns");
        assertEquals("Invite a friend", ((C2SModuleArgument) each.get(0)).getString("title"));
        assertEquals(10, ((C2SModuleArgument) ((C2SModuleArgument) each.get(0)).get("item")).getInteger("gem"));
        assertEquals(1, ((List<?>) r.arg.get("stageCampaigns")).size());
    }

    @Test
    public void shareAndSaveTheInviteLinkAndQrCode() throws Exception {
        signedIn();
        C2SModulePromotion.Acquisition("{\"gameWorld\":\"w1\"}");
        String qrcode = game.await(C2SModuleApi.PromotionAcquisition, 1, 5000).arg.getString("qrcode");

        C2SModulePromotion.Acquisition("{\"type\":\"linkShare\",\"url\":\"https://x.example/i\",\"message\":\"Join\"}");
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Join\nhttps://x.example/i", share.getStringExtra(Intent.EXTRA_TEXT));

        String save = "{\"type\":\"qrcodeSave\",\"data\":\"" + qrcode + "\"}";
        assertEquals(C2SModuleError.Code.PermissionDenied, C2SModulePromotion.Acquisition(save).getCode());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(C2SModuleError.Code.Success, C2SModulePromotion.Acquisition(save).getCode());
        File png = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "hive_share_qrcode.png");
        assertTrue(png.length() > 0);
    }

    /* Waits until a Mercury or offerwall page is shown (other than the one given) and returns its web view. */
    private static WebView webPage(WebView other) throws Exception {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog d = ShadowDialog.getLatestDialog();
            List<View> views = new ArrayList<View>();
            if (d != null && d.isShowing()) {
                collect(d.getWindow().getDecorView(), views);
            }
            for (View v : views) {
                if (v instanceof WebView && v != other && shadowOf((WebView) v).getLastLoadedUrl() != null) {
                    return (WebView) v;
                }
            }
        }
        throw new AssertionError("no page shown");
    }

    private static Dialog awaitDialog(Class<?> type, long ms) throws Exception {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog d = ShadowDialog.getLatestDialog();
            if (type.isInstance(d) && d.isShowing()) {
                return d;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    private static String query(WebView page, String name) {
        return Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter(name);
    }

    /* The view showing this text or described so. */
    private static View find(View root, String text) {
        List<View> views = new ArrayList<View>();
        collect(root, views);
        for (View v : views) {
            if (text.equals(v.getContentDescription()) || v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                return v;
            }
        }
        return null;
    }

    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static void touch(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private StubRequest last(String path) throws Exception {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            synchronized (server.requests) {
                for (int i = server.requests.size() - 1; i >= 0; i--) {
                    if (server.requests.get(i).path.equals(path)) {
                        return server.requests.get(i);
                    }
                }
            }
        }
        throw new AssertionError("no request to " + path);
    }
}
