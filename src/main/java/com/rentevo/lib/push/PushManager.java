package com.rentevo.lib.push;

import android.content.Context;
import android.content.SharedPreferences;

/* Whether the user accepts push messages from the game's server; the choice is kept in the preferences. */
public class PushManager {
	private static final String PREFS = "pushManager";
	private static final String KEY_ACCEPT = "userAccept";
	private static PushManager instance;

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	public void setUserAccept(Context context, boolean accept) {
		prefs(context).edit().putBoolean(KEY_ACCEPT, accept).commit();
	}

	public boolean isUserAccept(Context context) {
		return prefs(context).getBoolean(KEY_ACCEPT, true);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
