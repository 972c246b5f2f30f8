/*
 * Sends adult-authentication gateway requests. It builds a JSON body from device, app and optional
 * user data, POSTs it on a background thread to the URL in GATEWAY_TARGET_SERVER, and parses
 * result, result_msg and auth_url from the reply. Those three values go to a listener on the main
 * thread. GATEWAY_TARGET_SERVER is shared static state that setStaging overwrites, so it should
 * run before requestNetworkTask. If an exception occurs, the result stays "F" and result_msg holds
 * the exception text.
 */
package com.daldavel.module.hiveauth.adult;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.daldavel.module.hiveiap.HiveIAPUser;
import com.daldavel.module.manager.ModuleData;
import com.daldavel.module.manager.ModuleManager.SERVER_STATE;
import com.daldavel.module.util.Logger;
import com.daldavel.module.util.LoggerGroup;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONException;
import org.json.JSONObject;

class HiveAdultAuthNetwork {
	static final Logger logger = LoggerGroup.createLogger("HiveAdultAuth");
	
	/**
	 * This starting value is the same URL that STAGING_SERVER selects, and it stays in use until
	 * setStaging is called.
	 */
	protected static String GATEWAY_TARGET_SERVER = "http://test-adult-auth.example/api/call";
	
	public interface OnRequestNetworkTaskListener {
		public void onRequestNetworkTaskListener(Constants$Network$Gateway$REQUEST_NETWORK_API api, String result, String result_msg, String auth_url);
	}

	protected static void setStaging(SERVER_STATE server_state) {
		switch (server_state) {
		// The default label falls through into LIVE_SERVER, so any state not listed here selects
		// the live URL.
		default:
		case LIVE_SERVER:
			GATEWAY_TARGET_SERVER = "https://adult-auth.example/api/call";
			break;
		case SANDBOX_SERVER:
			GATEWAY_TARGET_SERVER = "https://sandbox-adult-auth.example/api/call";
			break;
		case STAGING_SERVER:
			GATEWAY_TARGET_SERVER = "http://test-adult-auth.example/api/call";
			break;
		}
	}

	protected static void requestNetworkTask(final Context context, final Constants$Network$Gateway$REQUEST_NETWORK_API api, final HiveIAPUser user, final JSONObject _subdata_json, final OnRequestNetworkTaskListener listener) {
		logger.i("[HiveAdultAuth] requestNetworkTask: " + api + ", subdata: " + _subdata_json);
		
		// The Handler is bound to the main looper, so the listener is called on the UI thread
		// whatever thread called this method.
		final Handler _ui = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				String result = "F";
				String result_msg = "";
				String auth_url = null;
				// This tags every log line and error message for one request; it comes from the
				// Runnable's identity hash and is not guaranteed to be unique.
				final int requestId = this.hashCode();
				
				try {
					JSONObject data = basePostBody(context, api, user, _subdata_json);
					String response = post(requestId, GATEWAY_TARGET_SERVER,data);
					
					// An empty response body makes this throw JSONException, which is reported as
					// a failure.
					JSONObject jobj = new JSONObject(response);
					result = jobj.optString("result");
					result_msg = jobj.optString("result_msg");
					// optString returns "" for a missing key, so auth_url is "" after a parsed
					// reply without that key, and stays null only when an exception occurred.
					auth_url = jobj.optString("auth_url");
				} catch (JSONException e) {
					logger.w("[HiveAdultAuth] [" + requestId + "] post JSONException: " + e.toString());
					result_msg = "[HiveAdultAuth] [" + requestId + "] post JSONException: " + e.toString();
				} catch (IllegalArgumentException e) {
					logger.w("[HiveAdultAuth] [" + requestId + "] post IllegalArgumentException: " + e.toString());
					result_msg = "[HiveAdultAuth] [" + requestId + "] post IllegalArgumentException: " + e.toString();
				} catch (IOException e) {
					logger.w("[HiveAdultAuth] [" + requestId + "] post IOException: " + e.toString());
					result_msg = "[HiveAdultAuth] [" + requestId + "] post IOException: " + e.toString();
				} catch (Exception e) {
					logger.w("[HiveAdultAuth] [" + requestId + "] post Exception: " + e.toString());
					result_msg = "[HiveAdultAuth] [" + requestId + "] post Exception: " + e.toString();
				}
				
				// These final copies are needed because the anonymous Runnable can only capture
				// effectively final locals.
				final String __result = result;
				final String __message = result_msg;
				final String __auth_url = auth_url;
				
				_ui.post(new Runnable() {
					public void run() {
						listener.onRequestNetworkTaskListener(api, __result, __message, __auth_url);
					}
				});
			}
		}).start();
	}
	
	/**
	 * A null or empty string becomes JSONObject.NULL, so the key is sent as JSON null rather than
	 * "".
	 */
	private static Object checkNull(String data) {
		return TextUtils.isEmpty(data) ? JSONObject.NULL : data;
	}
	
	static JSONObject basePostBody(Context context, Constants$Network$Gateway$REQUEST_NETWORK_API api, HiveIAPUser user, JSONObject _subdata_json) throws JSONException {
		logger.i("[HiveAdultAuth] basePostBody");
		// The caller's sub-data object is filled in place, and any of its keys that match the
		// names below are overwritten.
		JSONObject data = _subdata_json == null ? new JSONObject() : _subdata_json;
		
		data.put("api", api.getValue());
		data.put("appid", checkNull(ModuleData.getInstance(context).getAppID()));
		data.put("appversion", checkNull(ModuleData.getInstance(context).getAppVersion()));
		data.put("did", checkNull(ModuleData.getInstance(context).getDID()));
		data.put("country", checkNull(ModuleData.getInstance(context).getCountry()));
		data.put("language", checkNull(ModuleData.getInstance(context).getLanguage()));
		data.put("game_language", checkNull(HiveAdultAuthorization.gameLanguage));
		data.put("mcc", checkNull(ModuleData.getInstance(context).getMobileCountryCode()));
		data.put("mnc", checkNull(ModuleData.getInstance(context).getMobileNetworkCode()));
		
		// With no user, the four session fields are left out of the body entirely.
		if (user != null) {
			data.put("vid", checkNull(user.getVid()));
			data.put("uid", checkNull(user.getUid()));
			data.put("vid_sessionkey", checkNull(user.getVidSessionkey()));
			data.put("uid_sessionkey", checkNull(user.getUidSessionkey()));
		}
		
		return data;
	}
	
	static String post(final int requestId, String url, JSONObject data) throws Exception {
		URL targetURL;
		try {
			targetURL = new URL(url);
		} catch (MalformedURLException e) {
			// These IllegalArgumentExceptions are thrown outside the try block, so they reach the
			// caller unwrapped.
			throw new IllegalArgumentException("[HiveAdultAuth] [" + requestId + "] invalid url: " + url);
		}
		
		if (data == null) {
			throw new IllegalArgumentException("[HiveAdultAuth] [" + requestId + "] invalid params: " + data);
		} else {
			String dataStr = data.toString();
			// the body carries session keys, so only the target is logged
			logger.v("[HiveAdultAuth] [" + requestId + "] Posting to " + targetURL);
			// The byte length, not the character count, is what the fixed-length streaming mode
			// below must match.
			byte[] bytes = dataStr.getBytes();
			
			HttpURLConnection conn = null;
			InputStream is = null;
			String response = "";
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				conn = (HttpURLConnection) targetURL.openConnection();
				if (conn instanceof HttpsURLConnection) {
					((HttpsURLConnection) conn).setHostnameVerifier(new HostnameVerifier() {
						@Override
						public boolean verify(String hostname, SSLSession session) {
							logger.d("[HiveAdultAuth] [" + requestId + "] hostname: " + hostname);
							logger.d("[HiveAdultAuth] [" + requestId + "] session: " + session.isValid());
							return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
						}
					});
				}
				
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				// The declared length must equal the bytes written exactly, or the request fails.
				conn.setFixedLengthStreamingMode(bytes.length);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "text/html");
				conn.setRequestProperty("Accept", "text/html");
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				
				OutputStream post = conn.getOutputStream();
				post.write(bytes);
				// The body must be written and closed before getResponseCode, which sends the
				// request and waits for the reply.
				post.close();
				
				int responseCode = conn.getResponseCode();
				
				String responseMessage = conn.getResponseMessage();
				logger.i("[HiveAdultAuth] [" + requestId + "] Post Response Message : " + responseMessage);
				
				if (responseCode != HttpURLConnection.HTTP_OK) {
					// The catch below also wraps this, so the caller sees a plain Exception rather
					// than an IOException.
					throw new IOException("[HiveAdultAuth] [" + requestId + "] Post failed with error code " + responseCode);
				} else {
					is = conn.getInputStream();
					byte[] buffer = new byte[8096];
					int readLength = 0;
					// read returns -1 at end of stream, which ends the loop.
					while ((readLength = is.read(buffer)) > 0) {
						baos.write(buffer, 0, readLength);
					}
					
					response = baos.toString();
					
					logger.i("[HiveAdultAuth] [" + requestId + "] Post Response data : " + response);
				}
			}
			catch (Exception e) {
				// Every failure inside the try, including the non-200 case, is rethrown as a
				// generic Exception carrying the original text.
				throw new Exception("[HiveAdultAuth] [" + requestId + "] Post failed with exception: " + e.toString());
			}
			finally {
				if (is != null) {
					try {
						is.close();
					}
					catch (IOException e) {
						
					}
				}
				
				if (baos != null) {
					try {
						baos.close();
					}
					catch (IOException e) {
						
					}
				}
				
				// The connection is closed even after a failure, once the streams are closed.
				if (conn != null) {
					try {
						conn.disconnect();
					}
					catch (Exception e) {
						
					}
				}
			}
			
			// This is only reached after a 200 reply, so the value is the full response body,
			// which may be empty.
			return response;
		}
	}
}
