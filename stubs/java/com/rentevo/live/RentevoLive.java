/*
 * Stand-in for Rentevo Live, the maker's sign-in app that the game hands the player's account to.
 * A sign-in service is not rebuilt: plain, no account is signed in here and a login request
 * signs nobody in; the account last given to setAccount (a test's own call) is what it answers.
 */
package com.rentevo.live;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class RentevoLive {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("rentevoLive", Context.MODE_PRIVATE);
	}

	public static void setAccount(Context context, String id, String password) {
		prefs(context).edit().putString("id", id).putString("pw", password).commit();
	}

	public static String getId(Context context) {
		return prefs(context).getString("id", "");
	}

	public static String getPassword(Context context) {
		return prefs(context).getString("pw", "");
	}

	public static boolean isLoggedIn(Context context) {
		return getId(context).length() > 0;
	}

	public static void requestLogin(Activity activity) {
	}

	public static void openApp(Activity activity) {
	}

	public static void logout(Context context) {
		prefs(context).edit().clear().commit();
	}
}
