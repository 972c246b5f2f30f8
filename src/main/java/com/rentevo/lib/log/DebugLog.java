package com.rentevo.lib.log;

import android.util.Log;

public class DebugLog {
	public static void print(String msg) {
		Log.d("DebugLog", msg);
	}
}
