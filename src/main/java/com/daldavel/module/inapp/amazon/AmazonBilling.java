/*
 * Connects the Amazon in-app purchasing service to the shared billing base class. Initialization
 * registers a listener and requests product data, and purchases and restores are handed to
 * PurchasingService. Purchase and log records are kept in a local BillingDatabase. Records still
 * pending are replayed on a background send thread, and log records on a separate log thread; each
 * thread is skipped while a previous one is alive. Purchase parameters, restore and callback flags
 * and the progress dialog live in static fields, so every instance shares them. iapBuyFinish
 * removes the finished record and then either continues processing or flushes logs.
 */
package com.daldavel.module.inapp.amazon;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.amazon.device.iap.PurchasingService;
import com.daldavel.module.inapp.DefaultBilling;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class AmazonBilling extends DefaultBilling
{
	/**
	 * Copied into VERSION by the constructor and sent as libver in every post payload.
	 */
	public static final String Ver = "2.13.4";
	/**
	 * Static, so each new instance replaces the listener for all instances; it is registered with
	 * PurchasingService in iapInitialize.
	 */
	private static AmazonBilling$AmazonInAppListener amazoninappListener = null;
	/**
	 * Kept so processPurchasedData and sendLog can skip starting a second worker while one is
	 * still alive.
	 */
	private static Thread sendThread = null;
	private static Thread logThread = null;
	
    static ProgressDialog progressDialog = null;
    
	/**
	 * Purchase parameters captured by iapBuyItem just before PurchasingService.purchase. uid is
	 * also set by iapRestoreItem and is written into every post payload.
	 */
	static String pid = "";
	static int quantity = 0;
	static String uid = "";
	static String additionalInfo = "";
	static String[] pids = null;
	/**
	 * Set by iapRestoreItem to block a second restore request, and cleared in resume after
	 * processing runs.
	 */
	static boolean useRestoring = false;
	static boolean isCBSuccess = false;
	static boolean isPause = false;
	/**
	 * Must run before iapInitialize, because the listener registered there is created here.
	 */
	public AmazonBilling(Activity appContext) {
		super(appContext);
		VERSION = Ver;
		amazoninappListener = new AmazonBilling$AmazonInAppListener(this);
	}
	@Override
	protected int iapInitialize(String[] pids, String requester, boolean useVerifyReceipt, int callbackPtr)
	{
		LogI("initialize");
		appid = requester;
		autoVerify = useVerifyReceipt;
		CallBackRef = callbackPtr;
		// Registered before product data is requested so the listener can receive the response.
		PurchasingService.registerListener(activity, amazoninappListener);
		LogI("IS_SANDBOX_MODE:"+PurchasingService.IS_SANDBOX_MODE);
		this.pids = pids;
	    // A null array skips the product data request; duplicate ids collapse in the set.
	    if (this.pids != null) {
	    	Set<String> productSkus = new HashSet<String>();
	    	for (int i = 0; i < this.pids.length; i++) {
	    		productSkus.add(this.pids[i]);
	    	}
	    	PurchasingService.getProductData(productSkus);
	    }

		return 1;
	}

	@Override
	protected void iapUninitialize() {
		LogI("uninitialize");
		// Resets only what iapInitialize set; the listener registration is left in place.
		CallBackRef = 0;
		this.appid = "";
	}
	@Override
	protected void iapStoreStart() {
        LogI("StoreStart");
        BillingDatabase cdb = new BillingDatabase(activity.getApplicationContext());
        // With autoVerify, pending work is read from the sent-data table, otherwise from the
        // purchase table. A pending record makes the user go through a dialog before processing,
        // and logs are flushed only when nothing is pending.
        if (autoVerify) {
	        String[][] sendData = cdb.getSendedData();
	        String[][] logData = cdb.getLogData();
	        cdb.close();
	        if (sendData != null && sendData.length > 0) {
	            LogI("StoreStart - Found previous progress.");
	            showPreviousProgressInfoDialog(activity, new Runnable() {
					public void run() {
						processPurchasedData();
					}
	            });
	        } else {
	        	if (logData != null && logData.length > 0) sendLog();
	        }
        } else {
        	String[][] purchaseData = cdb.getPurchaseData();
        	String[][] logData = cdb.getLogData();
        	cdb.close();
        	
        	if (purchaseData != null && purchaseData.length > 0) {
	            LogI("StoreStart - Found previous progress.");
	            showPreviousProgressInfoDialog(activity, new Runnable() {
					public void run() {
						processPurchasedData();
					}
	            });
	        } else {
	        	if (logData != null && logData.length > 0) sendLog();
	        }
        }
	}
	@Override
	protected void iapStoreEnd() {
        LogI("StoreEnd");
        BillingDatabase cdb = new BillingDatabase(activity.getApplicationContext());
        String[][] logData = cdb.getLogData();
        cdb.close();
        if (logData != null && logData.length > 0) {
        	sendLog();
        }
	}
	@Override
	protected void iapRestoreItem(String uid) {
        LogI("RestoreItem");
        // Does nothing when the network check fails.
        if (checkNetworkState()) {
    		// A restore already in progress only shows a toast; no second update request is made.
    		if (useRestoring) {
            	activity.runOnUiThread(new Runnable() {
               		public void run() {
               			Toast.makeText(activity, "Now being restored...", Toast.LENGTH_SHORT).show();
               		}
               	});
            } else {
            	useRestoring = true;
            	AmazonBilling.uid = uid;
            	// With reset false, only purchase updates since the last call are requested, not
            	// the full history.
            	PurchasingService.getPurchaseUpdates(false);
            }
        }
	}
	@Override
	protected void iapBuyItem(String pid, int quantity, String requester, String additionalInfo) {
        LogI("BuyItem");
        
		BillingDatabase cdb = new BillingDatabase(activity.getApplicationContext());
	    String[][] purchaseData = cdb.getPurchaseData();
	    cdb.close();
	    // An unfinished earlier purchase takes priority: this purchase request is dropped, not
	    // queued.
	    if (purchaseData != null && purchaseData.length > 0) {
	        LogI("Found previous progress.");
	        showPreviousProgressInfoDialog(activity, new Runnable() {
				public void run() {
					processPurchasedData();
				}
	        });
	    } else {
			// These assign static fields through this, so every instance sees the latest purchase
			// parameters.
			this.pid = pid;
			this.quantity = quantity;
			this.uid = requester;
			this.additionalInfo = additionalInfo;
			PurchasingService.purchase(pid);
	    }
	}
	@Override
	protected void iapBuyFinish() {
		LogI("BuyFinish, Receive CB");
		 BillingDatabase billingDatabase = new BillingDatabase(activity.getApplicationContext());
		 try {
		 	// The head record is removed; if more rows were present, processing continues with the
		 	// next one, otherwise pending logs are sent.
		 	if (autoVerify) {
		 		 String[][] sendData = billingDatabase.getSendedData();
		         if (sendData != null && sendData.length > 0) {
		         	// Column 0 of the first row serves as the key for deletion.
		         	billingDatabase.deleteSendedData(sendData[0][0]);
		         	billingDatabase.close();
		         	if (sendData.length > 1) {
		         		processPurchasedData();
		         	} else {
		         		sendLog();
		         	}
		         }
		        
		 	} else {
		         String[][] purchaseData = billingDatabase.getPurchaseData();
		         if (purchaseData != null && purchaseData.length > 0) {
		         	// Arguments come from columns 1, 2, 3, 6, 10 and 9 in the builder's parameter
		         	// order. The payload is stored as a log keyed by its hash before the purchase
		         	// row is deleted.
		         	String postData = strPostDataBuilder(2, purchaseData[0][1], purchaseData[0][2],
		         			purchaseData[0][3], purchaseData[0][6], purchaseData[0][10], purchaseData[0][9]);
		         	billingDatabase.updateLogData(makeHash(postData), postData);
		         	billingDatabase.deletePurchase(purchaseData[0][0]);
		 		    billingDatabase.close();
		         	if (purchaseData.length > 1) {
		         		processPurchasedData();
		         	} else {
		         		sendLog();
		         	}
		         }
		 	}
		 } finally {
			 // Also closes the database when no rows were found and neither branch closed it.
			 billingDatabase.close();
		 }
	}
	@Override
	protected void pause() {
		LogI("pause");
		isPause = true;
	}
	@Override
	protected void resume() {
		LogI("resume");
		isPause = false;
		PurchasingService.getUserData();
		
		// Processing that was flagged earlier runs on resume, and the restore lock is released
		// with it.
		if (isCBSuccess) {
			LogI("resume = onPurchaseStateChange");
			processPurchasedData();
			useRestoring = false;
			isCBSuccess = false;
		}
	}
    final void processPurchasedData() {
        LogI("processPurchasedData");
        // A call made while the worker runs is ignored, not queued.
        if (sendThread != null && sendThread.isAlive()) {
            LogI("processPurchasedData - sendThread is Alive, return");
            return;
        }
        sendThread = new Thread(new AmazonBilling$5(this));
        sendThread.start();
    }
    private void sendLog() {
    	LogI("sendLog");
    	if (logThread != null && logThread.isAlive()) {
    		return;
    	}
    	logThread = new Thread(new AmazonBilling$6(this));
    	logThread.start();
    }
    
    /**
     * Cancelable, so the user can dismiss the spinner with the back key.
     */
    final ProgressDialog onCreateProgressDialog() {
        ProgressDialog dig = null;
        dig = new ProgressDialog(activity);
        dig.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dig.setMessage("Checking your billing information...");
        dig.setCancelable(true);
        return dig;
    }
    final synchronized void ProgressDialogShow() {
    	LogI("Show Dialog");
    	// A new dialog is posted only when none is showing. Creation and show happen on the UI
    	// thread, as Android requires.
    	if (progressDialog == null || !progressDialog.isShowing()) {
    		activity.runOnUiThread(new Runnable() {
	           public void run() {
	               progressDialog = onCreateProgressDialog();
	               progressDialog.show();
	           }
	        });
    	}
    }
    final synchronized void ProgressDialogDismiss() {
        LogI("Dismiss Dialog");
        // The null check runs on the UI thread, so repeated dismiss calls are harmless.
        activity.runOnUiThread(new Runnable() {
		   public void run() {
			   if (progressDialog != null) {
				   progressDialog.dismiss();
				   progressDialog = null;
			   }
		   }
		});
    }

    
    /**
     * mac and mdn are left out when null. The additionalInfo key carries the mode argument, not
     * the static field. Index 1 falls into case 2, so both produce the same keys, and any other
     * index adds none of the purchase fields. If a put throws, the trace is printed and the partly
     * filled object is still returned.
     */
    final String strPostDataBuilder(int index, String userId, String transactionId, String productId, String reqId, String marketplace, String mode) {
        JSONObject jsonObjectPostData = new JSONObject();
        String mdn = moduleData.getMobileDeviceNumber();
		String mac = moduleData.getMacAddress();        
		String libVersion = VERSION;
		
		try {
			jsonObjectPostData.put("market", "amazon");
			jsonObjectPostData.put("appid", moduleData.getAppID());
			jsonObjectPostData.put("appversion", moduleData.getAppVersion());
			jsonObjectPostData.put("device", moduleData.getDeviceModel());
			jsonObjectPostData.put("udid", GetUDID());
			jsonObjectPostData.put("osversion", moduleData.getOSVersion());
			jsonObjectPostData.put("country", moduleData.getCountry());
			jsonObjectPostData.put("language", moduleData.getLanguage());			
			if (mac != null) jsonObjectPostData.put("mac", mac);
			if (mdn != null) jsonObjectPostData.put("mdn", mdn);
			jsonObjectPostData.put("androidid", moduleData.getAndroidID());
			jsonObjectPostData.put("uid", uid);
			jsonObjectPostData.put("did", moduleData.getDID());
			jsonObjectPostData.put("libver", libVersion);			
			jsonObjectPostData.put("vid", getVID());
			jsonObjectPostData.put("apiver", 2);
			jsonObjectPostData.put("marketplace", marketplace);
			jsonObjectPostData.put("additionalInfo", mode);
	        switch (index) {
	        case 1:
	        	jsonObjectPostData.put("userid", userId);
	        	jsonObjectPostData.put("receiptid", transactionId);
	        	jsonObjectPostData.put("requestid", reqId);
	        	// falls through to add the product id as well
	        case 2:
	        	jsonObjectPostData.put("productid", productId);
	            jsonObjectPostData.put("userid", userId);
	        	jsonObjectPostData.put("receiptid", transactionId);
	        	jsonObjectPostData.put("requestid", reqId);
           		break;
	        }
		} catch(Exception e) {
			e.printStackTrace();
		}

	    String postData = jsonObjectPostData.toString();
	    LogI("jsonObjectPostData : "+postData);
	    return postData;
    }
    final String[] makeSuccessStateValue(int index, String[] values) {
        // An array of 41 entries where only indices 0, 1, 21 to 24 and 40 are filled; the rest
        // stay null. Index 1 reads values 3, 1, 5, 7 and 11, so values needs at least 12 entries.
        // Any other index reads values 3, 1, 2, 6 and 10, which needs 11 entries.
        String[] result = new String[40+1];
    	result[0] = String.valueOf(10);
    	result[1] = "Amazon";
    	result[21] = values[3];
    	result[22] = values[1];
    	result[23] = index == 1 ? values[5] : values[2];
    	result[24] = index == 1 ? values[7] : values[6];
    	result[40] = index == 1 ? values[11] : values[10];

    	return result;
    }
}
