package com.daldavel.module.inapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.daldavel.module.C2SModule;
import com.daldavel.module.C2SModuleAppInfo;
import com.daldavel.module.activeuser.ActiveUser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;

/**
 * Base of every store class: the template methods {@link InApp} drives, the fields they share and the helpers
 * they call (log, hash, post to the billing server, device data, result delivery).
 */
public abstract class DefaultBilling {
    protected static String LOG_TAG = "InApp";
    static boolean isLogged = false;

    public static Activity activity = null;
    public static String appid = "";
    public static boolean useRestoring = false;

    public boolean autoVerify = false;
    public boolean isUseTestServer = false;
    public boolean useDialog = true;
    public int CallBackRef = 0;
    public int LicenseCallbackRef = 0;
    public String VERSION = "";
    public String Toast_NetworkInactive = "Network is not available.";
    public LicenseCallback licenseCallback = null;
    public PropertyUtil propertyUtil = null;
    public ModuleData moduleData = null;

    InAppCallback inAppCallback = null;

    public DefaultBilling(Activity activity) {
        DefaultBilling.activity = activity;
        this.moduleData = new ModuleData(activity);
        this.propertyUtil = new PropertyUtil(activity, getClass().getSimpleName());
    }

    protected abstract int iapInitialize(String[] pids, String appid, boolean autoVerify, int cbRef);
    protected abstract void iapUninitialize();
    protected abstract void iapStoreStart();
    protected abstract void iapStoreEnd();
    protected abstract void iapRestoreItem(String uid);
    protected abstract void iapBuyItem(String pid, int quantity, String uid, String additionalInfo);
    protected abstract void iapBuyFinish();
    protected abstract void pause();
    protected abstract void resume();

    protected void iapAuthorizeLicense() {
        LogI("iapAuthorizeLicense");
    }

    protected void iapUseTestServer() {
        this.isUseTestServer = true;
    }

    protected void setUseDialog(boolean state) {
        this.useDialog = state;
    }

    protected void destroy() {
    }

    protected void activityResult(int requestCode, int resultCode, Intent data) {
    }

    protected int requestBalance(String uid) {
        return -1;
    }

    public static void LogI(String message) {
        if (isLogged) {
            Log.i(LOG_TAG, message);
        }
    }

    /** Hex MD5 of the text: the key of a purchase or log row. */
    public static String makeHash(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : hash) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return text;
        }
    }

    /** POSTs the JSON text to the billing server; the answer's body, or null when the request failed. */
    public static String sendToServer(String json, String url) {
        LogI("sendToServer : " + url);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogI("sendToServer - response code : " + connection.getResponseCode());
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                body.write(buffer, 0, n);
            }
            in.close();
            String result = body.toString("UTF-8");
            LogI("sendToServer - response : " + result);
            return result;
        } catch (Exception e) {
            LogI("sendToServer - failed : " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** The device id: ANDROID_ID, or an id made once for this installation where the device has none. */
    public String GetUDID() {
        String udid = moduleData.getAndroidID();
        if (udid == null || udid.length() == 0) {
            SharedPreferences preferences = activity.getSharedPreferences("DefaultBilling", Context.MODE_PRIVATE);
            udid = preferences.getString("udid", null);
            if (udid == null) {
                udid = UUID.randomUUID().toString();
                preferences.edit().putString("udid", udid).commit();
            }
        }
        return udid;
    }

    public String getVID() {
        return (C2SModule.social != null && C2SModule.social.vid != null) ? C2SModule.social.vid : "";
    }

    /** False, with a toast, when the device has no connected network. */
    public boolean checkNetworkState() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        if (info != null && info.isConnected()) {
            return true;
        }
        LogI("checkNetworkState - network inactive");
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(activity, Toast_NetworkInactive, Toast.LENGTH_SHORT).show();
            }
        });
        return false;
    }

    /** Tells that an earlier purchase is still being processed; OK continues with it. */
    public void showPreviousProgressInfoDialog(final Activity activity, final Runnable runnable) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(activity)
                        .setMessage(previousProgressMessage())
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                runnable.run();
                            }
                        }).show();
            }
        });
    }

    /** Tells that an earlier purchase is still being processed; closing the notice tells the callback. */
    public void showPreviousProgressInfoDialog(final Activity activity, final DefaultBilling$ProgressDialogCallback callback) {
        showPreviousProgressInfoDialog(activity, new Runnable() {
            public void run() {
                callback.cancel();
            }
        });
    }

    private static String previousProgressMessage() {
        if ("ko".equals(Locale.getDefault().getLanguage())) {
            return "이전 결제가 진행 중입니다. 이전 결제를 먼저 처리합니다.";
        }
        return "A previous purchase is still in progress. It will be processed first.";
    }

    /**
     * Delivers a store result: 1 item list, 2 bought (receipt String[]), 3 failed (ErrorStateValue),
     * 4 cancelled (message), 5 restored; other states carrying an ErrorStateValue are failures too.
     */
    public void resultPostInApp(int state, String pid, int quantity, String uid, String additionalInfo, Object obj) {
        LogI("resultPostInApp : " + state + ", pid : " + pid + ", quantity : " + quantity + ", additionalInfo : " + additionalInfo);
        InAppCallback callback = inAppCallback;
        if (callback == null) {
            return;
        }
        switch (state) {
        case 1:
            callback.GET_ITEM_LIST(pid, quantity, uid, additionalInfo, obj);
            break;
        case 2:
            callback.BUY_SUCCESS(pid, quantity, uid, additionalInfo, obj);
            break;
        case 3:
            callback.BUY_FAILED(pid, quantity, uid, additionalInfo, obj);
            break;
        case 4:
            callback.BUY_CANCELED(pid, quantity, uid, additionalInfo, obj);
            break;
        case 5:
            callback.RESTORE_SUCCESS(pid, quantity, uid, additionalInfo, obj);
            break;
        default:
            if (obj instanceof InAppCallback$ErrorStateValue) {
                callback.BUY_FAILED(pid, quantity, uid, additionalInfo, obj);
            }
            break;
        }
    }

    /** Licence result: 100 authorised, 101 refused. */
    public void resultPostLicense(int state, String message) {
        LogI("resultPostLicense : " + state + ", " + message);
        LicenseCallback callback = licenseCallback;
        if (callback == null) {
            return;
        }
        if (state == 100) {
            callback.AUTHORIZE_LICENSE_SUCCESS(message);
        } else {
            callback.AUTHORIZE_LICENSE_FAILED(message);
        }
    }

    /** Store set-up result: failed set-up is a failure with the first error, if any. */
    public void resultInitialize(boolean success, String message, InAppCallback$ErrorStateValue[] errors) {
        LogI("resultInitialize : " + success + ", " + message);
        if (!success) {
            resultPostInApp(3, "", 0, "", "", errors != null && errors.length > 0 ? errors[0]
                    : new InAppCallback$ErrorStateValue("c2s", "15", "Initialize setup error."));
        }
    }

    /** Small key/value file "files/&lt;store class&gt;.properties" for a store's pending order. */
    public static class PropertyUtil {
        private final File profile;
        private final Properties properties = new Properties();

        PropertyUtil(Context context, String name) {
            profile = new File(context.getFilesDir().getPath() + "/" + name + ".properties");
            if (profile.exists()) {
                try {
                    FileInputStream in = new FileInputStream(profile);
                    properties.load(in);
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public String getProperty(String key) {
            return properties.getProperty(key);
        }

        public synchronized void setProperty(String key, String value) {
            properties.setProperty(key, value);
        }

        public synchronized void storeProperty(String comment) {
            try {
                FileOutputStream out = new FileOutputStream(profile);
                properties.store(out, comment);
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Device and application data sent with every verify and log request. */
    public static class ModuleData {
        private final Context context;

        ModuleData(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public String getMobileDeviceNumber() {
            try {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                return manager != null ? manager.getLine1Number() : null;
            } catch (Exception e) {
                return null;
            }
        }

        public String getMacAddress() {
            return null;
        }

        public String getAppID() {
            return C2SModuleAppInfo.getInstance().getAppId();
        }

        public String getAppVersion() {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                return info.versionName;
            } catch (Exception e) {
                return "";
            }
        }

        public String getDeviceModel() {
            return Build.MODEL;
        }

        public String getOSVersion() {
            return Build.VERSION.RELEASE;
        }

        public String getCountry() {
            return Locale.getDefault().getCountry();
        }

        public String getLanguage() {
            return Locale.getDefault().getLanguage();
        }

        public String getAndroidID() {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        public String getDID() {
            return ActiveUser.getDID();
        }
    }
}
