/*
 * Packs one purchase request into a Bundle and hands it to the billing view's requestPurchaseItem,
 * which keeps the bundle until setDB clears it.
 */
package com.daldavel.module.inapp.plasma;

import android.os.Bundle;

class PlasmaBillingClosure9 implements Runnable {
    final PlasmaBilling billing;
    private final String additionalInfo;
    private final String pid;
    private final int quantity;
    private final String uid;

    PlasmaBillingClosure9(PlasmaBilling plasmaBilling, String str, int i, String str2, String str3) {
        this.billing = plasmaBilling;
        this.pid = str;
        this.quantity = i;
        this.uid = str2;
        this.additionalInfo = str3;
    }

    public void run() {
        Bundle data = new Bundle();
        data.putString("pid", this.pid);
        // quantity is stored as a string, so 3 becomes "3", because setDB reads every field back
        // with getString.
        data.putString("quantity", String.valueOf(this.quantity));
        data.putString("uid", this.uid);
        data.putString("additionalInfo", this.additionalInfo);
        billing.billingView.requestPurchaseItem(data);
    }
}
