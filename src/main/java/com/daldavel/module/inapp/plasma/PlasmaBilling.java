/*
 * Connects the module's billing calls to an IapHelper store service and a local BillingDatabase.
 * Initializing binds the service, caches the store's item list in the database and reports it once
 * through resultPostInApp. A purchase or restore leaves one pending row in the database, written
 * through the billing view or directly. processPurchasedData then takes the first pending row on a
 * background thread, optionally verifies it with a server, and reports success, cancel or error
 * before deleting or keeping the row. Finished or failed rows become JSON log entries that sendLog
 * posts on a second thread, and the two thread fields and the progress dialog are static, so every
 * instance shares them.
 */
package com.daldavel.module.inapp.plasma;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.a.a.a.BindListener;
import com.a.a.a.IapHelper;
import com.a.a.a.ItemData;
import com.a.a.a.ItemListListener;
import com.a.a.a.RestoreInfo;
import com.a.a.a.RestoreItemListener;
import com.a.a.a.RestoreListener;
import com.a.a.a.ResultObject;
import com.daldavel.module.inapp.DefaultBilling;
import com.daldavel.module.inapp.DefaultBilling$ProgressDialogCallback;
import com.daldavel.module.inapp.InAppCallback$ErrorStateValue;
import com.daldavel.module.inapp.InAppCallback$ItemList;
import com.daldavel.module.manager.ModuleManager;
import com.daldavel.module.manager.ModuleManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields activity, appid, autoVerify, CallBackRef, moduleData and VERSION, and helpers such as
 * resultPostInApp, sendToServer, checkNetworkState and GetUDID, are not declared here, so they
 * come from DefaultBilling or above.
 */
public class PlasmaBilling extends DefaultBilling {
	/**
	 * Copied into VERSION by the constructor and sent as "libver" in every post body built by
	 * strPostDataBuilder.
	 */
	public static final String 	Ver = "2.12.0";
	/**
	 * Static, so one dialog is shared by every instance; it is created lazily on the UI thread by
	 * ProgressDialogShow.
	 */
	static ProgressDialog 		progressDialog = null;
	
	/**
	 * Worker started by processPurchasedData; while it is alive, a further call returns without
	 * starting another.
	 */
	private static Thread		sendThread = null;
	/**
	 * Worker started by sendLog, guarded the same way as sendThread.
	 */
	private static Thread 		logThread = null;	
	
	protected String[] 			pids = null;
	
	/**
	 * 0 in normal use; iapUseTestServer sets it to 1, and it is passed to every
	 * IapHelper.getInstance call made here.
	 */
	int 						IAP_MODE 			= 0;
	IapHelper					mSamsungIapHelper	= null;
	/**
	 * Receives the pending order Bundle in iapBuyItem, and its setDB calls write the rows that
	 * processPurchasedData reads; it is set to null by iapUninitialize.
	 */
	PlasmaBilling$PlasmaBillingView 	billingView			= null;
	
	public PlasmaBilling(Activity activity){
		super(activity);
		
		VERSION = Ver;
	}
	
	/**
	 * Returns 1 once binding has been queued on the UI thread, and 0 after showing a dialog when
	 * the helper reports the store app missing or the package invalid. The item list listener is
	 * registered before binding, so the list requested after a successful bind arrives here.
	 */
	protected int iapInitialize(String[] pids, String subKey, boolean autoVerify, int callbackRef) {
		LogI("initialize");
		
		appid = subKey;
		this.pids = pids;
		this.autoVerify = autoVerify;
		CallBackRef	= callbackRef;
		Utility.setLanguageString(activity);
		
		// Uses the current IAP_MODE, so iapUseTestServer must run before this method for the
		// helper to be created in mode 1.
		mSamsungIapHelper	= IapHelper.getInstance(activity, IAP_MODE);
			
		billingView = new PlasmaBilling$PlasmaBillingView(this);
		// Each item's id, price text, title and description are written to the database.
		// getItemList then reads them back, reports them and deletes them. The finally block
		// closes the database even when an update throws.
		mSamsungIapHelper.setItemListListener(new ItemListListener() {
			@Override
			public void onSucceedGetItemList(ArrayList itemList) {
				LogI("iapInitialize - onSucceedGetItemList");
				mSamsungIapHelper.dismissDialog();
				
				BillingDatabase mBillingDB = new BillingDatabase(activity.getApplicationContext());
				
		        try {
		        	int loop_length = itemList.size();
		        	for(int i = 0; i < loop_length; i++) {
		        		mBillingDB.updateItemListData(((ItemData)itemList.get(i)).getProductId(), ((ItemData)itemList.get(i)).getFormattedString(), ((ItemData)itemList.get(i)).getLocalizedTitle(), ((ItemData)itemList.get(i)).getLocalizedDescription());
		        	}
		        	getItemList();
		        } finally {
		        	mBillingDB.close();
		        }		        
			}
		});
		
		if (false == mSamsungIapHelper.isSamsungAppsInstalled(activity)) {
    		mSamsungIapHelper.showInstallDialog(activity);
    		return 0;
    	}
    	else {

    		if (false == mSamsungIapHelper.isValidIapPackage(activity)) {
    			mSamsungIapHelper.showErrorDialog(activity, Utility.in_app_purchase, Utility.invalid_iap_package, true, null);
    			return 0;
    		}
    		
    		// Binding is posted to the UI thread, so this method returns 1 before the bind result
    		// exists; that result is handled by the BindListener set in bindIapService.
    		activity.runOnUiThread(new Runnable() {
    			@Override
    			public void run() {
    				bindIapService();
    			}
    		});
    		return 1;
    	}
	}
	
	/**
	 * Clears the callback reference and app id at once, while unbinding and closing run later on
	 * the UI thread. The null check covers a helper that was never created.
	 */
	protected void iapUninitialize() {
		LogI("uninitialize");
		
		CallBackRef	= 0;
		appid	= "";
		billingView = null;
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mSamsungIapHelper != null) {
					mSamsungIapHelper.unbindService();
					mSamsungIapHelper.close();
				}
			}
		});
	}
	
	/**
	 * A pending purchase row takes priority: the previous-progress dialog is shown with a no-op
	 * cancel, and stored logs are sent only when no purchase row is pending. Both reads are made
	 * before the database is closed.
	 */
	protected void iapStoreStart() {
		LogI("StoreStart");
		
		BillingDatabase mBillingDB = new BillingDatabase(activity.getApplicationContext());
		String purchaseData[][] = mBillingDB.getPurchaseData();
		String logData[][] = mBillingDB.getLogData();
		mBillingDB.close();
		
		if(purchaseData != null && purchaseData.length > 0){
			LogI("StoreStart - Found previous progress.");
			showPreviousProgressInfoDialog(activity, new DefaultBilling$ProgressDialogCallback() {
				@Override
				public void cancel() {
				}
			});
		}
		else if(logData != null && logData.length > 0){
			sendLog();
		}
	}
	
	/**
	 * Sends any stored log entries; with none, nothing is started.
	 */
	protected void iapStoreEnd() {
		LogI("StoreEnd");
		
		String data[][] = null;
		BillingDatabase mBillingDB = new BillingDatabase(activity.getApplicationContext());
		data = mBillingDB.getLogData();
		mBillingDB.close();
		
		if(data != null && data.length > 0){
			sendLog();
		}
	}

	/**
	 * Registers the restore listeners before triggering restoreItem on the UI thread, so a result
	 * cannot arrive before its listener is set. A null RestoreInfo reports a type-3 error with
	 * code "3" and stores nothing.
	 */
	protected void iapRestoreItem(String pid) {
		LogI("RestoreItem");
		
		mSamsungIapHelper.setRestoreListener(new RestoreListener() {
			@Override
			public void onCompleteCheckReceipt() {
				LogI("RestoreListener - onCompleteCheckReceipt");
			}
		});  
		 
		mSamsungIapHelper.setRestoreItemListener(new RestoreItemListener() {
			@Override
			public void onSucceedRestoredItem(RestoreInfo restoreInfo)  {
				LogI("RestoreItemListener - onSucceedRestoredItem");
				
				String[][] RestoreData = null;
				
				if(restoreInfo != null) {
					LogI("restoreInfo.getPaymentId() : " + restoreInfo.getPaymentId());
					LogI("restoreInfo.getPurchaseId() : " + restoreInfo.getPurchaseId());
					LogI("restoreInfo.getItemId() : " + restoreInfo.getItemId());
					LogI("restoreInfo.getPurchaseDate() : " + restoreInfo.getPurchaseDate());
				}
				else {
					LogI("RestoreItemListener is Error");
					resultPostInApp(3, pid, 0, "", "", new InAppCallback$ErrorStateValue("c2s", "3", "System is being checked.\nPlease try again later."));
					return;
				}
					
				// Builds one 17-column row in the column order named in the updatePurchase call.
				// Column 0, the registration time, is the key that deletePurchase later uses, and
				// column 5 "onRestore" selects the restore branch in processPurchasedData. Columns
				// not set here stay null.
				RestoreData = new String[1][17];				
				RestoreData[0][0] = Utility.getCurrentTime();
				RestoreData[0][1] = restoreInfo.getItemId();
				RestoreData[0][2] = "1";
				RestoreData[0][3] = pid;
				RestoreData[0][4] = restoreInfo.getPaymentId();
				RestoreData[0][5] = "onRestore";
				RestoreData[0][8] = restoreInfo.getPurchaseDate();
				RestoreData[0][11] = restoreInfo.getPurchaseId();
				RestoreData[0][12] = restoreInfo.getItemId();
				
				BillingDatabase mBillingDB = new BillingDatabase(activity.getApplicationContext());
		        
				try {
					
					mBillingDB.updatePurchase(
							RestoreData[0][0], 		// RegDate
							RestoreData[0][1],		// Pid
							RestoreData[0][2], 		// Quantity
							RestoreData[0][3],		// uid
							RestoreData[0][4],		// PaymentId
							RestoreData[0][5],		// State
							RestoreData[0][6],		// ErrorValue
							RestoreData[0][7],		// ErrorCode
							RestoreData[0][8],		// PurchaseDate
							RestoreData[0][9],		// VerifyResponse
							RestoreData[0][10],		// AdditionalInfo
							RestoreData[0][11],		// PurchaseId
							RestoreData[0][12],		// ItemId
							RestoreData[0][13],		// VerifyUrl
							RestoreData[0][14],		// Param1
							RestoreData[0][15],		// Param2
							RestoreData[0][16]);	// Param3
				}
				finally {
					mBillingDB.close();
				}
				
				// Picks up the row just written; for "onRestore" it deletes the row and reports
				// type 5.
				processPurchasedData();
			}
		});
		
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				mSamsungIapHelper.restoreItem();
		   	}
		});
	}
	
	/**
	 * Does nothing when checkNetworkState is false. When a purchase row is already pending, the
	 * dialog is shown instead of buying, which keeps one purchase in flight. Otherwise the order
	 * is stored on billingView before startPurchase, so the later activityResult can record it.
	 */
	protected void iapBuyItem(String pid, int quantity, String prepay, String uid) {
		LogI("BuyItem");		

		if(checkNetworkState()){
			String data[][] = null;
			BillingDatabase mBillingDB = new BillingDatabase(activity.getApplicationContext());
			data = mBillingDB.getPurchaseData();
			mBillingDB.close();
			
			if(data != null && data.length > 0){
				LogI("Found previous progress.");
				showPreviousProgressInfoDialog(activity, new DefaultBilling$ProgressDialogCallback() {
					@Override
					public void cancel() {
					}
				});
			}	
			else{
				// The finally block dismisses the progress dialog even if posting the purchase
				// runnable throws.
				try {
					ProgressDialogShow();
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// the payment result (activityResult) is recorded with the order's data
							Bundle order = new Bundle();
							order.putString("pid", pid);
							order.putString("quantity", String.valueOf(quantity));
							// The prepay argument is stored under "uid" and the uid argument under
							// "additionalInfo".
							order.putString("uid", prepay);
							order.putString("additionalInfo", uid);
							billingView.billingViewData = order;
							mSamsungIapHelper.startPurchase(activity, pid, "item", appid);
						}
					});
				}
				finally {
					ProgressDialogDismiss();
				}
			}
		}
	}
	
	/**
	 * Moves the first pending row into the log as a type-2 post body, deletes the row, then sends
	 * the logs. The database is closed before sendLog, which opens its own. With a null or empty
	 * result, nothing but the close happens.
	 */
	protected void iapBuyFinish() {
		LogI("BuyFinish, Send Log");
	
		String data[][];
		BillingDatabase mBillingDB = new BillingDatabase(activity.getApplicationContext());
		data = mBillingDB.getPurchaseData();
		
		try {
			if(data != null){
				if(data.length > 0){
					// In the log body, "state" is 1 when the row's column 5 is "onResultPurchase"
					// and 2 otherwise; only state 2 adds "marketerror".
					mBillingDB.updateLogData(strPostDataBuilder(2, data[0]));
					mBillingDB.deletePurchase(data[0][0]);	
					mBillingDB.close();
					sendLog();
				}
			}
		} finally {
			mBillingDB.close();
		}
	}
	
	/**
	 * Replaces the helper with one obtained in mode 1. Call this before iapInitialize, because
	 * that method calls getInstance again with IAP_MODE.
	 */
	protected void iapUseTestServer() {
		super.iapUseTestServer();
		
		// Test mode of the IAP helper.
		IAP_MODE = 1;
		mSamsungIapHelper = IapHelper.getInstance(activity, IAP_MODE);
	}
	
	/**
	 * Writes to the helper directly, so the helper must exist first, meaning iapInitialize or
	 * iapUseTestServer has already run.
	 */
	protected void setUseDialog(boolean state) {
		super.setUseDialog(state);
		
		mSamsungIapHelper.useDialog = state;
	}
	
	protected void pause() {
		LogI("pause");
	}
	
	protected void resume() {
		LogI("resume");
	}
	
	/**
	 * Obtains the helper again through getInstance with the current mode rather than using the
	 * field, then unbinds and closes it on the calling thread, unlike iapUninitialize.
	 */
	protected void destroy() {
		LogI("destroy");
		
		mSamsungIapHelper = IapHelper.getInstance(activity, IAP_MODE);
		if(mSamsungIapHelper != null) {
			mSamsungIapHelper.unbindService();
			mSamsungIapHelper.close();
		}
	}
		
	/**
	 * Only request codes 2 and 1 are handled; others are ignored. Under code 2, result codes other
	 * than OK and CANCELED also do nothing.
	 */
	protected void activityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode) {
		case 2:	// Samsung account certification
			if(Activity.RESULT_OK == resultCode) {
				bindIapService();
			}
			else if(Activity.RESULT_CANCELED == resultCode) { 						
    			mSamsungIapHelper.dismissDialog();
				// Writes an "onError" row and processes it, so the caller receives a type-3
				// callback for the cancelled authentication.
				billingView.setDB("onError", null, Utility.dlg_title_samsungaccount_authentication, Utility.msg_authentication_has_been_cancelled);
				processPurchasedData();
			}
			break;
		case 1:	// Payment
			// A null Intent writes no row and does not call processPurchasedData.
			if(data != null) {
	    		Bundle extras = data.getExtras();

				if(extras != null) {
		        	String thirdPartyName   =   extras.getString("THIRD_PARTY_NAME");
		        	String itemId           =   extras.getString("ITEM_ID");
		        	int nStatusCode         =   extras.getInt("STATUS_CODE");
		        	String errorString      =   extras.getString("ERROR_STRING");
		        	
		        	LogI("3rdParty Name : " + thirdPartyName + 
		        			  "\nItemId        : " + itemId + 
		        			  "\nStatusCode    : " + nStatusCode +
		        			  "\nerrorString   : " + errorString);
				
		        	if(Activity.RESULT_OK == resultCode){
			        		
		        		// Status 0 stores the parsed "RESULT_OBJECT" extra as an
		        		// "onResultPurchase" row. Any other status is stored as "onError" with the
		        		// numeric status as text and the extra's error string.
		        		if(0 == nStatusCode) {
		        		
			    			ResultObject resultObj = new ResultObject(extras.getString("RESULT_OBJECT"));
			        		
			        		billingView.setDB("onResultPurchase", resultObj, null, null);
		        		}
		        		else{
		        			billingView.setDB("onError", null, String.valueOf(nStatusCode), errorString);
		        		}
		        	}
		        	else if (resultCode == Activity.RESULT_CANCELED) { 
		        		billingView.setDB("onPurchaseCancel", null, Utility.dlg_title_payment_cancelled, Utility.dlg_msg_payment_cancelled);
		        	}
		        	// Runs after every extras-present branch. If resultCode is neither OK nor
		        	// CANCELED, no row is written and this processes whatever row is already
		        	// pending, if any.
		        	processPurchasedData();
	        	} 
		        else {
		        	// Extras are null here, so a generic payment error row is written and
		        	// processed.
		        	billingView.setDB("onError", null, Utility.dlg_title_payment_error, Utility.msg_payment_was_not_processed_successfully);
		        	processPurchasedData();
	        	}
			}
			break;
		}
	}

	/**
	 * A result of 0 requests the item list, which reaches the ItemListListener set in
	 * iapInitialize. Any other result writes an "onError" row and processes it, giving a type-3
	 * callback. The listener is set before bindIapService so the result has a receiver.
	 */
	private void bindIapService() {
		LogI("bindIapService");

		mSamsungIapHelper.setBindListener(new BindListener() {
			@Override
			public void onBindIapFinished(int nResultCode) {
				
				LogI("bindIapService : " + nResultCode);
				
				if(0 == nResultCode) {
					mSamsungIapHelper.requestItemList(activity);
				}
				else {
					mSamsungIapHelper.dismissDialog();
					billingView.setDB("onError", null, Utility.in_app_purchase, Utility.msg_iap_service_bind_failed);
					processPurchasedData();
				}
			}
		});
		mSamsungIapHelper.bindIapService();
	}
	
	// purchase log address of the current server (live, staging or sandbox)
	final String getBuyLogUrl() {
		// Picks the log address from Utility.getString by server state: index 32 for sandbox, 7
		// for staging, otherwise 6. This mirrors the verify URL choice (31, 5, 4) in
		// processPurchasedData.
		if (ModuleManager.getInstance().getServerState() == ModuleManager.SERVER_STATE.SANDBOX_SERVER)
			return Utility.getString(32);
		if (ModuleManager.getInstance().getServerState() == ModuleManager.SERVER_STATE.STAGING_SERVER)
			return Utility.getString(7);
		return Utility.getString(6);
	}

	/**
	 * Returns 1 when cached rows existed and were reported, and 0 when there were none or an
	 * exception occurred. Each row is deleted after being copied, so a list is delivered once. For
	 * example, three rows produce an array of three items, three deletes and one resultPostInApp
	 * call with type 1.
	 */
	final int getItemList() {
		LogI("getItemList");
        int nResult = 0;
        BillingDatabase mBillingDB = new BillingDatabase(activity.getApplicationContext());
        String data[][] = mBillingDB.getItemListData();
        
        // The null check sits in the loop condition, so a null result only skips logging.
        for(int i = 0; data != null && i < data.length; i++) {
        	LogI("itemList" + i + "  : " + data[i][0]);
        	LogI("itemList" + i + "  : " + data[i][1]);
        	LogI("itemList" + i + "  : " + data[i][2]);
        	LogI("itemList" + i + "  : " + data[i][3]);
        }
        
        try {
	        if(data != null && data.length > 0) {
	        	LogI("itemListData Received");
	        	InAppCallback$ItemList infoArray[] = new InAppCallback$ItemList[data.length];
	        	
	        	for(int i=0; i<data.length; i++){
	        		infoArray[i] = new InAppCallback$ItemList();
	        		infoArray[i].productID = data[i][0];
	        		infoArray[i].formattedString = data[i][1];
	        		infoArray[i].localizedTitle = data[i][2];
	        		infoArray[i].localizedDescription = data[i][3];
	        		
	        		// When the data is downloaded, the data is deleted. 
	        		mBillingDB.deleteItemListData(data[i][0]);
	        	}
	        	// Closed before the callback; the finally block closes it again.
	        	mBillingDB.close();
	        	
	        	resultPostInApp(1, "", 0, "", "", infoArray);
	            
	            nResult = 1;
	            
	            LogI("getItemList End");
	        }
	        else {
	        	LogI("itemListData is nothing");
	        	
	        	nResult = 0;
	        }
    	} catch(Exception e) {
    		nResult = 0;
    	} finally {
    		mBillingDB.close();
    	}
        
        return nResult;
    }	
	
	/**
	 * Handles only the first pending row per call and dispatches on its column 5 state. It reports
	 * through resultPostInApp with type 2 for success, 3 for error, 4 for cancel and 5 for
	 * restore. Column 2 must parse as an int, since every report passes it through
	 * Integer.valueOf.
	 */
	final void processPurchasedData() {
		LogI("processPurchasedData");
		
		// 비정상적 코드이지만 발생할 경우 핸들링 코드 삽입.
		if (sendThread != null && sendThread.isAlive() == true)
			return;
		
		// All database and network work runs on this worker, while the dialog calls post to the UI
		// thread. The finally block closes the database and dismisses the dialog on every exit,
		// including the early return on a parse failure.
		sendThread = new Thread(new Runnable() {
			@Override
			public void run() {			
				BillingDatabase mBillingDB = new BillingDatabase(activity.getApplicationContext());
				try{
					// Show progress.
					ProgressDialogShow();
					
					final String[][] purchasedData = mBillingDB.getPurchaseData();
					String strResponse = null;
					JSONObject jObject = null;
					if(purchasedData != null && purchasedData.length > 0) {
						LogI("processPurchasedData - autoVerify : " + autoVerify);
						for(int i=0; i<purchasedData.length; i++){
			    			for(int j=0; j<purchasedData[i].length; j++){
			    				LogI("purchasedData[" + i + "][" + j + "] : " + purchasedData[i][j]);
			    			}
			    		}
						if("onResultPurchase".compareTo(purchasedData[0][5]) == 0) {
							LogI("onResultPurchase");

							// Without autoVerify, the purchase is reported as success at once and
							// the row is left in place. Removing it is left to iapBuyFinish, which
							// logs and deletes the first row.
							if(autoVerify){
								// Column 9 caches the server reply. When it is null, the row is
								// posted to the verify URL chosen by server state, and the reply
								// is saved to column 9 before parsing, so a later run reuses it
								// instead of posting again.
								if(purchasedData[0][9] == null) {
									String strURL = null;
									if(ModuleManager.getInstance().getServerState() == ModuleManager.SERVER_STATE.SANDBOX_SERVER)
										strURL = Utility.getString(31);
							    	else if(ModuleManager.getInstance().getServerState() == ModuleManager.SERVER_STATE.STAGING_SERVER)
							    		strURL = Utility.getString(5);
							    	else
							    		strURL = Utility.getString(4);
									strResponse = sendToServer(strPostDataBuilder(1, purchasedData[0]), strURL);
									
									mBillingDB.updatePurchase(
											purchasedData[0][0],	// RegDate
											purchasedData[0][1],	// Pid
											purchasedData[0][2],	// Quantity
											purchasedData[0][3],	// uid
											purchasedData[0][4],	// PaymentId
											purchasedData[0][5],	// State
											purchasedData[0][6],	// ErrorValue
											purchasedData[0][7],	// ErrorCode
											purchasedData[0][8],	// PurchaseDate
											strResponse,			// VerifyResponse
											purchasedData[0][10],	// AdditionalInfo
											purchasedData[0][11],	// PurchaseId
											purchasedData[0][12],	// ItemId
											purchasedData[0][13],	// VerifyUrl
											purchasedData[0][14],	// Param1
											purchasedData[0][15],	// Param2
											purchasedData[0][16]);	// Param3
								}
								else {
									strResponse = purchasedData[0][9];
								}	
								
								int result;
								try{
									// A null reply becomes "", which fails JSON parsing. A reply
									// without an int "result" also throws JSONException. Both take
									// the catch path, which clears column 9 so the next run posts
									// again and reports error code "8".
									if(strResponse == null) { strResponse = ""; }
									jObject = new JSONObject(strResponse);
									result = jObject.getInt("result");
									LogI("ErrorMsg : " + jObject.optString("errormsg"));
								}
								catch(JSONException e){
									e.printStackTrace();
									
									mBillingDB.updatePurchase(
											purchasedData[0][0],	// RegDate
											purchasedData[0][1],	// Pid
											purchasedData[0][2],	// Quantity
											purchasedData[0][3],	// uid
											purchasedData[0][4],	// PaymentId
											purchasedData[0][5],	// State
											purchasedData[0][6],	// ErrorValue
											purchasedData[0][7],	// ErrorCode
											purchasedData[0][8],	// PurchaseDate
											null,					// VerifyResponse
											purchasedData[0][10],	// AdditionalInfo
											purchasedData[0][11],	// PurchaseId
											purchasedData[0][12],	// ItemId
											purchasedData[0][13],	// VerifyUrl
											purchasedData[0][14],	// Param1
											purchasedData[0][15],	// Param2
											purchasedData[0][16]);	// Param3
									mBillingDB.close();
									
									LogI("JSONObject Parse Failed : " + strResponse);									
									
									ProgressDialogDismiss();
									
									InAppCallback$ErrorStateValue errValue4 = new InAppCallback$ErrorStateValue("c2s", "8", "Wrong receive data. Please try again.");
									resultPostInApp(3, purchasedData[0][1], Integer.valueOf(purchasedData[0][2]), purchasedData[0][3], purchasedData[0][10], errValue4);
									
									return;
								}
								
								// Result 0 reports success and keeps the row. Result 1 deletes the
								// row and reports code "1". Result 2 and any other value clear
								// column 9 and report code "2" or "3". For example, a reply of
								// {"result":2} leaves the row with a null VerifyResponse, and the
								// next call verifies it again.
								switch(result){
								case 0:		// Buy Success
									mBillingDB.close();
									
									ProgressDialogDismiss();
									
									String[] stateValue = new String[41];
									stateValue[13] = purchasedData[0][4];
									
									resultPostInApp(2, purchasedData[0][1], Integer.valueOf(purchasedData[0][2]), purchasedData[0][3], purchasedData[0][10], makeSuccessStateValue(purchasedData[0]));
									break;
									
								case 1:		// Buy Failed
									mBillingDB.deletePurchase(purchasedData[0][0]);	
									mBillingDB.close();
									
									ProgressDialogDismiss();
									
									InAppCallback$ErrorStateValue errValue1 = new InAppCallback$ErrorStateValue("c2s", "1", "Verification failed.");
									resultPostInApp(3, purchasedData[0][1], Integer.valueOf(purchasedData[0][2]), purchasedData[0][3], purchasedData[0][10], errValue1);
									
									break;
									
								case 2:		// Buy processing
									mBillingDB.updatePurchase(
											purchasedData[0][0],	// RegDate
											purchasedData[0][1],	// Pid
											purchasedData[0][2],	// Quantity
											purchasedData[0][3],	// uid
											purchasedData[0][4],	// PaymentId
											purchasedData[0][5],	// State
											purchasedData[0][6],	// ErrorValue
											purchasedData[0][7],	// ErrorCode
											purchasedData[0][8],	// PurchaseDate
											null,					// VerifyResponse
											purchasedData[0][10],	// AdditionalInfo
											purchasedData[0][11],	// PurchaseId
											purchasedData[0][12],	// ItemId
											purchasedData[0][13],	// VerifyUrl
											purchasedData[0][14],	// Param1
											purchasedData[0][15],	// Param2
											purchasedData[0][16]);	// Param3
									mBillingDB.close();
									
									ProgressDialogDismiss();
									
									InAppCallback$ErrorStateValue errValue2 = new InAppCallback$ErrorStateValue("c2s", "2", "System is being checked. Please try again later.");
									resultPostInApp(3, purchasedData[0][1], Integer.valueOf(purchasedData[0][2]), purchasedData[0][3], purchasedData[0][10], errValue2);
									
									break;
									
								default:	// Buy Failed
									mBillingDB.updatePurchase(
											purchasedData[0][0],	// RegDate
											purchasedData[0][1],	// Pid
											purchasedData[0][2],	// Quantity
											purchasedData[0][3],	// uid
											purchasedData[0][4],	// PaymentId
											purchasedData[0][5],	// State
											purchasedData[0][6],	// ErrorValue
											purchasedData[0][7],	// ErrorCode
											purchasedData[0][8],	// PurchaseDate
											null,					// VerifyResponse
											purchasedData[0][10],	// AdditionalInfo
											purchasedData[0][11],	// PurchaseId
											purchasedData[0][12],	// ItemId
											purchasedData[0][13],	// VerifyUrl
											purchasedData[0][14],	// Param1
											purchasedData[0][15],	// Param2
											purchasedData[0][16]);	// Param3
									mBillingDB.close();
									
									ProgressDialogDismiss();
									
									InAppCallback$ErrorStateValue errValue3 = new InAppCallback$ErrorStateValue("c2s", "3", "System is being checked.");
									resultPostInApp(3, purchasedData[0][1], Integer.valueOf(purchasedData[0][2]), purchasedData[0][3], purchasedData[0][10], errValue3);
									
									break;
								}
							}
							else{
								mBillingDB.close();
								
								ProgressDialogDismiss();
								
								resultPostInApp(2, purchasedData[0][1], Integer.valueOf(purchasedData[0][2]), purchasedData[0][3], purchasedData[0][10], makeSuccessStateValue(purchasedData[0]));
							}
						}
						else if("onRestore".compareTo(purchasedData[0][5]) == 0) {
			        		LogI("onRestore");
			        		
							mBillingDB.deletePurchase(purchasedData[0][0]);	
							mBillingDB.close();
			        		
			        		ProgressDialogDismiss();

			        		resultPostInApp(5, purchasedData[0][1], Integer.valueOf(purchasedData[0][2]), purchasedData[0][3], purchasedData[0][10], makeSuccessStateValue(purchasedData[0]));
			        	}
						else if("onError".compareTo(purchasedData[0][5]) == 0) {
							LogI("onError");
							LogI("errorValue : " + purchasedData[0][6] + ", errorCode : " + purchasedData[0][7]);							
							
							mBillingDB.updateLogData(strPostDataBuilder(2, purchasedData[0]));
							mBillingDB.deletePurchase(purchasedData[0][0]);	
							mBillingDB.close();
							
							ProgressDialogDismiss();
							
							InAppCallback$ErrorStateValue errValue = new InAppCallback$ErrorStateValue(purchasedData[0][6], "", purchasedData[0][7]);
							resultPostInApp(3, purchasedData[0][1], Integer.valueOf(purchasedData[0][2]), purchasedData[0][3], purchasedData[0][10], errValue);
						}
						else if("onPurchaseCancel".compareTo(purchasedData[0][5]) == 0) {
							mBillingDB.deletePurchase(purchasedData[0][0]);	
							mBillingDB.close();
							
							ProgressDialogDismiss();
							
							resultPostInApp(4, purchasedData[0][1], Integer.valueOf(purchasedData[0][2]), purchasedData[0][3], purchasedData[0][10], "User Canceled.");
						}
						else {
							mBillingDB.deletePurchase(purchasedData[0][0]);	
							mBillingDB.close();
							
							ProgressDialogDismiss();
							
							InAppCallback$ErrorStateValue errValue = new InAppCallback$ErrorStateValue("c2s", "7", "Buy failed");
							resultPostInApp(3, purchasedData[0][1], Integer.valueOf(purchasedData[0][2]), purchasedData[0][3], purchasedData[0][10], errValue);
						}
					}
					else {
						LogI("processPurchasedData is nothing");
						mBillingDB.close();
						
						ProgressDialogDismiss();
					}
				}
				finally{
					mBillingDB.close();
					
					ProgressDialogDismiss();
				}
			}
		});
		sendThread.start();
    }
	
	/**
	 * Each log row's column 0 is a complete post body, sent to getBuyLogUrl. A row is deleted only
	 * when sendToServer returned non-null, so failed entries remain for the next iapStoreStart,
	 * iapStoreEnd or iapBuyFinish. A null result returns early, and an empty one skips the loop.
	 */
	private void sendLog() {
		LogI("sendLog");
		
		// 비정상적 코드이지만 발생할 경우 핸들링 코드 삽입.
		if (logThread != null && logThread.isAlive() == true)
			return;
		
		logThread = new Thread(new Runnable() {
			@Override
			public void run() {
				String[][] data = null;
				BillingDatabase mBillingDB = new BillingDatabase(activity.getApplicationContext());
				
				try {
					// Show progress.
					ProgressDialogShow();
					
					data = mBillingDB.getLogData();
					if(data == null){
						mBillingDB.close();
						
						ProgressDialogDismiss();
						
						return;
					}	
					
					for(int i=0; i<data.length; i++){
						String strResponse = sendToServer(data[i][0], getBuyLogUrl());
						if(strResponse != null) {
							// The body text itself is the key passed to deleteLogData.
							mBillingDB.deleteLogData(data[i][0]);
							LogI("Successfully sent error log to Server. : " + data[i][0]);
						}
					}
					mBillingDB.close();
					
					data = null;
				}
				finally{
					mBillingDB.close();
					
					ProgressDialogDismiss();
				}
			}
		});
		logThread.start();
	}
	
	/**
	 * The dialog is cancelable, so the user can close it while the worker thread keeps running.
	 */
	final ProgressDialog onCreateProgressDialog() {
		ProgressDialog dialog = new ProgressDialog(activity);

		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("Checking your billing information...");
		dialog.setCancelable(true);

		return dialog;
	}
    
	/**
	 * The null and isShowing check runs on the calling thread and only avoids posting when a
	 * dialog is already visible. Creating and showing the dialog are posted to the UI thread,
	 * which Android requires for dialog work.
	 */
	final synchronized void ProgressDialogShow() {
		LogI("Show Dialog");
		
		if(progressDialog == null || progressDialog.isShowing() != true) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (progressDialog == null) {
						progressDialog = onCreateProgressDialog();
					}
					progressDialog.show(); 
				}
			});
	    }
	}
	
	/**
	 * Always posts. The null and isShowing checks run on the UI thread when the runnable executes,
	 * not at call time.
	 */
	final synchronized void ProgressDialogDismiss() {
		LogI("Dismiss Dialog");
		// 에러가 발생하고 activity가 종료되는 경우. 
		// 널포인트 에러가 발생할 수 있어서 방어 코드 삽입. 
		activity.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				if (progressDialog != null) {
					if (progressDialog.isShowing() == true) {
						progressDialog.dismiss();
					}
				}
			}
		});
    }
	
	/**
	 * Type 1 builds a verify body and type 2 a log body; any other type gets only the common
	 * fields. With the org.json library, putting a null value removes the key, so null columns are
	 * left out. Any exception is printed, and whatever was built so far is returned.
	 */
	final String strPostDataBuilder(final int type, final String[] data) {
		
		JSONObject jObjectPostData = new JSONObject();
		
		String mobileDeviceNumber	= moduleData.getMobileDeviceNumber();
		String macAddress			= moduleData.getMacAddress();
		
		int    mode = 2;
		String uid = data[3];
		
		if("onResultPurchase".compareTo(data[5]) == 0)
			mode = 1;
		
		try {
			jObjectPostData.put("market", 		"samsungapps");
			jObjectPostData.put("appid", 		moduleData.getAppID());
			jObjectPostData.put("appversion", 	moduleData.getAppVersion());
			jObjectPostData.put("device", 		moduleData.getDeviceModel());
	    	jObjectPostData.put("udid", 		GetUDID());
	    	jObjectPostData.put("osversion", 	moduleData.getOSVersion());
	    	jObjectPostData.put("country", 		moduleData.getCountry());
	    	jObjectPostData.put("language", 	moduleData.getLanguage());
	    	if(macAddress != null)			jObjectPostData.put("mac", 		macAddress);
	    	if(mobileDeviceNumber != null)	jObjectPostData.put("mdn", 		mobileDeviceNumber);
	    	jObjectPostData.put("androidid",	moduleData.getAndroidID());
	    	jObjectPostData.put("uid", 			uid);
		    jObjectPostData.put("did", 			moduleData.getDID());
		    jObjectPostData.put("libver", 		VERSION);
		    jObjectPostData.put("vid", 			getVID());	    
		    jObjectPostData.put("additionalInfo", 	data[10]);
		    
		    switch(type) {
		    case 1:	// Auto Verify
		    	jObjectPostData.put("paymentid",	data[4]);
				jObjectPostData.put("purchaseid",	data[11]);
				jObjectPostData.put("itemid",		data[12]);
				jObjectPostData.put("verifyurl",	data[13]);
				
				jObjectPostData.put("param1",		data[14]);
				jObjectPostData.put("param2",		data[15]);
				jObjectPostData.put("param3",		data[16]);
				
				jObjectPostData.put("purchasedate",	data[8]);
				jObjectPostData.put("pid",			data[1]);
				break;
	    		
		    case 2:	// Purchase log
		    	jObjectPostData.put("state", 		mode);
		    	// For example, columns 6 "A" and 7 "B" give "A-B"; null columns become the text
		    	// "null" through string concatenation.
		    	if(mode != 1) jObjectPostData.put("marketerror", 	data[6] + "-" + data[7]);
		    	jObjectPostData.put("paymentid",	data[4]);
				jObjectPostData.put("purchaseid",	data[11]);
				jObjectPostData.put("itemid",		data[12]);
				jObjectPostData.put("verifyurl",	data[13]);
				
				jObjectPostData.put("param1",		data[14]);
				jObjectPostData.put("param2",		data[15]);
				jObjectPostData.put("param3",		data[16]);
				
				jObjectPostData.put("purchasedate",  data[8]);
		    	jObjectPostData.put("pid", data[1]);
		    	break;
		    }

	    } catch(Exception e1) {
			e1.printStackTrace();
		}
	    
		LogI("jsonObjectPostData : " + jObjectPostData.toString());
		
		return jObjectPostData.toString();
	}
	
	/**
	 * Fills slots 0, 1 and 13 to 20 of a 41-slot array and leaves the rest null. When restoreInfo
	 * is null, the payment id, purchase id and date slots get "".
	 */
	final String[] makeRestoreStateValue(RestoreInfo restoreInfo) {
		String[] strValue = new String[41];
		strValue[0]  = String.valueOf(9);
		strValue[1]  = "Plasma";
		strValue[13] = restoreInfo != null ? restoreInfo.getPaymentId()			: "";
		strValue[14] = "";
		strValue[15] = restoreInfo != null ? restoreInfo.getPurchaseId()		: "";
		strValue[16] = "";
		strValue[17] = "";
		strValue[18] = "";
		strValue[19] = "";
		strValue[20] = restoreInfo != null ? restoreInfo.getPurchaseDate()		: "";
		return strValue;
	}
	
	/**
	 * Maps row columns into a 41-slot result: 4, 11, 12, 13, 14, 15 and 16 go to slots 13 to 19,
	 * and column 8 (the purchase date) goes to slot 20. Slots 0 and 1 get the fixed values "9" and
	 * "Plasma", and all other slots stay null.
	 */
	final String[] makeSuccessStateValue(String data[]) {
		String[] strValue = new String[41];
		strValue[0]  = String.valueOf(9);
		strValue[1]  = "Plasma";
		strValue[13] = data[4];
		strValue[14] = data[11];
		strValue[15] = data[12];
		strValue[16] = data[13];
		strValue[17] = data[14];
		strValue[18] = data[15];
		strValue[19] = data[16];
		strValue[20] = data[8];
		return strValue;
	}
}
