/*
 * Runs once over every pending purchase row in BillingDatabase and reports each outcome through
 * resultPostInApp. Rows in state 5 or 2 are checked with a server when autoVerify is on. Other
 * rows are deleted and reported as errors. Rows the server accepts move to the sent table, which
 * is replayed at the end. A progress dialog is shown at the start and dismissed before each
 * report. The finally block closes the database, dismisses the dialog and clears
 * AmazonBilling.isCBSuccess however run ends.
 */
package com.daldavel.module.inapp.amazon;

import android.text.TextUtils;

import com.daldavel.module.inapp.DefaultBilling;
import com.daldavel.module.inapp.InApp;
import com.daldavel.module.inapp.InAppCallback$ErrorStateValue;
import com.daldavel.module.manager.ModuleManager;

import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

class AmazonBilling$5 implements Runnable {
	AmazonBilling$5(AmazonBilling billing2) {
		billing = billing2;
	}

	/**
	 * AmazonBilling instance whose dialog helpers, autoVerify flag, request builder and result
	 * callbacks run uses.
	 */
	final AmazonBilling billing;

	public void run() {
		String[][] purchasedData = null;
		String[][] sendedData = null;
		// A new database helper is opened with the application context on every run and closed in
		// the finally block, so this runnable owns it for its whole lifetime.
		BillingDatabase mBillingDB = new BillingDatabase(AmazonBilling.activity
				.getApplicationContext());
		try { // try-finally
			billing.ProgressDialogShow();
			purchasedData = mBillingDB.getPurchaseData();

			AmazonBilling.LogI("processPurchasedData(buy) - autoVerify : "
					+ billing.autoVerify);

			// Each row must have at least 11 columns. A shorter row throws here, outside the
			// per-row try, so no row is processed, though the finally block still runs.
			for (int i = 0; i < purchasedData.length; i++) {
				AmazonBilling.LogI("purchasedData[" + i + "][0] : " + purchasedData[i][0]);
				AmazonBilling.LogI("purchasedData[" + i + "][1] : " + purchasedData[i][1]);
				AmazonBilling.LogI("purchasedData[" + i + "][2] : " + purchasedData[i][2]);
				AmazonBilling.LogI("purchasedData[" + i + "][3] : " + purchasedData[i][3]);
				AmazonBilling.LogI("purchasedData[" + i + "][4] : " + purchasedData[i][4]);
				AmazonBilling.LogI("purchasedData[" + i + "][5] : " + purchasedData[i][5]);
				AmazonBilling.LogI("purchasedData[" + i + "][6] : " + purchasedData[i][6]);
				AmazonBilling.LogI("purchasedData[" + i + "][7] : " + purchasedData[i][7]);
				AmazonBilling.LogI("purchasedData[" + i + "][8] : " + purchasedData[i][8]);
				AmazonBilling.LogI("purchasedData[" + i + "][9] : " + purchasedData[i][9]);
				AmazonBilling.LogI("purchasedData[" + i + "][10] : " + purchasedData[i][10]);
			}

			for (int i = 0; i < purchasedData.length; i++) {

				// Each row is handled in its own try, so an exception on one row is printed and
				// the loop goes on to the next row.
				try {
					int purchaseState;
					try {
						// A missing or non-numeric state becomes -2, which no case matches. The
						// row then falls to the default branch, where it is deleted and reported
						// with error code 6.
						purchaseState = Integer.parseInt(purchasedData[i][4]);
					} catch (Exception e) {
						AmazonBilling.LogI("Purchase state is invailed");
						purchaseState = -2;
					}
					int sequenceNumber;
					try {
						// The sequence number is only passed through to resultPostInApp; -1 is
						// used when column 7 is not an integer.
						sequenceNumber = Integer.valueOf(purchasedData[i][7]);
					} catch (Exception e) {
						e.printStackTrace();
						sequenceNumber = -1;
					}
					AmazonBilling.LogI("purchaseState : " + purchaseState);
					switch (purchaseState) {
					case 5: {
						// With autoVerify off, the else branch below deletes state 5 rows and
						// reports them as success without contacting the server.
						if (billing.autoVerify) {
							// An empty column 3 skips verification even with autoVerify on: the
							// row is deleted and reported as success with no server call.
							if (TextUtils.isEmpty(purchasedData[i][3])) {
								mBillingDB.deletePurchase(purchasedData[i][0]);
								billing.ProgressDialogDismiss();
								billing.resultPostInApp(purchaseState,
										purchasedData[i][3], sequenceNumber,
										purchasedData[i][8], purchasedData[i][9],
										billing.makeSuccessStateValue(2,
												purchasedData[i]));
								break;
							}
							String respondedMsg = null;
							// Column 5 caches the server reply. The verify request is sent only
							// when it is null, and the reply is written back to the row so a later
							// run reuses it instead of sending again.
							if (purchasedData[i][5] == null) {
								String serverUrl;
								// The verify URL depends on the server state: one for sandbox, one
								// for staging, and a third for any other state.
								if (InApp.getServerState() == ModuleManager.SERVER_STATE.SANDBOX_SERVER) {
									serverUrl = Utility
											.getString(29);
								} else if (InApp.getServerState() == ModuleManager.SERVER_STATE.STAGING_SERVER) {
									serverUrl = Utility
											.getString(5);
								} else {
									serverUrl = Utility
											.getString(4);
								}

								// The request body comes from strPostDataBuilder in mode 1, built
								// from columns 1, 2, 3, 6, 10 and 9 in that order.
								respondedMsg = AmazonBilling.sendToServer(
										billing.strPostDataBuilder(
												1,
												purchasedData[i][1],
												purchasedData[i][2],
												purchasedData[i][3],
												purchasedData[i][6],
												purchasedData[i][10],
												purchasedData[i][9]),
										serverUrl);
								AmazonBilling.LogI("responseStr : " + respondedMsg);
								mBillingDB.updatePurchase(purchasedData[i][0],
										purchasedData[i][1],
										purchasedData[i][2],
										purchasedData[i][3],
										purchasedData[i][4], respondedMsg,
										purchasedData[i][6],
										purchasedData[i][7],
										purchasedData[i][8],
										purchasedData[i][9],
										purchasedData[i][10]);
							} else {
								AmazonBilling.LogI("purchase[" + i + "][5] : "
										+ purchasedData[i][5]);
								respondedMsg = purchasedData[i][5];
							}
							// A null reply is turned into an empty string so that parsing fails
							// with the JSONException handled below.
							if (respondedMsg == null) {
								respondedMsg = "";
							}
							int result = -1;
							String errorMsg = "";
							// If parsing fails or the reply has no integer "result", result stays
							// -1 and the default case is taken. The catch also clears the cached
							// reply, so the next run asks the server again. For example, a reply
							// of "" gives result -1 and error code 3.
							try {
								JSONObject json = new JSONObject(respondedMsg);
								result = json.getInt("result");
								errorMsg = json.optString("errormsg");
							} catch (JSONException e1) {
								e1.printStackTrace();
								mBillingDB.updatePurchase(purchasedData[i][0],
										purchasedData[i][1],
										purchasedData[i][2],
										purchasedData[i][3],
										purchasedData[i][4], null,
										purchasedData[i][6],
										purchasedData[i][7],
										purchasedData[i][8],
										purchasedData[i][9],
										purchasedData[i][10]);
								AmazonBilling.LogI("JSONObject Parse Failed" + respondedMsg);
							}
							// Result 0 moves the row to the sent table. Result 1 deletes it and
							// reports error 1. Result 2 and any other value keep the row with its
							// cached reply cleared, reporting error 2 or 3.
							switch (result) {
							case 0: {
								try {
									MessageDigest md = MessageDigest
											.getInstance("SHA-1");
									String CatchshareId = "";

									// The sent-table key is the SHA-1 of column 0 in lower-case
									// hex. The 20 digest bytes give a 40-character id, each byte
									// padded to two digits; byte 0x0a gives "0a" and byte -1 gives
									// "ff".
									md.update(purchasedData[i][0].toString()
											.getBytes());
									byte byteData[] = md.digest();
									for (int j = 0; j < byteData.length; j++) {
										String hex = String.format("%02x",
												byteData[j]);
										CatchshareId += hex;
									}
									// The replay loop at the end of run reads sendedData at
									// indices that follow this argument order. The state from
									// column 4 sits at position 2, and the sequence from column 7
									// at position 8.
									mBillingDB.updateSendedData(CatchshareId,
											purchasedData[i][1],
											purchasedData[i][4],
											purchasedData[i][3],
											purchasedData[i][8],
											purchasedData[i][2], null,
											purchasedData[i][6],
											purchasedData[i][7],
											purchasedData[i][8],
											purchasedData[i][9],
											purchasedData[i][10]);
									String reqData = billing.strPostDataBuilder(
											2,
											purchasedData[i][1],
											purchasedData[i][2],
											purchasedData[i][3],
											purchasedData[i][6],
											purchasedData[i][10],
											purchasedData[i][9]);
									if (purchaseState != 5) {
										mBillingDB.updateLogData(
												DefaultBilling.makeHash(reqData),
												reqData);
									}
									// The purchase row is deleted only after it has been copied to
									// the sent table. If any earlier step throws, the catch leaves
									// the row in place for the next run.
									mBillingDB.deletePurchase(purchasedData[i][0]);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
								break;
							// A rejected receipt is final. The row is deleted so it is never
							// re-sent, and the callback gets state 3 with error code 1.
							case 1:
								AmazonBilling.LogI("Buy Failed : Verification failed - "
										+ errorMsg);
								mBillingDB.deletePurchase(purchasedData[i][0]);
								billing.ProgressDialogDismiss();
								InAppCallback$ErrorStateValue receiptError = new InAppCallback$ErrorStateValue(
										"c2s", "1", "Verification failed.");
								billing.resultPostInApp(3,
										purchasedData[i][3], sequenceNumber,
										purchasedData[i][8],
										purchasedData[i][9], receiptError);
								break;
							// Result 2 keeps the row but clears its cached reply, so the next run
							// sends the verify request again.
							case 2:
								AmazonBilling.LogI("Buy Failed : System is being checked - "
										+ errorMsg);
								mBillingDB.updatePurchase(purchasedData[i][0],
										purchasedData[i][1],
										purchasedData[i][2],
										purchasedData[i][3],
										purchasedData[i][4], null,
										purchasedData[i][6],
										purchasedData[i][7],
										purchasedData[i][8],
										purchasedData[i][9],
										purchasedData[i][10]);
								billing.ProgressDialogDismiss();
								InAppCallback$ErrorStateValue prepare = new InAppCallback$ErrorStateValue(
										"c2s", "2",
										"System is being checked. Please try again later.");
								billing.resultPostInApp(3,
										purchasedData[i][3], sequenceNumber,
										purchasedData[i][8],
										purchasedData[i][9], prepare);
								break;
							// Any other result, including -1 from a failed parse, keeps the row
							// the same way as result 2 but reports error code 3.
							default:
								AmazonBilling.LogI("Buy Failed : Error - default");
								mBillingDB.updatePurchase(purchasedData[i][0],
										purchasedData[i][1],
										purchasedData[i][2],
										purchasedData[i][3],
										purchasedData[i][4], null,
										purchasedData[i][6],
										purchasedData[i][7],
										purchasedData[i][8],
										purchasedData[i][9],
										purchasedData[i][10]);
								billing.ProgressDialogDismiss();
								InAppCallback$ErrorStateValue defaultValue = new InAppCallback$ErrorStateValue(
										"c2s", "3", "System is being checked.");
								billing.resultPostInApp(3,
										purchasedData[i][3], sequenceNumber,
										purchasedData[i][8],
										purchasedData[i][9], defaultValue);
								break;
							}
						} else {
							mBillingDB.deletePurchase(purchasedData[i][0]);
							billing.ProgressDialogDismiss();
							billing.resultPostInApp(purchaseState,
									purchasedData[i][3], sequenceNumber,
									purchasedData[i][8], purchasedData[i][9],
									billing.makeSuccessStateValue(2,
											purchasedData[i]));
						}
					}
						break;
					// State 2 goes through the same verify and result handling as state 5, except
					// there is no shortcut for an empty column 3.
					case 2:
						if (billing.autoVerify) {
							String respondedMsg = null;
							if (purchasedData[i][5] == null) {
								String serverUrl;
								if (InApp.getServerState() == ModuleManager.SERVER_STATE.SANDBOX_SERVER) {
									serverUrl = Utility
											.getString(29);
								} else if (InApp.getServerState() == ModuleManager.SERVER_STATE.STAGING_SERVER) {
									serverUrl = Utility
											.getString(5);
								} else {
									serverUrl = Utility
											.getString(4);
								}
								respondedMsg = AmazonBilling.sendToServer(
										billing.strPostDataBuilder(
												1,
												purchasedData[i][1],
												purchasedData[i][2],
												purchasedData[i][3],
												purchasedData[i][6],
												purchasedData[i][10],
												purchasedData[i][9]),
										serverUrl);
								AmazonBilling.LogI("responseStr : " + respondedMsg);
								mBillingDB.updatePurchase(purchasedData[i][0],
										purchasedData[i][1],
										purchasedData[i][2],
										purchasedData[i][3],
										purchasedData[i][4], respondedMsg,
										purchasedData[i][6],
										purchasedData[i][7],
										purchasedData[i][8],
										purchasedData[i][9],
										purchasedData[i][10]);
							} else {
								AmazonBilling.LogI("purchase[" + i + "][5] : "
										+ purchasedData[i][5]);
								respondedMsg = purchasedData[i][5];
							}
							if (respondedMsg == null) {
								respondedMsg = "";
							}
							int result = -1;
							String errorMsg = "";
							try {
								JSONObject json = new JSONObject(respondedMsg);
								result = json.getInt("result");
								errorMsg = json.optString("errormsg");
							} catch (JSONException e1) {
								e1.printStackTrace();
								mBillingDB.updatePurchase(purchasedData[i][0],
										purchasedData[i][1],
										purchasedData[i][2],
										purchasedData[i][3],
										purchasedData[i][4], null,
										purchasedData[i][6],
										purchasedData[i][7],
										purchasedData[i][8],
										purchasedData[i][9],
										purchasedData[i][10]);
								AmazonBilling.LogI("JSONObject Parse Failed" + respondedMsg);
							}

							switch (result) {
							case 0: {
								try {
									MessageDigest md = MessageDigest
											.getInstance("SHA-1");
									String CatchshareId = "";

									md.update(purchasedData[i][0].toString()
											.getBytes());
									byte byteData[] = md.digest();
									for (int j = 0; j < byteData.length; j++) {
										String hex = String.format("%02x",
												byteData[j]);
										CatchshareId += hex;
									}
									mBillingDB.updateSendedData(CatchshareId,
											purchasedData[i][1],
											purchasedData[i][4],
											purchasedData[i][3],
											purchasedData[i][8],
											purchasedData[i][2], null,
											purchasedData[i][6],
											purchasedData[i][7],
											purchasedData[i][8],
											purchasedData[i][9],
											purchasedData[i][10]);
									String reqData = billing.strPostDataBuilder(
											2,
											purchasedData[i][1],
											purchasedData[i][2],
											purchasedData[i][3],
											purchasedData[i][6],
											purchasedData[i][10],
											purchasedData[i][9]);
									// purchaseState is 2 in this branch, so the mode-2 request is
									// always stored in the log table under its hash. The
									// AmazonBilling$6 runnable later reads and sends it.
									if (purchaseState != 5) {
										mBillingDB.updateLogData(
												DefaultBilling.makeHash(reqData),
												reqData);
									}
									mBillingDB.deletePurchase(purchasedData[i][0]);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
								break;
							case 1:
								AmazonBilling.LogI("Buy Failed : Verification failed - "
										+ errorMsg);
								mBillingDB.deletePurchase(purchasedData[i][0]);
								billing.ProgressDialogDismiss();
								InAppCallback$ErrorStateValue receiptError = new InAppCallback$ErrorStateValue(
										"c2s", "1", "Verification failed.");
								billing.resultPostInApp(3,
										purchasedData[i][3], sequenceNumber,
										purchasedData[i][8],
										purchasedData[i][9], receiptError);
								break;
							case 2:
								AmazonBilling.LogI("Buy Failed : System is being checked - "
										+ errorMsg);
								mBillingDB.updatePurchase(purchasedData[i][0],
										purchasedData[i][1],
										purchasedData[i][2],
										purchasedData[i][3],
										purchasedData[i][4], null,
										purchasedData[i][6],
										purchasedData[i][7],
										purchasedData[i][8],
										purchasedData[i][9],
										purchasedData[i][10]);
								billing.ProgressDialogDismiss();
								InAppCallback$ErrorStateValue prepare = new InAppCallback$ErrorStateValue(
										"c2s", "2",
										"System is being checked. Please try again later.");
								billing.resultPostInApp(3,
										purchasedData[i][3], sequenceNumber,
										purchasedData[i][8],
										purchasedData[i][9], prepare);
								break;
							default:
								AmazonBilling.LogI("Buy Failed : Error - default");
								mBillingDB.updatePurchase(purchasedData[i][0],
										purchasedData[i][1],
										purchasedData[i][2],
										purchasedData[i][3],
										purchasedData[i][4], null,
										purchasedData[i][6],
										purchasedData[i][7],
										purchasedData[i][8],
										purchasedData[i][9],
										purchasedData[i][10]);
								billing.ProgressDialogDismiss();
								InAppCallback$ErrorStateValue defaultValue = new InAppCallback$ErrorStateValue(
										"c2s", "3", "System is being checked.");
								billing.resultPostInApp(3,
										purchasedData[i][3], sequenceNumber,
										purchasedData[i][8],
										purchasedData[i][9], defaultValue);
								break;
							}
						} else {
							// Without autoVerify, a state 2 row is reported as success, and this
							// branch does not delete the row.
							billing.ProgressDialogDismiss();
							billing.resultPostInApp(purchaseState,
									purchasedData[i][3], sequenceNumber,
									purchasedData[i][8], purchasedData[i][9],
									billing.makeSuccessStateValue(2,
											purchasedData[i]));
						}
						break;
					// States 3 and 4 never contact the server. The row is deleted and reported as
					// state 3 with error code 7 or 4.
					case 3:
						AmazonBilling.LogI("Buy Failed : Error - Buy Failed");
						mBillingDB.deletePurchase(purchasedData[i][0]);
						billing.ProgressDialogDismiss();
						InAppCallback$ErrorStateValue failedValue = new InAppCallback$ErrorStateValue(
								"c2s", "7", "Buy failed.");
						billing.resultPostInApp(3,
								purchasedData[i][3], sequenceNumber,
								purchasedData[i][8], purchasedData[i][9],
								failedValue);
						break;
					case 4:
						AmazonBilling.LogI("Buy Failed : Error - Canceled");
						mBillingDB.deletePurchase(purchasedData[i][0]);
						billing.ProgressDialogDismiss();
						InAppCallback$ErrorStateValue cancelValue = new InAppCallback$ErrorStateValue(
								"c2s", "4", "Market canceled.");
						billing.resultPostInApp(3,
								purchasedData[i][3], sequenceNumber,
								purchasedData[i][8], purchasedData[i][9],
								cancelValue);
						break;
					default:
						AmazonBilling.LogI("Buy Failed : purchaseState Nothing");
						mBillingDB.deletePurchase(purchasedData[i][0]);
						billing.ProgressDialogDismiss();
						InAppCallback$ErrorStateValue nothingValue = new InAppCallback$ErrorStateValue(
								"c2s", "6", "PurchaseState Nothing.");
						billing.resultPostInApp(3,
								purchasedData[i][3], sequenceNumber,
								purchasedData[i][8], purchasedData[i][9],
								nothingValue);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			// The sent table is replayed only with autoVerify on. It reports results verified in
			// this run or in an earlier one.
			if (billing.autoVerify) {

				sendedData = mBillingDB.getSendedData();

				if (sendedData != null && sendedData.length != 0) {
					AmazonBilling.LogI("sendedData");
					for (int i = 0; i < sendedData.length; i++) {
						AmazonBilling.LogI("sendedData[" + i + "][0]  : " + sendedData[i][0]);
						AmazonBilling.LogI("sendedData[" + i + "][1]  : " + sendedData[i][1]);
						AmazonBilling.LogI("sendedData[" + i + "][2]  : " + sendedData[i][2]);
						AmazonBilling.LogI("sendedData[" + i + "][3]  : " + sendedData[i][3]);
						AmazonBilling.LogI("sendedData[" + i + "][4]  : " + sendedData[i][4]);
						AmazonBilling.LogI("sendedData[" + i + "][5]  : " + sendedData[i][5]);
						AmazonBilling.LogI("sendedData[" + i + "][6]  : " + sendedData[i][6]);
						AmazonBilling.LogI("sendedData[" + i + "][7]  : " + sendedData[i][7]);
						AmazonBilling.LogI("sendedData[" + i + "][8]  : " + sendedData[i][8]);
						AmazonBilling.LogI("sendedData[" + i + "][9]  : " + sendedData[i][9]);
						AmazonBilling.LogI("sendedData[" + i + "][10] : " + sendedData[i][10]);
						AmazonBilling.LogI("sendedData[" + i + "][11] : " + sendedData[i][11]);
					}
					for (int i = 0; i < sendedData.length; i++) {
						try {
							billing.ProgressDialogDismiss();
							int sequenceNum;
							try {
								// Sent-table indices follow updateSendedData's argument order: [8]
								// holds the sequence, and [3], [9] and [10] go where
								// purchasedData's [3], [8] and [9] go.
								sequenceNum = Integer.valueOf(sendedData[i][8]);
							} catch (Exception e) {
								e.printStackTrace();
								sequenceNum = -1;
							}
							// The stored state is compared as text. A "2" entry is reported as
							// state 2 and left in the table, while a "5" entry is reported as
							// state 5 and then deleted.
							if (String.valueOf(2)
									.equals(sendedData[i][2])) {
								billing.resultPostInApp(
										2,
										sendedData[i][3], sequenceNum,
										sendedData[i][9], sendedData[i][10],
										billing.makeSuccessStateValue(1,
												sendedData[i]));
								// only one pending state-2 entry is reported per run
								break;
							} else if (String.valueOf(5).equals(
									sendedData[i][2])) {
								billing.resultPostInApp(
										5,
										sendedData[i][3], sequenceNum,
										sendedData[i][9], sendedData[i][10],
										billing.makeSuccessStateValue(1,
												sendedData[i]));
								mBillingDB.deleteSendedData(sendedData[i][0]);
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Any exception ends the whole replay loop rather than skipping only
							// that entry.
							break;
						}
					}
				}
			}
		} finally {
			// These steps run even when an exception escapes above, so the helper is closed, the
			// dialog removed and isCBSuccess reset to false.
			mBillingDB.close();
			billing.ProgressDialogDismiss();
			AmazonBilling.isCBSuccess = false;
		}
	}
}
