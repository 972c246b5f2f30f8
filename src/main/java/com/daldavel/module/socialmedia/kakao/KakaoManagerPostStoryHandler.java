/*
 * Tracks a story post on the manager. Completion only sets isPosting to true and sends no
 * callback. An error clears isPosting and the static postCallback, then reports a POSTSTORY
 * failure through manager.sendCallback.
 */
package com.daldavel.module.socialmedia.kakao;

import android.content.Context;

import com.daldavel.module.socialmedia.DefaultMedia.SocialMediaListnerType;
import com.kakao.api.KakaoResponseHandler;

import org.json.JSONObject;

class KakaoManagerPostStoryHandler extends KakaoResponseHandler {

	KakaoManagerClosure11 owner;
	
	KakaoManagerPostStoryHandler(KakaoManagerClosure11 r, Context context) {
		super(context);
		
		owner = r;
	}

	@Override
	protected void onComplete(int nResponseStatus, int nErrorCode, JSONObject result) {
		owner.manager.isPosting = true;
	}

	@Override
	protected void onError(int nResponseStatus, int nErrorCode, JSONObject result) {
		owner.manager.isPosting = false;
		KakaoManager.postCallback = null;
		owner.manager.sendCallback(SocialMediaListnerType.POSTSTORY, false, nResponseStatus, nErrorCode, result);
	}
}
