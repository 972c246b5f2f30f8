/*
 * Handles both login and local-user replies started through manager.mRegisterListener. It reports
 * each as LOGIN with a success flag and the raw status, error code and JSON.
 */
package com.daldavel.module.socialmedia.kakao;

import android.content.Context;

import com.daldavel.module.socialmedia.DefaultMedia.SocialMediaListnerType;
import com.kakao.api.KakaoResponseHandler;

import org.json.JSONObject;

class KakaoManagerRegisterHandler extends KakaoResponseHandler {

	KakaoManagerClosure owner;
	
	KakaoManagerRegisterHandler(KakaoManagerClosure r, Context context) {
		super(context);
		
		owner = r;
	}

	@Override
	protected void onComplete(int nResponseStatus, int nErrorCode, JSONObject result) {
		owner.manager.sendCallback(SocialMediaListnerType.LOGIN, true, nResponseStatus, nErrorCode, result);
	}

	@Override
	protected void onError(int nResponseStatus, int nErrorCode, JSONObject result) {
		owner.manager.sendCallback(SocialMediaListnerType.LOGIN, false, nResponseStatus, nErrorCode, result);
	}
}
