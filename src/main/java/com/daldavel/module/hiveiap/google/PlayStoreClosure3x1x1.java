/*
 * Wraps one call to PlayStore.finishPurchaseTransaction with arguments captured at construction,
 * so that the call can be handed to a Handler or otherwise run later as a Runnable.
 */
package com.daldavel.module.hiveiap.google;

import com.daldavel.module.hiveiap.HiveIAPInterface$OnPurchaseListener;
import com.daldavel.module.hiveiap.HiveIAPResult;
import com.daldavel.module.hiveiap.HiveIAPUser;

class PlayStoreClosure3x1x1 implements Runnable {
    final PlayStore parent;
    private final HiveIAPResult result;
    private final HiveIAPUser user;
    private final String pid;
    private final String marketPid;
    private final Purchase purchase;
    private final HiveIAPInterface$OnPurchaseListener listener;

    PlayStoreClosure3x1x1(PlayStore parent, HiveIAPResult result, HiveIAPUser user, String pid, String marketPid, Purchase purchase, HiveIAPInterface$OnPurchaseListener listener) {
        this.parent = parent;
        this.result = result;
        this.user = user;
        this.pid = pid;
        this.marketPid = marketPid;
        this.purchase = purchase;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Passes the captured values unchanged, in the order finishPurchaseTransaction declares
        // them.
        parent.finishPurchaseTransaction(result, user, pid, marketPid, purchase, listener);
    }
}
