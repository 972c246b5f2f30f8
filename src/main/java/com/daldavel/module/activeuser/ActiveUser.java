package com.daldavel.module.activeuser;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.daldavel.module.activeuser.checkpermission.CheckPermission;
import com.daldavel.module.activeuser.useragree.AgreementUIActivity;
import com.daldavel.module.manager.ModuleManager;
import com.daldavel.module.util.Logger;
import com.daldavel.module.util.LoggerGroup;

import org.json.JSONObject;

/*
 * The active-user module: at start it fetches the configuration from its server (the device's DID
 * and the start notice), shows the notice, asks for the user agreement when enabled and reports
 * the result to its notifier; it also shows and describes the notice of a game server.
 */
public class ActiveUser {

    public static final int ACTIVEUSER_USER_AGREE_AGREE = 0;
    public static final int ACTIVEUSER_USER_AGREE_CANCEL = 1;

    static final String PROPERTY_DID = "did";
    static final String PROPERTY_USER_AGREE = "user_agree";

    private static final Logger logger = LoggerGroup.createLogger("ActiveUser");

    public interface ActiveUserNotifier {
        /* result 0: ready, 1: failed (msg says why). */
        void activeUserInitResult(int result, String msg);
    }

    public interface UserAgreeNotifier {
        void userAgreeResult(int result, String msg);
    }

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ActiveUserNotifier activeUserNotifier = null;
    private UserAgreeNotifier userAgreeNotifier = null;
    private boolean enableUserAgreeUI = false;
    private int agreementColorType = 0;

    public ActiveUser(Activity activity) {
        this.activity = activity;
        ActiveUserProperties.loadProperties(activity);
    }

    public static String getDID() {
        return ActiveUserProperties.getProperty(PROPERTY_DID);
    }

    public void setLogged(boolean isLogged) {
        logger.setLogged(isLogged);
    }

    public void setServerId(String serverId) {
        ActiveUserData.set(ActiveUserData.DATA_INDEX.SERVER_ID, serverId);
    }

    public void setActiveUserNotifier(ActiveUserNotifier notifier) {
        activeUserNotifier = notifier;
    }

    public void setUserAgreeNotifier(UserAgreeNotifier notifier) {
        userAgreeNotifier = notifier;
    }

    public void setEnableRequestStoragePermission() {
        CheckPermission.getInstance().setEnableRequestStoragePermission();
    }

    public void setEnableUserAgreeUI(int colorType) {
        enableUserAgreeUI = true;
        agreementColorType = colorType;
    }

    public void resetUserAgree() {
        ActiveUserProperties.setProperty(PROPERTY_USER_AGREE, null);
        ActiveUserProperties.storeProperties(activity);
    }

    public void showUserAgreeTerms() {
        showUserAgree(ActiveUserNetwork.getTermsUrl(activity), false);
    }

    public void showUserAgreeTerms(String url) {
        showUserAgree(url, false);
    }

    public void start() {
        start(ModuleManager.SERVER_STATE.LIVE_SERVER, true);
    }

    public void start(ModuleManager.SERVER_STATE serverState) {
        start(serverState, true);
    }

    public void start(ModuleManager.SERVER_STATE serverState, final boolean showNotice) {
        logger.d("[ActiveUser] start: " + serverState + ", showNotice: " + showNotice);
        ActiveUserNetwork.setServerState(serverState);
        ActiveUserData.create(activity);
        new Thread(new Runnable() {
            public void run() {
                ActiveUserNetwork.ReceivedConfigurationData config = null;
                String error = null;
                try {
                    config = ActiveUserNetwork.requestConfiguration(activity);
                    if (TextUtils.isEmpty(config.did)) {
                        error = "ACTIVE_USER_GETDID_FAIL";
                    }
                } catch (Exception e) {
                    logger.w("[ActiveUser] configuration failed: " + e);
                    error = "ACTIVE_USER_GETDID_FAIL: " + e.getMessage();
                }
                final ActiveUserNetwork.ReceivedConfigurationData received = config;
                final String failure = error;
                handler.post(new Runnable() {
                    public void run() {
                        if (failure != null) {
                            notifyInit(1, failure);
                        } else {
                            onConfiguration(received, showNotice);
                        }
                    }
                });
            }
        }).start();
    }

    private void onConfiguration(ActiveUserNetwork.ReceivedConfigurationData config, boolean showNotice) {
        ActiveUserProperties.setProperty(PROPERTY_DID, config.did);
        ActiveUserProperties.storeProperties(activity);
        if (showNotice && config.notice_show == 1) {
            ActiveUserUpdateDialog dialog = new ActiveUserUpdateDialog(activity, config, null);
            dialog.setOnFinishListener(new ActiveUserUpdateDialog$OnFinishListener() {
                public void onFinish() {
                    afterNotice();
                }
            });
            dialog.show();
        } else {
            afterNotice();
        }
    }

    private void afterNotice() {
        if (enableUserAgreeUI && !"agree".equals(ActiveUserProperties.getProperty(PROPERTY_USER_AGREE))) {
            showUserAgree(ActiveUserNetwork.getTermsUrl(activity), true);
        } else {
            notifyInit(0, null);
        }
    }

    private void notifyInit(int result, String msg) {
        logger.d("[ActiveUser] init result: " + result + ", " + msg);
        if (activeUserNotifier != null) {
            activeUserNotifier.activeUserInitResult(result, msg);
        }
    }

    private void showUserAgree(String url, final boolean duringStart) {
        AgreementUIActivity.userAgreeNotifier = new com.daldavel.module.activeuser.useragree.UserAgreeNotifier() {
            public void onUserAgreeResult(int result) {
                if (result == ACTIVEUSER_USER_AGREE_AGREE) {
                    ActiveUserProperties.setProperty(PROPERTY_USER_AGREE, "agree");
                    ActiveUserProperties.storeProperties(activity);
                }
                if (userAgreeNotifier != null) {
                    userAgreeNotifier.userAgreeResult(result, result == ACTIVEUSER_USER_AGREE_AGREE ? "agree" : "cancel");
                }
                if (duringStart) {
                    notifyInit(0, null);
                }
            }
        };
        Intent intent = new Intent(activity, AgreementUIActivity.class);
        intent.setAction(AgreementUIActivity.USER_AGREE_ACTION);
        intent.putExtra(AgreementUIActivity.EXTRA_URL, url);
        intent.putExtra(AgreementUIActivity.EXTRA_COLOR_TYPE, agreementColorType);
        activity.startActivity(intent);
    }

    public void showNoticePopup(String serverId, final ActiveUser$NoticeShowPopupCBWithData callback) {
        requestNotice(serverId, new NoticeReceiver() {
            public void onNotice(JSONObject notice, boolean failed) {
                if (failed) {
                    callback.noticeShowPopupCBWithData(ActiveUser$POPUP_STATE.ERROR);
                } else if (notice == null) {
                    callback.noticeShowPopupCBWithData(ActiveUser$POPUP_STATE.UNSHOWN);
                } else {
                    new ActiveUserUpdateDialog(activity, ActiveUserNetwork.toNoticeData(notice), callback).show();
                }
            }
        });
    }

    public void getNoticePopupInfo(String serverId, final ActiveUser$NoticePopupInfoCBWithData callback) {
        requestNotice(serverId, new NoticeReceiver() {
            public void onNotice(JSONObject notice, boolean failed) {
                if (failed) {
                    callback.noticePopupInfoCBWithData(ActiveUser$SHOW_POPUP.ERROR, null);
                } else if (notice == null) {
                    callback.noticePopupInfoCBWithData(ActiveUser$SHOW_POPUP.NOT_SHOW, null);
                } else {
                    callback.noticePopupInfoCBWithData(ActiveUser$SHOW_POPUP.SHOW, notice.toString());
                }
            }
        });
    }

    private interface NoticeReceiver {
        void onNotice(JSONObject notice, boolean failed);
    }

    private void requestNotice(final String serverId, final NoticeReceiver receiver) {
        new Thread(new Runnable() {
            public void run() {
                JSONObject notice = null;
                boolean failed = false;
                try {
                    notice = ActiveUserNetwork.requestGetNotice(activity, serverId);
                } catch (Exception e) {
                    logger.w("[ActiveUser] notice request failed: " + e);
                    failed = true;
                }
                final JSONObject received = notice;
                final boolean error = failed;
                handler.post(new Runnable() {
                    public void run() {
                        receiver.onNotice(received, error);
                    }
                });
            }
        }).start();
    }

    public void onActivityResumed() {
    }

    public void onActivityPaused() {
    }

    public void onActivityStarted() {
    }

    public void onActivityStopped() {
    }

    public void onActivityRestarted() {
    }

    public void onActivityDestroyed() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onNewIntent(Intent intent) {
    }
}
