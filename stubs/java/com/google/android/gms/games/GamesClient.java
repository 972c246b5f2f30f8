/*
 * Stand-in for Google Play Games services (the games client: sign-in, achievements), a sign-in
 * service that cannot be had here. Plain: connect() signs nobody in, so the client stays
 * disconnected unless a test's own call to setConnected says otherwise; it keeps the
 * achievements it is asked to unlock.
 */
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class GamesClient {
	private boolean connected;
	public final List<String> unlocked = new ArrayList<String>();

	public GamesClient(Context context) {
	}

	public void connect() {
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public boolean isConnected() {
		return connected;
	}

	public Intent getAchievementsIntent() {
		return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
	}

	public void unlockAchievement(String id) {
		unlocked.add(id);
	}
}
