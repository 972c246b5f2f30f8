/*
 * Handles the inventory result of a restore. A failed query or an empty inventory is reported
 * straight to the restore listener. Otherwise every owned purchase is checked with the gateway on
 * a new background thread before the accepted ones are consumed. Each purchase is sent as a
 * REQUEST_PURCHASE call whose body holds its original JSON, its signature and its pid, and only
 * purchases whose response reports success are kept. The kept list is then consumed on the main
 * looper through consumeMultiFinishedListener, which owns the rest of the flow, so isPurchasing is
 * cleared here only on paths that end the restore.
 */
package com.daldavel.module.hiveiap.google;

import android.os.Handler;
import android.os.Looper;

import com.daldavel.module.hiveiap.Constants;
import com.daldavel.module.hiveiap.HiveIAP;
import com.daldavel.module.hiveiap.HiveIAPInterface;
import com.daldavel.module.hiveiap.HiveIAPNetwork;
import com.daldavel.module.hiveiap.HiveIAPResult;
import com.daldavel.module.hiveiap.HiveIAPUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import com.daldavel.module.hiveiap.HiveIAPInterface$OnRestoreListener;
import com.daldavel.module.hiveiap.HiveIAPNetwork$Response;

class PlayStoreClosure5 implements PlayStoreHelper.QueryInventoryFinishedListener {
	final PlayStore playStore;
	
	private final HiveIAPInterface$OnRestoreListener listener;
	private final HiveIAPUser user;
	private final PlayStoreHelper.OnConsumeMultiFinishedListener consumeMultiFinishedListener;
	
	PlayStoreClosure5(PlayStore playStore, HiveIAPInterface$OnRestoreListener listener, HiveIAPUser user,
		PlayStoreHelper.OnConsumeMultiFinishedListener consumeMultiFinishedListener) {
		this.playStore = playStore;
		this.listener = listener;
		this.user = user;
		this.consumeMultiFinishedListener = consumeMultiFinishedListener;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onQueryInventoryFinished(PlayStoreResult result, final Inventory inventory) {
		PlayStore.logger.d("[HiveIAP] PlayStore Query inventory for Restore finished.");
		// A failed query ends the restore with code -1009 and no products.
		if (result.isFailure()) {
			PlayStore.logger.w("[HiveIAP] PlayStore Restore Inventory Error : Failed to query inventory: " + result);
			playStore.isPurchasing = false;
			HiveIAP.getInstance(playStore.context).onRestoreFinish(
				new HiveIAPResult(-1009,
					"[HiveIAP] PlayStore inventory error. code-" + result.getResponse() + ", " + result.toString()),
				null,
				listener
			);
		} else {
			PlayStore.logger.i("[HiveIAP] PlayStore Restore Query inventory was successful.");
			try {
				final List allPurchases = inventory.getAllPurchases();
				// Both a null and an empty purchase list count as nothing owned and end with code
				// 10 rather than an error code.
				if (allPurchases == null || allPurchases.isEmpty()) { // No owned.
					PlayStore.logger.i("[HiveIAP] PlayStore restore not owned.");
					playStore.isPurchasing = false;
					HiveIAP.getInstance(playStore.context).onRestoreFinish(
						new HiveIAPResult(10,
							"[HiveIAP] PlayStore restore not owned"),
						null,
						listener
					);
				} else {
					PlayStore.logger.i("[HiveIAP] PlayStore Restore owned.");
					// The gateway calls are synchronous, so they run on their own thread to keep
					// the calling thread free; the thread is started and never joined.
					Thread requestNetwork = new Thread(new Runnable() {
						@SuppressWarnings("unchecked")
						@Override
						public void run() {
							// Request receipt info to the Hive Network.
							List sendNetworkedPurchases = new ArrayList();
							// Purchases are checked one at a time. A null response, a failed
							// response or an exception skips only that purchase, and the loop goes
							// on with the next one.
							for (Object element : allPurchases) {
								Purchase purchase = (Purchase) element;
								JSONObject jsonObject = new JSONObject();
								try {
									JSONObject receiptJsonObject = new JSONObject();
									receiptJsonObject.put("purchase_data", purchase.getOriginalJson());
									receiptJsonObject.put("signature", purchase.getSignature());
									jsonObject.put("receipt", receiptJsonObject);
									jsonObject.put("pid", purchase.getPid());
									HiveIAPNetwork$Response response = HiveIAPNetwork.synchronizedRequestNetworkTask(
										playStore.context, Constants.Network.Gateway.REQUEST_NETWORK_API.REQUEST_PURCHASE,
										user, jsonObject);
									PlayStore.logger.i("[HiveIAP] PlayStore Restore synchronizedRequestNetworkTask REQUEST_PURCHASE: " + response);
									if (response == null) {
										PlayStore.logger.w("[HiveIAP] PlayStore Restore synchronizedRequestNetworkTask response null");
									} else if (response.isSuccess()) {
										PlayStore.logger.i("[HiveIAP] PlayStore Restore synchronizedRequestNetworkTask response success");
										// Add in the list for consumeAsync() request.
										sendNetworkedPurchases.add(purchase);
									} else {
										PlayStore.logger.w("[HiveIAP] PlayStore Restore synchronizedRequestNetworkTask response: " + response.mResult);
									}
								} catch (Exception e) {
									PlayStore.logger.w("[HiveIAP] PlayStore Restore synchronizedRequestNetworkTask Exception: " + e.toString());
								}
							}
							
							boolean isSuccess = false;
							// If no purchase was accepted, the restore ends with code -1009, and
							// this callback runs on the worker thread, not the main looper.
							if (sendNetworkedPurchases.isEmpty() || sendNetworkedPurchases.size() <= 0) {
								PlayStore.logger.w("[HiveIAP] PlayStore Restore synchronizedRequestNetworkTask response failed");
								playStore.isPurchasing = false;
								HiveIAP.getInstance(playStore.context).onRestoreFinish(
									new HiveIAPResult(-1009,
										"[HiveIAP] PlayStore restore synchronizedRequestNetworkTask response failed"),
									null,
									listener
								);
							} else {
								isSuccess = true;
							}
							
							if (isSuccess) {
								// Consumption is posted to the main looper, so consumeAsync and
								// the multi-consume listener are started from the main thread
								// rather than from this worker.
								Handler handler = new Handler(Looper.getMainLooper());
								// The final local only lets the inner Runnable reach the list; it
								// refers to the same list object.
								final List purchases = sendNetworkedPurchases;
								handler.post(new Runnable() {
									public void run() { // Go to restore success flow.
										PlayStore.logger.i("[HiveIAP] PlayStore Restore Starting Multi consumption.");
										try {
											playStore.mHelper.consumeAsync(purchases, consumeMultiFinishedListener);
										} catch (Exception e) {
											// Consumption could not start, so the restore is cancelled.
											PlayStore.logger.w("[HiveIAP] PlayStore Restore consumeAsync Exception : " + e.toString());
											playStore.isPurchasing = false;
											HiveIAP.getInstance(playStore.context).onRestoreFinish(
												new HiveIAPResult(-1000,
													"[HiveIAP] PlayStore Restore consumeAsync Exception : " + e.toString()),
												null,
												listener
											);
										}
									}
								});
							}
						}
					});
					requestNetwork.start();
				}
			} catch (Exception e) {
				PlayStore.logger.w("[HiveIAP] PlayStore Restore Inventory Exception : Failed to query inventory: " + e.toString());
				playStore.isPurchasing = false;
				HiveIAP.getInstance(playStore.context).onRestoreFinish(
					new HiveIAPResult(-1000, "[HiveIAP] PlayStore restore inventory exception. " + e.toString()),
					null,
					listener
				);
			}
		}
	}
}
