package com.rentevo.lib.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.rentevo.lib.push.LocalPushReceiver;

import java.net.InetAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.Locale;

/* Device information and small services the native game asks for. */
public class GvUtils {
	private static final String TAG = "GvUtils";
	private static final String[] ASIA = { "KR", "JP", "CN", "TW", "HK", "MO", "SG", "TH", "VN", "PH", "MY", "ID" };

	public static void log(String msg) {
		Log.d(TAG, msg);
	}

	private static TelephonyManager phone(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static String orEmpty(String s) {
		return s == null ? "" : s;
	}

	public static String getPhoneNumber(Context context) {
		try {
			return orEmpty(phone(context).getLine1Number());
		} catch (SecurityException e) {
			return "";
		}
	}

	/* The phone number in the domestic form ("+8210..." becomes "010..."). */
	public static String getOldPhoneNumber(Context context) {
		String number = getPhoneNumber(context);
		return number.startsWith("+82") ? "0" + number.substring(3) : number;
	}

	public static String getMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifi == null || wifi.getConnectionInfo() == null ? "" : orEmpty(wifi.getConnectionInfo().getMacAddress());
	}

	public static String getDeviceId(Context context) {
		try {
			return orEmpty(phone(context).getDeviceId());
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getAndroidId(Context context) {
		return orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
	}

	public static String getSimSerialNumber(Context context) {
		try {
			return orEmpty(phone(context).getSimSerialNumber());
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getLanguage(Context context) {
		return context.getResources().getConfiguration().locale.getLanguage();
	}

	public static String getCarrierName(Context context) {
		return orEmpty(phone(context).getNetworkOperatorName());
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	/* The address the host of the URL resolves to, or "" when it does not resolve. */
	public static String getInetHostAddress(String url) {
		try {
			String host = url.contains("://") ? URI.create(url).getHost() : url;
			return InetAddress.getByName(host).getHostAddress();
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean isAsiaClient(Context context) {
		return Arrays.asList(ASIA).contains(context.getResources().getConfiguration().locale.getCountry().toUpperCase(Locale.US));
	}

	public static void openUrl(Activity activity, String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	private static PendingIntent localPush(Context context, int id, Intent intent) {
		return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/* Shows the message as a notification when delaySec seconds have passed. */
	public static void setLocalPushNotification(Context context, int delaySec, String bundleId, String message,
			String title, String userInfo, int id) {
		Intent intent = new Intent(context, LocalPushReceiver.class);
		intent.putExtra(LocalPushReceiver.EXTRA_ID, id);
		intent.putExtra(LocalPushReceiver.EXTRA_TITLE, title);
		intent.putExtra(LocalPushReceiver.EXTRA_MESSAGE, message);
		intent.putExtra(LocalPushReceiver.EXTRA_USER_INFO, userInfo);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delaySec * 1000L, localPush(context, id, intent));
	}

	public static void cancelLocalPushNotification(Context context, int id) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(localPush(context, id, new Intent(context, LocalPushReceiver.class)));
	}
}
