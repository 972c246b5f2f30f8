/*
 * When run, starts MoActivity from the billing view's activity, adding one intent flag before
 * startActivity.
 */
package com.daldavel.module.inapp.mbiz;

import android.content.Intent;

import com.mbizglobal.MoActivity;

class MBizBillingView$2 implements Runnable {

    final MBizBillingView view;

    MBizBillingView$2(MBizBillingView view) {
        this.view = view;
    }

    public void run() {
        Intent i = new Intent(this.view.billingViewActivity, MoActivity.class);
        i.addFlags(268435456);
        this.view.billingViewActivity.startActivity(i);
    }
}
