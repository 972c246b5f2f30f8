/*
 * Runs on its own thread and delivers one image's bytes to a listener through
 * manager.resultPostImageFromUrl. It uses the bytes it was given when present and otherwise
 * downloads them from the url, caching and saving what it fetched.
 */
package com.daldavel.module.socialmedia.kakao;

import com.daldavel.module.socialmedia.ImageFromUrlListner;

class KakaoManagerClosure12 extends Thread {

	KakaoManager manager = null;
	private final byte[] originalData;
	private final int imgType;
	private final String index;
	private final int cbRef;
	private final ImageFromUrlListner listner;
	private final int width;
	private final int height;
	private final String url;
	
	KakaoManagerClosure12(KakaoManager m, byte[] bs, int index_type, String i, int ref, ImageFromUrlListner l, int w, int h, String u) {
		manager = m;
		originalData = bs;
		imgType = index_type;
		index = i;
		cbRef = ref;
		listner = l;
		width = w;
		height = h;
		url = u;
	}

	@Override
	public void run() {
		if(originalData != null) {
			manager.resultPostImageFromUrl(imgType, index, originalData, cbRef, listner, width, height);
		} else {
			KakaoManager.LogI("imgData is null");
			
			// get from url
			try {
				byte[] data = manager.getByteFromUrl(url);
				// The listener is called before caching, so a null download is still reported.
				// Only non-null bytes are stored in imgMap under the url and persisted with
				// savingFriendsData.
				manager.resultPostImageFromUrl(imgType, index, data, cbRef, listner, width, height);
				
				if(data != null) {
					manager.imgMap.put(url, data);
					manager.savingFriendsData();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				// A failed download or save reports null bytes with the same type, index, size and
				// callback reference, so the caller still gets a result.
				manager.resultPostImageFromUrl(imgType, index, null, cbRef, listner, width, height);
			}
		}
	}
}
