/*
 * Handles the owned-item list for a restore, reporting through resultPostInApp with code 5 and the
 * uid given at construction.
 */
package com.daldavel.module.inapp.plasma;

import com.a.a.a.i;
import com.a.a.a.w;

import java.util.ArrayList;
import java.util.Iterator;

class PlasmaBillingClosure6 implements w {
    final PlasmaBilling billing;
    private final String uid;

    PlasmaBillingClosure6(PlasmaBilling plasmaBilling, String str) {
        this.billing = plasmaBilling;
        this.uid = str;
    }

    public void OnSucceedGetInboxList(ArrayList OwnedItemList) {
        PlasmaBilling.LogI("RestoreItem - OnSucceedGetInboxList");
        billing.mSamsungIapHelper.d();
        // A null or empty list still posts one report, with an empty item id and a restore state
        // built from null.
        if (OwnedItemList == null || OwnedItemList.size() <= 0) {
            PlasmaBilling.LogI("RestoreItem - nothing");
            billing.resultPostInApp(5, "", 0, this.uid, "", billing.makeRestoreStateValue(null));
            return;
        }
        Iterator iterator = OwnedItemList.iterator();
        // Makes one resultPostInApp call per item, using the item's a value as the id.
        while (iterator.hasNext()) {
            i inBoxVO = (i) iterator.next();
            PlasmaBilling.LogI("RestoreItem inBoxVO : " + inBoxVO.toString());
            billing.resultPostInApp(5, inBoxVO.a(), 0, this.uid, "", billing.makeRestoreStateValue(inBoxVO));
        }
    }
}
