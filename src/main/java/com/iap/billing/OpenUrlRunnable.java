/*
 * Opens an ItemListTask's upgrade URL, read at run time, when it is non-empty; a URL no app
 * handles is only logged.
 */
package com.iap.billing;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

class OpenUrlRunnable implements Runnable {
	final ItemListTask task;
	
	OpenUrlRunnable(ItemListTask t) {
		task = t;
	}

	@Override
	public void run() {
		if(!TextUtils.isEmpty(task.result.getUpgradeUrl())) {
			Intent intentURL = new Intent();
			intentURL.setData(Uri.parse(task.result.getUpgradeUrl()));
			intentURL.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				task.activity.startActivity(intentURL);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
}
