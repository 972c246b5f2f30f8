/*
 * Passes the friends reply to manager.setFriendsMapFromJson, with true on completion and false on
 * error, along with the raw JSON. The status and error codes are not passed on.
 */
package com.daldavel.module.socialmedia.kakao;

import android.content.Context;

import com.kakao.api.KakaoResponseHandler;

import org.json.JSONObject;

class KakaoManagerFriendsHandler extends KakaoResponseHandler {

	KakaoManagerClosure15 owner;
	
	KakaoManagerFriendsHandler(KakaoManagerClosure15 r, Context context) {
		super(context);
		
		owner = r;
	}

	@Override
	protected void onComplete(int nResponseStatus, int nErrorCode, JSONObject result) {
		owner.manager.setFriendsMapFromJson(true, result);
	}

	@Override
	protected void onError(int nResponseStatus, int nErrorCode, JSONObject result) {
		owner.manager.setFriendsMapFromJson(false, result);
	}
}
