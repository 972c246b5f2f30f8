/*
 * Requests the friends list and hands the reply to KakaoManagerFriendsHandler, which feeds it to
 * manager.setFriendsMapFromJson.
 */
package com.daldavel.module.socialmedia.kakao;

class KakaoManagerClosure15 implements Runnable {

	KakaoManager manager = null;
	
	KakaoManagerClosure15(KakaoManager m) {
		manager = m;
	}

	@Override
	public void run() {
		KakaoManager.kakao.friends(new KakaoManagerFriendsHandler(this, manager.activity));
	}
}
