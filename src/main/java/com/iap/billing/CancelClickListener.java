/*
 * Cancel handler that finishes the given activity; showDialog attaches it only to dialogs that
 * must close their screen.
 */
package com.iap.billing;

import android.app.Activity;
import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnCancelListener {
	final IapManager outer;
	private final Activity activity;
	
	CancelClickListener(IapManager manager, Activity a) {
		outer = manager;
		activity = a;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
