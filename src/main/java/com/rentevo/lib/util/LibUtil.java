package com.rentevo.lib.util;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

public class LibUtil {
	public static void log(String msg) {
		Log.d("LibUtil", msg);
	}

	// 1 while the screen is on, -1 while it is off
	public static int getDisplayState(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		return pm.isInteractive() ? 1 : -1;
	}
}
