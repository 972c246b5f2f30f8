package com.rentevo.lib;

import android.app.Activity;

/* The running game Activity and its state, for the library code that has no reference to it. */
public class GvActivity {
	public static Activity myActivity;
	public static boolean mPause = false;
	public static boolean pend = false;
	public static boolean isForceToClose = false;
}
