/*
 * On a worker thread, builds a User array from a friends JSON reply and posts it to
 * manager.resultPostSocialMedia as FRIENDS. App friends come first with appFriend true, then the
 * other friends with appFriend false, each with the same field set. manager.friendsThreadLOCK is
 * reset on both the success path and the error path.
 */
package com.daldavel.module.socialmedia.kakao;

import com.daldavel.module.socialmedia.DefaultMedia.SocialMediaListnerType;
import com.daldavel.module.socialmedia.SocialMediaCallback.User;

import org.json.JSONArray;
import org.json.JSONObject;

class KakaoManagerClosure14 extends Thread {

	KakaoManager manager = null;
	private final JSONObject json;
	private final int inKakaoStatus;
	
	KakaoManagerClosure14(KakaoManager m, JSONObject o, int i) {
		manager = m;
		json = o;
		inKakaoStatus = i;	
	}

	@Override
	public void run() {
		try {
			JSONArray app_friends_info = json.optJSONArray("app_friends_info");
			JSONArray friends_info = json.optJSONArray("friends_info");				
			// Unlike the opt calls, getInt throws when friends_count is missing. A missing array
			// makes length() throw as well, so either case ends in the -500 error path.
			int allFiendsCount = json.getInt("friends_count");
			int appFriendsCount = app_friends_info.length();
			int friendsCount = friends_info.length();
			
			KakaoManager.LogI("allFiendsCount : " + allFiendsCount + ", appFriendsCount : " + appFriendsCount + ", friendsCount : " + friendsCount);				
			
			// The array is sized by friends_count, not by the list lengths. With friends_count 5,
			// two app friends and two others, slot 4 stays null. With friends_count 3 and the same
			// lists, the write to slot 3 throws and the catch reports -500.
			User[] friends = new User[allFiendsCount];
			
			// get appfriends
			int count = 0;
			// count is the write position and keeps running across both loops, so the other
			// friends land right after the app friends. countApp and countNonApp index their own
			// source arrays.
			int countApp = 0;
			for (; countApp < appFriendsCount;) {
				friends[count] = new User();
				friends[count].appFriend = true;
				// A non-object entry makes optJSONObject return null, and the chained opt call
				// then throws, which fails the whole list.
				friends[count].user_id = app_friends_info.optJSONObject(countApp).optString("user_id");
				friends[count].hashed_talk_user_id = app_friends_info.optJSONObject(countApp).optString("hashed_talk_user_id");
				friends[count].nickname = manager.convertUTF8(app_friends_info.optJSONObject(countApp).optString("nickname"));
				friends[count].friend_nickname = manager.convertUTF8(app_friends_info.optJSONObject(countApp).optString("friend_nickname"));
				friends[count].profile_image_url = app_friends_info.optJSONObject(countApp).optString("profile_image_url");
				friends[count].message_blocked = app_friends_info.optJSONObject(countApp).optBoolean("message_blocked");				
				
				countApp++;
				count++;
			}
							
			// get nonapp friends
			int countNonApp = 0;
			for (; countNonApp < friendsCount;) {
				friends[count] = new User();
				friends[count].appFriend = false;
				friends[count].user_id = friends_info.optJSONObject(countNonApp).optString("user_id");
				friends[count].hashed_talk_user_id = friends_info.optJSONObject(countNonApp).optString("hashed_talk_user_id");
				friends[count].nickname = manager.convertUTF8(friends_info.optJSONObject(countNonApp).optString("nickname"));
				friends[count].friend_nickname = manager.convertUTF8(friends_info.optJSONObject(countNonApp).optString("friend_nickname"));
				friends[count].profile_image_url = friends_info.optJSONObject(countNonApp).optString("profile_image_url");
				friends[count].message_blocked = friends_info.optJSONObject(countNonApp).optBoolean("message_blocked");				
				
				countNonApp++;
				count++;
			}
			
			if(json != null) {
				manager.resultPostSocialMedia(SocialMediaListnerType.FRIENDS, inKakaoStatus, json.optString("message"), json, friends, null);
			} else {
				manager.resultPostSocialMedia(SocialMediaListnerType.FRIENDS, inKakaoStatus, "", json, friends, null);
			}
			
			// Reset after the result is posted. The catch block resets it too, after reporting the
			// error.
			manager.friendsThreadLOCK = false;
			
		} catch (Exception e) {
			e.printStackTrace();
			manager.resultPostSocialMedia(SocialMediaListnerType.FRIENDS, -500, "Receive Data Error", json, null, null);
			manager.friendsThreadLOCK = false;
		}
	}
}
