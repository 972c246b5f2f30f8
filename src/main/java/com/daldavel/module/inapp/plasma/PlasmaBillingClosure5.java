/*
 * Init listener for restoring items: on success it calls the helper's a for up to the item count,
 * over a range ending today.
 */
package com.daldavel.module.inapp.plasma;

import com.a.a.a.z;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class PlasmaBillingClosure5 implements z {
    final PlasmaBilling billing;

    PlasmaBillingClosure5(PlasmaBilling plasmaBilling) {
        this.billing = plasmaBilling;
    }

    public void onSucceedInitIap() {
        PlasmaBilling.LogI("RestoreItem - onSucceedInitIap");
        Date date = new Date();
        // today uses the yyyyMMdd pattern in the default locale, the same pattern as the fixed
        // start string passed below.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(date);
        PlasmaBilling.LogI("RestoreItem today : " + today);
        int max_itemcount = 30;
        if (billing.pids != null) {
            max_itemcount = billing.pids.length;
        }
        billing.mSamsungIapHelper.a(PlasmaBilling.activity, PlasmaBilling.appid, 1, max_itemcount, "20130101", today);
    }
}
