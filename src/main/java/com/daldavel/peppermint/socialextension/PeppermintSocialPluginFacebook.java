package com.daldavel.peppermint.socialextension;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.daldavel.peppermint.PeppermintCallback;
import com.daldavel.peppermint.util.PeppermintLog;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Facebook through the Facebook SDK. Every answer carries {service, type (the action), error_code
 * (0, 2001 cancelled, 2003 failed, 2004 invite dialog cancelled), error_msg}. Actions other than
 * social/is_authorized and social/logout sign in first when needed and run once signed in.
 */
public class PeppermintSocialPluginFacebook extends PeppermintSocialPlugin {
	static CallbackManager callbackManager;
	static final String[] FACEBOOK_API_TWO_PERMISSION = { "public_profile", "email" };

	boolean pendingPublishAction = false;
	JSONObject pendingPublishActionParams = null;
	PeppermintCallback pendingPublishActionCallback = null;
	boolean pendingUserFriendsAction = false;
	AccessToken currentAccessToken = null;

	private String pendingAction = null;
	private JSONObject pendingParams = null;
	private PeppermintCallback pendingCallback = null;

	PeppermintSocialPluginFacebook(Activity activity) {
		FacebookSdk.sdkInitialize(activity.getApplicationContext(), new PeppermintSocialPluginFacebookClosure25());
		callbackManager = CallbackManager.Factory.create();
	}

	@Override
	public String getServiceName() {
		return "facebook";
	}

	@Override
	public boolean isConnected() {
		currentAccessToken = AccessToken.getCurrentAccessToken();
		return currentAccessToken != null;
	}

	boolean canPublish() {
		return isConnected() && currentAccessToken.getPermissions().contains("publish_actions");
	}

	boolean canUseFriends() {
		return isConnected() && currentAccessToken.getPermissions().contains("user_friends");
	}

	String getAccessToken() {
		return currentAccessToken.getToken();
	}

	String getApplicationId() {
		return currentAccessToken.getApplicationId();
	}

	@Override
	public int request(String action, JSONObject params, PeppermintCallback callback) {
		PeppermintCallback answer = new PeppermintSocialPluginFacebookClosure21(this, callback);
		if ("social/is_authorized".equals(action)) {
			answer.run(reply(action, 0, null, "is_authorized", isConnected() ? 1 : 0));
			return 0;
		}
		if ("social/logout".equals(action)) {
			LoginManager.getInstance().logOut();
			currentAccessToken = null;
			answer.run(reply(action, 0, null, "result", 1));
			return 0;
		}
		if (!isKnown(action)) {
			return -1;
		}
		if (isConnected()) {
			perform(action, params, answer);
		} else {
			boolean signingIn = pendingAction != null;
			answerPending(2001, "cancelled");
			pendingAction = action;
			pendingParams = params;
			pendingCallback = answer;
			if (!signingIn) {
				runOnUiThread(new PeppermintSocialPluginFacebookClosure2(this, new PeppermintSocialPluginFacebookClosure(this)));
			}
		}
		return 0;
	}

	private static boolean isKnown(String action) {
		return Arrays.asList("social/connect", "social/request_user_profile", "social/friends",
				"social/request_invitation_list", "social/share_app_activity", "social/received_invite",
				"social/user_profile_image").contains(action) || type(action) != null;
	}

	private static PeppermintSocialActionType type(String action) {
		for (PeppermintSocialActionType type : PeppermintSocialActionType.values()) {
			if (PeppermintSocialAction.nameFromType(type).equals(action)) {
				return type;
			}
		}
		return null;
	}

	private void perform(String action, JSONObject params, PeppermintCallback answer) {
		PeppermintLog.i("(perform) " + action + " : " + params);
		PeppermintSocialActionType type = type(action);
		if (type == PeppermintSocialActionType.PEPPERMINT_SOCIAL_ACTION_QUERY) {
			if ("POST".equalsIgnoreCase(params.optString("method")) && !canPublish()) {
				pendingPublishAction = true;
				pendingPublishActionParams = params;
				pendingPublishActionCallback = answer;
				requestPublishPermission();
			} else {
				runQueryWithParams(params, answer);
			}
		} else if (type == PeppermintSocialActionType.PEPPERMINT_SOCIAL_ACTION_REQUEST_USER_TOKEN) {
			if (canUseFriends()) {
				answer.run(reply(action, 0, null, "token", getAccessToken(), "appid", getApplicationId()));
			} else {
				pendingUserFriendsAction = true;
				runOnUiThread(new PeppermintSocialPluginFacebookClosure24(this, new PeppermintSocialPluginFacebookClosure23(this, answer), Arrays.asList("user_friends")));
			}
		} else if (type == PeppermintSocialActionType.PEPPERMINT_SOCIAL_ACTION_SEND_APP_MESSAGE) {
			runOnUiThread(new PeppermintSocialPluginFacebookClosure10(this, params, new PeppermintSocialPluginFacebookClosure9(this, answer)));
		} else if (type == PeppermintSocialActionType.PEPPERMINT_SOCIAL_ACTION_SEND_APP_INVITATION) {
			runOnUiThread(new PeppermintSocialPluginFacebookClosure12(this, params, new PeppermintSocialPluginFacebookClosure11(this, answer)));
		} else if (type == PeppermintSocialActionType.PEPPERMINT_SOCIAL_ACTION_INVITE_DIALOG) {
			runOnUiThread(new PeppermintSocialPluginFacebookClosure18(this, params, new PeppermintSocialPluginFacebookClosure17(this, answer)));
		} else if (type == PeppermintSocialActionType.PEPPERMINT_SOCIAL_ACTION_BUSINESS_MODEL) {
			GraphRequest request = new GraphRequest(currentAccessToken, "/me/ids_for_business", null, HttpMethod.GET, new PeppermintSocialPluginFacebookClosure15(this, answer));
			runOnUiThread(new PeppermintSocialPluginFacebookClosure16(this, request));
		} else if ("social/connect".equals(action)) {
			answer.run(reply(action, 0, null));
		} else if ("social/request_user_profile".equals(action)) {
			runOnUiThread(new PeppermintSocialPluginFacebookClosure3(this, answer));
		} else if ("social/friends".equals(action)) {
			runOnUiThread(new PeppermintSocialPluginFacebookClosure4(this, answer));
		} else if ("social/request_invitation_list".equals(action)) {
			runOnUiThread(new PeppermintSocialPluginFacebookClosure6(this, answer));
		} else if ("social/share_app_activity".equals(action)) {
			runOnUiThread(new PeppermintSocialPluginFacebookClosure8(this, params, new PeppermintSocialPluginFacebookClosure7(this, answer)));
		} else if ("social/received_invite".equals(action)) {
			runOnUiThread(new PeppermintSocialPluginFacebookClosure19(this, params.optInt("limit", 1), answer));
		} else if ("social/user_profile_image".equals(action)) {
			runOnUiThread(new PeppermintSocialPluginFacebookClosure20(this, params.optString("user_id"), answer));
		}
	}

	@Override
	public void doWork() {
		String action = pendingAction;
		JSONObject params = pendingParams;
		PeppermintCallback answer = pendingCallback;
		clearPending();
		if (action != null) {
			perform(action, params, answer);
		}
	}

	@Override
	public void handleAuthCancel(Exception exception) {
		answerPending(2001, "user cancelled");
	}

	@Override
	public void handleAuthError(Exception exception) {
		answerPending(2003, exception.getMessage());
	}

	private void answerPending(int errorCode, String errorMessage) {
		String action = pendingAction;
		PeppermintCallback answer = pendingCallback;
		clearPending();
		if (answer != null) {
			answer.run(reply(action, errorCode, errorMessage));
		}
	}

	private void clearPending() {
		pendingAction = null;
		pendingParams = null;
		pendingCallback = null;
	}

	/* params: {graph_path, method (GET/POST/DELETE), params {...}} */
	void runQueryWithParams(JSONObject params, PeppermintCallback callback) {
		Bundle parameters = new Bundle();
		JSONObject query = params.optJSONObject("params");
		if (query != null) {
			Iterator<String> keys = query.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				parameters.putString(key, query.optString(key));
			}
		}
		HttpMethod method = HttpMethod.valueOf(params.optString("method", "GET").toUpperCase(Locale.US));
		GraphRequest request = new GraphRequest(currentAccessToken, params.optString("graph_path"), parameters, method,
				new PeppermintSocialPluginFacebookClosure13(this, params, callback));
		runOnUiThread(new PeppermintSocialPluginFacebookClosure14(this, request));
	}

	private void requestPublishPermission() {
		final PeppermintSocialPluginFacebookClosure22 publishCallback = new PeppermintSocialPluginFacebookClosure22(this);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ActivityRequestManager.sendRequest(new ActivityResult() {
					@Override
					public int RequestCode() {
						return CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();
					}

					@Override
					public boolean Request() {
						LoginManager.getInstance().registerCallback(callbackManager, publishCallback);
						LoginManager.getInstance().logInWithPublishPermissions(PeppermintSocialManager.getPeppermint().getMainActivity(), Arrays.asList("publish_actions"));
						return true;
					}

					@Override
					public void onActivityResult(int requestCode, int resultCode, Intent data) {
						callbackManager.onActivityResult(requestCode, resultCode, data);
					}
				});
			}
		});
	}

	JSONObject userMeJsonForPlugin(GraphResponse response) {
		JSONObject json = graphReply("social/request_user_profile", response);
		JSONObject me = response.getJSONObject();
		if (response.getError() == null && me != null) {
			String[] locale = me.optString("locale", "_").split("_", 2);
			put(json, "uid", me.optString("id"));
			put(json, "email", me.optString("email"));
			put(json, "gender", me.optString("gender"));
			put(json, "language", locale[0]);
			put(json, "country", locale.length > 1 ? locale[1] : "");
			put(json, "screen_name", me.optString("name"));
			put(json, "username", (me.optString("first_name") + " " + me.optString("last_name")).trim());
			put(json, "second_email", "");
			put(json, "about", me.optString("about"));
		}
		return json;
	}

	JSONObject friendsJsonForPlugin(GraphResponse response) {
		JSONObject json = graphReply("social/friends", response);
		if (response.getError() == null && response.getJSONObject() != null) {
			JSONArray friends = new JSONArray();
			JSONArray data = response.getJSONObject().optJSONArray("data");
			for (int i = 0; data != null && i < data.length(); i++) {
				friends.put(data.optJSONObject(i).optString("id"));
			}
			put(json, "friends", friends);
		}
		return json;
	}

	JSONObject invitationListJsonForPlugin(GraphResponse response) {
		JSONObject json = graphReply("social/request_invitation_list", response);
		if (response.getError() == null && response.getJSONObject() != null) {
			JSONArray users = new JSONArray();
			JSONArray data = response.getJSONObject().optJSONArray("data");
			for (int i = 0; data != null && i < data.length(); i++) {
				JSONObject friend = data.optJSONObject(i);
				JSONObject user = new JSONObject();
				put(user, "uid", friend.optString("id"));
				put(user, "name", friend.optString("name"));
				JSONObject picture = friend.optJSONObject("picture");
				put(user, "picture", picture == null ? "" : picture.optJSONObject("data").optString("url"));
				users.put(user);
			}
			put(json, "users", users);
		}
		return json;
	}

	JSONObject receivedInviteJsonForPlugin(GraphResponse response) {
		JSONObject json = graphReply("social/received_invite", response);
		if (response.getError() == null && response.getJSONObject() != null) {
			put(json, "data", response.getJSONObject().optJSONArray("data"));
		}
		return json;
	}

	JSONObject userProfileImageForPlugin(GraphResponse response) {
		JSONObject json = graphReply("social/user_profile_image", response);
		if (response.getError() == null && response.getJSONObject() != null) {
			put(json, "url", response.getJSONObject().optJSONObject("data").optString("url"));
		}
		return json;
	}

	JSONObject shareAppAcitivityJsonForPlugin(boolean canceled, Bundle values, FacebookException error) {
		if (canceled || error instanceof FacebookOperationCanceledException) {
			return reply("social/share_app_activity", 2001, "user cancelled");
		}
		JSONObject json = reply("social/share_app_activity", error == null ? 0 : 2003, error == null ? null : error.getMessage());
		if (values != null) {
			put(json, "post_id", values.getString("post_id"));
		}
		return json;
	}

	private JSONObject graphReply(String action, GraphResponse response) {
		if (response.getError() != null) {
			return reply(action, 2003, response.getError().toString());
		}
		return reply(action, 0, null);
	}

	private static JSONObject reply(String action, int errorCode, String errorMessage, Object... values) {
		JSONObject json = new JSONObject();
		put(json, "type", action);
		put(json, "error_code", errorCode);
		if (errorMessage != null) {
			put(json, "error_msg", errorMessage);
		}
		for (int i = 0; i + 1 < values.length; i += 2) {
			put(json, (String) values[i], values[i + 1]);
		}
		return json;
	}

	private static void put(JSONObject json, String key, Object value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static void runOnUiThread(Runnable runnable) {
		PeppermintSocialManager.getPeppermint().getMainActivity().runOnUiThread(runnable);
	}
}
