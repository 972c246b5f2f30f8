/* Stand-in for the Facebook Android SDK (com.facebook:facebook-android-sdk 4.x): only what the app calls, plain behaviour. */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/* Sends the request to the Graph API host (plain http in this stand-in) and answers on the main thread. */
public class GraphRequest {
    private static final String GRAPH_URL = "http://graph.facebook.com/";

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;
    private Bundle parameters;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : new Bundle(parameters);
        this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
        this.callback = callback;
    }

    public final void setParameters(Bundle parameters) {
        this.parameters = parameters == null ? new Bundle() : new Bundle(parameters);
    }

    public final void executeAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final GraphResponse response = execute();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onCompleted(response);
                        }
                    }
                });
            }
        }).start();
    }

    private GraphResponse execute() {
        try {
            StringBuilder query = new StringBuilder();
            for (String key : parameters.keySet()) {
                append(query, key, String.valueOf(parameters.get(key)));
            }
            if (accessToken != null) {
                append(query, "access_token", accessToken.getToken());
            }
            String path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
            boolean get = httpMethod == HttpMethod.GET;
            HttpURLConnection connection = (HttpURLConnection) new URL(GRAPH_URL + path + (get ? "?" + query : "")).openConnection();
            connection.setRequestMethod(httpMethod.name());
            if (!get) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(query.toString().getBytes("UTF-8"));
                out.close();
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while (in != null && (n = in.read(buffer)) > 0) {
                body.write(buffer, 0, n);
            }
            connection.disconnect();
            JSONObject json = new JSONObject(body.size() == 0 ? "{}" : body.toString("UTF-8"));
            if (status >= 400 || json.has("error")) {
                JSONObject error = json.optJSONObject("error");
                return new GraphResponse(null, new FacebookRequestError(status, error == null ? body.toString("UTF-8") : error.optString("message")));
            }
            return new GraphResponse(json, null);
        } catch (Exception e) {
            return new GraphResponse(null, new FacebookRequestError(-1, e.toString()));
        }
    }

    private static void append(StringBuilder query, String key, String value) throws java.io.UnsupportedEncodingException {
        if (query.length() > 0) {
            query.append('&');
        }
        query.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
    }
}
