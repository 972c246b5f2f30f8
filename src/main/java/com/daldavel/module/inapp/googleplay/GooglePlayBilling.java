package com.daldavel.module.inapp.googleplay;

import android.app.Activity;
import android.content.Intent;

import com.daldavel.module.hiveiap.google.Inventory;
import com.daldavel.module.hiveiap.google.PlayStoreHelper;
import com.daldavel.module.hiveiap.google.PlayStoreResult;
import com.daldavel.module.hiveiap.google.Purchase;
import com.daldavel.module.hiveiap.google.SkuDetails;
import com.daldavel.module.inapp.DefaultBilling;
import com.daldavel.module.inapp.InApp;
import com.daldavel.module.inapp.InAppCallback$ErrorStateValue;
import com.daldavel.module.inapp.InAppCallback$ItemList;
import com.daldavel.module.manager.ModuleManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Google Play store (billing target 15) over the Google Play helper of HiveIAP ({@link PlayStoreHelper}):
 * item list at set-up, purchase rows kept in {@link BillingDatabase} until Finish, verification and logs
 * on the C2S billing server ({@link Utility}), restore of owned purchases.
 */
public class GooglePlayBilling extends DefaultBilling {

	public static final String Ver = InApp.Version;

	static final int REQUEST_CODE = 10001;

	private static Thread sendThread = null;
	private static Thread logThread = null;

	PlayStoreHelper helper = null;
	boolean isSetup = false;

	public GooglePlayBilling(Activity activity) {
		super(activity);
		this.VERSION = Ver;
	}

	@Override
	protected int iapInitialize(final String[] pids, String strAppId, boolean autoverify, int ref) {
		LogI("initialize");

		appid = strAppId;
		autoVerify = autoverify;
		CallBackRef = ref;

		activity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					helper = new PlayStoreHelper(activity);
					helper.startSetup(new PlayStoreHelper.OnIabSetupFinishedListener() {
						public void onIabSetupFinished(PlayStoreResult result) {
							LogI("setup finished : " + result);
							if (!result.isSuccess()) {
								resultPostInApp(3, "", 0, "", "", new InAppCallback$ErrorStateValue("c2s", "15", "Initialize setup error. " + result.getMessage()));
								return;
							}
							isSetup = true;
							requestItemList(pids);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					resultPostInApp(3, "", 0, "", "", new InAppCallback$ErrorStateValue("c2s", "15", "Initialize setup error. " + e));
				}
			}
		});
		return 1;
	}

	final void requestItemList(final String[] pids) {
		try {
			helper.queryInventoryAsync(true, Arrays.asList(pids), new PlayStoreHelper.QueryInventoryFinishedListener() {
				public void onQueryInventoryFinished(PlayStoreResult result, Inventory inventory) {
					if (!result.isSuccess()) {
						resultPostInApp(3, "", 0, "", "", new InAppCallback$ErrorStateValue("c2s", "31", "Request item list failure. " + result.getMessage()));
						return;
					}
					List<InAppCallback$ItemList> list = new ArrayList<InAppCallback$ItemList>();
					for (String pid : pids) {
						if (!inventory.hasDetails(pid)) {
							continue;
						}
						SkuDetails details = inventory.getSkuDetails(pid);
						InAppCallback$ItemList item = new InAppCallback$ItemList();
						item.productID = details.getSku();
						item.formattedString = details.getPrice();
						item.localizedTitle = details.getTitle();
						item.localizedDescription = details.getDescription();
						item.currencyCode = details.getPrice_currency_code();
						item.amountMicros = details.getPrice_amount_micros() != null ? details.getPrice_amount_micros() : 0L;
						list.add(item);
					}
					resultPostInApp(1, "", list.size(), "", "", list.toArray(new InAppCallback$ItemList[list.size()]));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			resultPostInApp(3, "", 0, "", "", new InAppCallback$ErrorStateValue("c2s", "31", "Request item list failure. " + e));
		}
	}

	@Override
	protected void iapUninitialize() {
		LogI("uninitialize");

		if (helper != null) {
			try {
				helper.dispose();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		helper = null;
		isSetup = false;
		CallBackRef = 0;
		appid = "";
	}

	@Override
	protected void iapStoreStart() {
		LogI("StoreStart");

		BillingDatabase db = new BillingDatabase(activity.getApplicationContext());
		String[][] purchaseData = db.getPurchaseData();
		String[][] logData = db.getLogData();
		db.close();

		if (purchaseData != null && purchaseData.length > 0) {
			LogI("StoreStart - Found previous progress.");
			showPreviousProgressInfoDialog(activity, new Runnable() {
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
	protected void iapRestoreItem(final String uid) {
		LogI("RestoreItem");

		if (!isSetup) {
			resultPostInApp(3, "", 0, uid, "", new InAppCallback$ErrorStateValue("c2s", "15", "Initialize setup error."));
			return;
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					helper.queryInventoryAsync(new PlayStoreHelper.QueryInventoryFinishedListener() {
						public void onQueryInventoryFinished(PlayStoreResult result, Inventory inventory) {
							if (!result.isSuccess()) {
								resultPostInApp(3, "", 0, uid, "", new InAppCallback$ErrorStateValue("c2s", "32", "Request purchase history failure. " + result.getMessage()));
								return;
							}
							List<Purchase> owned = inventory.getAllPurchases();
							if (owned == null || owned.isEmpty()) {
								resultPostInApp(5, "", 0, uid, "", "");
								return;
							}
							BillingDatabase db = new BillingDatabase(activity.getApplicationContext());
							for (Purchase purchase : owned) {
								db.updatePurchase(makeHash(purchase.getOriginalJson()), purchase.getSku(), "1", uid,
										purchase.getDeveloperPayload(), "onRestore", purchase.getOriginalJson(), purchase.getSignature(), null, null, null);
							}
							db.close();
							processPurchasedData();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					resultPostInApp(3, "", 0, uid, "", new InAppCallback$ErrorStateValue("c2s", "32", "Request purchase history failure. " + e));
				}
			}
		});
	}

	@Override
	protected void iapBuyItem(final String pid, final int quantity, final String uid, final String additionalInfo) {
		LogI("BuyItem");

		if (checkNetworkState() == false)
			return;

		BillingDatabase db = new BillingDatabase(activity.getApplicationContext());
		String[][] purchaseData = db.getPurchaseData();
		db.close();

		if (purchaseData != null && purchaseData.length > 0) {
			LogI("Found previous progress.");
			showPreviousProgressInfoDialog(activity, new Runnable() {
				public void run() {
					processPurchasedData();
				}
			});
			return;
		}
		if (!isSetup) {
			resultPostInApp(3, pid, quantity, uid, additionalInfo, new InAppCallback$ErrorStateValue("c2s", "15", "Initialize setup error."));
			return;
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					helper.launchPurchaseFlow(activity, pid, REQUEST_CODE, new PlayStoreHelper.OnIabPurchaseFinishedListener() {
						public void onIabPurchaseFinished(PlayStoreResult result, Purchase purchase) {
							LogI("purchase finished : " + result);
							String id = makeHash(String.valueOf(System.currentTimeMillis()));
							String q = String.valueOf(quantity);
							BillingDatabase db = new BillingDatabase(activity.getApplicationContext());
							if (result.isSuccess() && purchase != null) {
								db.updatePurchase(id, pid, q, uid, additionalInfo, "onResultPurchase", purchase.getOriginalJson(), purchase.getSignature(), null, null, null);
							} else if (result.getResponse() == -1005 || result.getResponse() == 1) {
								db.updatePurchase(id, pid, q, uid, additionalInfo, "onPurchaseCancel", null, null, null, null, null);
							} else {
								db.updatePurchase(id, pid, q, uid, additionalInfo, "onError", null, null, "googleplay", String.valueOf(result.getResponse()), null);
							}
							db.close();
							processPurchasedData();
						}
					}, additionalInfo);
				} catch (Exception e) {
					e.printStackTrace();
					resultPostInApp(3, pid, quantity, uid, additionalInfo, new InAppCallback$ErrorStateValue("c2s", "14", "Request purchase failure. " + e));
				}
			}
		});
	}

	@Override
	protected void iapBuyFinish() {
		LogI("BuyFinish, Send Log");

		BillingDatabase db = new BillingDatabase(activity.getApplicationContext());
		String[][] purchaseData = db.getPurchaseData();
		try {
			if (purchaseData != null && purchaseData.length > 0) {
				String postData = strPostDataBuilder(2, purchaseData[0]);
				db.updateLogData(makeHash(postData), postData);
				db.deletePurchase(purchaseData[0][0]);
				consume(purchaseData[0]);
				sendLog();
			}
		} finally {
			db.close();
		}
	}

	final void consume(String[] purchaseData) {
		if (purchaseData[6] == null || helper == null) {
			return;
		}
		try {
			final Purchase purchase = new Purchase("inapp", purchaseData[6], purchaseData[7]);
			activity.runOnUiThread(new Runnable() {
				public void run() {
					try {
						helper.consumeAsync(purchase, new PlayStoreHelper.OnConsumeFinishedListener() {
							public void onConsumeFinished(Purchase purchase, PlayStoreResult result) {
								LogI("consume finished : " + result);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void pause() {
		LogI("pause");
	}

	@Override
	protected void resume() {
		LogI("resume");
	}

	@Override
	protected void activityResult(int requestCode, int resultCode, Intent data) {
		if (helper != null) {
			helper.handleActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void destroy() {
		iapUninitialize();
	}

	final void processPurchasedData() {
		LogI("processPurchasedData");

		if (sendThread == null || sendThread.isAlive() == false) {
			sendThread = new Thread(new Runnable() {
				public void run() {
					BillingDatabase db = new BillingDatabase(activity.getApplicationContext());
					try {
						String[][] purchasedData = db.getPurchaseData();
						if (purchasedData == null || purchasedData.length == 0) {
							LogI("processPurchasedData is nothing");
							return;
						}
						for (int i = 0; i < purchasedData.length; i++) {
							String[] row = purchasedData[i];
							int quantity = Integer.valueOf(row[2]);
							if ("onResultPurchase".equals(row[5]) || "onRestore".equals(row[5])) {
								int state = "onRestore".equals(row[5]) ? 5 : 2;
								if (autoVerify) {
									String responseStr = row[10];
									if (responseStr == null) {
										responseStr = sendToServer(strPostDataBuilder(1, row), verifyUrl());
										db.updatePurchase(row[0], row[1], row[2], row[3], row[4], row[5], row[6], row[7], row[8], row[9], responseStr);
									}
									int result;
									try {
										result = new JSONObject(responseStr == null ? "" : responseStr).getInt("result");
									} catch (Exception je) {
										db.updatePurchase(row[0], row[1], row[2], row[3], row[4], row[5], row[6], row[7], row[8], row[9], null);
										resultPostInApp(3, row[1], quantity, row[3], row[4], new InAppCallback$ErrorStateValue("c2s", "8", "Wrong receive data. Please try again."));
										continue;
									}
									switch (result) {
									case 0:
										break;
									case 1:
										db.deletePurchase(row[0]);
										resultPostInApp(3, row[1], quantity, row[3], row[4], new InAppCallback$ErrorStateValue("c2s", "1", "Verification failed."));
										continue;
									case 2:
										db.updatePurchase(row[0], row[1], row[2], row[3], row[4], row[5], row[6], row[7], row[8], row[9], null);
										resultPostInApp(3, row[1], quantity, row[3], row[4], new InAppCallback$ErrorStateValue("c2s", "2", "System is being checked. Please try again later."));
										continue;
									default:
										db.updatePurchase(row[0], row[1], row[2], row[3], row[4], row[5], row[6], row[7], row[8], row[9], null);
										resultPostInApp(3, row[1], quantity, row[3], row[4], new InAppCallback$ErrorStateValue("c2s", "3", "System is being checked."));
										continue;
									}
								}
								if (state == 5) {
									db.deletePurchase(row[0]);
									consume(row);
								}
								resultPostInApp(state, row[1], quantity, row[3], row[4], makeSuccessStateValue(row));
							} else if ("onError".equals(row[5])) {
								String postData = strPostDataBuilder(2, row);
								db.updateLogData(makeHash(postData), postData);
								db.deletePurchase(row[0]);
								resultPostInApp(3, row[1], quantity, row[3], row[4], new InAppCallback$ErrorStateValue(row[8], row[9], "Buy failed."));
							} else if ("onPurchaseCancel".equals(row[5])) {
								db.deletePurchase(row[0]);
								resultPostInApp(4, row[1], quantity, row[3], row[4], "User Canceled.");
							} else {
								db.deletePurchase(row[0]);
								resultPostInApp(3, row[1], quantity, row[3], row[4], new InAppCallback$ErrorStateValue("c2s", "7", "Buy failed."));
							}
						}
					} finally {
						db.close();
					}
				}
			});
			sendThread.start();
		}
	}

	private static String verifyUrl() {
		if (ModuleManager.getInstance().getServerState() == ModuleManager.SERVER_STATE.SANDBOX_SERVER)
			return Utility.getString(13);
		if (ModuleManager.getInstance().getServerState() == ModuleManager.SERVER_STATE.STAGING_SERVER)
			return Utility.getString(9);
		return Utility.getString(8);
	}

	private static String logUrl() {
		if (ModuleManager.getInstance().getServerState() == ModuleManager.SERVER_STATE.SANDBOX_SERVER)
			return Utility.getString(14);
		if (ModuleManager.getInstance().getServerState() == ModuleManager.SERVER_STATE.STAGING_SERVER)
			return Utility.getString(11);
		return Utility.getString(10);
	}

	private void sendLog() {
		LogI("sendLog");

		if (logThread == null || logThread.isAlive() == false) {
			logThread = new Thread(new Runnable() {
				public void run() {
					BillingDatabase db = new BillingDatabase(activity.getApplicationContext());
					try {
						String[][] logData = db.getLogData();
						for (int i = 0; logData != null && i < logData.length; i++) {
							String responseStr = sendToServer(logData[i][1], logUrl());
							int result = -1;
							try {
								if (responseStr != null)
									result = new JSONObject(responseStr).getInt("result");
							} catch (Exception je) {
								je.printStackTrace();
							}
							if (result == 0 || result == 2)
								db.deleteLogData(logData[i][0]);
						}
					} finally {
						db.close();
					}
				}
			});
			logThread.start();
		}
	}

	final String strPostDataBuilder(int state, String[] postData) {
		JSONObject json = new JSONObject();
		String mdn = moduleData.getMobileDeviceNumber();
		String mac = moduleData.getMacAddress();
		try {
			json.put("market", "googleplay");
			json.put("appid", moduleData.getAppID());
			json.put("appversion", moduleData.getAppVersion());
			json.put("device", moduleData.getDeviceModel());
			json.put("udid", GetUDID());
			json.put("osversion", moduleData.getOSVersion());
			json.put("country", moduleData.getCountry());
			json.put("language", moduleData.getLanguage());
			if (mac != null)
				json.put("mac", mac);
			if (mdn != null)
				json.put("mdn", mdn);
			json.put("androidid", moduleData.getAndroidID());
			json.put("uid", postData[3]);
			json.put("did", moduleData.getDID());
			json.put("libver", VERSION);
			json.put("vid", getVID());
			json.put("addtionalInfo", postData[4]);
			json.put("transaction", postData[6]);
			json.put("signature", postData[7]);
			if (state == 2) {
				boolean bought = "onResultPurchase".equals(postData[5]) || "onRestore".equals(postData[5]);
				json.put("state", bought ? 1 : 2);
				if (!bought)
					json.put("marketerror", postData[8] + "-" + postData[9]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogI("jsonObjectPostData : " + json.toString());
		return json.toString();
	}

	final String[] makeSuccessStateValue(String[] purchasedData) {
		String[] successState = new String[41];
		successState[0] = String.valueOf(15);
		successState[1] = "GooglePlay";
		successState[35] = purchasedData[6]; // purchase JSON
		successState[36] = purchasedData[7]; // signature
		return successState;
	}
}
