/*
 * Background readiness check for the bound billing service, run by IapManager.startInitTask. It
 * shows the waiting dialog and fetches the service status off the UI thread, unless bindState
 * already says initialized. Back on the UI thread it either sets bindState to 2 and calls
 * initCallback, or shows an upgrade or failure dialog.
 */
package com.iap.billing;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.daldavel.module.inapp.DefaultBilling;
import com.daldavel.module.inapp.plasma.Utility;

class InitTask extends AsyncTask<String, Integer, Boolean> {
	final IapManager outer;
	Activity activity = null;
	/**
	 * Reassigned by requestInit and read later by OpenUpgradeUrlRunnable, so the URL comes from
	 * the last status fetched.
	 */
	IapResult result = new IapResult();
	
	public InitTask(IapManager manager, Activity a) {
		super();
		outer = manager;
		activity = a;
	}
	
	/* This runs on UI Thread. */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// A cancelled task gets onCancelled instead of onPostExecute.
		if(outer.initCallback == null || activity == null)
			this.cancel(true);
		outer.showWaitingDialog((Context)activity); // Show Progress Before Init
	}
	
	/* This runs on UI Thread. */
	@Override
	protected void onCancelled() {
		outer.dismissWaitingDialog();
		super.onCancelled();
	}

	/* This runs on Background Thread.*/
	@Override
	protected Boolean doInBackground(String... args) {
		return requestInit(args);
	}
	
	/* This runs on UI Thread. */
	@Override
	protected void onPostExecute(Boolean result) {
		handleResult(result);
	}
	
	/* Helper Methods */
	protected Boolean requestInit(String... args) {
		try {
			if(outer.bindState == 2) {	// Already initialized
				result.setStatusCode(0);
			} else {
				result = outer.getIapStatus();
			}
		} catch (Exception e) {
			// Any exception, including the NullPointerException from an unbound service, reports
			// false.
			e.printStackTrace();
			return false;
		}
		return true;
	}
	protected void handleResult(Boolean returnFromBackground) {
		if(returnFromBackground) {
			if(result.getStatusCode() == 0) {
				if(outer.initCallback != null) {
					outer.bindState = 2;
					outer.initCallback.onSucceedInitIap();
				}
			} else if(result.getStatusCode() == -1001) { 	// On IAP need to upgrade
				// Status -1001: OK opens the upgrade URL, then OK or cancel finishes the activity.
				outer.dismissWaitingDialog();
				OpenUpgradeUrlRunnable r = new OpenUpgradeUrlRunnable(InitTask.this);
				outer.showDialog(activity, Utility.in_app_purchase, (Utility.msg_iap_upgrade_is_requred + "\n\n" + result.getErrorString()), true, r);
				DefaultBilling.LogI(result.getErrorString());
			} else {
				// Other codes: the failure dialog leaves the activity open.
				outer.dismissWaitingDialog();
				outer.showDialog(activity, Utility.in_app_purchase, (Utility.msg_failed_to_initialize_iap + "\n\n" + result.getErrorString()), false, null);
				DefaultBilling.LogI(result.getErrorString());
			}
		} else {
			outer.dismissWaitingDialog();
			outer.showDialog(activity, Utility.in_app_purchase, Utility.msg_failed_to_initialize_iap, false, null);
			DefaultBilling.LogI(result.getErrorString());
		}
	}
}
