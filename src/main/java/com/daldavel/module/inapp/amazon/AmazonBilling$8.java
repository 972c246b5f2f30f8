/*
 * Dismisses the dialog held in AmazonBilling.progressDialog when one exists, printing any
 * exception instead of letting it propagate.
 */
package com.daldavel.module.inapp.amazon;

class AmazonBilling$8 implements Runnable {
	AmazonBilling$8(AmazonBilling billing2) {
		billing = billing2;
	}

	final AmazonBilling billing;

	public void run() {
		try {
			if (AmazonBilling.progressDialog != null) {

				AmazonBilling.progressDialog.dismiss();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
