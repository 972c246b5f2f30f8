/*
 * Receives the helper's purchase result and passes it to the store's finishPurchaseTransaction on
 * the given handler's looper. The stored purchase listener and a null restore listener are passed
 * along, so the outcome reaches the purchase caller.
 */
package com.daldavel.module.hiveiap.lebi;

import android.os.Handler;

import com.daldavel.module.hiveiap.HiveIAPInterface;
import com.daldavel.module.hiveiap.HiveIAPResult;
import com.daldavel.module.hiveiap.HiveIAPUser;
import com.daldavel.module.hiveiap.HiveIAPInterface$OnPurchaseListener;

/*package-local*/class LebiStoreClosure2x3 implements LebiStoreHelper$OnLebiStorePurchaseListener {
    final LebiStoreClosure2 closure;
    private final HiveIAPInterface$OnPurchaseListener purchaseListener;
    private final Handler handler;

    private final HiveIAPUser user;

    LebiStoreClosure2x3(final LebiStoreClosure2 closure, final Handler handler, final HiveIAPUser user, final HiveIAPInterface$OnPurchaseListener purchaseListener) {
        this.closure = closure;
        this.handler = handler;
        this.user = user;
        this.purchaseListener = purchaseListener;
    }

    @Override
    public void onLebiStorePurchaseListener(final HiveIAPResult result, final String pid, final String marketPid, final PurchaseInfo purchaseInfo) {
        // The parameters are final so the posted Runnable can capture them; the finish step and
        // its listener calls then run on the handler's thread.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                // pid and marketPid come from the helper's callback, not from values stored in
                // this object.
                closure.store.finishPurchaseTransaction(result, user, pid, marketPid, purchaseInfo, purchaseListener, null);
            }
        });
    }
}
