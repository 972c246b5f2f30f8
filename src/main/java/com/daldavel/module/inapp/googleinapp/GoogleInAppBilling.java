/*
 * Drives in-app purchases through the billing service and verifies each completed purchase with a
 * server before reporting it. A purchase or restore request is stored in static fields, and then a
 * billing-supported check is sent to the service; GoogleInAppHandler continues the flow from the
 * answer and later calls processPurchasedData. That method works on one background thread at a
 * time: it sends each stored purchase row (from getItems when autoVerify is on, otherwise from
 * getPurchases) to the server, saves a log record and nonce on success, reports the result and
 * deletes the row. sendLog resends saved log records separately. Restores need iapStoreStart first
 * (isStore), and pause and resume unregister and re-register the observer.
 */
package com.daldavel.module.inapp.googleinapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import com.android.vending.billing.BillingDatabase;
import com.android.vending.billing.BillingService;
import com.android.vending.billing.PurchaseObserver;
import com.android.vending.billing.StringTable;
import com.daldavel.module.inapp.DefaultBilling;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleInAppBilling extends DefaultBilling
{
	/**
	 * Copied into VERSION by the constructor and sent to the server as libver.
	 */
	public static final String Ver = "2.9.2";
	/**
	 * Each worker thread is kept so that processPurchasedData and sendLog can skip starting a
	 * second one while the first is alive; being static, they are shared by all instances.
	 */
	private static Thread sendThread = null, logThread = null;
	
	static ProgressDialog progressDialog = null;
	static BillingService googleBillingService = null;
	/**
	 * Registered with BillingService by iapStoreStart and resume, and unregistered by iapStoreEnd,
	 * iapUninitialize and pause.
	 */
	static PurchaseObserver googleInAppHandler = null;
	
	/**
	 * Pending request details shared with GoogleInAppHandler, which reads them when the billing
	 * check answers; googleIsPurchase chooses between the purchase and restore requests.
	 */
	static String pid = "";
	static int quantity = 0;
	static String uid = "";
	static String addtionalInfo = "";
	static boolean googleIsPurchase = true;
	
	/**
	 * Set true by iapStoreStart and false by iapStoreEnd and iapUninitialize; while false,
	 * iapRestoreItem does nothing and resume does not re-register the observer.
	 */
	private static boolean isStore = false;

	/**
	 * Set false only after a verified purchase in the non-autoVerify path; resume then runs
	 * processPurchasedData again and sets it back to true.
	 */
	public static boolean isCBSuccess = true;

	public GoogleInAppBilling(Activity activity) {
		super(activity);
		VERSION = Ver;
		
		// The service and handler are static, so building a second instance replaces the ones made
		// by the first.
		googleBillingService = new BillingService();
		googleBillingService.setContext(activity);
		
		googleInAppHandler = new GoogleInAppBilling$GoogleInAppHandler(this, GoogleInAppBilling.activity);
	}
	
	@Override
	protected int iapInitialize(String[] purchaseData, String strAppID, boolean autoVerifyEnabled, int iCallBackRef) {
		LogI("initialize");		
		appid = strAppID;
		autoVerify = autoVerifyEnabled;
		CallBackRef = iCallBackRef;
		
		// Returns 1 in every case.
		return 1;
	}
	
	@Override
	protected void iapUninitialize()
	{
		LogI("uninitialize");
		isStore = false;
		BillingService.unregisterObserver();
		CallBackRef = 0;
		appid = "";
	}

	/**
	 * Registers the handler, then resumes leftover work in priority order: rows awaiting
	 * verification (getItems, autoVerify only) come first with a toast, then raw purchases, and
	 * otherwise only unsent log records.
	 */
	@Override
	protected void iapStoreStart() {
		LogI("StoreStart");
		isStore = true;
		BillingService.registerObserver(googleInAppHandler);
		
		BillingDatabase db = new BillingDatabase(activity.getApplicationContext());
		if(autoVerify) {
			String[][] purchasedData = db.getPurchases();
			String[][] sendedData = db.getItems();
			String[][] logData = db.getKeys();
			// The database is closed before any worker starts; each worker thread opens its own
			// instance.
			db.close();
			
			if(sendedData != null && sendedData.length > 0) {
				LogI("StoreStart - Found previous progress.");
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity, "Found previous progress.", Toast.LENGTH_LONG).show();
					}
				});			
				processPurchasedData();
			}		
			else if(purchasedData != null && purchasedData.length > 0) {
				processPurchasedData();
			}
			else if(logData != null && logData.length > 0) {
				sendLog();
			}
		}
		else {
			String[][] purchasedData = db.getPurchases();
			String[][] logData = db.getKeys();
			db.close();
			
			if(purchasedData != null && purchasedData.length > 0) {
				LogI("StoreStart - Found previous progress.");
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity, "Found previous progress.", Toast.LENGTH_LONG).show();
					}
				});			
				processPurchasedData();
			}		
			else if(logData != null && logData.length > 0) {
				sendLog();
			}
		}
	}

	@Override
	protected void iapStoreEnd() {
		LogI("StoreEnd");		
		isStore = false;
		BillingService.unregisterObserver();
		
		// Unsent log records are still flushed after the store has been left.
		BillingDatabase db = new BillingDatabase(activity.getApplicationContext());
		String[][] logData = db.getKeys();
		db.close();		
		
		if(logData != null && logData.length > 0) {
			sendLog();
		}
	}

	/**
	 * Does nothing if checkNetworkState reports no connection or the store is not open.
	 */
	@Override
	protected void iapRestoreItem(final String uid) {
		LogI("RestoreItem");		
		if (!checkNetworkState()) {
			return;
		}		
		if(isStore) {
			// The handler sets useRestoring when it sends the restore request, so another call
			// before that request finishes only shows a toast.
			if (useRestoring) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity, "Now being restored...", Toast.LENGTH_SHORT).show();
					}
				});	
				return;
			}
			// A restore sets only uid; pid and the other purchase fields keep their earlier
			// values.
			googleIsPurchase = false;
			GoogleInAppBilling.uid = uid;
			googleInAppCheckBillSupport();
		}
	}

	@Override
	protected void iapBuyItem(final String pid, final int quantity, final String uid, final String addtionalInfo) {
		LogI("BuyItem");
		
		BillingDatabase db = new BillingDatabase(activity.getApplicationContext());
		String[][] sendedData = db.getItems();
		String[][] purchasedData = db.getPurchases();
		db.close();
		
		// Any leftover row blocks the new purchase: the user is told to try again later, and the
		// leftover rows are sent instead.
		if(sendedData != null && sendedData.length > 0) {
			LogI("Found previous progress. sendedData");
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity, "Found previous progress. Please try again later.", Toast.LENGTH_LONG).show();
				}
			});
			processPurchasedData();
		}
		else if(purchasedData != null && purchasedData.length > 0) {
			LogI("Found previous progress. purchasedData");
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity, "Found previous progress. Please try again later.", Toast.LENGTH_LONG).show();
				}
			});
			processPurchasedData();
		}		
		else {
			// These fields must be set before the check is sent, because the handler reads them
			// when the service answers.
			googleIsPurchase = true;
			GoogleInAppBilling.pid = pid;
			GoogleInAppBilling.quantity = quantity;
			GoogleInAppBilling.uid = uid;
			GoogleInAppBilling.addtionalInfo = addtionalInfo;
			
			googleInAppCheckBillSupport();
		}
	}

	/**
	 * Runs after the result callback has been received: finishes the first pending row by logging
	 * it if it is not yet logged, storing its nonce and deleting it, then moves on to the next
	 * row, or flushes the logs if it was the last one. In autoVerify mode the transaction and
	 * signature are in columns 4 and 5; otherwise they are in columns 0 and 1.
	 */
	@Override
	protected void iapBuyFinish() {	
		LogI("BuyFinish, Receive CB");
		
		BillingDatabase db = new BillingDatabase(activity.getApplicationContext());
		try {
			if(autoVerify) {
				String[][] sendedData = db.getItems();
				if(sendedData != null && sendedData.length > 0) {
					if(chkLogData(db.getKeys(), sendedData[0][4]) == true) {
						db.saveKey(strPostDataBuilder(2, sendedData[0][4], sendedData[0][5], addtionalInfo));
					}
					try {
						// A JSONException here only skips saving the nonce; the row is deleted
						// anyway.
						db.saveNonce(new JSONObject(sendedData[0][4]).optJSONArray(StringTable.get(4)).toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					db.deleteItem(sendedData[0][0]);
					// Closed before the next worker starts; the finally block closes the database
					// on the paths where no row was found.
					db.close();
					if(sendedData.length > 1) {
						processPurchasedData();
					}
					else {
						sendLog();
					}
				}	
			}
			else {
				String[][] purchasedData = db.getPurchases();
				if(purchasedData != null && purchasedData.length > 0) {
					if(chkLogData(db.getKeys(), purchasedData[0][0]) == true) {
						db.saveKey(strPostDataBuilder(2, purchasedData[0][0], purchasedData[0][1], addtionalInfo));
					}
					
					try {
						db.saveNonce(new JSONObject(purchasedData[0][0]).optJSONArray(StringTable.get(4)).toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
		
					db.deletePurchase(purchasedData[0][0]);
					db.close();
					if(purchasedData.length > 1) {
						processPurchasedData();
					}
					else {
						sendLog();
					}		
				}	
			}
		}
		finally {
			db.close();
		}
	}

	/**
	 * No callbacks reach the handler while paused; resume registers it again only if the store is
	 * open.
	 */
	@Override
	protected void pause() {
		LogI("pause");
		BillingService.unregisterObserver();
	}

	@Override
	protected void resume() {
		LogI("resume");
		if(isStore) {
			BillingService.registerObserver(googleInAppHandler);
			// isCBSuccess is false after a verified purchase in the non-autoVerify path, so resume
			// runs processing again and resets both flags.
			if (!isCBSuccess) {
				LogI("resume - onPurchaseStateChange");
				processPurchasedData();
				useRestoring = false;
				isCBSuccess = true;
			}
		}
	}

	/**
	 * Posts the billing-supported check to BillingService from the UI thread; its answer arrives
	 * in GoogleInAppHandler.onCheckBillingSupportedResponse.
	 */
	private static void googleInAppCheckBillSupport() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent in = new Intent(StringTable.get(20) + StringTable.get(14));
				in.setClass(activity.getBaseContext(), BillingService.class);
				activity.startService(in);
			}
		});
	}
	
	/**
	 * Allows only one send thread at a time, and a call while one is alive returns at once; the
	 * running loop reads the table again on every pass, so rows added in the meantime are still
	 * seen.
	 */
	final void processPurchasedData() {
		LogI("processPurchasedData");
		if(sendThread != null && sendThread.isAlive()) {
			LogI("processPurchasedData - sendThread is Alive, return");
			return;
		}
		sendThread = new Thread(new Runnable() {
			public void run() {	
				BillingDatabase db = new BillingDatabase(activity.getApplicationContext());
				if(autoVerify) {
					int result = -1;
					try {				
						// Each pass handles only the first row and then queries again, ending when
						// the table is empty. Result 0 logs, reports and deletes the row, 2 only
						// deletes it, and 3 or any other value keeps it, so the next pass reads
						// the same row again.
						while (true) {
							String[][] sendedData = db.getItems();
							
							if(!(sendedData != null && sendedData.length > 0)) {
								break;
							}
							
							ProgressDialogShow();
							
							// Status 2 makes strPostDataBuilder include the transaction and
							// signature, and isUseTestServer chooses between two string-table
							// endpoints.
							String responseStr = sendToServer(strPostDataBuilder(2, sendedData[0][4], sendedData[0][5], addtionalInfo), isUseTestServer ? StringTable.get(53) : StringTable.get(52));
							
							if(responseStr != null)	{
								try {
									JSONObject jsonResponseObject = new JSONObject(responseStr);
									result = jsonResponseObject.getInt("result");
									LogI("ErrorMsg : " + jsonResponseObject.optString("errormsg"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							else {
								LogI("responseStr is null");
								result = -1;
							}
							
							switch(result)
							{
							case 0 :
								if(chkLogData(db.getKeys(), sendedData[0][5]) == true) {
									db.saveKey(strPostDataBuilder(2, sendedData[0][4], sendedData[0][5], addtionalInfo));
								}
								
								try {
									db.saveNonce(new JSONObject(sendedData[0][4]).optJSONArray(StringTable.get(4)).toString());
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
								isCBSuccess = true;
								sendLog();
								// Reports the row's transaction (column 4) and signature (column
								// 5).
								resultPostInApp(2, sendedData[0][4], sendedData[0][5]);
								// falls through to remove the sent entry
							case 2 :
								db.deleteItem(sendedData[0][0]);
								break;
							
							case 3 :
							default :
								isCBSuccess = true;
								break;
							}
							
							ProgressDialogDismiss();
						}								
					}
					finally {
						db.close();
						ProgressDialogDismiss();						
					}							
				}
				else {
					int result = -1;
					try {				
						while (true) {
							String[][] purchasedData = db.getPurchases();
									
							if(!(purchasedData != null && purchasedData.length > 0)) {
								break;
							}
							ProgressDialogShow();
							
							String responseStr = sendToServer(strPostDataBuilder(2, purchasedData[0][0], purchasedData[0][1], addtionalInfo), isUseTestServer ? StringTable.get(53) : StringTable.get(52));
	
							// Reset on every pass so that a missing or unparsable reply counts as
							// -1 rather than the previous row's result.
							result = -1;							
							
							if(responseStr != null)	{
								try {
									JSONObject jsonResponseObject = new JSONObject(responseStr);
									result = jsonResponseObject.getInt("result");
									LogI("ErrorMsg : " + jsonResponseObject.optString("errormsg"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							else {
								LogI("responseStr is null");
							}
							
							switch(result)
							{
							case 0 :
								if(chkLogData(db.getKeys(), purchasedData[0][0]) == true) {
									db.saveKey(strPostDataBuilder(2, purchasedData[0][0], purchasedData[0][1], addtionalInfo));
								}
								
								try {
									db.saveNonce(new JSONObject(purchasedData[0][0]).optJSONArray(StringTable.get(4)).toString());
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
								// With state 0, columns 0 and 1 of the row are copied into slots 2
								// and 3, and those slots are reported.
								String[] purchasedValues = makeSuccessStateValue(0, purchasedData[0]);
								
								// Left false so that resume runs processPurchasedData again after
								// the app comes back.
								isCBSuccess = false;								
								sendLog();
								resultPostInApp(2, purchasedValues[2], purchasedValues[3]);
								// falls through to remove the sent entry
							case 2 :
								db.deletePurchase(purchasedData[0][0]);
								break;
							case 3 :
							default :
								isCBSuccess = true;
								break;
							}
							ProgressDialogDismiss();
						}			
					}
					finally {
						db.close();
						ProgressDialogDismiss();
					}
				}				
			}
		});
		sendThread.start();
	}
	
	/**
	 * Resends every saved log record on one background thread; records answered with 0 or 2 are
	 * deleted and the others stay for the next call. Unlike processPurchasedData, it goes through
	 * the list once and does not query again.
	 */
	private void sendLog() {	
		LogI("sendLog");
		if(logThread != null && logThread.isAlive()) {
			return;
		}
		logThread = new Thread(new Runnable() {
			public void run() {
				BillingDatabase db = new BillingDatabase(activity.getApplicationContext());
				try {
					String [][] logData = db.getKeys();
					for(int i = 0; logData != null && i < logData.length; i++)
						LogI("logData[" + i + "][0] : "+ logData[i][0]);
					
					if(logData != null) {
						for(int i = 0; i < logData.length; i++) {
							String responseStr;
							int result = -1;
							
							responseStr = sendToServer(logData[i][0], isUseTestServer ? StringTable.get(53) : StringTable.get(52));
							
							if(responseStr != null)	{
								try	{
									JSONObject jsonResponseObject = new JSONObject(responseStr);
									result = jsonResponseObject.getInt("result");
									LogI("ErrorMsg : " + jsonResponseObject.optString("errormsg"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							else {
								LogI("responseStr is null");
							}
							
							switch (result)	{
							case 0:
							case 2:
								db.deleteKey(logData[i][0]);
								break;
							}
						}
					}
				}
				finally {
					db.close();
				}				
			}
		});
		logThread.start();
	}	
	
	final ProgressDialog onCreateProgressDialog() {
		ProgressDialog dialog = new ProgressDialog(activity);

		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("Checking your billing information...");
		// The dialog is cancelable, so the user can dismiss it while the send loop keeps running.
		dialog.setCancelable(true);
		return dialog;
	}
	
	/**
	 * Posts the creation of a new dialog only when none exists or the current one is not showing;
	 * the check runs on the calling thread, but creation happens on the UI thread.
	 */
	final synchronized void ProgressDialogShow() {
		LogI("Show Dialog");
		if (progressDialog == null || !progressDialog.isShowing()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						progressDialog = onCreateProgressDialog();
						progressDialog.show();
					}
					catch(Exception e) {
						e.printStackTrace();
					}
				}
			});
		} 
	}
	
	/**
	 * Dismissal is posted to the UI thread, and a dialog that is already gone only causes a caught
	 * exception.
	 */
	final synchronized void ProgressDialogDismiss() {
		LogI("Dismiss Dialog");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if(progressDialog != null) {
						progressDialog.dismiss();
					}					
				}
				catch(Exception e) {
					e.printStackTrace();
				}    
			}
		});
	}
	
	/**
	 * Builds the JSON body from the device and app data in moduleData plus the static uid, leaving
	 * out mac and mdn when they are null. Transaction and signature are added only for status 1 or
	 * 2, and every caller here passes 2. If an exception occurs, the remaining fields are skipped
	 * and the partly built object is still returned.
	 */
	final String strPostDataBuilder(int billingStatus, String transactionData, String signatureData, String addtionalInfo) {
		JSONObject jsonObjectPostData = new JSONObject();
		
		String strMobileDeviceNumber = moduleData.getMobileDeviceNumber();
		String strMAC = moduleData.getMacAddress();
		
		try {
			jsonObjectPostData.put("market", "google");
			jsonObjectPostData.put("appid", moduleData.getAppID());
			jsonObjectPostData.put("appversion", moduleData.getAppVersion());
			jsonObjectPostData.put("device", moduleData.getDeviceModel());
			jsonObjectPostData.put("udid", GetUDID());
			jsonObjectPostData.put("osversion", moduleData.getOSVersion());
			jsonObjectPostData.put("country", moduleData.getCountry());
			jsonObjectPostData.put("language", moduleData.getLanguage());			
			if(strMAC != null)
				jsonObjectPostData.put("mac", strMAC);
			if(strMobileDeviceNumber != null)
				jsonObjectPostData.put("mdn", strMobileDeviceNumber);
			jsonObjectPostData.put("androidid", moduleData.getAndroidID());
			jsonObjectPostData.put("uid", uid);
			jsonObjectPostData.put("did", moduleData.getDID());
			jsonObjectPostData.put("libver", VERSION);
			jsonObjectPostData.put("vid", getVID());
			jsonObjectPostData.put("apiver", "1");
			jsonObjectPostData.put("addtionalInfo", addtionalInfo);
			
			switch(billingStatus)
			{
				case 1 :
				case 2 :
					jsonObjectPostData.put("transaction", transactionData);
					jsonObjectPostData.put("signature", signatureData);
					break;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		LogI("jsonObjectPostData : " + jsonObjectPostData.toString());
		return jsonObjectPostData.toString();
	}
	
	final String[] makeSuccessStateValue(int resultState, String[] purchasedData) {
		// Only slots 0 to 3 are filled and the other 37 stay null; resultState 1 reads columns 4
		// and 5, and any other value reads columns 0 and 1.
		String[] stateValue = new String[41];
		stateValue[0] = String.valueOf(1);
		stateValue[1] = "GoogleInApp";
		stateValue[2] = resultState == 1 ? purchasedData[4] : purchasedData[0];
		stateValue[3] = resultState == 1 ? purchasedData[5] : purchasedData[1];
		
		return stateValue;
	}
	
	// Returns true when the transaction is not yet in the log data
	final boolean chkLogData(String[][] logData, String sendedData) {
		// For each log record, the code parses its body and then the transaction string inside it,
		// and compares the string-table-keyed array with the one from sendedData, ignoring case.
		// Any parse failure counts as already logged, so nothing new is saved.
		boolean matched, isNew = true;
		try {
			if (logData != null) {
				for (int i = 0; i < logData.length; i++) {
					JSONArray logArray = new JSONObject(new JSONObject(logData[i][0]).getString("transaction")).optJSONArray(StringTable.get(4));
					matched = logArray.toString().equalsIgnoreCase(new JSONObject(sendedData).optJSONArray(StringTable.get(4)).toString());
					if (matched == true) {
						isNew = false;
						break;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			isNew = false;
		}
		return isNew;
	}
}
