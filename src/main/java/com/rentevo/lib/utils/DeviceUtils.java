package com.rentevo.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.Locale;

/* Phone and network state. */
public class DeviceUtils {

	/* "0" when the phone is roaming or out of service, "1" otherwise. */
	public static String getServiceState(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return (tm.isNetworkRoaming() || tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_UNKNOWN
				&& tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) ? "0" : "1";
	}

	/* The type of the active network, or -1 when there is none. */
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return (info != null && info.isConnected()) ? info.getType() : -1;
	}

	public static String getLocale() {
		return Locale.getDefault().toString();
	}
}
