/*
 * Requests the friends list and sends the reply to manager.sendCallback as FRIENDS.
 * KakaoManagerClosure15 instead feeds the reply to setFriendsMapFromJson.
 */
package com.daldavel.module.socialmedia.kakao;

class KakaoManagerClosure8 implements Runnable {

	KakaoManager manager = null;
	
	KakaoManagerClosure8(KakaoManager m) {
		manager = m;
	}

	@Override
	public void run() {
		KakaoManager.kakao.friends(new KakaoManagerFriendsRequestHandler(this, manager.activity));
	}
}
