package com.rentevo.zenoniaonline.android.google.global.normal;

import android.app.Activity;

import com.google.android.gms.games.GamesClient;

/* Google Play Games for the game: sign-in and achievements. */
public class GameServiceHelper {
	private static final int REQUEST_ACHIEVEMENTS = 5001;
	private final Activity activity;
	private final GamesClient client;

	public GameServiceHelper(Activity activity) {
		this.activity = activity;
		this.client = new GamesClient(activity);
	}

	public boolean isSignedIn() {
		return client.isConnected();
	}

	public void loginGooglePlus() {
		client.connect();
	}

	public void showAchievements() {
		if (client.isConnected()) {
			activity.startActivityForResult(client.getAchievementsIntent(), REQUEST_ACHIEVEMENTS);
		}
	}

	public void unlockAchievement(int id) {
		if (client.isConnected()) {
			client.unlockAchievement(String.valueOf(id));
		}
	}
}
