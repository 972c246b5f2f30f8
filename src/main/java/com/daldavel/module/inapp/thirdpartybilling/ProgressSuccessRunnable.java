/*
 * Shows a short toast with the purchase-success text, read from the billing object that the held
 * ProgressRunnable points to, on ThirdPartyBilling's static activity.
 */
package com.daldavel.module.inapp.thirdpartybilling;

import android.widget.Toast;

class ProgressSuccessRunnable implements Runnable {

	final ProgressRunnable progressRunnable;

	ProgressSuccessRunnable(ProgressRunnable progressRunnable) {
		this.progressRunnable = progressRunnable;
	}

	@Override
	public void run() {
		Toast.makeText(ThirdPartyBilling.activity, progressRunnable.billing.Toast_ProgressBuySuccess, Toast.LENGTH_SHORT).show();
	}
}
