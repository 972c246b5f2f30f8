package com.daldavel.peppermint;

import android.app.Activity;
import android.content.Intent;

import com.daldavel.peppermint.socialextension.PeppermintSocialManager;
import com.daldavel.peppermint.socialextension.PeppermintSocialPlugin;
import com.daldavel.peppermint.util.PeppermintLog;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.Player;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Client of the hub: its web screens (PeppermintDialog), its REST requests and the social
 * services (plugins). Every answer reaches the caller's PeppermintCallback on the UI thread.
 * The int results: 0 = started, negative = could not start.
 */
public class Peppermint {
	private static final String VERSION = "1.0.0";
	private static final String[] HOSTS = { "hub.example", "sandbox-hub.example", "test-hub.example" };
	private static int isPGS = 0;

	private final Activity mainActivity;
	private String appId = null;
	private String host = null;
	private String uid = null;
	private String sessionKey = null;
	private PeppermintDialog dialog = null;

	public Peppermint(Activity activity) {
		mainActivity = activity;
		PeppermintSocialManager.setPeppermint(this);
	}

	public static int getIsPGS() {
		return isPGS;
	}

	public static String getVersion() {
		return VERSION;
	}

	public Activity getMainActivity() {
		return mainActivity;
	}

	/* serverType: 0 live, 1 sandbox, 2 staging. */
	public int initializeEx(String appId, int serverType) {
		if (appId == null || appId.length() == 0 || serverType < 0 || serverType >= HOSTS.length) {
			return -1;
		}
		this.appId = appId;
		this.host = HOSTS[serverType];
		return 0;
	}

	/* The hub login screen; answers {type:"auth", uid, sessionkey} and keeps that hub session. */
	public int auth(final PeppermintCallback callback) {
		return openDialog("auth", "auth", new PeppermintCallback() {
			@Override
			public void run(JSONObject json) {
				if (json.optInt("error_code", -1) == 0) {
					uid = json.optString("uid", null);
					sessionKey = json.optString("sessionkey", null);
				}
				callback.run(json);
			}
		});
	}

	/* Ends the hub session; negative when there is none. */
	public int logout(final PeppermintCallback callback) {
		if (uid == null) {
			return -1;
		}
		return asyncRequest("logout", null, new PeppermintCallback() {
			@Override
			public void run(JSONObject json) {
				uid = null;
				sessionKey = null;
				callback.run(json);
			}
		});
	}

	/* A hub screen such as "message" or "message/view/<uid>"; answers when it closes. */
	public int showDialog(String subPath, PeppermintCallback callback) {
		return openDialog(subPath, subPath, callback);
	}

	public PeppermintDialog getDialog() {
		return dialog;
	}

	/* Asks Google Play Games for the signed-in player: answers {use_pgs, playerid, playername}, 2003 when nobody is signed in. */
	public int pgsLoginProc(PeppermintCallback callback) {
		GamesClient games = new GamesClient(mainActivity);
		games.connect();
		isPGS = games.isConnected() ? 1 : 0;
		JSONObject json = new PeppermintCallbackJSON().getJSON("pgs", isPGS == 1 ? 0 : 2003, isPGS == 1 ? "" : "not signed in to Google Play Games");
		try {
			json.put("use_pgs", isPGS == 1);
			if (isPGS == 1) {
				Player player = games.getCurrentPlayer();
				json.put("playerid", player.getPlayerId());
				json.put("playername", player.getDisplayName());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		answer(callback, json);
		return 0;
	}

	/* Binds the guest hub account to the candidate account: the hub's guest/bind request. */
	public int guestBind(String guestUid, String candidateUid, PeppermintCallback callback) {
		JSONObject params = new JSONObject();
		try {
			params.put("guest_uid", guestUid);
			params.put("candidate_uid", candidateUid);
		} catch (JSONException e) {
			return -1;
		}
		return asyncRequest("guest/bind", params, callback);
	}

	/* POSTs the params (JSON) to the hub's api/<name>, the app and the hub session in headers; answers its JSON with type = name. */
	public int asyncRequest(final String name, final JSONObject params, final PeppermintCallback callback) {
		if (host == null || name == null) {
			return -1;
		}
		final String body = params == null ? "{}" : params.toString();
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject json;
				try {
					json = new JSONObject(post("http://" + host + "/api/" + name, body));
					if (!json.has("error_code")) {
						json.put("error_code", 0);
					}
					json.put("type", name);
				} catch (Exception e) {
					json = new PeppermintCallbackJSON().getJSON(name, -1, e.toString());
				}
				PeppermintLog.i("(asyncRequest) " + name + " : " + json);
				answer(callback, json);
			}
		}).start();
		return 0;
	}

	/* Hands a social action ("social/...") to the plugin of the service. */
	public int socialRequest(String service, String action, JSONObject params, PeppermintCallback callback) {
		PeppermintSocialPlugin plugin = PeppermintSocialManager.getPlugin(service);
		if (plugin == null) {
			JSONObject json = new PeppermintCallbackJSON().getJSON(action, 2003, "service not supported");
			try {
				json.put("service", service);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			answer(callback, json);
			return 0;
		}
		return plugin.request(action, params == null ? new JSONObject() : params, callback);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		PeppermintSocialPlugin.ActivityRequestManager.onActivityResult(requestCode, resultCode, data);
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		PeppermintSocialPlugin.ActivityRequestManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	private int openDialog(final String path, final String type, final PeppermintCallback callback) {
		if (host == null || mainActivity == null || dialog != null) {
			return -1;
		}
		String url;
		try {
			url = "http://" + host + "/" + path + "?appid=" + URLEncoder.encode(appId, "UTF-8")
					+ (uid == null ? "" : "&uid=" + URLEncoder.encode(uid, "UTF-8") + "&sessionkey=" + URLEncoder.encode(sessionKey, "UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			return -2;
		}
		final String pageUrl = url;
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dialog = new PeppermintDialog(mainActivity, pageUrl, type, new PeppermintCallback() {
					@Override
					public void run(JSONObject json) {
						dialog = null;
						callback.run(json);
					}
				});
				dialog.show();
			}
		});
		return 0;
	}

	private void answer(final PeppermintCallback callback, final JSONObject json) {
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				callback.run(json);
			}
		});
	}

	private String post(String target, String body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
		try {
			connection.setRequestProperty("Hub-App-Id", appId);
			if (uid != null) {
				connection.setRequestProperty("Hub-Uid", uid);
				connection.setRequestProperty("Hub-Session-Key", sessionKey);
			}
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			if (connection.getResponseCode() >= 400) {
				throw new java.io.IOException("HTTP " + connection.getResponseCode() + " " + bytes.toString("UTF-8"));
			}
			return bytes.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
