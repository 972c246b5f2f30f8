/*
 * Handles cancellation of the shared progress dialog by logging it, telling the user, and clearing
 * the shared flag that keeps ProgressRunnable's polling loop running, so the loop stops at its
 * next check.
 */
package com.daldavel.module.inapp.thirdpartybilling;

import android.content.DialogInterface;
import android.widget.Toast;

class ProgressCancelListener implements DialogInterface.OnCancelListener{

	final ThirdPartyBilling billing;
	
	ProgressCancelListener(final ThirdPartyBilling billing) {
		this.billing = billing;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		ThirdPartyBilling.LogI("ProgressDialog Canceled");
		ThirdPartyBilling.isProgressThreadAlive = false;
		Toast.makeText(ThirdPartyBilling.activity, billing.Toast_ProgressDialogCanceled, Toast.LENGTH_SHORT).show();
	}
}
