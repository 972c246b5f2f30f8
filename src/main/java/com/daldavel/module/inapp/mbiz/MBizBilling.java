/*
 * Implements the billing backend on top of DefaultBilling. It drives an MBizBillingView and keeps
 * pending purchase rows and outgoing log records in a BillingDatabase. A buy writes its request
 * fields into the shared billingData bundle and hands them to the view. Result rows stored in the
 * database are read later by processPurchasedData on a background thread, which reports the first
 * row through resultPostInApp and then deletes or rewrites it. iapBuyFinish and error rows turn
 * purchase rows into JSON log records built by strPostDataBuilder, and sendLog posts them to a
 * server chosen by ModuleManager's server state. The view, bundle, dialog, worker threads and
 * flags are static, so every instance shares them.
 */
package com.daldavel.module.inapp.mbiz;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.daldavel.module.inapp.DefaultBilling;
import com.daldavel.module.inapp.InAppCallback;
import com.daldavel.module.inapp.InAppCallback$ErrorStateValue;
import com.daldavel.module.manager.ModuleManager;
import com.daldavel.module.manager.ModuleManager.SERVER_STATE;

import org.json.JSONException;
import org.json.JSONObject;

public class MBizBilling extends DefaultBilling {
	
	/**
	 * Copied into the inherited VERSION by the constructor and sent as "libver" in every log
	 * record.
	 */
	public static final String Ver = "2.11.0";

	/**
	 * Shared by ProgressDialogShow and ProgressDialogDismiss and only assigned inside runnables
	 * posted to the UI thread.
	 */
	static ProgressDialog progressDialog = null;

	/**
	 * Worker for processPurchasedData; a new one starts only when none exists or the previous one
	 * has ended.
	 */
	private static Thread sendThread = null;
	/**
	 * Worker for sendLog, guarded the same way as sendThread.
	 */
	private static Thread logThread = null;

	/**
	 * Created by each constructor, and because it is static it replaces the view of any earlier
	 * instance.
	 */
	static MBizBillingView billingView = null;
	/**
	 * Created by iapInitialize and filled by iapBuyItem, so initialization must come before a buy.
	 */
	static Bundle billingData = null;
		
	/**
	 * Set when a buy is handed to the view and cleared by the first resume that follows while the
	 * store is open, so resumed() runs once per buy.
	 */
	private static boolean isBilling = false;
	/**
	 * True between iapStoreStart and iapStoreEnd.
	 */
	private static boolean isStore = false;
	
	public MBizBilling(Activity act) {
		super(act);
		VERSION = Ver;	
		billingView = new MBizBillingView(this, act);
	}
	
	@Override
	protected int iapInitialize(String[] GoogLicensingKey, String app_id, boolean verify, int callback) {
		LogI("initialize");

		appid = app_id;

		autoVerify = verify;
		CallBackRef = callback;
		billingData = new Bundle();
		billingView.launchView(appid);

		return 1;
	}	

	@Override
	protected void iapUninitialize() {
		// Leaves billingView and billingData null, so a new instance must be constructed and
		// initialized before any further billing call.
		LogI("uninitialize");

		billingView.destroyView();

		CallBackRef = 0;
		LicenseCallbackRef = 0;
		licenseCallback = null;
		appid = "";
		billingView = null;
		billingData = null;
	}

	@Override
	protected void iapStoreStart() { 
		// Unfinished purchase rows take priority: the user sees a dialog and then
		// processPurchasedData runs. Log records are sent only when there are no such rows.
		LogI("StoreStart");

		isStore = true;

		BillingDatabase dbManager = new BillingDatabase(activity.getApplicationContext());
		String purchasedData[][] = dbManager.getPurchaseData();
		String logData[][] = dbManager.getLogData();
		dbManager.close();

		if(purchasedData != null && purchasedData.length > 0) {	
			LogI("StoreStart - Found previous progress.");
			showPreviousProgressInfoDialog(activity, new Runnable() { 
				public void run() {
					processPurchasedData();
				}
			}); 
		} else if(logData != null && logData.length > 0) {
			sendLog();
		}
	}

	@Override
	protected void iapStoreEnd() {
		// Only flushes pending log records; any purchase rows stay stored for the next store start
		// or buy.
		LogI("StoreEnd");

		isStore = false;

		BillingDatabase dbManager = new BillingDatabase(activity.getApplicationContext());
		String logData[][] = dbManager.getLogData();
		dbManager.close();

		if(logData != null) {
			if(logData.length > 0) {
				sendLog();
			}
		}
	}
	
	@Override
	protected void iapRestoreItem(String pid) {	
		// Logs only; no restore request is made.
		LogI("RestoreItem");
	}

	@Override
	protected void iapBuyItem(final String pid, final int quantity, final String uid, final String addtionalInfo) { 
		// Does nothing without a network connection. If an earlier purchase row is still stored,
		// that row is processed instead of starting a new buy.
		LogI("BuyItem");

		if (checkNetworkState()) {
			BillingDatabase dbManager = new BillingDatabase(activity.getApplicationContext());
			String purchasedData[][] = dbManager.getPurchaseData();
			dbManager.close();

			if(purchasedData != null && purchasedData.length > 0) {
				LogI("Found previous progress.");
				showPreviousProgressInfoDialog(activity, new Runnable() { 
					public void run() {
						processPurchasedData();
					}
				}); 
			} else {
				try {
					ProgressDialogShow();

					// Set before posting so that the next resume with the store open calls
					// billingView.resumed().
					isBilling = true;
					// The bundle writes and the view call run on the UI thread; the bundle is
					// shared, so a later buy overwrites these keys.
					activity.runOnUiThread(new Runnable() {
						public void run() { 
							billingData.putString("pid", pid);
							billingData.putString("quantity", String.valueOf(quantity));
							billingData.putString("uid", uid);
							billingData.putString("addtionalInfo", addtionalInfo);
							billingView.requestPurchaseItem(billingData);
						}
					});
				} finally {
					// Runs as soon as the runnable is posted, not after the view has handled the
					// request.
					ProgressDialogDismiss();
				}
			}
		}
	}

	@Override
	protected void iapBuyFinish() { 
		// Only the first stored purchase row is converted: its JSON log record is saved under
		// makeHash of the text, the row is deleted, and sendLog posts the record.
		LogI("BuyFinish, Send Log");

		String logDataPost;
		BillingDatabase dbManager = new BillingDatabase(activity.getApplicationContext());
		String purchasedData[][] = dbManager.getPurchaseData();

		if(purchasedData != null) {
			if(purchasedData.length > 0) {
				try {
					// Status 2 adds state, purchasedate and emoney, and for rows that are not
					// successes it also adds marketerror.
					logDataPost = strPostDataBuilder(2, purchasedData[0]);
					dbManager.updateLogData(makeHash(logDataPost), logDataPost);			
					dbManager.deletePurchase(purchasedData[0][0]);
				} finally {
					dbManager.close();
				}
				sendLog(); 
			}
		}

		dbManager.close();
	}
	
	@Override
	protected void iapAuthorizeLicense() {
		LogI("AuthorizeLicense");

		billingView.authorizeLicense();
	}

	@Override
	protected void pause() {
		LogI("pause");
	}
	
	@Override
	protected void resume() {
		LogI("resume");

		// Both flags must be set; a resume outside the store, or with no buy pending, does
		// nothing.
		if(isStore && isBilling) {
			isBilling = false;

			billingView.resumed();
		}
	}

	/**
	 * Every stored row is logged, but each run reports only row 0. Its column 5 selects the
	 * branch, and columns 1 to 4 go to resultPostInApp with column 2 parsed as an int. A call made
	 * while the previous worker is still alive is ignored.
	 */
	final void processPurchasedData() { 
		LogI("processPurchasedData");

		if(sendThread == null || !sendThread.isAlive()) {
			sendThread = new Thread(new Runnable() { 
				public void run() { 
					BillingDatabase dbManager = new BillingDatabase(activity.getApplicationContext());

					try {
						ProgressDialogShow();	

						String purchasedData[][] = dbManager.getPurchaseData();

						if(purchasedData != null && purchasedData.length > 0) {
							LogI("processPurchasedData - autoVerify : " + autoVerify);
							for(int ii=0;ii<purchasedData.length;ii++) {
								LogI("purchasedData[" + ii + "][0] : " + purchasedData[ii][0]);
								LogI("purchasedData[" + ii + "][1] : " + purchasedData[ii][1]);
								LogI("purchasedData[" + ii + "][2] : " + purchasedData[ii][2]);
								LogI("purchasedData[" + ii + "][3] : " + purchasedData[ii][3]);
								LogI("purchasedData[" + ii + "][4] : " + purchasedData[ii][4]);
								LogI("purchasedData[" + ii + "][5] : " + purchasedData[ii][5]);
								LogI("purchasedData[" + ii + "][6] : " + purchasedData[ii][6]);
								LogI("purchasedData[" + ii + "][7] : " + purchasedData[ii][7]);
								LogI("purchasedData[" + ii + "][8] : " + purchasedData[ii][8]);
								LogI("purchasedData[" + ii + "][9] : " + purchasedData[ii][9]);
								LogI("purchasedData[" + ii + "][10] : " + purchasedData[ii][10]);
							}		

							// Success rows are reported with code 2 and are not deleted here; the
							// row stays until iapBuyFinish turns it into a log record.
							if("onResultPurchase".compareTo(purchasedData[0][5]) == 0) {
								LogI("onResultPurchase");

								if(autoVerify) {
									// no verification is performed; the result is always treated as passed
									int verifyResult = 0;

									// Case 1 deletes the row and reports code 3. Case 2 and the
									// default rewrite the row with its last column set to null and
									// report code 3, so the row is processed again on a later
									// store start or buy.
									switch(verifyResult) {
										case 0:
											dbManager.close();
											ProgressDialogDismiss();
											resultPostInApp(2, purchasedData[0][1], Integer.valueOf(purchasedData[0][2]), purchasedData[0][3], purchasedData[0][4], makeSuccessStateValue(purchasedData[0])); // Success
											break;
										case 1:
											dbManager.deletePurchase(purchasedData[0][0]);
											dbManager.close();
											ProgressDialogDismiss();
											InAppCallback$ErrorStateValue errorStateValue = new InAppCallback$ErrorStateValue("c2s", "1", "Verification failed.");
											resultPostInApp(3, purchasedData[0][1], Integer.valueOf(purchasedData[0][2]), purchasedData[0][3], purchasedData[0][4], errorStateValue);
											break;
										case 2:
											dbManager.updatePurchase(purchasedData[0][0], purchasedData[0][1], purchasedData[0][2], purchasedData[0][3], purchasedData[0][4], purchasedData[0][5], purchasedData[0][6], purchasedData[0][7], purchasedData[0][8], purchasedData[0][9], null);
											dbManager.close();
											ProgressDialogDismiss();
											errorStateValue = new InAppCallback$ErrorStateValue("c2s", "2", "System is being checked. Please try again later.");
											resultPostInApp(3, purchasedData[0][1], Integer.valueOf(purchasedData[0][2]), purchasedData[0][3], purchasedData[0][4], errorStateValue);
											break;
										default:
											dbManager.updatePurchase(purchasedData[0][0], purchasedData[0][1], purchasedData[0][2], purchasedData[0][3], purchasedData[0][4], purchasedData[0][5], purchasedData[0][6], purchasedData[0][7], purchasedData[0][8], purchasedData[0][9], null);
											dbManager.close();
											ProgressDialogDismiss();
											errorStateValue = new InAppCallback$ErrorStateValue("c2s", "3", "System is being checked.");
											resultPostInApp(3, purchasedData[0][1], Integer.valueOf(purchasedData[0][2]), purchasedData[0][3], purchasedData[0][4], errorStateValue);
											break;
									}
								} else {
									dbManager.close();
									ProgressDialogDismiss();
									resultPostInApp(2, purchasedData[0][1], Integer.valueOf(purchasedData[0][2]), purchasedData[0][3], purchasedData[0][4], makeSuccessStateValue(purchasedData[0])); // Success
								}
							} else if("onRestore".compareTo(purchasedData[0][5]) == 0) {
								LogI("onRestore");

								dbManager.deletePurchase(purchasedData[0][0]);
								dbManager.close();
								ProgressDialogDismiss();
								if(autoVerify)
									resultPostInApp(5, purchasedData[0][1], Integer.valueOf(purchasedData[0][2]), purchasedData[0][3], purchasedData[0][4], makeSuccessStateValue(purchasedData[0]));
								else
									resultPostInApp(5, purchasedData[0][1], Integer.valueOf(purchasedData[0][2]), purchasedData[0][3], purchasedData[0][4], makeSuccessStateValue(purchasedData[0]));
							} else if("onError".compareTo(purchasedData[0][5]) == 0) {
								// Error rows become a log record (state 2, with marketerror built
								// from columns 8 and 9), are deleted, and are reported with code 3
								// using those columns as the error type and code.
								LogI("onError");
								LogI("errorType : " + purchasedData[0][8] + ", errorCode : " + purchasedData[0][9]);

								String logDataPost = strPostDataBuilder(2, purchasedData[0]);
								dbManager.updateLogData(makeHash(logDataPost), logDataPost);
								dbManager.deletePurchase(purchasedData[0][0]);	
								dbManager.close();
								ProgressDialogDismiss();
								InAppCallback$ErrorStateValue errorStateValue = new InAppCallback$ErrorStateValue(purchasedData[0][8], purchasedData[0][9], "Buy failed.");
								resultPostInApp(3, purchasedData[0][1], Integer.valueOf(purchasedData[0][2]), purchasedData[0][3], purchasedData[0][4], errorStateValue);	
							} else if("onPurchaseCancel".compareTo(purchasedData[0][5]) == 0) {
								// Cancel rows are deleted and reported with code 4 and a plain
								// message instead of an error value.
								dbManager.deletePurchase(purchasedData[0][0]);	
								dbManager.close();
								ProgressDialogDismiss();
								resultPostInApp(4, purchasedData[0][1], Integer.valueOf(purchasedData[0][2]), purchasedData[0][3], purchasedData[0][4], "User Canceled.");
							} else {
								// Any other event name is deleted and reported as error code 7.
								dbManager.deletePurchase(purchasedData[0][0]);	
								dbManager.close();
								ProgressDialogDismiss();
								InAppCallback$ErrorStateValue errorStateValue = new InAppCallback$ErrorStateValue("c2s", "7", "Buy failed.");
								resultPostInApp(3, purchasedData[0][1], Integer.valueOf(purchasedData[0][2]), purchasedData[0][3], purchasedData[0][4], errorStateValue);
							}
						} else {
							LogI("processPurchasedData is nothing");
							dbManager.close();
							ProgressDialogDismiss();
						}
					} finally {
						// Repeats the close and dismiss for paths that leave early, for example
						// when Integer.valueOf throws on a non-numeric column 2.
						dbManager.close();
						ProgressDialogDismiss();		
					}
				}
			}); 

			sendThread.start();
		} 
	}

	private void sendLog() {
		// Posts every stored log record on a background worker and is skipped while a previous
		// worker is alive.
		LogI("sendLog");

		if(logThread == null || !logThread.isAlive()) { 
			logThread = new Thread(new Runnable() {
				public void run() { 					
					BillingDatabase dbManager = new BillingDatabase(activity.getApplicationContext());

					try {
						String logData[][] = dbManager.getLogData();
						for(int ii=0;ii<logData.length;ii++) {
							LogI("logData[" + ii + "][0] : " + logData[ii][0]);
							LogI("logData[" + ii + "][1] : " + logData[ii][1]);
						}

						if(logData != null) {
							String urlLoglog;
							// The log URL depends on ModuleManager's state: one for sandbox, one
							// for staging, and one for any other state.
							if (ModuleManager.getInstance().getServerState() == SERVER_STATE.SANDBOX_SERVER) {
								urlLoglog = Utility.getString(22);
							} else if (ModuleManager.getInstance().getServerState() == SERVER_STATE.STAGING_SERVER) {
								urlLoglog = Utility.getString(6);
							} else {
								urlLoglog = Utility.getString(5);
							}

							for(int i=0;i<logData.length;i++) {
								// Column 1 holds the JSON text and column 0 the key used to delete
								// it.
								String responseStr = sendToServer(logData[i][1], urlLoglog);

								// Stays -1 when there is no response or the JSON has no int
								// "result", so the record is kept for a later sendLog.
								int result = -1;
								if(responseStr != null) {
									try {
										JSONObject json = new JSONObject(responseStr);
										result = json.getInt("result");
										LogI("ErrorMsg : " + json.optString("errormsg"));
									} catch (JSONException e) {	
										e.printStackTrace();
									}
								} else {
									LogI("responseStr is null");
								}

								// Only results 0 and 2 remove the record; any other value leaves
								// it stored.
								switch(result) {
									case 0 :
										dbManager.deleteLogData(logData[i][0]);
										break;
									case 2 :
										dbManager.deleteLogData(logData[i][0]);
										break;
								}
							}
						}
					} finally {
						dbManager.close();
					}
				}
			}); 

			logThread.start();
		}
	}
	
	final ProgressDialog onCreateProgressDialog() {
		// Cancelable spinner, built inside the UI-thread runnable of ProgressDialogShow.
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("Checking your billing information...");
		dialog.setCancelable(true);

		return dialog;
	}
	
	final synchronized void ProgressDialogShow() {	
		LogI("Show Dialog");

		// The check runs on the calling thread, while creation and show run later on the UI
		// thread; failures are printed, not thrown.
		if(progressDialog == null || !progressDialog.isShowing()) {
			activity.runOnUiThread(new Runnable() {  
				@Override  
				public void run() {  
					try {
						progressDialog = onCreateProgressDialog();
						progressDialog.show();
					} catch (Exception e) { 
						e.printStackTrace();
					} 
				} 
			});	
		} 
	}

	final synchronized void ProgressDialogDismiss() {
		LogI("Dismiss Dialog");

		// Always posts a runnable; if no dialog has been created yet, it does nothing.
		activity.runOnUiThread(new Runnable() {
			@Override  
			public void run() {  
				try {
					if(progressDialog != null)
						progressDialog.dismiss();		
				} catch (Exception e) {	
					e.printStackTrace();
				}	
			}  
		});	
	}
	
	final String strPostDataBuilder(int VERIFY_STATUS, String[] purchasedData) {		
		// Builds the log JSON from moduleData device fields and one purchase row, with column 3 as
		// uid and column 4 as addtionalInfo. Status 1 or 2 also adds state, column 7 and column 6;
		// any other status adds only the common fields. Exceptions are printed, and the fields
		// added so far are returned.
		JSONObject jsonObjectPostData = new JSONObject();

		// 1 for onResultPurchase rows and 2 otherwise; for example, an onError row with columns 8
		// and 9 of "E" and "12" gets state 2 and marketerror "E-12".
		int purChaseResult = 2;
		String mdn = moduleData.getMobileDeviceNumber();
		String mac = moduleData.getMacAddress();

		if("onResultPurchase".compareTo(purchasedData[5]) == 0)
			purChaseResult = 1;

		try {
			jsonObjectPostData.put("market", "mbiz");
			jsonObjectPostData.put("appid", moduleData.getAppID());
			jsonObjectPostData.put("appversion", moduleData.getAppVersion());
			jsonObjectPostData.put("device", moduleData.getDeviceModel());
			jsonObjectPostData.put("udid", GetUDID());
			jsonObjectPostData.put("osversion", moduleData.getOSVersion());
			jsonObjectPostData.put("country", moduleData.getCountry());
			jsonObjectPostData.put("language", moduleData.getLanguage());
			// mac and mdn are left out entirely when null.
			if(mac != null)
				jsonObjectPostData.put("mac", mac);
			if(mdn != null)
				jsonObjectPostData.put("mdn", mdn);
			jsonObjectPostData.put("androidid", moduleData.getAndroidID());
			jsonObjectPostData.put("uid", purchasedData[3]);
			jsonObjectPostData.put("did", moduleData.getDID());
			jsonObjectPostData.put("libver", VERSION);
			jsonObjectPostData.put("vid", getVID());
			jsonObjectPostData.put("addtionalInfo", purchasedData[4]);

			switch(VERIFY_STATUS) {
				case 1:
				case 2:
					jsonObjectPostData.put("state", purChaseResult);
					jsonObjectPostData.put("purchasedate", purchasedData[7]);
					jsonObjectPostData.put("emoney", purchasedData[6]);

					if(purChaseResult != 1)
						jsonObjectPostData.put("marketerror", String.valueOf(purchasedData[8]) + "-" + String.valueOf(purchasedData[9]));
					break;
				case 3:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		LogI("jsonObjectPostData : " + jsonObjectPostData.toString());
		return jsonObjectPostData.toString();
	}

	final String[] makeSuccessStateValue(String[] purchasedData) {
		// Returns a 41-slot array in which only slots 0, 1, 29 and 30 are set, with slots 29 and
		// 30 taking columns 6 and 7 (the values sent as emoney and purchasedate); all other slots
		// are null.
		String[] SuccessStateValue = new String[41];
		SuccessStateValue[0] = String.valueOf(13);
		SuccessStateValue[1] = "Mbiz";
		SuccessStateValue[29] = purchasedData[6];
		SuccessStateValue[30] = purchasedData[7];

		return SuccessStateValue;
	}
}
