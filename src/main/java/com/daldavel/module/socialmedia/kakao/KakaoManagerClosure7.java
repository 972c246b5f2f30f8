/*
 * Requests the local user's profile. KakaoManagerLocalUserHandler passes the reply to
 * manager.sendCallback as LOCALUSER.
 */
package com.daldavel.module.socialmedia.kakao;

class KakaoManagerClosure7 implements Runnable {

	KakaoManager manager = null;
	
	KakaoManagerClosure7(KakaoManager m) {
		manager = m;
	}

	@Override
	public void run() {
		KakaoManager.kakao.localUser(new KakaoManagerLocalUserHandler(this, manager.activity));
	}
}
