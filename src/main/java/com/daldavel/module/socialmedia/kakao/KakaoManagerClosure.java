/*
 * Installs the shared login and local-user response handler on the manager. KakaoManagerClosure3
 * and KakaoManagerClosure4 pass manager.mRegisterListener, so this must run before them for their
 * replies to reach this handler.
 */
package com.daldavel.module.socialmedia.kakao;

import android.app.Activity;

class KakaoManagerClosure implements Runnable {

	KakaoManager manager = null;
	private final Activity activity;

	KakaoManagerClosure(KakaoManager m, Activity a) {
		manager = m;
		activity = a;
	}

	@Override
	public void run() {
		manager.mRegisterListener = new KakaoManagerRegisterHandler(this, activity);		
	}	
}
