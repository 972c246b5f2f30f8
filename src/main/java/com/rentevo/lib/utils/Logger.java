package com.rentevo.lib.utils;

import android.util.Log;

/* Debug log of the game glue. */
public class Logger {
	private static final String TAG = "Nexus";

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}
}
