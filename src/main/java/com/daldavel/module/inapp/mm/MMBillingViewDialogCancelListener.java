/*
 * Cancelling the dialog dismisses it and then resumes the pending purchase through the owning
 * MMBilling's processPurchasedData.
 */
package com.daldavel.module.inapp.mm;

import android.content.DialogInterface;

class MMBillingViewDialogCancelListener implements DialogInterface.OnCancelListener {
	final MMBilling$MMBillingView view;
	
	MMBillingViewDialogCancelListener(MMBilling$MMBillingView view) {
		this.view = view;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		
		view.mmBilling.processPurchasedData();
	}
}
