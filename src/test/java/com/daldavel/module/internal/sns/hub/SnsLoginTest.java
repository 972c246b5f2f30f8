package com.daldavel.module.internal.sns.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.daldavel.module.C2SModule;
import com.daldavel.module.C2SModuleApi;
import com.daldavel.module.C2SModuleError;
import com.daldavel.module.C2SModuleSns;
import com.daldavel.module.activeuser.ActiveUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubRequest;
import testsupport.Sdk;

/* Init, guest and hub account login, account select, sanction popup, logout, session. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageWebView.class)
public class SnsLoginTest {
    private HubStage stage;

    @Before
    public void setUp() throws Exception {
        stage = new HubStage();
    }

    @After
    public void tearDown() throws Exception {
        stage.stop();
    }

    private int requests(String path) {
        int n = 0;
        synchronized (stage.server.requests) {
            for (StubRequest r : stage.server.requests) {
                n += r.path.equals(path) ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void initAsksPreLoginThenAutoLogsInFromTheStoredFlag() throws Exception {
        stage.start();
        assertEquals(1, requests("/api/preLogin"));
        assertFalse(C2SModule.social.isAuthorized);

        C2SModuleSns.Login("{}");
        stage.signInToHub("alice");
        assertTrue(stage.await(C2SModuleApi.SnsLogin, 1).ok());

        stage.start();
        assertEquals("the stored flag spares the login center", 1, requests("/api/preLogin"));
        assertTrue(C2SModule.social.isAuthorized);
        assertEquals("platform", C2SModuleSns.GetLoginType());
    }

    @Test
    public void guestLoginAnswersTheSessionAndDropsARejectedOne() throws Exception {
        stage.start();
        assertEquals(C2SModuleError.Code.NeedLogin, C2SModuleSns.Session("{}").getCode());

        C2SModuleSns.Login("{\"type\":\"guest\"}");
        Sdk.Result login = stage.await(C2SModuleApi.SnsLogin, 1);
        assertTrue(login.ok());
        assertEquals("guest", login.arg.getString("type"));
        String vid = login.arg.getString("vid");
        assertEquals(login.arg.getString("sessionToken"), stage.await(C2SModuleApi.SnsSession, 1).arg.getString("sessionToken"));
        C2SModuleSns.Session("{}");
        assertEquals(login.arg.getString("sessionToken"), stage.await(C2SModuleApi.SnsSession, 2).arg.getString("sessionToken"));

        // the game hands over a session the login center no longer knows: errno 10
        C2SModuleSns.SetGuestUserInfo("{\"guestVid\":\"" + vid + "\",\"guestSessionToken\":\"stale\"}");
        C2SModuleSns.Login("{\"type\":\"guest\"}");
        assertEquals(C2SModuleError.Code.FailOperation, stage.await(C2SModuleApi.SnsLogin, 2).error.getCode());

        // the session was dropped, the guest account kept: the device gets a new session for it
        C2SModuleSns.Login("{\"type\":\"guest\"}");
        Sdk.Result again = stage.await(C2SModuleApi.SnsLogin, 3);
        assertTrue(again.ok());
        assertEquals(vid, again.arg.getString("vid"));
        assertEquals("guest", C2SModuleSns.GetLoginType());
    }

    @Test
    public void sanctionPopupWithActionTwoAnswersTheError() throws Exception {
        stage.start();
        stage.logincenter.sanction(ActiveUser.getDID(), 2);

        C2SModuleSns.Login("{\"type\":\"guest\"}");
        Dialog popup = awaitPopup();
        press(popup, "OK");

        assertEquals(C2SModuleError.Code.FailOperation, stage.await(C2SModuleApi.SnsLogin, 1).error.getCode());
        assertFalse(popup.isShowing());
    }

    @Test
    public void sanctionPopupWithActionOneEndsTheGame() throws Exception {
        stage.start();
        stage.logincenter.sanction(ActiveUser.getDID(), 1);

        C2SModuleSns.Login("{\"type\":\"guest\"}");
        press(awaitPopup(), "Quit");

        assertTrue(stage.activity.isFinishing());
        assertEquals(0, stage.count(C2SModuleApi.SnsLogin));
    }

    @Test
    public void hubAccountLoginGoesThroughTheHubPageAndTheLoginCenter() throws Exception {
        stage.start();

        C2SModuleSns.Login("{}");
        stage.signInToHub("alice");

        Sdk.Result login = stage.await(C2SModuleApi.SnsLogin, 1);
        assertTrue(login.ok());
        assertNotNull(login.arg.getString("vid"));
        assertNotNull(login.arg.getString("uidSession"));
        assertEquals(login.arg.getString("uid"), C2SModule.social.uid);
        assertEquals(login.arg.getString("sessionToken"), stage.await(C2SModuleApi.SnsSession, 1).arg.getString("sessionToken"));
    }

    /* bob's hub account already plays with an account; this device plays as a guest, then bob signs in. */
    private Sdk.Result loginNeedingASelect() throws Exception {
        stage.start();
        C2SModuleSns.Login("{}");
        stage.signInToHub("bob");
        assertTrue(stage.await(C2SModuleApi.SnsLogin, 1).ok());
        C2SModuleSns.Logout("{}");
        assertTrue(stage.await(C2SModuleApi.SnsLogout, 1).ok());
        C2SModuleSns.Login("{\"type\":\"guest\"}");
        assertTrue(stage.await(C2SModuleApi.SnsLogin, 2).ok());

        C2SModuleSns.Login("{}");
        stage.signInToHub("bob");
        Sdk.Result select = stage.await(C2SModuleApi.SnsLogin, 3);
        assertEquals("select", select.arg.getString("type"));
        return select;
    }

    @Test
    public void selectKeepsTheAccountChosenOnTheSelectPage() throws Exception {
        Sdk.Result select = loginNeedingASelect();
        String used = select.arg.getString("usedVid");

        C2SModuleSns.Login("{\"type\":\"select\",\"currentVidData\":{\"vid\":\"" + select.arg.getString("currentVid")
                + "\"},\"usedVidData\":{\"vid\":\"" + used + "\"}}");
        WebView page = stage.page("http://test-logincenter.example/select");
        assertTrue(PageWebView.lastPost.contains("official_account"));
        HubStage.loaded(page);
        HubStage.click(page, "c2s://logincenter?vid=" + used);

        Sdk.Result login = stage.await(C2SModuleApi.SnsLogin, 4);
        assertTrue(login.ok());
        assertEquals(used, login.arg.getString("vid"));
    }

    @Test
    public void customSelectKeepsTheGuestAccount() throws Exception {
        Sdk.Result select = loginNeedingASelect();
        String guest = select.arg.getString("currentVid");

        C2SModuleSns.Login("{\"type\":\"customSelect\",\"selectVid\":\"" + guest + "\"}");

        Sdk.Result login = stage.await(C2SModuleApi.SnsLogin, 4);
        assertTrue(login.ok());
        assertEquals(guest, login.arg.getString("vid"));
    }

    @Test
    public void logoutOfATakenOverSessionReportsADuplicateLogin() throws Exception {
        stage.start();
        C2SModuleSns.Login("{\"type\":\"guest\"}");
        String vid = stage.await(C2SModuleApi.SnsLogin, 1).arg.getString("vid");
        C2SModuleSns.SetGuestUserInfo("{\"guestVid\":\"" + vid + "\",\"guestSessionToken\":\"taken-over\"}");

        C2SModuleSns.Logout("{}");

        Sdk.Result logout = stage.await(C2SModuleApi.SnsLogout, 1);
        assertTrue(logout.ok());
        assertTrue(logout.arg.getBoolean("isDuplicateLogin"));
        assertEquals(C2SModuleError.Code.NotSupported, C2SModuleSns.Unregister("{}").getCode());
    }

    private Dialog awaitPopup() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!(ShadowDialog.getLatestDialog() instanceof C2SModuleSnsHubDialog)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no sanction popup");
            }
            Thread.sleep(10);
        }
        return ShadowDialog.getLatestDialog();
    }

    /* The user touches the popup's button (the view showing the text). */
    private static void press(Dialog popup, String text) {
        TextView button = Sdk.findText(popup.getWindow().getDecorView(), text);
        assertNotNull("no button " + text, button);
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
