/*
 * Registers a bind callback on the helper; when it fires, it logs the error code and calls the
 * helper's a with the app id and an item count.
 */
package com.daldavel.module.inapp.plasma;

import com.a.a.a.y;

class PlasmaBillingClosure2 implements Runnable {
    final PlasmaBilling billing;

    PlasmaBillingClosure2(PlasmaBilling plasmaBilling) {
        this.billing = plasmaBilling;
    }

    public void run() {
        billing.mSamsungIapHelper.a(new y() {
            public void onBindIapFinished(int errorCode) {
                PlasmaBilling.LogI("bindIapService : " + errorCode);
                // Defaults to 30 items, or to the number of pids when that array is set.
                int max_itemcount = 30;
                if (billing.pids != null) {
                    max_itemcount = billing.pids.length;
                }
                billing.mSamsungIapHelper.a(PlasmaBilling.activity, PlasmaBilling.appid, 1, max_itemcount, "10");
            }
        });
    }
}
