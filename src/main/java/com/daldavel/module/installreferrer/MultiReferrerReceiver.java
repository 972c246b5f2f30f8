/*
 * Fans one install-referrer broadcast out to four receivers, passing each the same context and
 * intent in turn, so a single registered receiver can serve all of them.
 */
package com.daldavel.module.installreferrer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.adjust.sdk.AdjustReferrerReceiver;
import com.daldavel.module.activeuser.downloadcheck.InstallReceiver;
import com.mobileapptracker.Tracker;

import it.partytrack.sdk.ReferrerReceiver;

public class MultiReferrerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("MultiReferrerReceiver", "MultiReferrerReceiver onReceive");
		// Each call is unguarded, so an exception thrown here skips every receiver after it.
		new ReferrerReceiver().onReceive(context, intent);
		new AdjustReferrerReceiver().onReceive(context, intent);
		new Tracker().onReceive(context, intent);
		new InstallReceiver().onReceive(context, intent);
	}
}
