/*
 * Stand-in for Google Play Games services (the games client: sign-in, achievements), a sign-in
 * service that cannot be had here. Plain: nobody is signed in to Play Games on the device unless a
 * test's own call to signIn signs a player in; connect() connects the client while one is, and
 * getCurrentPlayer answers that player. It keeps the achievements it is asked to unlock.
 */
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class GamesClient {
	private static Player signedIn = null;
	private boolean connected;
	public final List<String> unlocked = new ArrayList<String>();

	public GamesClient(Context context) {
	}

	/* A test's own call: the player signs in to Play Games on the device (null id: signs out). */
	public static void signIn(String playerId, String displayName) {
		signedIn = playerId == null ? null : new Player(playerId, displayName);
	}

	public void connect() {
		connected = signedIn != null;
	}

	public boolean isConnected() {
		return connected;
	}

	public Player getCurrentPlayer() {
		return connected ? signedIn : null;
	}

	public Intent getAchievementsIntent() {
		return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
	}

	public void unlockAchievement(String id) {
		unlocked.add(id);
	}
}
