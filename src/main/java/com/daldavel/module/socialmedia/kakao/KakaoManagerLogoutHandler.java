/*
 * Reports logout replies to manager.sendCallback as LOGOUT. Success and failure differ only in the
 * flag and in the token clearing done on error.
 */
package com.daldavel.module.socialmedia.kakao;

import android.content.Context;

import com.daldavel.module.socialmedia.DefaultMedia.SocialMediaListnerType;
import com.kakao.api.KakaoResponseHandler;

import org.json.JSONObject;

class KakaoManagerLogoutHandler extends KakaoResponseHandler {

	KakaoManagerClosure5 owner;
	
	KakaoManagerLogoutHandler(KakaoManagerClosure5 r, Context context) {
		super(context);
		
		owner = r;
	}

	@Override
	protected void onComplete(int nResponseStatus, int nErrorCode, JSONObject result) {
		owner.manager.sendCallback(SocialMediaListnerType.LOGOUT, true, nResponseStatus, nErrorCode, result);
	}

	@Override
	protected void onError(int nResponseStatus, int nErrorCode, JSONObject result) {
		// The shared Kakao instance's tokens are cleared before the failure is reported, so it
		// holds no tokens when the callback runs.
		KakaoManager.kakao.setTokens(null, null);
		owner.manager.sendCallback(SocialMediaListnerType.LOGOUT, false, nResponseStatus, nErrorCode, result);
	}
}
