/*
 * Connects a market's in-app purchase flow to the shared DefaultBilling callbacks, keeping each
 * purchase outcome in BillingDatabase until it is reported. iapInitialize builds an Intent for
 * ollehMarketBillingView, and iapBuyItem adds the per-purchase extras and starts it when no
 * earlier purchase row is pending. When isCBSuccess has been set, resume hands the stored row to
 * processPurchasedData. It runs on a background thread, switches on the row's state column and
 * calls resultPostInApp. Log records queued by iapBuyFinish and the onError path are posted to a
 * server by sendLog. Static fields hold the dialog, the Intent and the two worker threads across
 * instances.
 */
package com.daldavel.module.inapp.ollehmarket;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.daldavel.module.inapp.DefaultBilling;
import com.daldavel.module.inapp.InAppCallback;
import com.daldavel.module.inapp.InAppCallback$ErrorStateValue;

import org.json.JSONException;
import org.json.JSONObject;

public class ollehMarketBilling extends DefaultBilling {
	/**
	 * Copied into the inherited VERSION in the constructor and sent as "libver" in every log post.
	 */
	public static final String Ver = "2.10.0";
	/**
	 * Sent as the "state" extra so the billing view knows it was opened to buy an item.
	 */
	private static final int BUY_ITEM = 0;
	
	/**
	 * Shared by every instance; it is created, shown and dismissed only inside runOnUiThread
	 * callbacks.
	 */
	static ProgressDialog progressDialog = null;
	
	/**
	 * Built in iapInitialize and nulled in iapUninitialize, so iapBuyItem needs initialization
	 * first, or its UI-thread callback will meet a null Intent.
	 */
	static Intent billingViewIntent = null;
	
	/**
	 * Each worker thread lets only one run exist at a time: a call made while the thread is alive
	 * is skipped, not queued.
	 */
	private static Thread sendThread = null;
	private static Thread logThread = null;
	
	/**
	 * Checked and then cleared in resume, so a purchase row is handled once per set.
	 */
	protected static boolean isCBSuccess = false;
	
	// Constructor
	public ollehMarketBilling(Activity activity) {
		super(activity);
		VERSION = Ver;
	}
	@Override
	protected int iapInitialize(String[] payment_code, String appid, boolean auto, int ref) {
		LogI("initialize");
		ollehMarketBilling.appid = appid;
		autoVerify = auto;
		CallBackRef = ref;
		
		billingViewIntent = new Intent(activity, ollehMarketBillingView.class);
		billingViewIntent.putExtra("title", "ollehMarket");
		billingViewIntent.putExtra("appid", ollehMarketBilling.appid);

		return 1;
	}

	@Override
	protected void iapUninitialize() {
		LogI("uninitialize");
		
		CallBackRef = 0;
		ollehMarketBilling.appid = "";
		
		billingViewIntent = null;	
	}
	
	@Override
	protected void iapStoreStart() {
		LogI("StoreStart");
		
		// Purchase rows and log rows are both read before the connection is closed, so the branch
		// below needs no open database.
		BillingDatabase db = new BillingDatabase(activity.getApplicationContext());
		String[][] purchasedData = db.getPurchaseData();
		String[][] logData = db.getLogData();
		db.close();
		
		// An unfinished purchase comes first; in that branch pending logs are left for a later
		// sendLog, for example from iapStoreEnd.
		if(purchasedData != null && purchasedData.length > 0) {
			LogI("StoreStart - Found previous progress.");
			
			showPreviousProgressInfoDialog(activity, new Runnable() {
				@Override
				public void run() {
					processPurchasedData();
				}
			});
		}else {
			if( logData!=null && logData.length > 0) {
				sendLog();
			}
		}
	}
	
	@Override
	protected void iapStoreEnd() {
		LogI("StoreEnd");
		
		BillingDatabase db = new BillingDatabase(activity.getApplicationContext());
		String[][] logData = db.getLogData();
		db.close();
		
		// Flushes any queued log records when the store closes; a run already in progress makes
		// this call a no-op.
		if(logData != null && logData.length > 0) {
			sendLog();
		}
	}
	
	@Override
	protected void iapRestoreItem(String pid) {
		LogI("RestoreItem");
		// Restore has no market action here; it only logs.
		return;
	}
	
	@Override
	protected void iapBuyItem(final String pid, final int quantity, final String uid, final String addtionalInfo) {
		LogI("BuyItem");
		// If the network check fails, the method returns with no callback to the caller.
		if(checkNetworkState()){
		
			BillingDatabase db;
			
			// DB
			db = new BillingDatabase(activity.getApplicationContext());
			String[][] purchasedData = db.getPurchaseData();
			db.close();
			
			// A pending row must be settled before a new purchase starts; this request is dropped,
			// not queued, once the dialog path is taken.
			if(purchasedData != null && purchasedData.length > 0) {
				LogI("Found previous progress.");
				
				showPreviousProgressInfoDialog(activity, new Runnable() {
					@Override
					public void run() {
						processPurchasedData();
					}
				});
			}else {
				try {
					// Show, launch and dismiss are each posted to the UI thread in this order, so
					// the spinner stays only until the launch runs.
					ProgressDialogShow();
	
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							billingViewIntent.putExtra("state", BUY_ITEM);
							billingViewIntent.putExtra("pid", pid);
							// The quantity travels as a String extra, not as an int.
							billingViewIntent.putExtra("quantity", String.valueOf(quantity));
							billingViewIntent.putExtra("uid", uid);
							billingViewIntent.putExtra("addtionalInfo", addtionalInfo);
			
							// CLEAR_TOP reuses an existing billing view by clearing activities
							// above it; NEW_TASK lets the start proceed as a new task.
							billingViewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
							activity.startActivity(billingViewIntent);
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
		
        BillingDatabase db = new BillingDatabase(activity.getApplicationContext());
        // Only the first row is settled: it becomes a step-2 log record, is deleted, and the log
        // queue is flushed.
        String[][] purchasedData = db.getPurchaseData();
        
        try {
			if (purchasedData != null && purchasedData.length > 0) {
				db.updateLogData(strPostDataBuilder(2, purchasedData[0]));
				db.deletePurchase(purchasedData[0][0]);		
				db.close();
				sendLog();		
			}
		} 
		catch (Throwable t){
			db.close();
			
			throw t;
		}
		
		db.close();
	}

	@Override
	protected void pause() {
		LogI("pause");
	}
	
	@Override
	protected void resume() {
		LogI("resume");
		// A stored row is handed on only when isCBSuccess is set, and the flag is cleared whether
		// or not a row existed.
		if(isCBSuccess) {
			BillingDatabase db = new BillingDatabase(activity.getApplicationContext());
			String[][] purchasedData = db.getPurchaseData();
			db.close();
			 if (purchasedData != null && purchasedData.length > 0) {
		         processPurchasedData();
			 }
			isCBSuccess = false;
		}
	}
	
	/**
	 * Only row 0 decides the callback; other rows are just logged. resultPostInApp codes: 2
	 * success, 3 error, 4 cancel, 5 restore.
	 */
	final void processPurchasedData() {
		LogI("processPurchasedData");

		// A second call while the worker is alive does nothing, so two threads cannot settle the
		// same row.
		if (sendThread == null || sendThread.isAlive() == false) {
			sendThread = new Thread(new Runnable() {
				@Override
				public void run() {
					BillingDatabase db = new BillingDatabase(activity.getApplicationContext());
					
					try {
						ProgressDialogShow();
						
						String[][] purchasedData = db.getPurchaseData();
						if (purchasedData != null && purchasedData.length > 0) {
							LogI("processPurchasedData - autoVerify : " + autoVerify);
							// Each row is expected to have at least 11 columns (0 to 10); a
							// shorter row would throw here.
							for (int i=0; i<purchasedData.length; i++){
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
							
							// Column 5 holds the outcome name, and the branches below compare it
							// exactly.
							if (("onResultPurchase").compareTo(purchasedData[0][5]) == 0) {
								LogI("onResultPurchase");
								// A success keeps the row in the database; iapBuyFinish later
								// turns it into a log record and deletes it.
								if (autoVerify == false){
									db.close();
									ProgressDialogDismiss();
									resultPostInApp( 2, purchasedData[0][1], Integer.valueOf(purchasedData[0][2]), purchasedData[0][3], purchasedData[0][10], makeSuccessStateValue(purchasedData[0]));
									return;
								}
								
								// With ret set to 0 the switch takes case 0, the same success
								// report as without auto verify; cases 1 to 3 would report c2s
								// error codes and delete or keep the row.
								int ret = 0;									
								switch (ret) {
									case 0: {
										db.close();
										ProgressDialogDismiss();
										resultPostInApp( 2, purchasedData[0][1], Integer.valueOf(purchasedData[0][2]), purchasedData[0][3], purchasedData[0][10], makeSuccessStateValue(purchasedData[0]));
									}break;
									case 1: {
										db.deletePurchase(purchasedData[0][0]);		
										db.close();
										ProgressDialogDismiss();
										InAppCallback$ErrorStateValue err = new InAppCallback$ErrorStateValue("c2s", "1", "검증 실패");
										resultPostInApp( 3, purchasedData[0][1], Integer.valueOf(purchasedData[0][2]), purchasedData[0][3], purchasedData[0][10], err );
									}break;
									case 2: {
										db.updatePurchase(purchasedData[0][0], purchasedData[0][1], purchasedData[0][2],
													      purchasedData[0][3], purchasedData[0][4], purchasedData[0][5],
													      purchasedData[0][6], purchasedData[0][7], purchasedData[0][8],
													      null, purchasedData[0][10]);
										db.close();
										ProgressDialogDismiss();
										InAppCallback$ErrorStateValue err = new InAppCallback$ErrorStateValue("c2s", "2", "검증 요청이 원활하지 않습니다, 잠시 후 다시 시도해 주세요.");
										resultPostInApp( 3, purchasedData[0][1], Integer.valueOf(purchasedData[0][2]), purchasedData[0][3], purchasedData[0][10], err);
									}break;
									default: {
										db.updatePurchase(purchasedData[0][0], purchasedData[0][1], purchasedData[0][2],
										             purchasedData[0][3], purchasedData[0][4], purchasedData[0][5],
										             purchasedData[0][6], purchasedData[0][7], purchasedData[0][8],
										             null, purchasedData[0][10]);
										db.close();
										ProgressDialogDismiss();
										InAppCallback$ErrorStateValue err = new InAppCallback$ErrorStateValue("c2s", "3", "서버 응답이 원활하지 않습니다, 잠시 후 다시 시도해 주세요.");
										resultPostInApp( 3, purchasedData[0][1], Integer.valueOf(purchasedData[0][2]), purchasedData[0][3], purchasedData[0][10], err );
									}break;
								}
								return;
							}
							else if (("onRestore").compareTo(purchasedData[0][5]) == 0) {
								LogI("onRestore");
								db.deletePurchase(purchasedData[0][0]);		
								db.close();
								ProgressDialogDismiss();
								resultPostInApp( 5, purchasedData[0][1], Integer.valueOf(purchasedData[0][2]), purchasedData[0][3], purchasedData[0][10], makeSuccessStateValue(purchasedData[0]));
							}					
							else if (("onError").compareTo(purchasedData[0][5]) == 0) {
								LogI("onError");
								LogI("errorValue : " + purchasedData[0][6] + ", errorCode : " + purchasedData[0][7]);
								
								// The error is queued as a step-2 log, where "marketerror" joins
								// columns 6 and 7, before the row is removed.
								db.updateLogData(strPostDataBuilder(2, purchasedData[0]));
								db.deletePurchase(purchasedData[0][0]);		
								db.close();
								ProgressDialogDismiss();
								InAppCallback$ErrorStateValue err = new InAppCallback$ErrorStateValue(purchasedData[0][6], "", purchasedData[0][7]);
								resultPostInApp( 3, purchasedData[0][1], Integer.valueOf(purchasedData[0][2]), purchasedData[0][3], purchasedData[0][10], err);
							}
							else if (("onPurchaseCancel").compareTo(purchasedData[0][5]) == 0) {

								// A cancel removes the row and reports code 4 with a plain message
								// instead of an error object.
								db.deletePurchase(purchasedData[0][0]);		
								db.close();
								ProgressDialogDismiss();
								resultPostInApp( 4, purchasedData[0][1], Integer.valueOf(purchasedData[0][2]), purchasedData[0][3], purchasedData[0][10], "User Canceled." );
							}
							else {
								// Any unknown state name is treated as a failed buy, reported as
								// c2s error code 7.
								db.deletePurchase(purchasedData[0][0]);		
								db.close();
								ProgressDialogDismiss();
								InAppCallback$ErrorStateValue err = new InAppCallback$ErrorStateValue("c2s", "7", "Buy failed.");
								resultPostInApp( 3, purchasedData[0][1], Integer.valueOf(purchasedData[0][2]), purchasedData[0][3], purchasedData[0][10], err );
							}
						}
						else {
							LogI("processPurchasedData is nothing");
							db.close();
							ProgressDialogDismiss();
						}
					} finally {
						db.close();
						ProgressDialogDismiss();
					}
				}
			});
			sendThread.start();
		}
	}
	
	private void sendLog() {
		LogI("sendLog");

		// As with sendThread, a flush that is still running absorbs this call.
		if (logThread == null || logThread.isAlive() == false) {
			logThread = new Thread(new Runnable() {
				@Override
				public void run() {
					BillingDatabase db = new BillingDatabase(activity.getApplicationContext());
					
					try {
						String logData[][] = db.getLogData();
						
						for (int i=0; logData != null && i<logData.length; i++)
							LogI("logData[" + i + "][0] : " + logData[i][0]);
						
						if (logData != null) {
							for(int i=0;i<logData.length;i++) {
								// Column 0 of a log row is the JSON text built by
								// strPostDataBuilder; isUseTestServer chooses which of two server
								// addresses receives it.
								String responseStr = sendToServer(logData[i][0], isUseTestServer ? Utility.getString(6) : Utility.getString(5));
								
								// Stays -1 when the response is null or not JSON with an int
								// "result", which keeps the row for a later retry.
								int result = -1;
								if (responseStr != null) {
									try {
										JSONObject json = new JSONObject(responseStr);
										result = json.getInt("result");
										LogI("ErrorMsg : " + json.optString("errormsg"));
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								else
									LogI("responseStr is null");
								
								// Results 0 and 2 delete the record; any other value leaves it
								// queued for the next store start or end.
								switch (result) {
								case 0: {
									//SUCCESS
									db.deleteLogData(logData[i][0]);
								}break;
								case 2: {
									db.deleteLogData(logData[i][0]);
								}break;
								default: {
								}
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
	
	final ProgressDialog onCreateProgressDialog(){
		ProgressDialog dialog = new ProgressDialog(activity);
		
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("결제 정보를 확인하고 있습니다...");
		// The user can cancel the spinner; the next dismiss call then finds it already gone.
		dialog.setCancelable(true);
		
		return dialog;
	}
	
	final synchronized void ProgressDialogShow(){
		LogI("Show Dialog");
		 
		// A new dialog is made only when none is showing; the static reference is replaced by the
		// new one.
		if (progressDialog == null || !progressDialog.isShowing()) {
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
	
	final synchronized void ProgressDialogDismiss(){
		LogI("Dismiss Dialog");
		
		// The dismiss is posted every time, even when nothing is showing, and a failure is only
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
	
	/**
	 * Builds the JSON text for one log record from a purchase row. Step 1 adds pid, transactionid
	 * and datelocal; step 2 also adds "state". Any other step gives only the common fields.
	 */
	final String strPostDataBuilder(int step, String[] strData){
	    JSONObject jsonObjectPostData = new JSONObject();
	    
    	String mdn = null;
    	String mac = null;
    	mdn = moduleData.getMobileDeviceNumber();
	    mac = moduleData.getMacAddress();
	    // For example, strData[5]="onError", [6]="E", [7]="100" gives state 2 and marketerror
	    // "E-100"; "onResultPurchase" gives state 1 and no marketerror.
	    int state = 2;
	    
	    if (("onResultPurchase").compareTo(strData[5]) == 0) {
	    	state = 1;
		}
	    	
        try {
            jsonObjectPostData.put("market", "olleh");
            jsonObjectPostData.put("appid", moduleData.getAppID());
            jsonObjectPostData.put("appversion", moduleData.getAppVersion());
            jsonObjectPostData.put("device", moduleData.getDeviceModel());
            jsonObjectPostData.put("udid", GetUDID());
            jsonObjectPostData.put("osversion", moduleData.getOSVersion());
            jsonObjectPostData.put("country", moduleData.getCountry());
            jsonObjectPostData.put("language", moduleData.getLanguage());
            
            // mac and mdn are left out when the device gives null, not sent as JSON null.
            if (mac != null)
            	jsonObjectPostData.put("mac", mac);
            if (mdn != null)
            	jsonObjectPostData.put("mdn", mdn);
            	
            jsonObjectPostData.put("androidid", moduleData.getAndroidID());
            jsonObjectPostData.put("uid", strData[3]);
            jsonObjectPostData.put("did", moduleData.getDID());
            jsonObjectPostData.put("libver", VERSION);
            jsonObjectPostData.put("vid", getVID());
            jsonObjectPostData.put("addtionalInfo", strData[10]);
            
            switch (step) {
            case 1: {
				jsonObjectPostData.put("pid", strData[1]);
				jsonObjectPostData.put("transactionid", strData[4]);
				jsonObjectPostData.put("datelocal", strData[8]);
			}break;
            case 2: {
				jsonObjectPostData.put("pid", strData[1]);
				jsonObjectPostData.put("transactionid", strData[4]);
				jsonObjectPostData.put("datelocal", strData[8]);
				jsonObjectPostData.put("state", state);
				if (state != 1) {
					jsonObjectPostData.put("marketerror", strData[6] + "-" + strData[7]);
				}
			}break;
			default:{
			}
			
			}
        } catch (Exception ex) {
        	ex.printStackTrace();
        }
        LogI("jsonObjectPostData : " + jsonObjectPostData.toString());
        return jsonObjectPostData.toString();
    }
	
	final String[] makeSuccessStateValue(final String[] purchasedData) {
		// Only slots 0, 1, 6 and 7 are filled (3, market name, transaction id, local date); the
		// other 37 stay null.
		String success_states[] = new String[41];
		success_states[0] = String.valueOf(3);
		success_states[1] = "ollehMarket";
			
		success_states[6] = purchasedData[4];
		success_states[7] = purchasedData[8];
			
		return success_states;
	}
}
