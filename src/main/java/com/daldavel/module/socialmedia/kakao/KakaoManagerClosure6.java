/*
 * Unregisters the user from Kakao. KakaoManagerUnregisterHandler reports the reply as UNREGISTER
 * and clears the tokens on error.
 */
package com.daldavel.module.socialmedia.kakao;

class KakaoManagerClosure6 implements Runnable {

	KakaoManager manager = null;
	
	KakaoManagerClosure6(KakaoManager m) {
		manager = m;
	}

	@Override
	public void run() {
		KakaoManager.kakao.unregister(new KakaoManagerUnregisterHandler(this, manager.activity));
	}
}
