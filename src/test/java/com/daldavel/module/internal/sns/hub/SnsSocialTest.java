package com.daldavel.module.internal.sns.hub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;

import com.daldavel.module.C2SModuleApi;
import com.daldavel.module.C2SModuleArgument;
import com.daldavel.module.C2SModuleCompletionHandler;
import com.daldavel.module.C2SModuleError;
import com.daldavel.module.C2SModuleSns;
import com.google.android.gms.games.GamesClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubRequest;
import testsupport.Sdk;

/* User, friends, message, post, hub screens, cloud save, guest info, connect, PGS. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageWebView.class)
public class SnsSocialTest {
    private HubStage stage;

    @Before
    public void setUp() throws Exception {
        stage = new HubStage();
        stage.start();
    }

    @After
    public void tearDown() throws Exception {
        stage.stop();
    }

    /* Signs in to the hub and the login center; returns the SnsLogin result. */
    private Sdk.Result login(String account) throws Exception {
        int n = stage.count(C2SModuleApi.SnsLogin);
        C2SModuleSns.Login("{}");
        stage.signInToHub(account);
        Sdk.Result login = stage.await(C2SModuleApi.SnsLogin, n + 1);
        assertTrue(login.ok());
        return login;
    }

    private void logout() throws Exception {
        int n = stage.count(C2SModuleApi.SnsLogout);
        C2SModuleSns.Logout("{}");
        assertTrue(stage.await(C2SModuleApi.SnsLogout, n + 1).ok());
    }

    @Test
    public void userFriendsAndMessageMapHubUsersToGameAccounts() throws Exception {
        Sdk.Result dave = login("dave");
        logout();
        login("carol");

        C2SModuleSns.User("{}");
        C2SModuleArgument me = (C2SModuleArgument) ((Object[]) stage.await(C2SModuleApi.SnsUser, 1).arg.getObject("list"))[0];
        assertEquals("carol", me.getString("nickName"));
        assertEquals(0, me.getInteger("newMessageCount"));

        C2SModuleSns.User("{\"vid\":\"" + dave.arg.getString("vid") + "\"}");
        C2SModuleArgument other = (C2SModuleArgument) ((Object[]) stage.await(C2SModuleApi.SnsUser, 2).arg.getObject("list"))[0];
        assertEquals("dave", other.getString("nickName"));

        C2SModuleSns.Friends("{\"type\":\"game\"}");
        Object[] game = (Object[]) stage.await(C2SModuleApi.SnsFriends, 1).arg.getObject("game");
        assertEquals(1, game.length);
        assertEquals(dave.arg.getString("vid"), ((C2SModuleArgument) game[0]).getString("vid"));

        C2SModuleSns.Message("{\"vid\":\"" + dave.arg.getString("vid") + "\",\"message\":\"hi\"}");
        Sdk.Result message = stage.await(C2SModuleApi.SnsMessage, 1);
        assertTrue(message.ok());
        assertArrayEquals(new Object[] { dave.arg.getString("vid") }, (Object[]) message.arg.get("vid"));
    }

    @Test
    public void postUploadsTheImageAndWritesItsUrl() throws Exception {
        login("erin");

        C2SModuleSns.Post("{\"message\":\"look\",\"image\":\"iVBORw0KGgo=\"}");

        assertTrue(stage.await(C2SModuleApi.SnsPost, 1).ok());
        String wall = null;
        synchronized (stage.server.requests) {
            for (StubRequest r : stage.server.requests) {
                wall = r.path.equals("/api/wall/write") ? r.bodyText() : wall;
            }
        }
        assertTrue(wall, new org.json.JSONObject(wall).getString("picture").startsWith("http://test-hub.example/img/"));
    }

    @Test
    public void showOpensTheHubScreenAndAnswersWhenItCloses() throws Exception {
        login("fay");

        C2SModuleSns.Show("{\"type\":\"message\",\"uid\":\"42\"}");
        WebView screen = stage.page("http://test-hub.example/message/view/42");
        assertEquals(C2SModuleError.Code.OperationPending, C2SModuleSns.Show("{\"type\":\"message\"}").getCode());
        HubStage.click(screen, "c2shub://close");

        assertTrue(stage.await(C2SModuleApi.SnsShow, 1).ok());
    }

    @Test
    public void savedDataComesBack() throws Exception {
        login("gus");
        final List<C2SModuleArgument> loaded = new ArrayList<C2SModuleArgument>();
        C2SModuleArgument save = new C2SModuleArgument();
        save.put("data", "level=7");
        save.put("hash", "h7");

        C2SModuleSns.SaveData(save, new C2SModuleCompletionHandler() {
            @Override
            public void onComplete(C2SModuleArgument result, C2SModuleError error) {
                C2SModuleSns.LoadData(new C2SModuleArgument(), new C2SModuleCompletionHandler() {
                    @Override
                    public void onComplete(C2SModuleArgument result, C2SModuleError error) {
                        loaded.add(result);
                    }
                });
            }
        });
        long end = System.currentTimeMillis() + 20000;
        while (loaded.isEmpty() && System.currentTimeMillis() < end) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals("level=7", loaded.get(0).getString("data"));
        assertEquals("h7", loaded.get(0).getString("hash"));
    }

    @Test
    public void guestInfoLoginTypeAndPlatformQueries() throws Exception {
        assertEquals(C2SModuleError.Code.InvalidArg, C2SModuleSns.SetGuestUserInfo("{\"guestVid\":\"1\"}").getCode());
        assertTrue(C2SModuleSns.SetGuestUserInfo("{\"guestVid\":\"100000099\",\"guestSessionToken\":\"s\"}").getCode() == C2SModuleError.Code.Success);
        assertEquals("100000099", stage.activity.getPreferences(Activity.MODE_PRIVATE).getString(C2SModuleSnsHub.getGuestVidKey(), null));
        C2SModuleSns.SetGuestUserInfo("{\"type\":\"remove\"}");
        assertFalse(stage.activity.getPreferences(Activity.MODE_PRIVATE).contains(C2SModuleSnsHub.getGuestVidKey()));
        assertEquals("", C2SModuleSns.GetLoginType());

        // a player signs in to Google Play Games: PGSLoginProc answers SocialInitialize with the player
        GamesClient.signIn("g-77", "Player 77");
        int n = stage.count(C2SModuleApi.SocialInitialize);
        C2SModuleSns.PGSLoginProc("{\"did\":\"d1\"}");
        Sdk.Result init = stage.await(C2SModuleApi.SocialInitialize, n + 1);
        assertTrue(init.arg.getBoolean("isPGSLogin"));
        assertEquals("g-77", init.arg.getString("playerid"));
        assertEquals("Player 77", init.arg.getString("playername"));
        assertEquals("platform", init.arg.getString("autoLoginType"));
        assertEquals("d1", init.arg.getString("did"));
        assertEquals(1, C2SModuleSns.GetIsPGS());

        C2SModuleSns.Connect("{\"service\":\"googleplus\"}");
        Sdk.Result connect = stage.await(C2SModuleApi.SnsConnect, 1);
        assertEquals(C2SModuleError.Code.FailOperation, connect.error.getCode());
        assertEquals("connect", connect.arg.getString("type"));
    }
}
