/*
 * Logs out of Kakao. KakaoManagerLogoutHandler reports the reply as LOGOUT and clears the tokens
 * on error.
 */
package com.daldavel.module.socialmedia.kakao;

class KakaoManagerClosure5 implements Runnable {

	KakaoManager manager = null;
	
	KakaoManagerClosure5(KakaoManager m) {
		manager = m;
	}

	@Override
	public void run() {
		KakaoManager.kakao.logout(new KakaoManagerLogoutHandler(this, manager.activity));
	}
}
