/*
 * Sends a templated Kakao link message with meta info to one user. The reply goes through
 * KakaoManagerSendLinkHandler to the manager's SENDLINKMESSAGE callback.
 */
package com.daldavel.module.socialmedia.kakao;

import android.graphics.Bitmap;

import java.util.HashMap;

class KakaoManagerClosure10 implements Runnable {

	KakaoManager manager = null;
	private final Bitmap linkImage;
	private final String user_id;
	private final String templateId;
	private final HashMap linkMessageMetaInfo;
	
	KakaoManagerClosure10(KakaoManager m, Bitmap b, String u, String t, HashMap i) {
		manager = m;
		linkImage = b;
		user_id = u;
		templateId = t;
		linkMessageMetaInfo = i;
	}

	@Override
	public void run() {
		KakaoManagerSendLinkHandler handler = new KakaoManagerSendLinkHandler(this, manager.activity);
		
		// The bitmap is never passed on and only picks the call. Non-null uses sendLinkMessage and
		// null uses sendInviteLinkMessage, both with the same activity, handler, user, template
		// and meta info.
		if(linkImage != null) {
			KakaoManager.LogI("request sendLinkMessage");
			KakaoManager.kakao.sendLinkMessage(manager.activity, handler, user_id, templateId, linkMessageMetaInfo);
		} else {
			KakaoManager.LogI("request sendInviteLinkMessage");
			KakaoManager.kakao.sendInviteLinkMessage(manager.activity, handler, user_id, templateId, linkMessageMetaInfo);
		}
	}

}
