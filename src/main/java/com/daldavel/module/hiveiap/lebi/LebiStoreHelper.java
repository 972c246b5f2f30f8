package com.daldavel.module.hiveiap.lebi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.daldavel.module.hiveiap.HiveIAPException;
import com.daldavel.module.hiveiap.HiveIAPResult;
import com.daldavel.module.hiveiap.HiveIAPUser;
import com.daldavel.module.manager.ModuleManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to the Lebi server for LebiStore: item list, purchase, order check and balance. Answers
 * reach the listeners on the main thread.
 */
public class LebiStoreHelper {
    static final String LIVE_SERVER = "https://lebi.example/api/";
    static final String STAGING_SERVER = "http://test-lebi.example/api/";
    static final String SANDBOX_SERVER = "https://sandbox-lebi.example/api/";

    Context context;
    String serverUrl = LIVE_SERVER;

    public LebiStoreHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setStaging(ModuleManager.SERVER_STATE state) {
        switch (state) {
        case STAGING_SERVER:
            this.serverUrl = STAGING_SERVER;
            break;
        case SANDBOX_SERVER:
            this.serverUrl = SANDBOX_SERVER;
            break;
        default:
            this.serverUrl = LIVE_SERVER;
            break;
        }
    }

    public String getChargeUrl() {
        return this.serverUrl + "charge";
    }

    public void initialize(final LebiStoreHelper$OnLebiStoreInitializeListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                HiveIAPResult result;
                ItemList itemList = null;
                try {
                    JSONObject itemObject = new JSONObject(internalRequestNetwork(
                            LebiStoreHelper$REQUEST_LEBISTORE_NETWORK_API.REQUEST_LEBISTORE_API_INITIALIZE, null, new LinkedHashMap()));
                    int resultCode = itemObject.getInt("result_code");
                    String resultMsg = itemObject.optString("result_msg", "[LebiStoreHelper] initialize failed. Code: " + resultCode);
                    if (resultCode == 200) {
                        itemList = new ItemList(itemObject.getJSONArray("item_list").toString());
                        result = new HiveIAPResult(0, resultMsg);
                    } else {
                        result = new HiveIAPResult(-1009, resultMsg);
                    }
                } catch (HiveIAPException pe) {
                    result = pe.getHiveIAPResult();
                } catch (JSONException je) {
                    result = new HiveIAPResult(-1008, "[LebiStoreHelper] initialize failed: " + je.toString());
                }
                final HiveIAPResult finalResult = result;
                final ItemList finalItemList = itemList;
                handler.post(new Runnable() {
                    public void run() {
                        listener.onLebiStoreInitializeListener(finalResult, finalItemList);
                    }
                });
            }
        }).start();
    }

    public void purchase(HiveIAPUser user, String pid, String marketPid, LebiStoreHelper$OnLebiStorePurchaseListener listener) {
        new Thread(new LebiStoreHelperClosure2(this, marketPid, user, pid, new Handler(Looper.getMainLooper()), listener)).start();
    }

    public void verifyOrder(HiveIAPUser user, long tradeno, LebiStoreHelper$OnLebiStoreVerifyOrderListener listener) {
        new Thread(new LebiStoreHelperClosure3(this, tradeno, user, new Handler(Looper.getMainLooper()), listener)).start();
    }

    public void balance(HiveIAPUser user, LebiStoreHelper$OnLebiStoreBalanceListener listener) {
        new Thread(new LebiStoreHelperClosure4(this, user, new Handler(Looper.getMainLooper()), listener)).start();
    }

    /* Posts the API call as a form (api, app, user and the call's parameters) and returns the answer's text. */
    String internalRequestNetwork(LebiStoreHelper$REQUEST_LEBISTORE_NETWORK_API api, HiveIAPUser user, Map params) throws HiveIAPException {
        Map<String, String> form = new LinkedHashMap<String, String>();
        form.put("api", api.getValue());
        form.put("appid", ModuleManager.getDatas(this.context).getAppID());
        form.put("did", ModuleManager.getDatas(this.context).getDID());
        if (user != null) {
            form.put("uid", user.getUid());
            form.put("sessionKey_hive", user.getUidSessionkey());
            form.put("vid", user.getVid());
            form.put("sessionKey_lc", user.getVidSessionkey());
        }
        for (Object key : params.keySet()) {
            form.put(String.valueOf(key), String.valueOf(params.get(key)));
        }
        HttpURLConnection con = null;
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> entry : form.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(entry.getKey()).append('=')
                        .append(URLEncoder.encode(TextUtils.isEmpty(entry.getValue()) ? "" : entry.getValue(), "UTF-8"));
            }
            byte[] bytes = body.toString().getBytes("UTF-8");
            LebiStore.logger.i("[LebiStoreHelper] request " + api.getValue() + ": " + params);
            con = (HttpURLConnection) new URL(this.serverUrl + api.getValue()).openConnection();
            if (con instanceof HttpsURLConnection) {
                ((HttpsURLConnection) con).setHostnameVerifier(new LebiStoreHelperClosure5(this));
            }
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            con.setConnectTimeout(15000);
            con.setReadTimeout(15000);
            con.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = con.getOutputStream();
            out.write(bytes);
            out.close();
            int status = con.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new HiveIAPException(-1009, "[LebiStoreHelper] " + api.getValue() + " failed with http status " + status);
            }
            InputStream in = con.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                answer.write(buffer, 0, n);
            }
            in.close();
            LebiStore.logger.i("[LebiStoreHelper] response " + api.getValue() + ": " + answer.toString("UTF-8"));
            return answer.toString("UTF-8");
        } catch (IOException e) {
            throw new HiveIAPException(-1008, "[LebiStoreHelper] " + api.getValue() + " network error: " + e.toString(), e);
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }
}
