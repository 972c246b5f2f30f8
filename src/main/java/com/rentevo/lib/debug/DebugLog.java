package com.rentevo.lib.debug;

import android.util.Log;

public class DebugLog {
	public static void log(String msg) {
		Log.d("DebugLog", msg);
	}
}
