/*
 * Starts Kakao login from the manager's activity. It reports through the listener that
 * KakaoManagerClosure stored in manager.mRegisterListener.
 */
package com.daldavel.module.socialmedia.kakao;

class KakaoManagerClosure4 implements Runnable {

	KakaoManager manager = null;
	
	KakaoManagerClosure4(KakaoManager m) {
		manager = m;
	}

	@Override
	public void run() {
		KakaoManager.kakao.login(manager.activity, manager.mRegisterListener);
	}
}
