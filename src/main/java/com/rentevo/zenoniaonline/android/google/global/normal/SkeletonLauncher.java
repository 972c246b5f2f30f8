package com.rentevo.zenoniaonline.android.google.global.normal;

import android.os.Bundle;

import com.rentevo.nexus2.GameActivity;

/* The launcher: the game Activity with the outside services the game uses. */
public class SkeletonLauncher extends GameActivity {
	public static GameServices gameServices;
	public static GameServiceHelper gameServiceHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		gameServiceHelper = new GameServiceHelper(this);
		gameServices = new GameServices(this, gameServiceHelper);
		super.onCreate(savedInstanceState);
	}
}
