/*
 * Opens ThirdPartyPostStoryActivity with the given bitmap from the manager's activity. The outcome
 * is tracked by KakaoManagerPostStoryHandler.
 */
package com.daldavel.module.socialmedia.kakao;

import android.graphics.Bitmap;

class KakaoManagerClosure11 implements Runnable {

	KakaoManager manager = null;
	private final Bitmap postBitmap;
	
	KakaoManagerClosure11(KakaoManager m, Bitmap b) {
		manager = m;
		postBitmap = b;
	}

	@Override
	public void run() {
		KakaoManager.kakao.startPostStoryActivity(new KakaoManagerPostStoryHandler(this, manager.activity), manager.activity, ThirdPartyPostStoryActivity.class, postBitmap);
	}
}
