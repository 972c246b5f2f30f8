/*
 * Passes a local-user reply to manager.sendCallback as LOCALUSER, with true from onComplete and
 * false from onError. It also passes the response status, the error code and the raw JSON.
 */
package com.daldavel.module.socialmedia.kakao;

import android.content.Context;

import com.daldavel.module.socialmedia.DefaultMedia.SocialMediaListnerType;
import com.kakao.api.KakaoResponseHandler;

import org.json.JSONObject;

class KakaoManagerLocalUserHandler extends KakaoResponseHandler {

	KakaoManagerClosure7 owner;
	
	KakaoManagerLocalUserHandler(KakaoManagerClosure7 r, Context context) {
		super(context);
		
		owner = r;
	}

	@Override
	protected void onComplete(int nResponseStatus, int nErrorCode, JSONObject result) {
		owner.manager.sendCallback(SocialMediaListnerType.LOCALUSER, true, nResponseStatus, nErrorCode, result);
	}

	@Override
	protected void onError(int nResponseStatus, int nErrorCode, JSONObject result) {
		owner.manager.sendCallback(SocialMediaListnerType.LOCALUSER, false, nResponseStatus, nErrorCode, result);
	}
}
