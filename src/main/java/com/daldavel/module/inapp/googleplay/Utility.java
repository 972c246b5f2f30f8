package com.daldavel.module.inapp.googleplay;

/**
 * C2S billing server addresses of the Google Play store (KDDI posts to the same ones):
 * 8/9/13 receipt verification live/staging/sandbox, 10/11/14 purchase log live/staging/sandbox.
 */
public class Utility {
	private static final String[] STRINGS = {
		null, null, null, null, null, null, null, null,
		"https://inapp-billing.example/googleplay/verify",
		"http://staging-inapp-billing.example/googleplay/verify",
		"https://inapp-billing.example/googleplay/log",
		"http://staging-inapp-billing.example/googleplay/log",
		null,
		"https://sandbox-inapp-billing.example/googleplay/verify",
		"https://sandbox-inapp-billing.example/googleplay/log",
	};

	public static String getString(int index) {
		return STRINGS[index];
	}
}
