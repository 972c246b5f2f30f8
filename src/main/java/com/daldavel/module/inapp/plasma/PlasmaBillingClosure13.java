/*
 * Creates the progress dialog through the billing object, stores it in the static progressDialog
 * field and shows it, printing and swallowing any exception.
 */
package com.daldavel.module.inapp.plasma;

class PlasmaBillingClosure13 implements Runnable {
    final PlasmaBilling billing;

    PlasmaBillingClosure13(PlasmaBilling plasmaBilling) {
        this.billing = plasmaBilling;
    }

    public void run() {
        try {
            PlasmaBilling.progressDialog = billing.onCreateProgressDialog();
            PlasmaBilling.progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
