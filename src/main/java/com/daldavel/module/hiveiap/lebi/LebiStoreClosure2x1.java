/*
 * Responds to the Lebi charge dialog during a purchase. On charge it opens the charge page. When
 * that page reports back, it runs the purchase through the helper and posts the result to
 * finishPurchaseTransaction on the given handler. On cancel it reports a user-cancel failure and
 * clears the store's busy flag.
 */
package com.daldavel.module.hiveiap.lebi;

import android.os.Handler;

import com.daldavel.module.hiveiap.HiveIAP;
import com.daldavel.module.hiveiap.HiveIAPInterface;
import com.daldavel.module.hiveiap.HiveIAPResult;
import com.daldavel.module.hiveiap.HiveIAPUser;
import com.daldavel.module.hiveiap.HiveIAPInterface$OnBalanceListener;
import com.daldavel.module.hiveiap.HiveIAPInterface$OnPurchaseListener;

/*package-local*/class LebiStoreClosure2x1 implements LebiChargeDialog.LebiChargeDialogListener {
    final LebiStoreClosure2 closure;
    private final HiveIAPInterface$OnPurchaseListener purchaseListener;

    private final HiveIAPUser user;

    private final String pid;
    private final String finalMarketPid;
    private final Handler handler;

    LebiStoreClosure2x1(final LebiStoreClosure2 closure, final HiveIAPUser user, final HiveIAPInterface$OnPurchaseListener purchaseListener, final String pid, final String marketPid, final Handler handler) {
        this.closure = closure;
        this.user = user;
        this.purchaseListener = purchaseListener;
        this.pid = pid;
        this.finalMarketPid = marketPid;
        this.handler = handler;
    }

    @Override
    public void onCharge() {
        // The charge page uses the game language as its currency code, and the balance result is
        // not checked: any report from the charge page leads to a purchase attempt.
        this.closure.store.showCharge(this.user, this.closure.store.getGameLanguage(), new HiveIAPInterface$OnBalanceListener() {
            @Override
            public void onBalanceListener(HiveIAPResult result, int market) {
                //Charge Close! Go Purchase!
                closure.store.mHelper.purchase(user, pid, finalMarketPid, new LebiStoreHelper$OnLebiStorePurchaseListener() {
                    @Override
                    public void onLebiStorePurchaseListener(final HiveIAPResult result, final String pid, final String marketPid, final PurchaseInfo purchaseInfo) {
                        // The helper's result is posted to the handler, so the finish step runs on
                        // its looper. A null restore listener sends the outcome to the purchase
                        // caller.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                closure.store.finishPurchaseTransaction(result, user, pid, marketPid, purchaseInfo, purchaseListener, null);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void onCancel() {
        LebiStore.logger.w("[HiveIAP] LebiStore purchase error: lebi charge popup user canceled.");
        // Reported with code -1006, and nothing is sent to the server on this path.
        HiveIAP.getInstance(this.closure.store.context).onPurchaseFinish(new HiveIAPResult(-1006,
                "[HiveIAP] LebiStore purchase error: lebi charge popup user canceled."), null, this.purchaseListener);
        //Lebi Charge Popup Close!
        this.closure.store.isPurchasing = false;
    }
}
