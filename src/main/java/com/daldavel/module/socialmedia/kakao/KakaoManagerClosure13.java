/*
 * On a worker thread, turns a local-user JSON reply into a User. It then posts the User with the
 * given status and the reply's message to manager.resultPostSocialMedia as LOCALUSER.
 */
package com.daldavel.module.socialmedia.kakao;

import com.daldavel.module.socialmedia.DefaultMedia.SocialMediaListnerType;
import com.daldavel.module.socialmedia.SocialMediaCallback.User;

import org.json.JSONObject;

class KakaoManagerClosure13 extends Thread {

	KakaoManager manager = null;
	private final JSONObject json;
	private final int inKakaoStatus;
	
	KakaoManagerClosure13(KakaoManager m, JSONObject o, int i) {
		manager = m;
		json = o;
		inKakaoStatus = i;	
	}

	@Override
	public void run() {
		try {			
			// The opt getters return defaults for missing keys, so absent fields become empty
			// strings or false rather than errors. Nicknames pass through manager.convertUTF8.
			User user = new User();
			user.user_id = json.optString("user_id");
			user.hashed_talk_user_id = json.optString("hashed_talk_user_id");
			user.nickname = manager.convertUTF8(json.optString("nickname"));
			user.profile_image_url = json.optString("profile_image_url");
			user.message_blocked = json.optBoolean("message_blocked");
			
			if(json != null) {
				manager.resultPostSocialMedia(SocialMediaListnerType.LOCALUSER, inKakaoStatus, json.optString("message"), json, user, null);
			} else {
				manager.resultPostSocialMedia(SocialMediaListnerType.LOCALUSER, inKakaoStatus, "", json, user, null);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception here, including a null json at the first opt call, reports status -500
			// with no user.
			manager.resultPostSocialMedia(SocialMediaListnerType.LOCALUSER, -500, "Receive Data Error", json, null, null);
		}
	}
}
