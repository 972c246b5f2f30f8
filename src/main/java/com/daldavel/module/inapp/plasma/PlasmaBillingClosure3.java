/*
 * Builds the helper from the activity and IAP_MODE, stores it on the billing object, and calls its
 * b then c only when creation returned non-null.
 */
package com.daldavel.module.inapp.plasma;

import com.a.a.a.l;

class PlasmaBillingClosure3 implements Runnable {
    final PlasmaBilling billing;

    PlasmaBillingClosure3(PlasmaBilling plasmaBilling) {
        this.billing = plasmaBilling;
    }

    public void run() {
        billing.mSamsungIapHelper = l.a(PlasmaBilling.activity, billing.IAP_MODE);
        if (billing.mSamsungIapHelper != null) {
            billing.mSamsungIapHelper.b();
            billing.mSamsungIapHelper.c();
        }
    }
}
