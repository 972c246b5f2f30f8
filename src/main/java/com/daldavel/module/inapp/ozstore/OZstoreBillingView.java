package com.daldavel.module.inapp.ozstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.daldavel.module.inapp.DefaultBilling;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * U+ Store payment screen started by {@link OZstoreBilling#iapBuyItem}: it records the outcome of the order as
 * a purchase row for OZstoreBilling to process when the game resumes. No U+ payment client is part of this
 * build, so an order ends cancelled (nothing is paid).
 */
public class OZstoreBillingView extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        BillingDatabase billingdb = new BillingDatabase(getApplicationContext());
        billingdb.updatePurchase(DefaultBilling.makeHash(String.valueOf(System.currentTimeMillis())),
                intent.getStringExtra("pid"), intent.getStringExtra("quantity"), intent.getStringExtra("uid"), null,
                "onPurchaseCancel", null, "User Canceled.",
                new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()), "purchase",
                intent.getStringExtra("addtionalInfo"), null, null);
        billingdb.close();
        OZstoreBilling.isCBSuccess = true;
        finish();
    }
}
