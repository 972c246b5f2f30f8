package com.daldavel.module.inapp.ozstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.daldavel.module.inapp.DefaultBilling;
import com.uplus.store.UPlusPayment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * U+ Store payment screen started by {@link OZstoreBilling#iapBuyItem}: it orders the item from the U+ payment
 * client and records its answer (paid with its ukey and transaction id, or cancelled) as a purchase row for
 * OZstoreBilling to process when the game resumes.
 */
public class OZstoreBillingView extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        new UPlusPayment(intent.getStringExtra("appid")).purchase(intent.getStringExtra("pid"), new UPlusPayment.Listener() {
            public void onPaid(String ukey, String txid) {
                setDB(intent, "onResultPurchase", null, ukey, txid);
            }

            public void onCancel() {
                setDB(intent, "onPurchaseCancel", "User Canceled.", null, null);
            }
        });
    }

    final void setDB(Intent intent, String action, String message, String ukey, String txid) {
        BillingDatabase billingdb = new BillingDatabase(getApplicationContext());
        billingdb.updatePurchase(DefaultBilling.makeHash(String.valueOf(System.currentTimeMillis())),
                intent.getStringExtra("pid"), intent.getStringExtra("quantity"), intent.getStringExtra("uid"), null,
                action, null, message,
                new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()), "purchase",
                intent.getStringExtra("addtionalInfo"), ukey, txid);
        billingdb.close();
        OZstoreBilling.isCBSuccess = true;
        finish();
    }
}
