/*
 * OK action for InitTask's upgrade dialog: it opens the task's upgrade URL, read at run time, in
 * whichever app handles it. An empty URL does nothing, and a URL no app handles is only logged.
 */
package com.iap.billing;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

class OpenUpgradeUrlRunnable implements Runnable {
	final InitTask task;
	
	OpenUpgradeUrlRunnable(InitTask t) {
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
