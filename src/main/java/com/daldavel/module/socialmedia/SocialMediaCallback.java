package com.daldavel.module.socialmedia;

import org.json.JSONObject;

/**
 * Receives platform results when SocialMedia is built with a callback instead of a surface
 * wrapper.
 */
public interface SocialMediaCallback {

	/**
	 * receiving event handler for friends data.
	 * @param requestType
	 * @param response
	 * @param data
	 * @param data2
	 * @param data3
	 */
	public void onFriends(int requestType, String response, Object data, Object data2, Object data3);

	/**
	 * receiving event handler for login data.
	 * @param requestType
	 * @param response
	 * @param data1
	 * @param data2
	 */
	public void onLogin(int requestType, String response, Object data1, Object data2);

	/**
	 * receiving event handler for logout data.
	 * @param requestType
	 * @param response
	 * @param data1
	 * @param data2
	 */
	public void onLogout(int requestType, String response, Object data1, Object data2);

	/**
	 * receiving event handler for unregister data.
	 * @param requestType
	 * @param response
	 * @param data1
	 * @param data2
	 */
	public void onUnregister(int requestType, String response, Object data1, Object data2);

	/**
	 * receiving event handler for sending message data.
	 * @param requestType
	 * @param response
	 * @param data1
	 * @param data2
	 */
	public void onSendMessage(int requestType, String response, Object data1, Object data2);

	/**
	 * receiving event handler for sending link message data.
	 * @param requestType
	 * @param response
	 * @param data1
	 * @param data2
	 */
	public void onSendLinkMessage(int requestType, String response, Object data1, Object data2);

	/**
	 * receiving event handler for local user profile data.
	 * @param requestType
	 * @param response
	 * @param data1
	 * @param data2
	 * @param data3
	 */
	public void onLocalUser(int requestType, String response, Object data1, Object data2, Object data3);

	/**
	 * receiving event handler for payment info data.
	 */
	@Deprecated
	public void onSendPaymentInfo(int KofK, String response, Object data1, Object data2);

	/**
	 * receiving event handler for banner data.
	 */
	@Deprecated
	public void onCheckBanner(int KofK, String response, Object data1, Object data2);

	public void onPostStory(int KofK, String response, Object data1, Object data2);



	/**
	 * Result holder whose fields are set only in the constructor. Fields are package-private, so
	 * outside the package read them through the getters. As a class nested in an interface, it is
	 * implicitly public static.
	 */
	public class PostCallback {
		boolean isSuccess;
		int httpStatus;
		int kakaoStatus;
		JSONObject result;

		public PostCallback(boolean success, int httpSt, int kakaoSt, JSONObject res) {
			isSuccess = success;
			httpStatus = httpSt;
			kakaoStatus = kakaoSt;
			result = res;
		}

		public boolean getIsSuccess() {
			return isSuccess;
		}

		public int getHttpStatus() {
			return httpStatus;
		}

		public int getKakaoStatus() {
			return kakaoStatus;
		}

		public JSONObject getResult() {
			return result;
		}
	}

	/**
	 * Plain public-field record with no logic. Nested in an interface, so it is implicitly public
	 * static. Unset fields default to null or false.
	 */
	public class User {
		public String nickname;
		public String hashed_talk_user_id;
		public String friend_nickname;
		public String profile_image_url;
		public String user_id;
		public boolean message_blocked;
		public boolean appFriend;
	}
}
