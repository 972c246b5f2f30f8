/*
 * When the billing dialog is cancelled, shows a short notice and then the shared progress dialog,
 * which ProgressRunnable dismisses when its polling loop ends.
 */
package com.daldavel.module.inapp.thirdpartybilling;

import android.content.DialogInterface;
import android.widget.Toast;

class BillingCancelListener implements DialogInterface.OnCancelListener{

	final ThirdPartyBilling billing;
	
	BillingCancelListener(final ThirdPartyBilling billing) {
		this.billing = billing;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		Toast.makeText(ThirdPartyBilling.activity, billing.Toast_BillingViewClose, Toast.LENGTH_SHORT).show();
		ThirdPartyBilling.progressDialog.show();
	}
	
}
