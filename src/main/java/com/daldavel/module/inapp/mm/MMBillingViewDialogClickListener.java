/*
 * Pressing any dialog button dismisses it and then resumes the pending purchase through the owning
 * MMBilling's processPurchasedData.
 */
package com.daldavel.module.inapp.mm;

import android.content.DialogInterface;

class MMBillingViewDialogClickListener implements DialogInterface.OnClickListener {
	final MMBilling$MMBillingView view;
	
	MMBillingViewDialogClickListener(MMBilling$MMBillingView view) {
		this.view = view;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		
		view.mmBilling.processPurchasedData();
	}
}
