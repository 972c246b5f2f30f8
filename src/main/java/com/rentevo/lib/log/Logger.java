package com.rentevo.lib.log;

import android.util.Log;

public class Logger {
	public static void log(String msg) {
		Log.d("Logger", msg);
	}

	// class, method and line of the code that asks
	public static String getInfo() {
		StackTraceElement[] trace = new Throwable().getStackTrace();
		StackTraceElement e = trace[trace.length > 1 ? 1 : 0];
		return e.getClassName() + "." + e.getMethodName() + ":" + e.getLineNumber();
	}
}
