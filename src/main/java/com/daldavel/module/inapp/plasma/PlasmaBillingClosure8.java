/*
 * Runs the billing object's processPurchasedData when executed, so the call can be posted as a
 * Runnable.
 */
package com.daldavel.module.inapp.plasma;

class PlasmaBillingClosure8 implements Runnable {
    final PlasmaBilling billing;

    PlasmaBillingClosure8(PlasmaBilling plasmaBilling) {
        this.billing = plasmaBilling;
    }

    public void run() {
        billing.processPurchasedData();
    }
}
