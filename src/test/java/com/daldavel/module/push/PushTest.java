package com.daldavel.module.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;

import com.daldavel.module.C2SModuleApi;
import com.daldavel.module.C2SModuleArgument;
import com.daldavel.module.C2SModulePush;
import com.daldavel.module.C2SModuleSocial;
import com.daldavel.module.activeuser.ServicesGame;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import stubserver.ActiveUserEndpoints;
import stubserver.LoginCenterEndpoints;
import stubserver.StubServer;
import testsupport.Sdk;

/* Local push through C2SModulePush (Register, Unregister, Description) and its notification. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private StubServer server;
    private ServicesGame game;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(new ActiveUserEndpoints(), new LoginCenterEndpoints());
        game = ServicesGame.start();
        C2SModuleSocial.Initialize(ServicesGame.INIT);
        game.await(C2SModuleApi.SocialInitialize, 1);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) game.activity.getSystemService(Context.ALARM_SERVICE));
    }

    private Notification notification(int id) {
        return shadowOf((NotificationManager) game.activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void registeredPushIsShownWhenItComesDue() throws Exception {
        C2SModulePush.Description("{\"operationLocal\":true}");
        game.await(C2SModuleApi.PushDescription, 1);
        long before = System.currentTimeMillis();

        C2SModulePush.Register("{\"pushId\":7,\"after\":60,\"title\":\"Stamina full\",\"message\":\"Come back\","
                + "\"bigMessage\":\"Your stamina is full again.\",\"ticker\":\"Stamina\",\"iconColor\":16711680}");

        C2SModuleArgument registered = game.await(C2SModuleApi.PushRegister, 1).arg;
        assertEquals(7, registered.getInteger("pushId"));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertTrue(alarm.triggerAtTime >= before + 60000 && alarm.triggerAtTime <= System.currentTimeMillis() + 60000);
        assertNull(notification(7));

        alarms().fireAlarm(alarm);
        Sdk.settle(100);

        Notification shown = notification(7);
        assertEquals("Stamina full", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Your stamina is full again.", shown.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals("Stamina", shown.tickerText.toString());
        assertEquals(Color.rgb(255, 0, 0), shown.color);
    }

    @Test
    public void unregisterCancelsEachPushOfTheList() throws Exception {
        C2SModulePush.Register("{\"pushId\":7,\"after\":60,\"title\":\"a\",\"message\":\"a\"}");
        C2SModulePush.Register("{\"pushId\":8,\"after\":90,\"title\":\"b\",\"message\":\"b\"}");
        C2SModulePush.Register("{\"pushId\":9,\"after\":120,\"title\":\"c\",\"message\":\"c\"}");
        assertEquals(3, alarms().getScheduledAlarms().size());

        C2SModulePush.Unregister("{\"pushId\":[7,9]}");

        C2SModuleArgument result = game.await(C2SModuleApi.PushUnregister, 1).arg;
        assertEquals("[7, 9]", String.valueOf(result.get("pushId")));
        List<ShadowAlarmManager.ScheduledAlarm> left = alarms().getScheduledAlarms();
        assertEquals(1, left.size());
        assertEquals(8, shadowOf(left.get(0).operation).getSavedIntent().getIntExtra("noticeID", 0));
    }

    @Test
    public void descriptionKeepsTheUsersSettingsAndPushOffHidesThePush() throws Exception {
        for (int i = 0; i < 200 && Push.getInstance(game.activity).getRegistrationId().isEmpty(); i++) {
            Thread.sleep(10); // the GCM registration of the push start runs in the background
        }
        C2SModulePush.Description("{\"usePush\":false,\"sound\":false,\"vibrate\":true,\"useNotice\":true,\"operationLocal\":true}");

        C2SModuleArgument settings = game.await(C2SModuleApi.PushDescription, 1).arg;
        assertEquals(Boolean.FALSE, settings.get("usePush"));
        assertEquals(Boolean.FALSE, settings.get("sound"));
        assertEquals(Boolean.TRUE, settings.get("vibrate"));
        assertEquals(Boolean.TRUE, settings.get("useNotice"));
        assertEquals(Boolean.FALSE, settings.get("useNight"));
        assertEquals(Boolean.TRUE, settings.get("operationLocal"));
        assertEquals(game.activity.getPackageName() + ":4711", settings.getString("pushToken"));

        C2SModulePush.Register("{\"pushId\":5,\"after\":0,\"title\":\"hidden\",\"message\":\"hidden\"}");
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        Sdk.settle(100);
        assertNull(notification(5));
    }
}
