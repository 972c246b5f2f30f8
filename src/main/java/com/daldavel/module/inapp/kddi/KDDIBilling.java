/*
 * Runs KDDI in-app billing for a DefaultBilling host: iapInitialize launches the shared billing
 * view, iapBuyItem hands item details to that view on the UI thread, and outcomes stored as rows
 * in a BillingDatabase are later read by processPurchasedData and reported through
 * resultPostInApp. Purchase and log work run on background threads held in static fields, and a
 * new thread starts only when the previous one is null or finished. Log records are JSON built by
 * strPostDataBuilder, stored with a hash, posted by sendLog and deleted once the server answers
 * result 0 or 2. A UI-thread progress dialog covers the server work.
 */
package com.daldavel.module.inapp.kddi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.daldavel.module.inapp.DefaultBilling;
import com.daldavel.module.inapp.InAppCallback$ErrorStateValue;
import com.daldavel.module.inapp.googleplay.Utility;
import com.daldavel.module.manager.ModuleManager;

import org.json.JSONException;
import org.json.JSONObject;

public class KDDIBilling extends DefaultBilling {

	/**
	 * Copied into VERSION by the constructor and sent as libver in every body built by
	 * strPostDataBuilder.
	 */
	public static final String Ver = "2.11.0";
	
	/**
	 * Shared by all instances; created and shown only on the UI thread by ProgressDialogShow.
	 */
	static ProgressDialog progressDialog = null;

	/**
	 * Each holds the last worker thread started; a new worker starts only while its field is null
	 * or its thread has finished, so calls made during a run start nothing.
	 */
	private static Thread sendThread = null;
	private static Thread logThread = null;

	/**
	 * Static, so constructing another KDDIBilling replaces the view used by every instance.
	 */
	static KDDIBilling$KDDIBillingView billingView = null;
	/**
	 * Reused for every purchase request and created in iapInitialize, so iapBuyItem needs
	 * initialization first.
	 */
	static Bundle billingData = null;
	
	static boolean isPause = false;
	/**
	 * When true, resume processes any stored purchase rows and then resets it.
	 */
	static boolean isCBSuccess = false;

	public KDDIBilling(Activity activity) {
		super(activity);
		this.VERSION = Ver;
		
		billingView = new KDDIBilling$KDDIBillingView(this, activity);
	}

	@Override
	protected int iapInitialize(String[] iab_public_key, String strAppId, boolean autoverify, int UnityRef) {
		LogI("initialize");
		
		appid = strAppId;
		autoVerify = autoverify;
		CallBackRef = UnityRef;
		// A fresh bundle per initialization drops item details left from an earlier session.
		billingData = new Bundle();
		
		billingView.launchView(appid);
		
		return 1;
	}

	@Override
	protected void iapUninitialize() {
		LogI("uninitialize");
		
		// Unbinds before billingView is set to null below, since the call goes through the view.
		billingView.marketUnbind();
		
		CallBackRef = 0;
		LicenseCallbackRef = 0;
		licenseCallback = null;
		appid = "";
		billingView = null;
		billingData = null;
	}

	@Override
	protected void iapStoreStart() {
		LogI("StoreStart");

		BillingDatabase db = new BillingDatabase(activity.getApplicationContext());
		String[][] purchaseData = db.getPurchaseData();
		String[][] logData = db.getLogData();
		db.close();

		// Pending purchase rows take priority: logs are sent from here only when no purchase row
		// is stored.
		if (purchaseData != null && purchaseData.length > 0) {
			LogI("StoreStart - Found previous progress.");

			showPreviousProgressInfoDialog(activity, new Runnable() {
				@Override
				public void run() {
					processPurchasedData();
				}
			});
		} else if (logData != null && logData.length > 0) {
			sendLog();
		}
	}

	@Override
	protected void iapStoreEnd() {
		LogI("StoreEnd");

		BillingDatabase db = new BillingDatabase(activity.getApplicationContext());
		String[][] logData = db.getLogData();
		db.close();

		if (logData != null && logData.length > 0) {
			sendLog();
		}
	}

	@Override
	protected void iapRestoreItem(String addtionalInfo) {
		LogI("RestoreItem");
	}

	@Override
	protected void iapBuyItem(final String pid, final int quantity, final String uid, final String addtionalInfo) {
		LogI("BuyItem");

		// Returns before touching the database or the view when the network check fails.
		if (checkNetworkState() == false)
			return;

		BillingDatabase db = new BillingDatabase(activity.getApplicationContext());
		String[][] purchaseData = db.getPurchaseData();
		db.close();

		// An unfinished purchase row blocks a new buy: the previous-progress dialog is shown and
		// the stored row is processed instead.
		if (purchaseData != null && purchaseData.length > 0) {
			LogI("Found previous progress.");

			showPreviousProgressInfoDialog(activity, new Runnable() {
				@Override
				public void run() {
					processPurchasedData();
				}
			});
		} else {	
			try {
				ProgressDialogShow();
				
				// The bundle is filled and the view called later on the UI thread; this method
				// does not wait for that to run.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						billingData.putString("pid", pid);
						billingData.putString("quantity", String.valueOf(quantity));
						billingData.putString("uid", uid);
						billingData.putString("addtionalInfo", addtionalInfo);		
						billingView.requestPurchaseItem(billingData);
					}
				});
			} finally {
				ProgressDialogDismiss();
			}
		}
	}

	@Override
	protected void iapBuyFinish() {
		LogI("BuyFinish, Send Log");

		String postDataJsonFormat = null; 
		String transactionHash = null;
		
		BillingDatabase db = new BillingDatabase(activity.getApplicationContext());
		// Only the first stored purchase row is turned into a state 2 log record and removed,
		// which clears a row that processPurchasedData kept after a successful verification.
		String[][] purchaseData = db.getPurchaseData();
		
		try {
			if (purchaseData != null && purchaseData.length > 0)
			{
				postDataJsonFormat = strPostDataBuilder(2, purchaseData[0]);
				transactionHash = makeHash(postDataJsonFormat);	

				// sendLog posts column 1 of each log row and deletes rows by column 0.
				db.updateLogData(transactionHash, postDataJsonFormat);
				db.deletePurchase(purchaseData[0][0]);

				db.close();

				sendLog();
			}
		} finally {
			db.close();
		}
	}

	@Override
	protected void iapAuthorizeLicense() {
		LogI("AuthorizeLicense");
		billingView.authorizeLicense();
	}

	@Override
	protected void pause() {
		LogI("pause");

		// Static, so it reflects the last pause or resume on any instance.
		isPause = true;
	}

	@Override
	protected void resume() {
		LogI("resume");

		isPause = false;
		
		// Stored purchases are processed only after the flag was set, and the flag is reset
		// whether or not rows were found.
		if (isCBSuccess == true) {
			
			BillingDatabase db = new BillingDatabase(activity.getApplicationContext());
			String[][] purchaseData = db.getPurchaseData();
			db.close();

			if (purchaseData != null && purchaseData.length > 0)
				processPurchasedData();
						                
			isCBSuccess = false;
		}
	}

	/**
	 * Reports the first stored purchase row through resultPostInApp on a background thread,
	 * verifying it with the server first when autoVerify is on.
	 */
	final void processPurchasedData()
	{	
		LogI("processPurchasedData");
		
		if (sendThread == null || sendThread.isAlive() == false) {
			sendThread = new Thread(new Runnable() {
				@Override
				public void run() {
					String responseStr = null;
					BillingDatabase db = new BillingDatabase(activity.getApplicationContext());

					try {
						ProgressDialogShow();

						// Row layout used below: 0 is the key for update and delete, 1 to 4 go to
						// resultPostInApp with 2 parsed as an integer, 3 and 4 are also posted as
						// uid and addtionalInfo, 5 is the event name, 6 and 7 transaction and
						// signature, 8 and 9 error type and code, 10 the cached server reply.
						String[][] purchasedData = db.getPurchaseData();

						if (purchasedData != null && purchasedData.length > 0) {
							LogI("processPurchasedData - autoVerify : " + autoVerify);

							// Each row must hold at least 11 columns, or this logging throws
							// ArrayIndexOutOfBoundsException.
							for (int i = 0; i < purchasedData.length; i++) {
								LogI("purchasedData[" + i + "][0] : " + purchasedData[i][0]);
								LogI("purchasedData[" + i + "][1] : " + purchasedData[i][1]);
								LogI("purchasedData[" + i + "][2] : " + purchasedData[i][2]);
								LogI("purchasedData[" + i + "][3] : " + purchasedData[i][3]);
								LogI("purchasedData[" + i + "][4] : " + purchasedData[i][4]);
								LogI("purchasedData[" + i + "][5] : " + purchasedData[i][5]);
								LogI("purchasedData[" + i + "][6] : " + purchasedData[i][6]);
								LogI("purchasedData[" + i + "][7] : " + purchasedData[i][7]);
								LogI("purchasedData[" + i + "][8] : " + purchasedData[i][8]);
								LogI("purchasedData[" + i + "][9] : " + purchasedData[i][9]);
								LogI("purchasedData[" + i + "][10] : " + purchasedData[i][10]);
							}

							// Only row 0 is handled per run; its column 5 event name selects the
							// branch, and an unknown name deletes the row and reports error 7.
							if ("onResultPurchase".compareTo(purchasedData[0][5]) == 0) {
								LogI("onResultPurchase");

								if (autoVerify) {
									int result = -1;
									String url = null;
									
									// The verification URL depends on the ModuleManager server
									// state: sandbox, staging, or any other state.
									if (ModuleManager.getInstance().getServerState() == ModuleManager.SERVER_STATE.SANDBOX_SERVER) {
										url = Utility.getString(13);
									}
									else if (ModuleManager.getInstance().getServerState() == ModuleManager.SERVER_STATE.STAGING_SERVER) {
										url = Utility.getString(9);
									}
									else {
										url = Utility.getString(8);
									}

									// A null column 10 means there is no usable reply yet, so the
									// state 1 body is posted and the reply cached in column 10; a
									// non-null value is reused without posting again.
									if (purchasedData[0][10] == null)
									{
										String postDataJsonFormat = strPostDataBuilder(1, purchasedData[0]);

										responseStr = sendToServer(postDataJsonFormat, url);

										db.updatePurchase(purchasedData[0][0], purchasedData[0][1], purchasedData[0][2], purchasedData[0][3], purchasedData[0][4], purchasedData[0][5], purchasedData[0][6], purchasedData[0][7], purchasedData[0][8], purchasedData[0][9], responseStr);
									} else {
										responseStr = purchasedData[0][10];
									}

									try {
										// A null reply becomes an empty string, which fails
										// parsing and takes the error 8 path instead of throwing
										// elsewhere.
										if (responseStr == null)
											responseStr = "";

										JSONObject jsonObject = new JSONObject(responseStr);

										result = jsonObject.getInt("result");
										LogI("ErrorMsg : " + jsonObject.optString("errormsg"));
									} catch (JSONException je) {
										je.printStackTrace();

										// Clearing column 10 makes the next run post to the server
										// again instead of reusing the bad reply.
										db.updatePurchase(purchasedData[0][0], purchasedData[0][1], purchasedData[0][2], purchasedData[0][3], purchasedData[0][4], purchasedData[0][5], purchasedData[0][6], purchasedData[0][7], purchasedData[0][8], purchasedData[0][9], null);
										db.close();

										LogI("JSONObject Parse Failed : " + responseStr);

										ProgressDialogDismiss();

										InAppCallback$ErrorStateValue errorState = new InAppCallback$ErrorStateValue("c2s", "8", "Wrong receive data. Please try again.");
										resultPostInApp(3, purchasedData[0][1], Integer.valueOf(purchasedData[0][2]), purchasedData[0][3], purchasedData[0][4], errorState);
										return;
									}	
									
									// Example: a reply {"result":1} deletes the row and reports
									// error 1, while {"result":2} keeps the row with column 10
									// cleared and reports error 2, so a later run asks the server
									// again.
									switch(result) {
									// Success keeps the purchase row; iapBuyFinish later turns it
									// into a log record and deletes it.
									case 0:
										db.close();
										ProgressDialogDismiss();

										resultPostInApp(2, purchasedData[0][1], Integer.valueOf(purchasedData[0][2]), purchasedData[0][3], purchasedData[0][4], makeSuccessStateValue(purchasedData[0]));
										break;
									case 1:
										db.deletePurchase(purchasedData[0][0]);
										db.close();
										ProgressDialogDismiss();

										InAppCallback$ErrorStateValue errorState1 = new InAppCallback$ErrorStateValue("c2s", "1", "Verification failed.");
										resultPostInApp(3, purchasedData[0][1], Integer.valueOf(purchasedData[0][2]), purchasedData[0][3], purchasedData[0][4], errorState1);
										return;
									case 2:
										db.updatePurchase(purchasedData[0][0], purchasedData[0][1], purchasedData[0][2], purchasedData[0][3], purchasedData[0][4], purchasedData[0][5], purchasedData[0][6], purchasedData[0][7], purchasedData[0][8], purchasedData[0][9], null);
										db.close();
										ProgressDialogDismiss();

										InAppCallback$ErrorStateValue errorState2 = new InAppCallback$ErrorStateValue("c2s", "2", "System is being checked. Please try again later.");
										resultPostInApp(3, purchasedData[0][1], Integer.valueOf(purchasedData[0][2]), purchasedData[0][3], purchasedData[0][4], errorState2);
										return;
									// Any other result code keeps the row with its reply cleared
									// and reports code 3.
									default:
										db.updatePurchase(purchasedData[0][0], purchasedData[0][1], purchasedData[0][2], purchasedData[0][3], purchasedData[0][4], purchasedData[0][5], purchasedData[0][6], purchasedData[0][7], purchasedData[0][8], purchasedData[0][9], null);
										db.close();
										ProgressDialogDismiss();

										InAppCallback$ErrorStateValue errorState3 = new InAppCallback$ErrorStateValue("c2s", "3", "System is being checked.");
										resultPostInApp(3, purchasedData[0][1], Integer.valueOf(purchasedData[0][2]), purchasedData[0][3], purchasedData[0][4], errorState3);
										return;
									}
								} else {
									// Without autoVerify the row is reported as a success at once,
									// with no server call, and stays in the table.
									db.close();
									ProgressDialogDismiss();

									resultPostInApp(2, purchasedData[0][1], Integer.valueOf(purchasedData[0][2]), purchasedData[0][3], purchasedData[0][4], makeSuccessStateValue(purchasedData[0]));
								}
							} 
							else if ("onRestore".compareTo(purchasedData[0][5]) == 0) {
								LogI("onRestore");

								// Restore rows are removed and reported with result 5 without any
								// server call.
								db.deletePurchase(purchasedData[0][0]);
								db.close();
								ProgressDialogDismiss();

								if (autoVerify) {
									resultPostInApp(5, purchasedData[0][1], Integer.valueOf(purchasedData[0][2]), purchasedData[0][3], purchasedData[0][4], makeSuccessStateValue(purchasedData[0]));
								} else {
									resultPostInApp(5, purchasedData[0][1], Integer.valueOf(purchasedData[0][2]), purchasedData[0][3], purchasedData[0][4], makeSuccessStateValue(purchasedData[0]));
								}
							} 
							else if ("onError".compareTo(purchasedData[0][5]) == 0) {
								LogI("onError");
								LogI("errorType : " + purchasedData[0][8] + ", errorCode : " + purchasedData[0][9]);

								String postDataJsonFormat2 = null; 
								String transactionHash2 = null;	
								
								// An error row becomes a state 2 log record carrying marketerror
								// from columns 8 and 9 before it is deleted; the log is not sent
								// from here.
								postDataJsonFormat2 = strPostDataBuilder(2, purchasedData[0]);
								transactionHash2 = makeHash(postDataJsonFormat2);	

								db.updateLogData(transactionHash2, postDataJsonFormat2);
								db.deletePurchase(purchasedData[0][0]);
								db.close();

								ProgressDialogDismiss();

								String errorMsg = null;
								// The error code in column 9 picks a message from the view's
								// msgMap, falling back to defaultErrorMsg when no entry matches.
								if (billingView.msgMap.get(msgKey(purchasedData[0][9])) != null)
								{
									errorMsg = (String) billingView.msgMap.get(msgKey(purchasedData[0][9]));
								} 
								else {
									errorMsg = (String) billingView.msgMap.get("defaultErrorMsg");
								}

								InAppCallback$ErrorStateValue errorState = new InAppCallback$ErrorStateValue(purchasedData[0][8], purchasedData[0][9], errorMsg);
								resultPostInApp(3, purchasedData[0][1], Integer.valueOf(purchasedData[0][2]), purchasedData[0][3], purchasedData[0][4], errorState);
							} 
							else if ("onPurchaseCancel".compareTo(purchasedData[0][5]) == 0) {
								// A cancelled row is removed and reported with result 4 and a
								// plain text message.
								db.deletePurchase(purchasedData[0][0]);
								db.close();
								ProgressDialogDismiss();

								resultPostInApp(4, purchasedData[0][1], Integer.valueOf(purchasedData[0][2]), purchasedData[0][3], purchasedData[0][4], "User Canceled.");
							} else {
								db.deletePurchase(purchasedData[0][0]);
								db.close();
								ProgressDialogDismiss();

								InAppCallback$ErrorStateValue errorState = new InAppCallback$ErrorStateValue("c2s", "7", "Buy failed.");
								resultPostInApp(3, purchasedData[0][1], Integer.valueOf(purchasedData[0][2]), purchasedData[0][3], purchasedData[0][4], errorState);
							}
						} else {
							LogI("processPurchasedData is nothing");
							db.close();
							ProgressDialogDismiss();
						}
					} finally {
						// Runs after every branch and on any exception; the per-branch calls above
						// only make the dialog go away before the callback is posted.
						db.close();
						ProgressDialogDismiss();
					}
				}
			});
			sendThread.start();
		}
	}

	private void sendLog()
	{
		LogI("sendLog");

		// Does nothing while a previous log thread is still running; rows it leaves are sent on a
		// later call.
		if (logThread == null || logThread.isAlive() == false) {
			logThread = new Thread(new Runnable() {
				@Override
				public void run() {
					BillingDatabase db = new BillingDatabase(activity.getApplicationContext());

					try {
						String responseStr = null;
						String[][] logData = db.getLogData();

						// Each log row holds its key in column 0 and the JSON body in column 1.
						for (int i = 0; i < logData.length; i++) {
							LogI("logData[" + i + "][0] : " + logData[i][0]);
							LogI("logData[" + i + "][1] : " + logData[i][1]);
						}

						if (logData != null) {
							int result = -1;
							JSONObject jsonObject = null;

							String url = null;
							// The log URL is chosen by server state like the verification URL, but
							// from different Utility entries.
							if (ModuleManager.getInstance().getServerState() == ModuleManager.SERVER_STATE.SANDBOX_SERVER) {
								url = Utility.getString(14);
							}
							else if (ModuleManager.getInstance().getServerState() == ModuleManager.SERVER_STATE.STAGING_SERVER) {
								url = Utility.getString(11);
							}
							else {
								url = Utility.getString(10);
							}

							for (int i = 0; i < logData.length; i++) {
								// Reset for each row so an earlier row's result never decides this
								// row's deletion; a null reply or unparsable JSON leaves -1.
								result = -1;

								responseStr = sendToServer(logData[i][1], url);

								try {
									if (responseStr != null) {
										jsonObject = new JSONObject(responseStr);
										result = jsonObject.getInt("result");
										LogI("ErrorMsg : " + jsonObject.optString("errormsg"));
									} else {
										LogI("responseStr is null");
									}
								} catch (JSONException je) {
									je.printStackTrace();
								} 

								// Results 0 and 2 remove the log row; any other value, including
								// -1, leaves it for a later sendLog.
								switch (result) {
								case 2:
									db.deleteLogData(logData[i][0]);
									break;
								case 0:
									db.deleteLogData(logData[i][0]);
									break;
								default:
									break;
								}
							}
						}
					} finally {
						db.close();
					}
				}
			});
			logThread.start();
		}
	}

	/**
	 * A cancelable spinner, built new for each show.
	 */
	final ProgressDialog onCreateProgressDialog() {
		ProgressDialog dialog = new ProgressDialog(activity);

		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("Checking your billing information...");
		dialog.setCancelable(true);

		return dialog;
	}

	final synchronized void ProgressDialogShow() {
		LogI("Show Dialog");
		
		// The null and showing check runs on the calling thread, while creation and show are
		// posted to the UI thread, where exceptions are printed rather than thrown.
		if (progressDialog == null || progressDialog.isShowing() == false) {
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
		
		// Always posted to the UI thread; the null check runs there, and a failed dismiss is only
		// printed.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (progressDialog != null)
						progressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// msgMap is keyed by the numeric ALML result codes; other codes (bind messages) by their text
	private static Object msgKey(String errCode) {
		// For example "12" returns Integer 12, while text that is not an integer, or null, is
		// returned unchanged.
		try {
			return Integer.valueOf(errCode);
		} catch (NumberFormatException e) {
			return errCode;
		}
	}

	/**
	 * Builds the JSON body for one purchase row from moduleData device values; state 1 is the
	 * verification body and state 2 a log body.
	 */
	final String strPostDataBuilder(int state, String[] postData) {
		JSONObject jsonObjectPostData = new JSONObject();

		String mdn = moduleData.getMobileDeviceNumber();
		String mac = moduleData.getMacAddress();
		
		// stateChanged is 1 only for an onResultPurchase row and 2 for every other event.
		int stateChanged = -1;
		if ("onResultPurchase".compareTo(postData[5]) == 0) {
			stateChanged = 1;
		}
		else {
			stateChanged = 2;
		}

		try {
			jsonObjectPostData.put("market", "kddi");
			jsonObjectPostData.put("appid", moduleData.getAppID());
			jsonObjectPostData.put("appversion", moduleData.getAppVersion());
			jsonObjectPostData.put("device", moduleData.getDeviceModel());
			jsonObjectPostData.put("udid", GetUDID());
			jsonObjectPostData.put("osversion", moduleData.getOSVersion());
			jsonObjectPostData.put("country", moduleData.getCountry());
			jsonObjectPostData.put("language", moduleData.getLanguage());			
			// mac and mdn are left out of the body when null rather than sent as null.
			if (mac != null) {
			    jsonObjectPostData.put("mac", mac);		
			}
			if (mdn != null) {
				jsonObjectPostData.put("mdn", mdn);
			}
			jsonObjectPostData.put("androidid", moduleData.getAndroidID());
			jsonObjectPostData.put("uid", postData[3]);
			jsonObjectPostData.put("did", moduleData.getDID());
			jsonObjectPostData.put("libver", VERSION);
			jsonObjectPostData.put("vid", getVID());			
			jsonObjectPostData.put("addtionalInfo", postData[4]);

			// State 1 adds transaction and signature; state 2 also adds stateChanged, and for
			// non-purchase rows marketerror joins columns 8 and 9, so type A and code 3 give A-3;
			// any other state adds neither.
			switch (state) {
			case 1:
				jsonObjectPostData.put("transaction", postData[6]);
				jsonObjectPostData.put("signature", postData[7]);
				
				break;
			case 2:
				jsonObjectPostData.put("transaction", postData[6]);
				jsonObjectPostData.put("signature", postData[7]);
				jsonObjectPostData.put("state", stateChanged);

				if (stateChanged != 1)
					jsonObjectPostData.put("marketerror", postData[8]+"-"+postData[9]);

				break;
			}

		} catch (Exception e) {
			// A failed put is printed and the body built so far is still returned.
			e.printStackTrace();
		}

		LogI("jsonObjectPostData : " + jsonObjectPostData.toString());

		return jsonObjectPostData.toString();
	}
	
	/**
	 * Fills a 41-slot array with a fixed code, the market name, and the row's transaction and
	 * signature at 25 and 26; every other slot stays null.
	 */
	final String[] makeSuccessStateValue(String[] purchasedData) {
		String[] successState = new String[41];
		
		successState[0] = String.valueOf(11);
		successState[1] = "KDDI";
		
		successState[25] = purchasedData[6]; // transaction
		successState[26] = purchasedData[7]; // signature
		
		return successState;
	}
}
