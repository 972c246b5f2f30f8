/*
 * Listens for Kakao token changes. Each time, it saves the client id and both tokens through
 * PropertyUtil, then passes the tokens to the shared Kakao instance.
 */
package com.daldavel.module.socialmedia.kakao;

import android.app.Activity;
import android.provider.Settings;
import android.text.TextUtils;

import com.daldavel.module.crypt.Crypt;
import com.daldavel.module.socialmedia.DefaultMedia.PropertyUtil;
import com.kakao.api.Kakao;

class KakaoManagerClosure2 implements Kakao.KakaoTokenListener {

	private final Activity activity;
	private final String clientId;
	
	KakaoManagerClosure2(Activity a, String id) {
		activity = a;
		clientId = id;
	}
	
	// Stores the tokens encrypted with the device id, then hands them to the Kakao instance.
	@Override
	public void onSetTokens(String at, String rt) {
		// Logs only whether each token is empty, never its value.
		KakaoManager.LogI("accessToken : " + (TextUtils.isEmpty(at) ? "empty" : "set") + ", refreshToken : " + (TextUtils.isEmpty(rt) ? "empty" : "set"));
		PropertyUtil pu = PropertyUtil.getInstance(activity);
		pu.loadProperty();
		pu.setProperty("clientId", clientId);
		
		// If either token is empty, both stored tokens are blanked, so the store does not keep one
		// token without the other.
		if(TextUtils.isEmpty(at) || TextUtils.isEmpty(rt)) {
			pu.setProperty("accessToken", "");
			pu.setProperty("refreshToken", "");
		} else {
			// Each token is turned into bytes, encrypted with the device's ANDROID_ID bytes as the
			// key, and stored as hex.
			pu.setProperty("accessToken", Crypt.byteArrayToHex(Crypt.Encrypt(Crypt.str2byt(at), Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID).getBytes())));
			pu.setProperty("refreshToken", Crypt.byteArrayToHex(Crypt.Encrypt(Crypt.str2byt(rt), Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID).getBytes())));
		}
		// Properties are written to storage before the tokens reach the Kakao instance.
		pu.storeProperty(null);
		
		KakaoManager.kakao.setTokens(at, rt);
	}
}
