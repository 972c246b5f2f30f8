/*
 * Builds the progress dialog through onCreateProgressDialog, stores it in static
 * AmazonBilling.progressDialog and shows it, printing any exception.
 */
package com.daldavel.module.inapp.amazon;

class AmazonBilling$7 implements Runnable {
	AmazonBilling$7(AmazonBilling billing2) {
		billing = billing2;
	}

	final AmazonBilling billing;

	public void run() {
		try {
			AmazonBilling.progressDialog = billing.onCreateProgressDialog();
			AmazonBilling.progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
