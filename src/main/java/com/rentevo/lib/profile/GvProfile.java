package com.rentevo.lib.profile;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.rentevo.lib.GvActivity;

/* The game's profile: its version, and the game id, market and sale codes from the manifest's meta-data. */
public class GvProfile {

	private static int metaInt(String name) {
		try {
			ApplicationInfo info = GvActivity.myActivity.getPackageManager().getApplicationInfo(
					GvActivity.myActivity.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			return data == null ? 0 : data.getInt(name, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static int getGameId() {
		return metaInt("GAME_ID");
	}

	public static int getMarketCode() {
		return metaInt("MARKET_CODE");
	}

	public static int getSaleCode() {
		return metaInt("SALE_CODE");
	}

	public static String getVersion() {
		try {
			return GvActivity.myActivity.getPackageManager().getPackageInfo(GvActivity.myActivity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
