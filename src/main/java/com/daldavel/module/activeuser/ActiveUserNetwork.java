package com.daldavel.module.activeuser;

import android.content.Context;
import android.net.Uri;

import com.daldavel.module.activeuser.downloadcheck.InstallReceiver;
import com.daldavel.module.manager.ModuleData;
import com.daldavel.module.manager.ModuleManager;
import com.daldavel.module.manager.NetworkTimeoutProperties;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/* ActiveUser's server conversation: the configuration (DID, start notice) and the notice of a game server. */
public class ActiveUserNetwork {

    private static final int DEFAULT_TIMEOUT = 5000;

    static String serverUrl = "https://activeuser.example";

    public static class ReceivedConfigurationData {
        public String did;
        public int notice_show = 0;
        public int notice_action = 0;
        public int remaining_time = -1;
        public String notice_title;
        public String notice_message;
        public String notice_button;
        public String notice_url;
    }

    public static class ReceivedGetNoticeData {
        public int notice_action = 0;
        public int remaining_time = -1;
        public String notice_title;
        public String notice_message;
        public String notice_button;
        public String notice_url;
    }

    static void setServerState(ModuleManager.SERVER_STATE state) {
        switch (state) {
            case SANDBOX_SERVER:
                serverUrl = "https://sandbox-activeuser.example";
                break;
            case STAGING_SERVER:
                serverUrl = "http://test-activeuser.example";
                break;
            default:
                serverUrl = "https://activeuser.example";
                break;
        }
    }

    static String getTermsUrl(Context context) {
        ModuleData data = ModuleManager.getDatas(context);
        return Uri.parse(serverUrl + "/terms").buildUpon()
                .appendQueryParameter("appid", String.valueOf(data.getAppID()))
                .appendQueryParameter("language", String.valueOf(data.getLanguage()))
                .build().toString();
    }

    static ReceivedConfigurationData requestConfiguration(Context context) throws IOException, JSONException {
        JSONObject body = baseBody(context);
        body.put("app_version", nullable(ModuleManager.getDatas(context).getAppVersion()));
        body.put("device", nullable(ModuleManager.getDatas(context).getDeviceModel()));
        body.put("os_version", nullable(ModuleManager.getDatas(context).getOSVersion()));
        body.put("referrer", nullable(ActiveUserProperties.getProperty(InstallReceiver.PROPERTY_REFERRER)));
        JSONObject response = post(context, "/api/configuration", body);

        ReceivedConfigurationData data = new ReceivedConfigurationData();
        data.did = response.optString("did", null);
        data.notice_show = response.optInt("notice_show", 0);
        data.notice_action = response.optInt("notice_action", 0);
        data.remaining_time = response.optInt("remaining_time", -1);
        data.notice_title = response.optString("notice_title");
        data.notice_message = response.optString("notice_message");
        data.notice_button = response.optString("notice_button");
        data.notice_url = response.optString("notice_url");
        return data;
    }

    /* The notice of the game server as the server sent it, or null when it has none to show. */
    static JSONObject requestGetNotice(Context context, String serverId) throws IOException, JSONException {
        JSONObject body = baseBody(context);
        body.put("server_id", nullable(serverId));
        JSONObject response = post(context, "/api/getNotice", body);
        if (response.optInt("notice_show", 0) != 1) {
            return null;
        }
        response.remove("result");
        response.remove("notice_show");
        return response;
    }

    static ReceivedGetNoticeData toNoticeData(JSONObject notice) {
        ReceivedGetNoticeData data = new ReceivedGetNoticeData();
        data.notice_action = notice.optInt("notice_action", 0);
        data.remaining_time = notice.optInt("remaining_time", -1);
        data.notice_title = notice.optString("notice_title");
        data.notice_message = notice.optString("notice_message");
        data.notice_button = notice.optString("notice_button");
        data.notice_url = notice.optString("notice_url");
        return data;
    }

    private static JSONObject baseBody(Context context) throws JSONException {
        ModuleData data = ModuleManager.getDatas(context);
        JSONObject body = new JSONObject();
        body.put("appid", nullable(data.getAppID()));
        body.put("did", nullable(ActiveUser.getDID()));
        body.put("server_id", nullable(ActiveUserData.get(ActiveUserData.DATA_INDEX.SERVER_ID)));
        body.put("country", nullable(ActiveUserData.get(ActiveUserData.DATA_INDEX.COUNTRY)));
        body.put("language", nullable(data.getLanguage()));
        return body;
    }

    private static Object nullable(String value) {
        return value == null ? JSONObject.NULL : value;
    }

    private static int timeout(Context context) {
        NetworkTimeoutProperties.setContext(context);
        NetworkTimeoutProperties.loadProperties();
        try {
            return Integer.parseInt(NetworkTimeoutProperties.getProperty(NetworkTimeoutProperties.ACTIVE_USER_NETWORK_REQUEST));
        } catch (NumberFormatException e) {
            return DEFAULT_TIMEOUT;
        }
    }

    private static JSONObject post(Context context, String api, JSONObject body) throws IOException, JSONException {
        byte[] bytes = body.toString().getBytes("UTF-8");
        HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl + api).openConnection();
        try {
            int timeout = timeout(context);
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            conn.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();

            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("ActiveUser " + api + " failed with HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n = in.read(chunk); n > 0; n = in.read(chunk)) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            JSONObject response = new JSONObject(buffer.toString("UTF-8"));
            if (response.optInt("result", -1) != 0) {
                throw new IOException("ActiveUser " + api + " refused: " + response.optString("result_msg"));
            }
            return response;
        } finally {
            conn.disconnect();
        }
    }
}
