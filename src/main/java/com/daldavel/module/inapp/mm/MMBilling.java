/*
 * Runs the purchase flow for the market tagged "mm": it parses app credentials, hands purchase
 * requests to a billing view, and settles the outcomes that end up as rows in a local
 * BillingDatabase. processPurchasedData reads those rows back on a worker thread, reports them
 * through resultPostInApp and, for errors, queues a JSON log entry. sendLog posts queued entries
 * to a server on a second worker thread and removes each one once the server accepts it. The view,
 * request bundle, progress dialog and both worker threads are static, so every instance shares
 * them, and iapInitialize must run before iapBuyItem because only it creates the request bundle.
 */
package com.daldavel.module.inapp.mm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.daldavel.module.inapp.DefaultBilling;
import com.daldavel.module.inapp.InAppCallback;
import com.daldavel.module.inapp.InAppCallback$ErrorStateValue;
import com.daldavel.module.manager.ModuleManager;
import com.daldavel.module.manager.ModuleManager.SERVER_STATE;

import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

public class MMBilling extends DefaultBilling {
	public static final String Ver = "2.11.0";
	
	/**
	 * Single spinner shared by all instances; replaced on the UI thread by ProgressDialogShow and
	 * dismissed by ProgressDialogDismiss.
	 */
	static ProgressDialog progressDialog = null;
	
	/**
	 * Worker for processPurchasedData; while it is alive, further calls start nothing, so a second
	 * request is dropped rather than queued.
	 */
	private static Thread sendThread = null;
	/**
	 * Worker for sendLog, guarded the same way: a call made while it is alive sends nothing.
	 */
	private static Thread logThread = null;
	
	static MMBilling$MMBillingView billingView = null;
	/**
	 * Request bundle filled in iapBuyItem and read by the view; null until iapInitialize and again
	 * after iapUninitialize.
	 */
	static Bundle billingData = null;
	
	public MMBilling(Activity activity) {
		super(activity);
		
		VERSION = Ver;

		// Every construction replaces the shared view, so the most recently built instance owns
		// it.
		billingView = new MMBilling$MMBillingView(this, activity);
	}

	@Override
	protected int iapInitialize(String[] appTitle, String signaturekey, boolean autoVerify, int CallBackRef) {
		LogI("initialize");
		this.autoVerify = autoVerify;
		this.CallBackRef = CallBackRef;
		
		// Created before parsing, so the bundle exists even when the key turns out to be
		// malformed.
		billingData = new Bundle();
		
		try {
			// Expects "appid|appkey"; for "A|B", appid becomes "A" and appkey "B", and any text
			// after a second bar is ignored. A key with no bar throws NoSuchElementException on
			// the second nextToken, which the catch turns into an empty appid and a return of 0.
			StringTokenizer stringToken = new StringTokenizer(signaturekey, "|");
			appid = stringToken.nextToken();
			String appkey = stringToken.nextToken();

			LogI("appid : " + appid);
			
			billingView.initializeView(appid, appkey);
		} 
		catch(Exception e) {
			e.printStackTrace();
			appid = "";
			return 0;
		}
		
		return 1;
	}

	@Override
	protected void iapUninitialize() {
		LogI("uninitialize");
		
		CallBackRef = 0;
		LicenseCallbackRef = 0;
		licenseCallback = null;
		appid = "";
		
		// Only the constructor creates a view, so a new MMBilling is needed to get one back after
		// this.
		billingView = null;
		billingData = null;
	}

	@Override
	protected void iapStoreStart() {
		LogI("StoreStart");

		BillingDatabase billingDB = new BillingDatabase(activity.getApplicationContext());
		
		String[][] purchaseData = billingDB.getPurchaseData();
		String[][] logData = billingDB.getLogData();
		
		// Closed before any worker starts; each worker opens its own BillingDatabase.
		billingDB.close();
		
		// A pending purchase row takes priority: logs are sent here only when no purchase is
		// waiting.
		if(purchaseData != null && purchaseData.length > 0) {
			LogI("StoreStart - Found previous progress.");
			
			showPreviousProgressInfoDialog(activity, new Runnable() {
				@Override
				public void run() {
					processPurchasedData();
				}
			});
		}
		else if(logData != null && logData.length > 0) {
			sendLog();
		}
	}
	
	@Override
	protected void iapStoreEnd() {
		LogI("StoreEnd");

		BillingDatabase billingDB = new BillingDatabase(activity.getApplicationContext());
		
		String[][] logData = billingDB.getLogData();
		
		billingDB.close();
		
		if(logData != null && logData.length > 0) {
			sendLog();
		}
	}
	
	@Override
	protected void iapRestoreItem(String itemID) {
		LogI("RestoreItem");
	}
	
	@Override
	protected void iapBuyItem(final String pid, final int quantity, final String uid, final String addtionalInfo) {
		LogI("BuyItem");
		
		// Without network nothing happens and no callback is made.
		if(checkNetworkState() == true) {
			BillingDatabase billingDB = new BillingDatabase(activity.getApplicationContext());
			
			String[][] purchaseData = billingDB.getPurchaseData();
			
			billingDB.close();
			
			// An unfinished purchase blocks a new one; the user is shown the earlier progress, and
			// processPurchasedData resumes it instead.
			if(purchaseData != null && purchaseData.length > 0) {
				LogI("Found previous progress.");
				
				showPreviousProgressInfoDialog(activity, new Runnable() {
					@Override
					public void run() {
						processPurchasedData();
					}
				});
			}
			else {
				try {
					ProgressDialogShow();
					
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The bundle is written on the UI thread just before the view reads
							// it; the quantity is stored both as an int and as a string.
							billingData.putString("pid", pid);
							billingData.putInt("intQuantity", quantity);
							billingData.putString("quantity", String.valueOf(quantity));
							billingData.putString("uid", uid);
							billingData.putString("addtionalInfo", addtionalInfo);
							
							billingView.requestPurchaseItem(billingData);
						}
					});
				}
				finally {
					ProgressDialogDismiss();
				}
			}
		}
	}

	@Override
	protected void iapBuyFinish() {
		LogI("BuyFinish, Send Log");

		BillingDatabase billingDB = new BillingDatabase(activity.getApplicationContext());
		
		String[][] purchaseData = billingDB.getPurchaseData();

		try {
			// Only the first pending row is logged and removed; any further rows stay for later
			// calls.
			if(purchaseData != null && purchaseData.length > 0) {
				// Version 2 adds pid, purchase date, state and order id; the JSON text is stored
				// under its own hash from makeHash.
				String strPostData = strPostDataBuilder(2, purchaseData[0]);
				
				billingDB.updateLogData(makeHash(strPostData), strPostData);
				billingDB.deletePurchase(purchaseData[0][0]);

				// Closed before sendLog so that the worker's connection is the only one open; the
				// finally block closes it again afterwards.
				billingDB.close();
				
				sendLog();
			}
		}
		finally {
			billingDB.close();
		}
	}
	
	@Override
	protected void iapAuthorizeLicense() {
		LogI("AuthorizeLicense");
	}

	@Override
	protected void pause() {
		LogI("pause");
	}

	@Override
	protected void resume() {
		LogI("resume");
	}
	
	/**
	 * Called from store start, buy and the dialog listeners; it reads pending rows on a worker
	 * thread and acts only on the status column of the first row.
	 */
	final void processPurchasedData() {
		LogI("processPurchasedData");

		if(sendThread == null || sendThread.isAlive() == false) {
			sendThread = new Thread(new Runnable() {
				@Override
				public void run() {
					int iResultCode = -1;
					
					BillingDatabase billingDB = new BillingDatabase(activity.getApplicationContext());
					
					try {
						ProgressDialogShow();

						String[][] purchasedData = billingDB.getPurchaseData();

						if(purchasedData == null || purchasedData.length <= 0) {
							LogI("processPurchasedData is nothing");
						} 
						else {
							LogI("processPurchasedData - autoVerify : " + autoVerify);
							
							// Logs the columns of every row, while only row 0 is acted on below.
							for(int i=0; i< purchasedData.length; i++) {
								LogI("purchasedData["+i+"][0] : " + purchasedData[i][0]);	// db index
								LogI("purchasedData["+i+"][1] : " + purchasedData[i][1]);	// item id
								LogI("purchasedData["+i+"][2] : " + purchasedData[i][2]);	// quantity
								LogI("purchasedData["+i+"][3] : " + purchasedData[i][3]);	// user id
								LogI("purchasedData["+i+"][4] : " + purchasedData[i][4]);	// additional info
								LogI("purchasedData["+i+"][5] : " + purchasedData[i][5]);	// purchase status
								LogI("purchasedData["+i+"][6] : " + purchasedData[i][6]);	// order id
								LogI("purchasedData["+i+"][7] : " + purchasedData[i][7]);	// error name
								LogI("purchasedData["+i+"][8] : " + purchasedData[i][8]);	// error message
								LogI("purchasedData["+i+"][9] : " + purchasedData[i][9]);	// purchase date
								LogI("purchasedData["+i+"][10] : " + purchasedData[i][10]);
							}
							
							// Each branch below either keeps the row or deletes it before
							// reporting, then returns.
							String inappStatus = purchasedData[0][5];
							
							if("onResultPurchase".compareTo(inappStatus) == 0) {
								LogI("onResultPurchase");

								// Without auto-verify the row is kept and success is reported with
								// code 2; the row stays until iapBuyFinish logs and deletes it.
								if(autoVerify == false) {
									billingDB.close();

									ProgressDialogDismiss();
									
									// Column 2 must hold a decimal integer; otherwise
									// Integer.valueOf throws, no callback is made, and the finally
									// block still closes the database and dismisses the dialog.
									resultPostInApp(2, purchasedData[0][1], Integer.valueOf(purchasedData[0][2]), purchasedData[0][3], purchasedData[0][4], makeSuccessStateValue(purchasedData[0]));
									
									return;
								}
								else{
									// No verification is done here; the purchase is always treated as verified.
									iResultCode = 0;
								}
							}
							else if("onRestore".compareTo(inappStatus) == 0) {
								LogI("onRestore");

								// Restore rows are removed before being reported with code 5.
								billingDB.deletePurchase(purchasedData[0][0]);
								
								billingDB.close();

								ProgressDialogDismiss();
								
								if(autoVerify == true) {
									resultPostInApp(5, purchasedData[0][1], Integer.valueOf(purchasedData[0][2]), purchasedData[0][3], purchasedData[0][4], makeSuccessStateValue(purchasedData[0]));
								}
								else {
									resultPostInApp(5, purchasedData[0][1], Integer.valueOf(purchasedData[0][2]), purchasedData[0][3], purchasedData[0][4], makeSuccessStateValue(purchasedData[0]));
								}
								
								return;
							}
							else if("onError".compareTo(inappStatus) == 0) {
								LogI("onError");
								
								LogI("errorName : " + purchasedData[0][7] + ", errorMsg : " + purchasedData[0][8]);

								// The error is queued as a log entry with state 2 and marketerror
								// before the row is deleted, so the failure still reaches the
								// server through sendLog.
								String strPostData = strPostDataBuilder(2, purchasedData[0]);

								billingDB.updateLogData(makeHash(strPostData), strPostData);
								
								billingDB.deletePurchase(purchasedData[0][0]);

								billingDB.close();

								ProgressDialogDismiss();
								
								// Reports code 3 with the stored error name and message, leaving
								// the middle field empty.
								InAppCallback$ErrorStateValue errState = new InAppCallback$ErrorStateValue(purchasedData[0][7], "", purchasedData[0][8]);
								resultPostInApp(3, purchasedData[0][1], Integer.valueOf(purchasedData[0][2]), purchasedData[0][3], purchasedData[0][4], errState);

								return;

							}
							else if("onPurchaseCancel".compareTo(inappStatus) == 0) {
								
								// Cancelled rows are removed and reported with code 4 and a fixed
								// message; no log entry is queued.
								billingDB.deletePurchase(purchasedData[0][0]);
								
								billingDB.close();

								ProgressDialogDismiss();
								
								resultPostInApp(4, purchasedData[0][1], Integer.valueOf(purchasedData[0][2]), purchasedData[0][3], purchasedData[0][4], "User Canceled.");
								
								return;
							}
							else {
								// Any other status drops the row and reports code 3 with the fixed
								// c2s/7 error.
								billingDB.deletePurchase(purchasedData[0][0]);
								
								billingDB.close();

								ProgressDialogDismiss();
								
								InAppCallback$ErrorStateValue errState = new InAppCallback$ErrorStateValue("c2s", "7", "Buy failed.");
								resultPostInApp(3, purchasedData[0][1], Integer.valueOf(purchasedData[0][2]), purchasedData[0][3], purchasedData[0][4], errState);
								
								return;
							}
							// Only the auto-verify purchase path reaches this switch, with
							// iResultCode 0: it reports success with code 2 and, like the manual
							// path, keeps the row for iapBuyFinish.
							switch (iResultCode) {
								case 0:
									billingDB.close();

									ProgressDialogDismiss();
									
									resultPostInApp(2, purchasedData[0][1], Integer.valueOf(purchasedData[0][2]), purchasedData[0][3], purchasedData[0][4], makeSuccessStateValue(purchasedData[0]));
									
									return;
								case 1:
									billingDB.deletePurchase(purchasedData[0][0]);

									billingDB.close();

									ProgressDialogDismiss();

									InAppCallback$ErrorStateValue errState1 = new InAppCallback$ErrorStateValue("c2s", "1", "Verification failed.");
									resultPostInApp(3, purchasedData[0][1], Integer.valueOf(purchasedData[0][2]), purchasedData[0][3], purchasedData[0][4], errState1);
									
									return;
								case 2:
									// Rewrites the row with its eleventh column set to null,
									// keeping it pending, before reporting the c2s/2 error.
									billingDB.updatePurchase(purchasedData[0][0], 
												purchasedData[0][1], 
												purchasedData[0][2], 
												purchasedData[0][3], 
												purchasedData[0][4], 
												purchasedData[0][5], 
												purchasedData[0][6], 
												purchasedData[0][7], 
												purchasedData[0][8],
												purchasedData[0][9],
												null);
									
									billingDB.close();

									ProgressDialogDismiss();

									InAppCallback$ErrorStateValue errState2 = new InAppCallback$ErrorStateValue("c2s", "2", "System is being checked. Please try again later.");
									resultPostInApp(3, purchasedData[0][1], Integer.valueOf(purchasedData[0][2]), purchasedData[0][3], purchasedData[0][4], errState2);
									
									return;
								default:
									billingDB.updatePurchase(purchasedData[0][0], 
												purchasedData[0][1], 
												purchasedData[0][2], 
												purchasedData[0][3], 
												purchasedData[0][4], 
												purchasedData[0][5], 
												purchasedData[0][6], 
												purchasedData[0][7], 
												purchasedData[0][8],
												purchasedData[0][9],
												null);
									
									billingDB.close();

									ProgressDialogDismiss();

									InAppCallback$ErrorStateValue errState3 = new InAppCallback$ErrorStateValue("c2s", "3", "System is being checked.");
									resultPostInApp(3, purchasedData[0][1], Integer.valueOf(purchasedData[0][2]), purchasedData[0][3], purchasedData[0][4], errState3);

									return;
							}
						}
					}
					finally {
						// Runs on every exit, so close and dismiss repeat after the branches that
						// already did them.
						billingDB.close();

						ProgressDialogDismiss();
					}
				}
			});
			
			sendThread.start();
		}
	}

	private void sendLog() {
		LogI("sendLog");
		if(logThread == null || logThread.isAlive() == false) {
			logThread = new Thread(new Runnable() {
				@Override
				public void run() {
					BillingDatabase billingDB = new BillingDatabase(activity.getApplicationContext());
					
					try {
						String[][] logData = billingDB.getLogData();

						for(int i=0; i< logData.length; i++) {
							LogI("logData["+i+"][0] : " + logData[i][0]);
							LogI("logData["+i+"][1] : " + logData[i][1]);
						}
						
						if(logData != null) {
							String serverUrl;
							
							// The target URL depends on the server state from ModuleManager: the
							// sandbox entry, the staging entry, or otherwise the default entry.
							if(ModuleManager.getInstance().getServerState() == SERVER_STATE.SANDBOX_SERVER) {
								serverUrl = Utility.getString(22);
							}
							else if(ModuleManager.getInstance().getServerState() == SERVER_STATE.STAGING_SERVER) {
								serverUrl = Utility.getString(6);
							}
							else {
								serverUrl = Utility.getString(5);
							}
							
							JSONObject jsonObj;
							for(int i=0; i< logData.length; i++) {
								
								// Column 1 holds the JSON body built by strPostDataBuilder; column
								// 0 is the key used to delete the entry.
								String responseStr = sendToServer(logData[i][1], serverUrl);

								// Stays -1 when the response is null, is not JSON, or lacks an int
								// result.
								int result = -1;
								
								if(responseStr != null) {
									try {
										jsonObj = new JSONObject(responseStr);
										result = jsonObj.getInt("result");
										LogI("ErrorMsg : " + jsonObj.optString("errormsg"));
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								else {
									LogI("responseStr is null");
								}
								
								// Results 0 and 2 delete the entry; anything else, including -1,
								// keeps it for the next sendLog. For example, a response of
								// {"result":1} leaves the row in place.
								switch(result) {
									case 0:
									case 2:
										billingDB.deleteLogData(logData[i][0]);
										break;
									default:
										break;
								}
							}
						}
					}
					finally {
						billingDB.close();
					}
				}
			});
			
			logThread.start();
		}
	}
	
	final ProgressDialog onCreateProgressDialog() {		
        ProgressDialog loadingDlg = new ProgressDialog(activity);
        loadingDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDlg.setMessage("Checking your billing information...");

        // Cancelable, so the user can close the spinner with Back while the worker keeps running.
        loadingDlg.setCancelable(true);
        
        return loadingDlg;
	}
	
	final synchronized void ProgressDialogShow() {
		LogI("Show Dialog");
		
		// A new dialog is created only when none is showing, so repeated calls keep a single
		// spinner.
		if(progressDialog == null || progressDialog.isShowing() == false) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						progressDialog = onCreateProgressDialog();
						progressDialog.show();
					}
					catch(Exception e){
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	final synchronized void ProgressDialogDismiss() {
		LogI("Dismiss Dialog");

		// Always posted, even when no dialog exists; the null check runs on the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if(progressDialog != null)
						progressDialog.dismiss();
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Builds the JSON log body from a stored purchase row: device and app fields from moduleData,
	 * uid and addtionalInfo from columns 3 and 4, then fields that depend on the version.
	 */
	final String strPostDataBuilder(int version, String[] purchasedData) {
		JSONObject jsonObjectPostData = new JSONObject();

		String phoneNumber = moduleData.getMobileDeviceNumber();
		String macAddress = moduleData.getMacAddress();
		
		// state is 1 only for onResultPurchase; any other status, for example onError, gives 2 and
		// also adds marketerror from column 7.
		int result = 2;
		if("onResultPurchase".compareTo(purchasedData[5]) == 0) {
			result = 1;
		}
		
		try{
			jsonObjectPostData.put("market", "mm");	
			jsonObjectPostData.put("appid", moduleData.getAppID());	
			jsonObjectPostData.put("appversion", moduleData.getAppVersion());
			jsonObjectPostData.put("device", moduleData.getDeviceModel());
			
			jsonObjectPostData.put("udid", GetUDID());
			jsonObjectPostData.put("osversion", moduleData.getOSVersion());
			jsonObjectPostData.put("country", moduleData.getCountry());
			jsonObjectPostData.put("language", moduleData.getLanguage());

			// mac and mdn are left out, not sent as null, when unavailable.
			if(macAddress != null) {
				jsonObjectPostData.put("mac", macAddress);
			}
			
			if(phoneNumber != null) {
				jsonObjectPostData.put("mdn", phoneNumber);
			}
			
			jsonObjectPostData.put("androidid", moduleData.getAndroidID());
			
			jsonObjectPostData.put("uid", purchasedData[3]);
			jsonObjectPostData.put("did", moduleData.getDID());
			jsonObjectPostData.put("libver", VERSION);
			jsonObjectPostData.put("vid", getVID());
			jsonObjectPostData.put("addtionalInfo", purchasedData[4]);

			// Version 1 adds only pid and order id; any version other than 1 or 2 adds neither.
			switch(version) {
				case 1:
					jsonObjectPostData.put("pid", purchasedData[1]);	
					jsonObjectPostData.put("orderid", purchasedData[6]);
					
					break;
				case 2:
					jsonObjectPostData.put("pid", purchasedData[1]);
					jsonObjectPostData.put("purchasedate", purchasedData[9]);
					jsonObjectPostData.put("state", result);
					jsonObjectPostData.put("orderid", purchasedData[6]);
					
					if(result != 1) {
						jsonObjectPostData.put("marketerror", purchasedData[7]);
					}
					
					break;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		LogI("jsonObjectPostData : " + jsonObjectPostData.toString());
		
		return jsonObjectPostData.toString();
	}
	
	final String[] makeSuccessStateValue(String[] purchasedData) {
		// Fills a 41-slot array in which only slots 0, 1, 27 (order id from column 6) and 28
		// (purchase date from column 9) are set; the rest stay null.
		String[] updateArray = new String[41];

		updateArray[0] = String.valueOf(12);
		updateArray[1] = "MM";
		updateArray[27] = purchasedData[6];
		updateArray[28] = purchasedData[9];
		
		return updateArray;
	}
}
