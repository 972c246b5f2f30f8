/*
 * Starts the helper when its b check on the activity passes. Otherwise it records an onError row
 * with the authentication title and the cancelled message, then runs processPurchasedData.
 */
package com.daldavel.module.inapp.plasma;

import android.content.Context;

class PlasmaBillingClosure7 implements Runnable {
    final PlasmaBilling billing;

    PlasmaBillingClosure7(PlasmaBilling plasmaBilling) {
        this.billing = plasmaBilling;
    }

    public void run() {
        // On this branch the method returns early, so no error row is written.
        if (billing.mSamsungIapHelper.b((Context) PlasmaBilling.activity)) {
            billing.mSamsungIapHelper.c((Context) PlasmaBilling.activity);
            billing.mSamsungIapHelper.a(PlasmaBilling.activity);
            return;
        }
        PlasmaBilling.LogI("RestoreItem - onError : " + Utility.msg_authentication_has_been_cancelled);
        billing.billingView.setDB("onError", null, Utility.dlg_title_samsungaccount_authentication, Utility.msg_authentication_has_been_cancelled);
        billing.processPurchasedData();
    }
}
