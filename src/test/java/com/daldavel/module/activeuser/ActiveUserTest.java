package com.daldavel.module.activeuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.daldavel.module.C2SModuleApi;
import com.daldavel.module.C2SModuleArgument;
import com.daldavel.module.C2SModuleError;
import com.daldavel.module.C2SModuleSocial;
import com.daldavel.module.installreferrer.MultiReferrerReceiver;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ActiveUserEndpoints;
import stubserver.LoginCenterEndpoints;
import stubserver.StubRequest;
import stubserver.StubServer;
import testsupport.Sdk;

/* ActiveUser at init (DID, start notice), the notice popup and its info. */
@RunWith(RobolectricTestRunner.class)
public class ActiveUserTest {
    private final ActiveUserEndpoints operator = new ActiveUserEndpoints();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(operator, new LoginCenterEndpoints());
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void initializeGetsTheDidFromTheActiveUserServer() throws Exception {
        ServicesGame game = ServicesGame.start();
        new MultiReferrerReceiver().onReceive(game.activity,
                new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=launch"));

        C2SModuleSocial.Initialize(ServicesGame.INIT);

        C2SModuleArgument result = game.await(C2SModuleApi.SocialInitialize, 1).arg;
        StubRequest configuration = ServicesGame.request(server, "/api/configuration");
        assertEquals("test-activeuser.example", configuration.host);
        assertTrue(configuration.bodyText().contains("\"appid\":\"zenonia.test\""));
        assertTrue(configuration.bodyText().contains("\"server_id\":\"world1\""));
        assertTrue(configuration.bodyText().contains("\"referrer\":\"utm_source=launch\""));
        assertTrue(ActiveUser.getDID().matches("[0-9a-f]{16}"));
        assertEquals(ActiveUser.getDID(), result.getString("did"));
        assertEquals("world1", ActiveUserData.get(ActiveUserData.DATA_INDEX.SERVER_ID));
    }

    @Test
    public void initializeFailsWithoutTheDid() throws Exception {
        server.stop();
        server = StubServer.start();
        ServicesGame game = ServicesGame.start();

        C2SModuleSocial.Initialize(ServicesGame.INIT);

        C2SModuleError error = game.await(C2SModuleApi.SocialInitialize, 1).error;
        assertTrue(error.getMessage(), error.getMessage().startsWith("ACTIVE_USER_GETDID_FAIL"));
        assertNull(ActiveUser.getDID());

        // once the server answers, the game can initialize again
        server.stop();
        server = StubServer.start(operator, new LoginCenterEndpoints());
        assertEquals(C2SModuleError.Code.Success, C2SModuleSocial.Initialize(ServicesGame.INIT).getCode());
        C2SModuleArgument result = game.await(C2SModuleApi.SocialInitialize, 2).arg;
        assertEquals(ActiveUser.getDID(), result.getString("did"));
    }

    @Test
    public void startNoticeHoldsTheInitUntilItsButtonCloses() throws Exception {
        operator.postNotice("", 3, -1, "Welcome", "New season starts today.", "Close", null);
        ServicesGame game = ServicesGame.start();

        C2SModuleSocial.Initialize(ServicesGame.INIT);
        Sdk.settle(1500);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ActiveUserUpdateDialog && dialog.isShowing());
        assertNotNull(Sdk.findText(dialog.getWindow().getDecorView(), "New season starts today."));
        assertFalse(ServicesGame.request(server, "/api/configuration") == null);
        Sdk.tap(Sdk.findText(dialog.getWindow().getDecorView(), "Close"));
        assertFalse(dialog.isShowing());
        assertNotNull(game.await(C2SModuleApi.SocialInitialize, 1));
    }

    @Test
    public void noticePopupClosesWithItsButtonOrIsNotShown() throws Exception {
        ServicesGame game = ServicesGame.start();
        C2SModuleSocial.Initialize(ServicesGame.INIT);
        game.await(C2SModuleApi.SocialInitialize, 1);
        operator.postNotice("world1", 3, -1, "Event", "Double drop weekend.", "OK", null);

        C2SModuleSocial.Show("{\"type\":\"notice\",\"serverId\":\"world1\"}");
        Sdk.settle(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Sdk.tap(Sdk.findText(dialog.getWindow().getDecorView(), "OK"));
        C2SModuleArgument closed = game.await(C2SModuleApi.SocialShow, 1).arg;
        C2SModuleSocial.Show("{\"type\":\"notice\",\"serverId\":\"world2\"}");
        C2SModuleArgument unshown = game.await(C2SModuleApi.SocialShow, 2).arg;

        assertEquals("close", closed.getString("state"));
        assertEquals("unshown", unshown.getString("state"));
    }

    @Test
    public void maintenanceNoticeCountsDownAndItsButtonOpensTheUrl() throws Exception {
        ServicesGame game = ServicesGame.start();
        C2SModuleSocial.Initialize(ServicesGame.INIT);
        game.await(C2SModuleApi.SocialInitialize, 1);
        operator.postNotice("world1", 1, System.currentTimeMillis() + 3600 * 1000L, "Maintenance", "Back soon.", "Info",
                "https://www.example/maintenance");

        C2SModuleSocial.Show("{\"type\":\"notice\",\"serverId\":\"world1\"}");
        Sdk.settle(1500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView timer = null;
        for (int s = 59; s > 50 && timer == null; s--) {
            timer = Sdk.findText(dialog.getWindow().getDecorView(), "00:59:" + s);
        }
        assertNotNull("no countdown", timer);
        Sdk.tap(Sdk.findText(dialog.getWindow().getDecorView(), "Info"));

        Intent opened = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.example/maintenance", opened.getDataString());
        assertTrue(game.activity.isFinishing());
    }

    @Test
    public void noticeInfoDescribesTheNoticeWithoutShowingIt() throws Exception {
        ServicesGame game = ServicesGame.start();
        C2SModuleSocial.Initialize(ServicesGame.INIT);
        game.await(C2SModuleApi.SocialInitialize, 1);
        operator.postNotice("world1", 1, -1, "Update", "Version 2 is out.", "Update", "market://details?id=zenonia.test");
        Dialog before = ShadowDialog.getLatestDialog();

        C2SModuleSocial.Info("{\"type\":\"notice\",\"serverId\":\"world1\"}");

        C2SModuleArgument info = game.await(C2SModuleApi.SocialInfo, 1).arg;
        assertEquals(Boolean.TRUE, info.get("show"));
        JsonObject data = (JsonObject) info.get("data");
        assertEquals("Version 2 is out.", data.get("notice_message").getAsString());
        assertEquals(1, data.get("notice_action").getAsInt());
        assertEquals(-1, data.get("remaining_time").getAsInt());
        assertTrue(before == ShadowDialog.getLatestDialog());
    }
}
