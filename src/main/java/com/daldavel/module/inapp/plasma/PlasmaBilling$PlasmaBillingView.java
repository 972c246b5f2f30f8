/*
 * Starts a purchase request and records each outcome as a row in the local billing database.
 * requestPurchaseItem stores the request bundle, registers a listener that checks its pid once
 * init succeeds, and then triggers the helper. setDB writes one row from that bundle plus any
 * purchase details, then clears the bundle, so each bundle serves one request.
 */
package com.daldavel.module.inapp.plasma;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.a.a.a.k;
import com.a.a.a.z;
import com.daldavel.module.inapp.DefaultBilling;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.SimpleTimeZone;

class PlasmaBilling$PlasmaBillingView {
    /**
     * Holds the pid, quantity, uid and additionalInfo strings of the request in flight, and is
     * null between requests.
     */
    protected Bundle billingViewData;
    final PlasmaBilling billing;

    PlasmaBilling$PlasmaBillingView(PlasmaBilling plasmaBilling) {
        this.billing = plasmaBilling;
        this.billingViewData = null;
    }

    public void requestPurchaseItem(Bundle data) {
        PlasmaBilling.LogI("PlasmaBillingView - requestPurchaseItem");
        this.billingViewData = data;
        z mInitIapListener = new z() {
            public void onSucceedInitIap() {
                PlasmaBilling.LogI("PlasmaBillingView requestPurchaseItem - onSucceedInitIap");
                billing.mSamsungIapHelper.d();
                // An empty or absent pid is recorded as an onError row before processPurchasedData
                // runs, and the helper's a call below is skipped.
                if (billingViewData == null || TextUtils.isEmpty(billingViewData.getString("pid"))) {
                    PlasmaBilling.LogI("There is no selected item");
                    billing.billingView.setDB("onError", null, Utility.in_app_purchase, "There is no selected item.");
                    billing.processPurchasedData();
                    return;
                }
                billing.mSamsungIapHelper.a(PlasmaBilling.activity, 1, PlasmaBilling.appid, billingViewData.getString("pid"));
            }
        };
        this.billing.mSamsungIapHelper.a(mInitIapListener);
        if (this.billing.mSamsungIapHelper.b((Context) PlasmaBilling.activity)) {
            this.billing.mSamsungIapHelper.c((Context) PlasmaBilling.activity);
            this.billing.mSamsungIapHelper.a(PlasmaBilling.activity);
        }
    }

    public void setDB(String msg, k mPurchasedVO, String subject, String body) {
        String purchaseDateStr;
        if (mPurchasedVO != null) {
            purchaseDateStr = mPurchasedVO.l();
        } else {
            // With no purchase details, the row is stamped with the current time in GMT, in the
            // yyyy-MM-dd HH:mm:ss pattern.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar cal = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
            sdf.setCalendar(cal);
            purchaseDateStr = sdf.format(cal.getTime());
        }
        BillingDatabase db = new BillingDatabase(PlasmaBilling.activity.getApplicationContext());
        // The row key is a hash of the current millisecond time. Fields taken from the purchase
        // object fall back to empty strings when it is null.
        db.updatePurchase(DefaultBilling.makeHash(String.valueOf(System.currentTimeMillis())), this.billingViewData.getString("pid"), this.billingViewData.getString("quantity"), this.billingViewData.getString("uid"), mPurchasedVO != null ? mPurchasedVO.j() : "", msg, subject, body, purchaseDateStr, null, this.billingViewData.getString("additionalInfo"), mPurchasedVO != null ? mPurchasedVO.k() : "", mPurchasedVO != null ? mPurchasedVO.a() : "", mPurchasedVO != null ? mPurchasedVO.m() : "", "", "", "");
        db.close();
        this.billingViewData = null;
    }
}
