/*
 * On a worker thread, downloads the profile image of every app friend and every other friend in a
 * friends JSON reply into manager.imgMap, keyed by url. It then persists the map once with
 * savingFriendsData.
 */
package com.daldavel.module.socialmedia.kakao;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class KakaoManagerClosure16 extends Thread {

	KakaoManager manager = null;
	private final JSONObject json;
	
	KakaoManagerClosure16(KakaoManager m, JSONObject o) {
		manager = m;
		json = o;
	}

	@Override
	public void run() {
		try {
			JSONArray app_friends_info = json.optJSONArray("app_friends_info");
			JSONArray friends_info = json.optJSONArray("friends_info");				
			int allFiendsCount = json.getInt("friends_count");
			int appFriendsCount = app_friends_info.length();
			int friendsCount = friends_info.length();
			
			KakaoManager.LogI("allFiendsCount : " + allFiendsCount + ", appFriendsCount : " + appFriendsCount + ", friendsCount : " + friendsCount);				
			
			// get bytedata
			for (int countApp = 0; countApp < appFriendsCount; countApp++) {
				String imgUrl = app_friends_info.optJSONObject(countApp).optString("profile_image_url");
				
				// Entries without a profile_image_url are skipped. A url that appears twice is
				// fetched again and replaces the earlier bytes.
				if(!TextUtils.isEmpty(imgUrl)) {
					manager.imgMap.put(imgUrl, manager.getByteFromUrl(imgUrl));
				}
			}
							
			// get nonapp friends
			for (int countNonApp = 0; countNonApp < friendsCount; countNonApp++) {
				String imgUrl = friends_info.optJSONObject(countNonApp).optString("profile_image_url");
				
				if(!TextUtils.isEmpty(imgUrl)) {
					manager.imgMap.put(imgUrl, manager.getByteFromUrl(imgUrl));
				}
			}

			manager.savingFriendsData();
			
		} catch (Exception e) {
			e.printStackTrace();
			// On failure, for example a missing friends_count or friends array, only the
			// fast-loading lock is reset. Images already fetched stay in imgMap but are not saved
			// by this run.
			manager.isFastLoadingLOCK = false;
		}
	}
}
