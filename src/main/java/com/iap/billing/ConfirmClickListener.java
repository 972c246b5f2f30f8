/*
 * Positive-button handler for showDialog: runs the optional OK action, dismisses the dialog, then
 * finishes the activity if asked. The action runs first, so it can start another activity before
 * this one closes.
 */
package com.iap.billing;

import android.app.Activity;
import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
	final IapManager outer;
	private final boolean finishOnOk;
	private final Runnable okAction;
	private final Activity activity;
	
	ConfirmClickListener(IapManager manager, Runnable r, boolean f, Activity a) {
		outer = manager;
		okAction = r;
		finishOnOk = f;
		activity = a;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(okAction != null)	okAction.run();
		dialog.dismiss();
		if(finishOnOk)	activity.finish();
	}
}
