package com.rentevo.lib.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.rentevo.lib.GvActivity;

import java.util.HashMap;
import java.util.Map;

/* Banner pictures (in memory) and the news settings kept between runs (preferences "newsData"). */
public class NewsDataStore {
	private static NewsDataStore instance;
	private final Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

	public static synchronized NewsDataStore getInstance() {
		if (instance == null) {
			instance = new NewsDataStore();
		}
		return instance;
	}

	private SharedPreferences prefs() {
		return GvActivity.myActivity.getSharedPreferences("newsData", Context.MODE_PRIVATE);
	}

	public synchronized Bitmap getBitmap(String bannerId) {
		return bitmaps.get(bannerId);
	}

	public synchronized void putBitmap(String bannerId, Bitmap bitmap) {
		bitmaps.put(bannerId, bitmap);
	}

	public String getString(String key) {
		return prefs().getString(key, null);
	}

	public void putString(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}

	public int getInt(String key) {
		return prefs().getInt(key, 0);
	}

	public void putInt(String key, int value) {
		prefs().edit().putInt(key, value).commit();
	}

	public long getLong(String key) {
		return prefs().getLong(key, 0L);
	}

	public void putLong(String key, long value) {
		prefs().edit().putLong(key, value).commit();
	}
}
