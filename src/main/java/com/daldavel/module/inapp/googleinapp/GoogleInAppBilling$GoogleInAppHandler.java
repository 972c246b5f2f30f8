/*
 * Receives billing service callbacks through the PurchaseObserver base and turns each one into the
 * next step on the owning GoogleInAppBilling. A successful billing-supported check sends either
 * the purchase request or the restore request; a failed check reports a coded error through
 * resultPostInApp. The pending request is read from GoogleInAppBilling's static fields (pid,
 * quantity, uid, addtionalInfo, googleIsPurchase), which iapBuyItem or iapRestoreItem set before
 * the check is started. Error, restore and purchase-state callbacks clear the owner's useRestoring
 * flag, and purchase-state changes hand off to processPurchasedData, which talks to the server on
 * its own thread.
 */
package com.daldavel.module.inapp.googleinapp;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.BillingService;
import com.android.vending.billing.PurchaseObserver;
import com.android.vending.billing.StringTable;
import com.daldavel.module.inapp.InAppCallback$ErrorStateValue;

// Forwards billing service responses to the in-app result callback
class GoogleInAppBilling$GoogleInAppHandler extends PurchaseObserver {
	/**
	 * Owner whose useRestoring flag and result reporting this handler drives; the request details
	 * themselves come from GoogleInAppBilling's static fields.
	 */
	final GoogleInAppBilling billing;

	/**
	 * The activity is passed to PurchaseObserver only; this class posts work through
	 * GoogleInAppBilling.activity instead.
	 */
	public GoogleInAppBilling$GoogleInAppHandler(GoogleInAppBilling billing, Activity activity) {
		super(activity);
		this.billing = billing;
	}

	/**
	 * Maps the check result to the next step: 0 sends the purchase or restore request depending on
	 * googleIsPurchase, 1 reports a user cancel as result 4, and every other code reports result 3
	 * with a "c2s" error state. For responses 2 to 6 the error code is 20 plus the response
	 * (response 4 gives "24"); any other value gives "7".
	 */
	@Override
	public void onCheckBillingSupportedResponse(int response) {
		String errorCode = "";
		String errorMessage = "";
		InAppCallback$ErrorStateValue errorStateValue = null;

		switch (response) {
		case 0 :
			GoogleInAppBilling.LogI("BillingSupported Response Code : result_ok");
			if (GoogleInAppBilling.googleIsPurchase) {
				// The service start is posted to the UI thread, and the intent carries the product
				// id and additional info as extras under string-table keys.
				GoogleInAppBilling.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Intent in = new Intent(StringTable.get(20) + StringTable.get(15));
						in.setClass(GoogleInAppBilling.activity.getBaseContext(), BillingService.class);
						in.putExtra(StringTable.get(28), GoogleInAppBilling.pid);
						in.putExtra(StringTable.get(29), GoogleInAppBilling.addtionalInfo);
						GoogleInAppBilling.activity.startService(in);
					}
				});
	        }
			else {
				// Set before posting the restore request so that iapRestoreItem refuses a second
				// restore while this one is pending.
				billing.useRestoring = true;
				GoogleInAppBilling.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Intent in = new Intent(StringTable.get(20) + StringTable.get(18));
						in.setClass(GoogleInAppBilling.activity.getBaseContext(), BillingService.class);
						GoogleInAppBilling.activity.startService(in);
					}
				});				
			}
			break;
		case 1 :
			GoogleInAppBilling.LogI("BillingSupported Response Code : result_user_canceled");
			// A cancel is reported with a plain message string rather than an error state object.
			billing.resultPostInApp(4, GoogleInAppBilling.pid, GoogleInAppBilling.quantity, GoogleInAppBilling.uid, GoogleInAppBilling.addtionalInfo, "User canceled.");
			break;
		case 2 :
			GoogleInAppBilling.LogI("BillingSupported Response Code : network connection is down");
			errorCode = "22";
			errorMessage = "Network connection is down.";
			errorStateValue = new InAppCallback$ErrorStateValue("c2s", errorCode, errorMessage);
			billing.resultPostInApp(3, GoogleInAppBilling.pid, GoogleInAppBilling.quantity, GoogleInAppBilling.uid, GoogleInAppBilling.addtionalInfo, errorStateValue);
			break;
		case 3 :
			GoogleInAppBilling.LogI("BillingSupported Response Code : billing is not available. because the API_VERSION");
			errorCode = "23";
			errorMessage = "Billing is not available. because the API_VERSION.";
			errorStateValue = new InAppCallback$ErrorStateValue("c2s", errorCode, errorMessage);
			billing.resultPostInApp(3, GoogleInAppBilling.pid, GoogleInAppBilling.quantity, GoogleInAppBilling.uid, GoogleInAppBilling.addtionalInfo, errorStateValue);
			break;
		case 4 :
			GoogleInAppBilling.LogI("BillingSupported Response Code : Android Market cannot find the requested item in the application's product list");
			errorCode = "24";
			errorMessage = "Cannot find the requested item.";
			errorStateValue = new InAppCallback$ErrorStateValue("c2s", errorCode, errorMessage);
			billing.resultPostInApp(3, GoogleInAppBilling.pid, GoogleInAppBilling.quantity, GoogleInAppBilling.uid, GoogleInAppBilling.addtionalInfo, errorStateValue);
			break;
		case 5 :
			GoogleInAppBilling.LogI("BillingSupported Response Code : need billing permission");
			errorCode = "25";
			errorMessage = "Need billing permission.";
			errorStateValue = new InAppCallback$ErrorStateValue("c2s", errorCode, errorMessage);
			billing.resultPostInApp(3, GoogleInAppBilling.pid, GoogleInAppBilling.quantity, GoogleInAppBilling.uid, GoogleInAppBilling.addtionalInfo, errorStateValue);
			break;
		case 6 :
			GoogleInAppBilling.LogI("BillingSupported Response Code : unexpected server error");
			errorCode = "26";
			errorMessage = "Server error.";
			errorStateValue = new InAppCallback$ErrorStateValue("c2s", errorCode, errorMessage);
			billing.resultPostInApp(3, GoogleInAppBilling.pid, GoogleInAppBilling.quantity, GoogleInAppBilling.uid, GoogleInAppBilling.addtionalInfo, errorStateValue);
			break;
		default :
			GoogleInAppBilling.LogI("BillingSupported Response Code : " + response);		
			errorCode = "7";
			errorMessage = "Buy failed.";
			errorStateValue = new InAppCallback$ErrorStateValue("c2s", errorCode, errorMessage);
			billing.resultPostInApp(3, GoogleInAppBilling.pid, GoogleInAppBilling.quantity, GoogleInAppBilling.uid, GoogleInAppBilling.addtionalInfo, errorStateValue);
		break;
		}
		// Only a 0 response leaves useRestoring as it was; any failure code clears it, so a later
		// restore can start again.
		billing.useRestoring= response == 0 ? billing.useRestoring : false;
	}	

	/**
	 * The restore has finished, so iapRestoreItem may start another one.
	 */
	@Override
	public void onRestoreTransactionResponse(int response) {
		GoogleInAppBilling.LogI("onRestoreTransactionResponse");
		billing.useRestoring = false;
	}

	/**
	 * Every error ends any restore in progress and is reported as result 3.
	 */
	@Override
	public void onError(int billingResponseCode, int responseCode) {
		GoogleInAppBilling.LogI("onError : " + billingResponseCode + "-" + responseCode);
		
		billing.useRestoring = false;
		
		String errorMessage = "Buy failed.";
		
		// Only billingResponseCode 6 gets a specific message chosen by responseCode: (6, 5) gives
		// "Verify error.", while (6, 3) or any other billingResponseCode keeps "Buy failed.".
		if (billingResponseCode == 6) {
			switch(responseCode){
			case 1:
				errorMessage = "Connect Failed.";
				break;
			case 2:
				errorMessage = "Sync response error.";
				break;
			case 5:
				errorMessage = "Verify error.";
				break;
			case 6:
				errorMessage = "Async response error.";
				break;
			case 7:
				errorMessage = "Developer payload is nothing.";
				break;
			case 8:
				errorMessage = "Not available billing.";
				break;
			case 9:
				errorMessage = "DaldaVel server connect failed.";
				break;
			}
		}
		
		// Unlike the check-supported errors, this error state carries both numeric codes rather
		// than a "c2s" string code.
		InAppCallback$ErrorStateValue errorStateValue = new InAppCallback$ErrorStateValue(billingResponseCode, responseCode, errorMessage);
		billing.resultPostInApp(3, GoogleInAppBilling.pid, GoogleInAppBilling.quantity, GoogleInAppBilling.uid, GoogleInAppBilling.addtionalInfo, errorStateValue);	
	}

	@Override
	public void onPurchaseStateChange() {
		GoogleInAppBilling.LogI("onPurchaseStateChange");
		// Server verification runs on the background thread started by processPurchasedData, so
		// useRestoring is cleared without waiting for it.
		billing.processPurchasedData();
		billing.useRestoring = false;
   }
}
