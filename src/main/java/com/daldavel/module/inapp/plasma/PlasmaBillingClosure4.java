/*
 * Runs the billing object's processPurchasedData when executed, so the call can be posted as a
 * Runnable.
 */
package com.daldavel.module.inapp.plasma;

class PlasmaBillingClosure4 implements Runnable {
    final PlasmaBilling billing;

    PlasmaBillingClosure4(PlasmaBilling plasmaBilling) {
        this.billing = plasmaBilling;
    }

    public void run() {
        billing.processPurchasedData();
    }
}
