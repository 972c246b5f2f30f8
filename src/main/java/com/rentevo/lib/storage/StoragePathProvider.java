package com.rentevo.lib.storage;

import android.content.Context;
import android.os.Environment;

public class StoragePathProvider {
	private static StoragePathProvider instance;

	public static synchronized StoragePathProvider getInstance() {
		if (instance == null) {
			instance = new StoragePathProvider();
		}
		return instance;
	}

	// the shared storage root (the sdcard), without a closing slash
	public String getRootPath(Context context) {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
