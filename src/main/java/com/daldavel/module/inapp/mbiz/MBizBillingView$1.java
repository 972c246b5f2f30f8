/*
 * Creates the MoActivityInf object for an MBizBillingView on the view's activity and registers
 * GameUpdateTask with it through setUpdateGameThread. When that task runs, it logs the library's
 * current state and stores an onResultPurchase record carrying the e-money unit through
 * view.setDB.
 */
package com.daldavel.module.inapp.mbiz;

import com.mbizglobal.MoActivityInf;

class MBizBillingView$1 implements Runnable {

    final MBizBillingView view;

    class GameUpdateTask implements Runnable {
        GameUpdateTask() {
        }

        public void run() {
            MBizBilling.LogI("setUpdateGameThread");
            MBizBilling.LogI("isUnlockSuccess : " + view.mbiz.isUnlockSuccess());
            MBizBilling.LogI("getCurrentCredit : " + view.mbiz.getCurrentCredit());
            MBizBilling.LogI("getCurrentUnitString : " + view.mbiz.getCurrentUnitString());
            MBizBilling.LogI("getGameCode : " + view.mbiz.getGameCode());
            MBizBilling.LogI("getGameMode : " + view.mbiz.getGameMode());
            MBizBilling.LogI("GetTime : " + view.mbiz.GetTime());
            float eMoney = view.mbiz.getEMoneyUnit();
            MBizBilling.LogI("getEMoneyUnit : " + eMoney);

            // The float is stored in its string form, so 1.5f becomes "1.5"; the other two values
            // are null.
            view.setDB("onResultPurchase", String.valueOf(eMoney), null, null);
        }
    }

    MBizBillingView$1(MBizBillingView view) {
        this.view = view;
    }

    public void run() {
        this.view.mbiz = new MoActivityInf(this.view.billingViewActivity);
        this.view.mbiz.setUpdateGameThread(new GameUpdateTask());
    }
}
