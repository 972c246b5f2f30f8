/*
 * Reports unregister replies to manager.sendCallback as UNREGISTER, with a success flag and the
 * raw status, error code and JSON.
 */
package com.daldavel.module.socialmedia.kakao;

import android.content.Context;

import com.daldavel.module.socialmedia.DefaultMedia.SocialMediaListnerType;
import com.kakao.api.KakaoResponseHandler;

import org.json.JSONObject;

class KakaoManagerUnregisterHandler extends KakaoResponseHandler {

	KakaoManagerClosure6 owner;
	
	KakaoManagerUnregisterHandler(KakaoManagerClosure6 r, Context context) {
		super(context);
		
		owner = r;
	}

	@Override
	protected void onComplete(int nResponseStatus, int nErrorCode, JSONObject result) {
		owner.manager.sendCallback(SocialMediaListnerType.UNREGISTER, true, nResponseStatus, nErrorCode, result);
	}

	@Override
	protected void onError(int nResponseStatus, int nErrorCode, JSONObject result) {
		// The tokens are cleared before the failure is reported, so the shared Kakao instance
		// holds none when the callback runs.
		KakaoManager.kakao.setTokens(null, null);
		owner.manager.sendCallback(SocialMediaListnerType.UNREGISTER, false, nResponseStatus, nErrorCode, result);
	}
}
