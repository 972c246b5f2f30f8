package com.daldavel.module.internal.sns.hub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.daldavel.module.C2SModuleApi;
import com.daldavel.module.C2SModuleArgument;
import com.daldavel.module.C2SModuleError;
import com.daldavel.module.C2SModuleSns;
import com.rentevo.zenoniaonline.android.google.global.normal.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.Sdk;

/* Facebook through Peppermint.socialRequest and PeppermintSocialPluginFacebook. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageWebView.class)
public class FacebookTest {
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

    @Test
    public void profileSignsInToFacebookFirst() throws Exception {
        C2SModuleSns.User("{\"type\":\"facebook\"}");
        Intent signIn = stage.facebookSignsIn("tok-ann", "public_profile,email");

        assertEquals(stage.activity.getString(R.string.facebook_app_id), signIn.getStringExtra("client_id"));
        Sdk.Result user = stage.await(C2SModuleApi.SnsUser, 1);
        assertTrue(user.ok());
        assertEquals("facebook", user.arg.getString("service"));
        assertTrue(user.arg.getString("e-mail").endsWith("@facebook.example"));

        C2SModuleSns.User("{\"facebookId\":\"" + user.arg.getString("uid") + "\"}");
        assertTrue(stage.await(C2SModuleApi.SnsUser, 2).arg.getString("url").endsWith("/picture.jpg"));
        C2SModuleSns.Session("{\"service\":\"facebook\"}");
        assertTrue(stage.await(C2SModuleApi.SnsSession, 1).arg.getBoolean("isAuthorized"));
    }

    @Test
    public void cancelledSignInIsACancel() throws Exception {
        C2SModuleSns.Friends("{\"service\":\"facebook\",\"type\":\"receivedInvite\"}");
        stage.facebookAnswers(Activity.RESULT_CANCELED, null);

        Sdk.Result friends = stage.await(C2SModuleApi.SnsFriends, 1);
        assertEquals(C2SModuleError.Code.CancelOperation, friends.error.getCode());
        assertEquals("receivedInvite", friends.arg.getString("type"));
    }

    /* bea has used Facebook in the game; ann finds her among the friends to invite and sends her two game requests. */
    @Test
    public void friendsAndReceivedRequestsAreTheOtherFacebookUsers() throws Exception {
        C2SModuleSns.User("{\"type\":\"facebook\"}");
        stage.facebookSignsIn("tok-bea", "public_profile,email");
        String bea = stage.await(C2SModuleApi.SnsUser, 1).arg.getString("uid");
        C2SModuleSns.Logout("{\"service\":\"facebook\"}");

        C2SModuleSns.Friends("{\"service\":\"facebook\"}");
        stage.facebookSignsIn("tok-ann", "public_profile,email");
        Object[] other = (Object[]) stage.await(C2SModuleApi.SnsFriends, 1).arg.get("other");
        assertEquals(1, other.length);
        assertEquals(bea, ((C2SModuleArgument) other[0]).getString("facebookId"));
        for (int i = 1; i <= 2; i++) {
            C2SModuleSns.Message("{\"facebookId\":[\"" + bea + "\"],\"message\":\"join us " + i + "\"}");
            assertEquals("join us " + i, stage.facebookSendsRequest("tok-ann", bea).getStringExtra("message"));
            Sdk.Result message = stage.await(C2SModuleApi.SnsMessage, i);
            assertTrue(message.ok());
            assertArrayEquals(new Object[] { bea }, (Object[]) message.arg.get("facebookId"));
        }
        C2SModuleSns.Logout("{\"service\":\"facebook\"}");

        C2SModuleSns.Friends("{\"service\":\"facebook\",\"type\":\"receivedInvite\",\"limit\":1}");
        stage.facebookSignsIn("tok-bea", "public_profile,email");
        Object[] received = (Object[]) stage.await(C2SModuleApi.SnsFriends, 2).arg.get("receivedInvite");
        assertEquals(1, received.length);
        assertEquals("join us 1", ((C2SModuleArgument) received[0]).getString("message"));
    }

    @Test
    public void closedInviteDialogIsACancel() throws Exception {
        C2SModuleSns.Message("{\"service\":\"facebook\",\"type\":\"inviteDialog\",\"message\":\"come\"}");
        stage.facebookSignsIn("tok-cid", "public_profile,email");
        stage.facebookAnswers(Activity.RESULT_CANCELED, new Intent());

        assertEquals(C2SModuleError.Code.CancelOperation, stage.await(C2SModuleApi.SnsMessage, 1).error.getCode());
    }

    @Test
    public void shareUploadsTheImageToTheHubThenSharesTheLink() throws Exception {
        C2SModuleSns.Login("{}");
        stage.signInToHub("dan");
        assertTrue(stage.await(C2SModuleApi.SnsLogin, 1).ok());

        C2SModuleSns.Post("{\"service\":\"facebook\",\"message\":\"new record\",\"title\":\"Zenonia\",\"image\":\"aW1n\","
                + "\"appLinkURL\":\"http://game.example/app\"}");
        stage.facebookSignsIn("tok-dan", "public_profile,email");
        Intent share = stage.facebookAnswers(Activity.RESULT_OK, new Intent().putExtra("post_id", "p1"));

        assertTrue(share.getStringExtra("picture").startsWith("http://test-hub.example/img/"));
        assertEquals("http://game.example/app", share.getStringExtra("link"));
        Sdk.Result post = stage.await(C2SModuleApi.SnsPost, 1);
        assertTrue(post.ok());
        assertEquals("facebook", post.arg.getString("service"));
    }
}
