package com.daldavel.module.offerwall;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.daldavel.module.manager.ModuleData;
import com.daldavel.module.util.Logger;
import com.daldavel.module.util.LoggerGroup;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The offerwall: a page of the promotion server where the user earns rewards by trying other apps.
 * initialize() asks the server whether this app has an offerwall (-14 active, -15 inactive);
 * show()/showEx() open its page for the signed-in user (OfferwallData) in a web view dialog.
 */
public class Offerwall {
    static final Logger logger = LoggerGroup.createLogger(Constants.TAG);

    static final String LIVE_SERVER = "https://promotion.service.example/offerwall/";
    static final String STAGING_SERVER = "https://test-promotion.service.example/offerwall/";
    private static final int TIMEOUT = 10000;

    private static final int OFFERWALL_OPEN = -11;
    private static final int OFFERWALL_CLOSE = -12;
    private static final int OFFERWALL_NETWORK_DISCONNECT = -13;
    private static final int OFFERWALL_ACTIVATION = -14;
    private static final int OFFERWALL_DEACTIVATION = -15;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Offerwall$OfferwallCB callback = null;
    private boolean useStaging = false;
    private volatile int state = OFFERWALL_DEACTIVATION;
    private boolean destroyed = false;
    OfferwallDialog dialog = null;

    public Offerwall(Activity activity) {
        this.activity = activity;
    }

    public int getOfferwallState() {
        return state;
    }

    public void setLogged(boolean isLogged) {
        logger.setLogged(isLogged);
    }

    public void initialize(String uid, boolean useStaging, Offerwall$OfferwallCB callback) {
        logger.d("[Offerwall] initialize uid : " + uid + ", useStaging : " + useStaging);
        this.useStaging = useStaging;
        this.callback = callback;
        if (uid != null) {
            OfferwallData.setUID(uid);
        }
        new Thread(new Runnable() {
            public void run() {
                String answer = post("state", null);
                int newState = OFFERWALL_DEACTIVATION;
                if (answer != null) {
                    try {
                        JSONObject json = new JSONObject(answer);
                        if (json.getInt("error") == 0 && json.getBoolean("active")) {
                            newState = OFFERWALL_ACTIVATION;
                        }
                    } catch (JSONException e) {
                        logger.w("[Offerwall] state : " + e);
                    }
                }
                state = newState;
                sendCallback(newState);
            }
        }).start();
    }

    public void show() {
        showEx(null);
    }

    /** Opens the offerwall; info is handed to its page. */
    public void showEx(final String info) {
        logger.d("[Offerwall] show : " + info);
        if (state != OFFERWALL_ACTIVATION) {
            logger.w("[Offerwall] show : the offerwall is not active");
            sendCallback(OFFERWALL_CLOSE);
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                String answer = post("show", info);
                if (answer == null) {
                    sendCallback(OFFERWALL_NETWORK_DISCONNECT);
                    return;
                }
                final String url;
                try {
                    JSONObject json = new JSONObject(answer);
                    if (json.getInt("error") != 0) {
                        logger.w("[Offerwall] show : " + json.optString("errormsg"));
                        sendCallback(OFFERWALL_CLOSE);
                        return;
                    }
                    url = json.getString("url");
                } catch (JSONException e) {
                    logger.w("[Offerwall] show : " + e);
                    sendCallback(OFFERWALL_CLOSE);
                    return;
                }
                handler.post(new Runnable() {
                    public void run() {
                        if (destroyed || activity.isFinishing()) {
                            return;
                        }
                        dialog = new OfferwallDialog(Offerwall.this, activity, url);
                        dialog.show();
                        if (callback != null) {
                            callback.offerwallCallBack(OFFERWALL_OPEN);
                        }
                    }
                });
            }
        }).start();
    }

    /* UI thread: the user closed the offerwall */
    void onDialogClosed() {
        dialog = null;
        if (callback != null) {
            callback.offerwallCallBack(OFFERWALL_CLOSE);
        }
    }

    private void sendCallback(final int resultCode) {
        handler.post(new Runnable() {
            public void run() {
                if (callback != null) {
                    callback.offerwallCallBack(resultCode);
                }
            }
        });
    }

    /* POSTs {appid, uid, language, country, info} to the offerwall server; the answer, or null. */
    private String post(String api, String info) {
        HttpURLConnection http = null;
        try {
            ModuleData data = ModuleData.getInstance(activity);
            JSONObject request = new JSONObject();
            request.put("appid", data.getAppID());
            request.put("uid", OfferwallData.getUID());
            request.put("language", data.getLanguage());
            request.put("country", data.getCountry());
            request.put("lib_version", Constants.Version);
            request.put("info", info);
            byte[] body = request.toString().getBytes("UTF-8");

            http = (HttpURLConnection) new URL((useStaging ? STAGING_SERVER : LIVE_SERVER) + api).openConnection();
            http.setDoInput(true);
            http.setDoOutput(true);
            http.setUseCaches(false);
            http.setRequestMethod("POST");
            http.setRequestProperty("Content-Type", "application/json");
            http.setConnectTimeout(TIMEOUT);
            http.setReadTimeout(TIMEOUT);
            OutputStream out = http.getOutputStream();
            out.write(body);
            out.close();
            if (http.getResponseCode() != HttpURLConnection.HTTP_OK) {
                logger.w("[Offerwall] " + api + " failed : " + http.getResponseCode());
                return null;
            }
            InputStream in = http.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                answer.write(buffer, 0, n);
            }
            in.close();
            logger.d("[Offerwall] " + api + " : " + answer.toString("UTF-8"));
            return answer.toString("UTF-8");
        } catch (JSONException e) {
            logger.w("[Offerwall] " + api + " : " + e);
            return null;
        } catch (IOException e) {
            logger.w("[Offerwall] " + api + " failed : " + e);
            return null;
        } finally {
            if (http != null) {
                http.disconnect();
            }
        }
    }

    public void onActivityResumed() {
        if (dialog != null) {
            dialog.webView.onResume();
        }
    }

    public void onActivityPaused() {
        if (dialog != null) {
            dialog.webView.onPause();
        }
    }

    public void onActivityStarted() {
    }

    public void onActivityStopped() {
    }

    public void onActivityRestarted() {
    }

    public void onActivityDestroyed() {
        destroyed = true;
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onNewIntent(Intent intent) {
    }
}
