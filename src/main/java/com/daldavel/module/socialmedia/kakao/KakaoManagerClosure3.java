/*
 * Requests the local user with the listener that KakaoManagerClosure stored in
 * manager.mRegisterListener, so the reply is reported as LOGIN.
 */
package com.daldavel.module.socialmedia.kakao;

class KakaoManagerClosure3 implements Runnable {

	KakaoManager manager = null;
	
	KakaoManagerClosure3(KakaoManager m) {
		manager = m;
	}

	@Override
	public void run() {
		KakaoManager.kakao.localUser(manager.mRegisterListener);
	}
}
