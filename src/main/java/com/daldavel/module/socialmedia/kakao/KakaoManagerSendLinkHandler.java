/*
 * Reports replies to both the link and the invite-link sends made by KakaoManagerClosure10 under
 * one type, SENDLINKMESSAGE. It passes true from onComplete, false from onError, and the raw
 * status, error code and JSON.
 */
package com.daldavel.module.socialmedia.kakao;

import android.content.Context;

import com.daldavel.module.socialmedia.DefaultMedia.SocialMediaListnerType;
import com.kakao.api.KakaoResponseHandler;

import org.json.JSONObject;

class KakaoManagerSendLinkHandler extends KakaoResponseHandler{

	KakaoManagerClosure10 owner;
	
	KakaoManagerSendLinkHandler(KakaoManagerClosure10 r, Context context) {
		super(context);
		owner = r;
	}

	@Override
	public void onComplete(int nResponseStatus, int nErrorCode, JSONObject result) {
		owner.manager.sendCallback(SocialMediaListnerType.SENDLINKMESSAGE, true, nResponseStatus, nErrorCode, result);
	}

	@Override
	public void onError(int nResponseStatus, int nErrorCode, JSONObject result) {
		owner.manager.sendCallback(SocialMediaListnerType.SENDLINKMESSAGE, false, nResponseStatus, nErrorCode, result);
	}
}
