package com.daldavel.module.push;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.daldavel.module.util.Logger;
import com.daldavel.module.util.LoggerGroup;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.json.JSONObject;

/*
 * Push notifications of the game: local pushes scheduled with AlarmManager and shown with
 * NotificationManager when they come due, the user's push settings, and the GCM registration.
 * Settings (push, sound, vibration): 0/1 default, 2 turned off by the user, 3 turned on by the user.
 */
public class Push {

    static final String ACTION_LOCAL_PUSH = "com.daldavel.module.push.LOCAL_PUSH";
    private static final String CHANNEL = "daldavel_local_push";
    private static final String PREFS = "daldavel_push";

    private static final Logger logger = LoggerGroup.createLogger("Push");
    private static Push instance = null;

    private final Context context;
    private final SharedPreferences prefs;
    private PushCallback callback = null;
    private boolean useTestServer = false;
    private boolean useThirdPartyPush = false;
    private String[] extendsSenderIDs = null;
    private boolean running = false;

    private Push(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized Push getInstance(Context context) {
        if (instance == null) {
            instance = new Push(context);
        }
        return instance;
    }

    public void setUseTestServer(boolean useTestServer) {
        this.useTestServer = useTestServer;
    }

    public void setUseThirdPartyPush(boolean useThirdPartyPush) {
        this.useThirdPartyPush = useThirdPartyPush;
    }

    public void setExtendsSenderIDs(String[] senderIDs) {
        this.extendsSenderIDs = senderIDs;
    }

    public void setLogged(boolean isLogged) {
        logger.setLogged(isLogged);
    }

    public void registerCallbackHandler(PushCallback callback) {
        this.callback = callback;
    }

    /* Registers with GCM for the game's sender ids (a third-party push service registers itself). */
    public void start() {
        logger.d("[Push] start, test server: " + useTestServer + ", third party: " + useThirdPartyPush);
        if (useThirdPartyPush || extendsSenderIDs == null || extendsSenderIDs.length == 0) {
            return;
        }
        final String[] senderIDs = extendsSenderIDs;
        new Thread(new Runnable() {
            public void run() {
                try {
                    String registrationId = GoogleCloudMessaging.getInstance(context).register(senderIDs);
                    prefs.edit().putString("registration_id", registrationId).commit();
                } catch (Exception e) {
                    logger.w("[Push] GCM registration failed: " + e);
                }
            }
        }).start();
    }

    public void setVID(String vid) {
        if (vid == null) {
            prefs.edit().remove("vid").commit();
        } else {
            prefs.edit().putString("vid", vid).commit();
        }
    }

    public String getRegistrationId() {
        return prefs.getString("registration_id", "");
    }

    private PendingIntent localPushIntent(int noticeID, Bundle data) {
        Intent intent = new Intent(context, LocalPushReceiver.class);
        intent.setAction(ACTION_LOCAL_PUSH);
        if (data != null) {
            intent.putExtras(data);
        }
        return PendingIntent.getBroadcast(context, noticeID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /* Schedules the local push noticeID to come due "after" seconds from now. */
    public void registerLocalpush(Bundle data) {
        int noticeID = data.getInt("noticeID");
        long dueTime = System.currentTimeMillis() + data.getLong("after") * 1000L;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, dueTime, localPushIntent(noticeID, data));
        logger.d("[Push] registerLocalpush " + noticeID + " at " + dueTime);
    }

    public void unRegisterLocalpush(int noticeID) {
        PendingIntent pendingIntent = localPushIntent(noticeID, null);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(noticeID);
        logger.d("[Push] unRegisterLocalpush " + noticeID);
    }

    /* A local push came due: shown unless the user turned pushes off or the game runs and does not want it. */
    void onLocalPush(Bundle data) {
        int noticeID = data.getInt("noticeID");
        boolean show = getPush() != 2 && (!running || getOperationLocalPushOnRunning());
        if (show) {
            notify(noticeID, data);
        }
        if (callback != null) {
            callback.onReceivedLocalPush(noticeID, show ? 0 : 1);
        }
    }

    private void notify(int noticeID, Bundle data) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = 0;
        if (!TextUtils.isEmpty(data.getString("icon"))) {
            icon = context.getResources().getIdentifier(data.getString("icon"), "drawable", context.getPackageName());
        }
        if (icon == 0) {
            icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.sym_def_app_icon;
        }
        String title = data.getString("title");
        if (TextUtils.isEmpty(title)) {
            title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        }
        builder.setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(data.getString("msg"))
                .setTicker(data.getString("ticker"))
                .setAutoCancel(true);
        if (!TextUtils.isEmpty(data.getString("bigmsg"))) {
            builder.setStyle(new Notification.BigTextStyle().bigText(data.getString("bigmsg")));
        }
        try {
            JSONObject color = new JSONObject(data.getString("icon_color"));
            int r = color.optInt("r"), g = color.optInt("g"), b = color.optInt("b");
            if ((r | g | b) != 0) {
                builder.setColor(Color.rgb(r, g, b));
            }
        } catch (Exception e) {
            // no icon colour
        }

        int defaults = 0;
        if (getSound() != 2) {
            int sound = TextUtils.isEmpty(data.getString("sound")) ? 0
                    : context.getResources().getIdentifier(data.getString("sound"), "raw", context.getPackageName());
            if (sound != 0) {
                builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + sound));
            } else {
                defaults |= Notification.DEFAULT_SOUND;
            }
        }
        if (getVib() != 2) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        builder.setDefaults(defaults);

        Intent open = null;
        if (!TextUtils.isEmpty(data.getString("active"))) {
            open = new Intent().setClassName(context, data.getString("active"));
        } else {
            open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        if (open != null) {
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setContentIntent(PendingIntent.getActivity(context, noticeID, open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(noticeID, builder.build());
    }

    public int getPush() {
        return prefs.getInt("push", 1);
    }

    public void setPush(int value) {
        prefs.edit().putInt("push", value).commit();
    }

    public int getSound() {
        return prefs.getInt("sound", 1);
    }

    public void setSound(int value) {
        prefs.edit().putInt("sound", value).commit();
    }

    public int getVib() {
        return prefs.getInt("vib", 1);
    }

    public void setVib(int value) {
        prefs.edit().putInt("vib", value).commit();
    }

    public int getAgreeNotice() {
        return prefs.getInt("agree_notice", 0);
    }

    public int getAgreeNight() {
        return prefs.getInt("agree_night", 0);
    }

    public void setAgree(int notice, int night) {
        prefs.edit().putInt("agree_notice", notice).putInt("agree_night", night).commit();
    }

    public boolean getOperationGCMPushOnRunning() {
        return prefs.getBoolean("operation_gcm", false);
    }

    public void setOperationGCMPushOnRunning(boolean operation) {
        prefs.edit().putBoolean("operation_gcm", operation).commit();
    }

    public boolean getOperationLocalPushOnRunning() {
        return prefs.getBoolean("operation_local", false);
    }

    public void setOperationLocalPushOnRunning(boolean operation) {
        prefs.edit().putBoolean("operation_local", operation).commit();
    }

    public void onActivityResumed() {
        running = true;
    }

    public void onActivityPaused() {
        running = false;
    }

    public void onActivityStarted() {
    }

    public void onActivityStopped() {
    }

    public void onActivityRestarted() {
    }

    public void onActivityDestroyed() {
        running = false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onNewIntent(Intent intent) {
    }
}
