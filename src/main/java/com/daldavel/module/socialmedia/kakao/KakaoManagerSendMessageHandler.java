/*
 * Reports replies to the text messages sent by KakaoManagerClosure9 to manager.sendCallback as
 * SENDMESSAGE. It passes true from onComplete and false from onError, plus the raw status, error
 * code and JSON.
 */
package com.daldavel.module.socialmedia.kakao;

import android.content.Context;

import com.daldavel.module.socialmedia.DefaultMedia.SocialMediaListnerType;
import com.kakao.api.KakaoResponseHandler;

import org.json.JSONObject;

class KakaoManagerSendMessageHandler extends KakaoResponseHandler{

	KakaoManagerClosure9 owner;

	KakaoManagerSendMessageHandler(KakaoManagerClosure9 r, Context context) {
		super(context);
		owner = r;
	}

	@Override
	protected void onComplete(int nResponseStatus, int nErrorCode, JSONObject result) {
		owner.manager.sendCallback(SocialMediaListnerType.SENDMESSAGE, true, nResponseStatus, nErrorCode, result);
	}

	@Override
	protected void onError(int nResponseStatus, int nErrorCode, JSONObject result) {
		owner.manager.sendCallback(SocialMediaListnerType.SENDMESSAGE, false, nResponseStatus, nErrorCode, result);
	}

}
