/*
 * Bridges the mm purchase SDK to the billing module: it posts tasks to the activity's UI thread,
 * receives the SDK's callbacks as an OnPurchaseListener, and for each outcome writes a row through
 * setDB and then either shows a dialog or calls MMBilling.processPurchasedData. onInitFinish must
 * arrive with code 100 before requestPurchaseItem will post an order; until then requests are
 * logged and recorded as errors. billingViewData holds the current request's fields, and setDB
 * reads them whenever a result is recorded.
 */
package com.daldavel.module.inapp.mm;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.daldavel.module.inapp.DefaultBilling;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.SimpleTimeZone;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

class MMBilling$MMBillingView implements OnPurchaseListener {
    final MMBilling mmBilling;
    /**
     * Fields of the current request; setDB reads pid, quantity, uid and addtionalInfo from it, and
     * requestPurchaseItem reads intQuantity.
     */
    Bundle         billingViewData;
    Purchase       purchase;
    Activity       billingViewActivity;
    String         appid;
    String         SDKVersion;
    /**
     * Set only by onInitFinish: true for code 100, false for any other code.
     */
    private boolean isInitialized;
    /**
     * Last code from onInitFinish; -1 means no init result has arrived yet.
     */
    private int bindMsg;

    public MMBilling$MMBillingView(final MMBilling mmBilling, final Activity billingViewActivity) {
        this.mmBilling = mmBilling;
        this.billingViewData = new Bundle();
        this.purchase = null;
        this.billingViewActivity = null;
        this.appid = null;
        this.SDKVersion = null;
        this.isInitialized = false;
        this.bindMsg = -1;
        this.billingViewActivity = billingViewActivity;
    			
        // These defaults let setDB find every key even if a result is recorded before
        // requestPurchaseItem supplies a bundle.
        this.billingViewData.putString("pid", "");
        this.billingViewData.putInt("intQuantity", 0);
        this.billingViewData.putString("quantity", "0");
        this.billingViewData.putString("uid", "");
        this.billingViewData.putString("addtionalInfo", "");
    			
        // Posted rather than run inline so the work happens on the activity's UI thread.
        this.billingViewActivity.runOnUiThread(new MMBillingViewSdkVersionTask(this));
    }
    
    public void initializeView(final String appid, final String s) {
        this.appid = appid;
        // isInitialized does not change here; it flips only when the SDK calls onInitFinish.
        this.billingViewActivity.runOnUiThread(new MMBillingViewInitTask(this, s));
    }
    
    public void authorizeLicense() {
        // Only the not-initialized case reports a result; an initialized view returns without
        // calling resultPostLicense.
        if (!this.isInitialized) {
            MMBilling.LogI("Market bind error - No initialized");
            this.mmBilling.resultPostLicense(101, Purchase.getReason(this.bindMsg));
    }
    }
    
    public void requestPurchaseItem(final Bundle billingViewData) {
        // The caller's bundle replaces the defaults, so setDB records this request's own fields
        // even when the request fails below.
        this.billingViewData = billingViewData;
        if (!this.isInitialized) {
            MMBilling.LogI("Market bind error - No initialized");
            // A known failure code gives the SDK's reason text; -1 means onInitFinish has not run,
            // so a fixed message is used instead.
            if (this.bindMsg != -1) {
                this.setDB("onError", null, this.bindMsg, Purchase.getReason(this.bindMsg));
                this.showDialog(Purchase.getReason(this.bindMsg));
    			}
    			else {
                this.setDB("onError", null, -1, "No initialized.");
                this.showDialog("No initialized.");
    			}
    			return;
    }
        // A bundle without intQuantity orders quantity 0.
        final int quantity = this.billingViewData.getInt("intQuantity", 0);
        this.billingViewActivity.runOnUiThread(new MMBillingViewOrderTask(this, quantity));
    }
    
    public String getSDKVersion() {
        return this.SDKVersion;
    }
    
	public void onInitFinish(int code) {
	    MMBilling.LogI("MMBillingView - onInitFinish : " + code + ", " + Purchase.getReason(code));
	    // Kept so later calls can report why initialization failed.
	    this.bindMsg = code;
	    if (code == 100) {
	        this.isInitialized = true;
	}
	else {
	        this.isInitialized = false;
	}
	}
	
	public void onBeforeDownload() {
	    MMBilling.LogI("MMBillingView - onBeforeDownload");
	}
	
	public void onAfterDownload() {
	    MMBilling.LogI("MMBillingView - onAfterDownload");
	}
	
	public void onBeforeApply() {
	    MMBilling.LogI("MMBillingView - onBeforeApply");
	}
	
	public void onAfterApply() {
	    MMBilling.LogI("MMBillingView - onAfterApply");
	}
	
	public void onUnsubscribeFinish(int code) {
	    MMBilling.LogI("MMBillingView - onUnsubscribeFinish : " + code);
	}
	
	public void onQueryFinish(int code, HashMap map) {
	    MMBilling.LogI("MMBillingView - onQueryFinish : " + code + ", " + Purchase.getReason(code));
	    String s;
    // OrderId may be absent even when map is given, in which case s is null and is logged and
    // stored as null.
    if (map != null) {
            s = (String)map.get("OrderId");
    	} else {
    		s = "";
    	}
	    MMBilling.LogI("MMBillingView - orderId : " + s);
	    // Code 101 only shows its description and writes no row, unlike every other code.
	    if (101 == code) {
    	String s2;
    	    if (map != null) {
    	        s2 = (String)map.get("LeftDay");
    	} else {
    		s2 = "";
    	}
    	            // LeftDay is logged only when it has non-blank text.
    	            if (s2 != null && s2.trim().length() != 0) {
    	            MMBilling.LogI("MMBillingView - leftDay : " + s2);
    	}
    	    this.showDialog(Purchase.getDescription(code));
    	}
		else {
    	    this.setDB("onError", s, code, Purchase.getReason(code));
    	    this.showDialog(Purchase.getDescription(code));
    	}
	}
	
	public void onBillingFinish(int code, HashMap map) {
	    MMBilling.LogI("MMBillingView - onBillingFinish : " + code + ", " + Purchase.getReason(code));
	    String s;
	    if (map != null)
	        s = (String)map.get("OrderId");
	    else {
		s = "";
	}
	    MMBilling.LogI("MMBillingView - orderId : " + s);
	    // 102 records onResultPurchase, 104 records onRestore, and any other code records onError;
	    // each branch then shows the code's description.
	    if (102 == code) {
	        this.setDB("onResultPurchase", s, code, Purchase.getReason(code));
	        this.showDialog(Purchase.getDescription(code));
	    } else if (104 == code) {
	        this.setDB("onRestore", s, code, Purchase.getReason(code));
	        this.showDialog(Purchase.getDescription(code));
	    } else {
	        this.setDB("onError", s, code, Purchase.getReason(code));
	        this.showDialog(Purchase.getDescription(code));
	}
	}
	
    private void setDB(final String s, final String s2, final int n, final String s3) {
        // The timestamp is built in GMT whatever the device zone, as year-month-day
        // hour:minute:second on a 24-hour clock.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final Calendar instance = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
        simpleDateFormat.setCalendar(instance);
        final String format = simpleDateFormat.format(instance.getTime());
        final BillingDatabase database = new BillingDatabase(this.billingViewActivity.getApplicationContext());
        // The row key is derived from the current millisecond time through
        // DefaultBilling.makeHash.
        final String hash = DefaultBilling.makeHash(String.valueOf(System.currentTimeMillis()));
        // Argument order: key, the four request fields, event name, order id, code as text,
        // reason, timestamp, and null for the last column.
        database.updatePurchase(hash, this.billingViewData.getString("pid"), this.billingViewData.getString("quantity"), this.billingViewData.getString("uid"), this.billingViewData.getString("addtionalInfo"), s, s2, String.valueOf(n), s3, format, null);
        // A new database object is opened and closed for each recorded event.
        database.close();
    }
    
    private void showDialog(final String s) {
        // With dialogs off, processPurchasedData runs at once; with dialogs on, the dialog's OK
        // and cancel listeners receive this view instead.
        if (this.mmBilling.useDialog) {
    	final AlertDialog.Builder builder = new AlertDialog.Builder(this.billingViewActivity);
        String message;
    	// Null or empty text falls back to Undefined error so the dialog never shows a blank
    	// message.
    	if (s == null || "".equals(s)) {
    		message = "Undefined error";
    	} else {
    		message = s;
    	}
        builder.setMessage(message);
        builder.setInverseBackgroundForced(true);
        builder.setCancelable(true);
        builder.setPositiveButton("OK", new MMBillingViewDialogClickListener(this));
        builder.setOnCancelListener(new MMBillingViewDialogCancelListener(this));
        builder.create().show();
    	}
		else {
        this.mmBilling.processPurchasedData();
    }
    }
}
