/*
 * Sends a text message with meta info to one user from the manager's activity. The reply goes
 * through KakaoManagerSendMessageHandler as SENDMESSAGE.
 */
package com.daldavel.module.socialmedia.kakao;

import java.util.ArrayList;

class KakaoManagerClosure9 implements Runnable {

	KakaoManager manager = null;
	private final String user_id;
	private final String msg;
	private final ArrayList mMetaInfo;
	
	KakaoManagerClosure9(KakaoManager m, String u, String mg, ArrayList o) {
		manager = m;
		user_id = u;
		msg = mg;
		mMetaInfo = o;
	}

	@Override
	public void run() {
		// The flag is passed as a fixed false, and mMetaInfo goes through unchanged as a raw
		// ArrayList.
		KakaoManager.kakao.sendMessage(manager.activity, new KakaoManagerSendMessageHandler(this, manager.activity), user_id, false, msg, mMetaInfo);
	}
}
