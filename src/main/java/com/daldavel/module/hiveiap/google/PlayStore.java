/*
 * Adapts Google Play billing to the shared market API and keeps a single instance in a static
 * field. initialize registers a receiver for purchase-update broadcasts and starts helper setup on
 * the main thread, then queries inventory for the market's pid list and caches one
 * PlayStoreProduct per pid. purchase and restore share the isPurchasing flag, so only one
 * transaction runs at a time. purchase builds a JSON developer payload and launches
 * HiveIAPActivity; finishPurchaseTransaction later sends the outcome to the purchase network API.
 * pause and resume hold purchase-update broadcasts back while paused and replay them on resume.
 */
package com.daldavel.module.hiveiap.google;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.daldavel.module.hiveiap.BaseMarketAPI;
import com.daldavel.module.hiveiap.Constants.Action.ACTIVITY_ACTION_NAME;
import com.daldavel.module.hiveiap.Constants.Network.Gateway.REQUEST_NETWORK_API;
import com.daldavel.module.hiveiap.HiveIAP;
import com.daldavel.module.hiveiap.HiveIAPActivity;
import com.daldavel.module.hiveiap.HiveIAPInterface$OnBadgeListener;
import com.daldavel.module.hiveiap.HiveIAPInterface$OnBalanceListener;
import com.daldavel.module.hiveiap.HiveIAPInterface$OnMarketListener;
import com.daldavel.module.hiveiap.HiveIAPInterface$OnPurchaseListener;
import com.daldavel.module.hiveiap.HiveIAPInterface$OnRestoreListener;
import com.daldavel.module.hiveiap.HiveIAPInterface$OnShopInfoListener;
import com.daldavel.module.hiveiap.HiveIAPNetwork;
import com.daldavel.module.hiveiap.HiveIAPResult;
import com.daldavel.module.hiveiap.HiveIAPUser;
import com.daldavel.module.hiveiap.Market;
import com.daldavel.module.hiveiap.Product;
import com.daldavel.module.util.Logger;
import com.daldavel.module.util.LoggerGroup;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayStore extends BaseMarketAPI {
	protected static final Logger logger = LoggerGroup.createLogger("HiveIAP");
	/**
	 * JSON keys of the developer payload that purchase builds.
	 */
	protected static final String JSONTOKEN_PID = "pid";
	protected static final String JSONTOKEN_VID = "vid";
	protected static final String JSONTOKEN_UID = "uid";
	protected static final String JSONTOKEN_MARKET_CURRENCY = "market_currency";
	protected static final String JSONTOKEN_MARKET_PRICE = "market_price";
	protected static final String JSONTOKEN_GAME_CURRENCY = "game_currency";
	protected static final String JSONTOKEN_GAME_PRICE = "game_price";
	/**
	 * Created on the first getInstance(context, market) call; the context and market passed on
	 * later calls are ignored.
	 */
	private static PlayStore mPlayStore = null;
	
	/**
	 * One entry per market pid, in the same order as getMarketPidList(), so index i matches pid i;
	 * null until an inventory query succeeds.
	 */
	PlayStoreProduct[] playStoreProducts;
	PlayStoreHelper mHelper = null;
	PlayStoreBroadcastReceiver mBroadcastReceiver = null;
	/**
	 * While true, a purchase-update broadcast is stored in isPurchaseUpdated and
	 * savedPurchaseUpdatedIntent instead of being forwarded.
	 */
	boolean isPause = false;
	/**
	 * Set by purchase and restore. Cleared by the failure paths of finishPurchaseTransaction, by
	 * resume when purchaseHandler is null, and by destroy.
	 */
	boolean isPurchasing = false;
	PlayStore$PurchaseHandler purchaseHandler = null;
	PlayStore$OnPlayStorePurchaseFinishedListener internalOnPlayStorePurchaseFinishedListener = null;
	/**
	 * Only the latest broadcast is kept: a second one that arrives while paused overwrites the
	 * first.
	 */
	boolean isPurchaseUpdated = false;
	Intent savedPurchaseUpdatedIntent = null;
	private PlayStore(Context context, Market market) {
		logger.v("[HiveIAP] create PlayStore");
		// The application context is kept so the long-lived singleton does not hold on to an
		// Activity.
		this.context = context.getApplicationContext();
		this.market = market;
	}
	public static PlayStore getInstance(Context context, Market market) {
		logger.v("[HiveIAP] PlayStore getInstance");
		if (mPlayStore == null) {
			mPlayStore = new PlayStore(context, market);
		}
		return mPlayStore;
	}
	
	/**
	 * Returns null until the public getInstance has created the instance.
	 */
	protected static PlayStore getInstance() {
		logger.v("[HiveIAP] PlayStore getProtectedInstance");
		return mPlayStore;
	}
	
	@Override
	public void initialize(final HiveIAPInterface$OnMarketListener listener) {
		logger.v("[HiveIAP] PlayStore initialize");
		mHelper = new PlayStoreHelper(context);
		
		// With an empty pid list no receiver is registered and no setup is started; the failure is
		// reported at once.
		if (market != null && market.getMarketPidList().length > 0) {
			for (String pid : market.getMarketPidList()) {
				logger.i("[HiveIAP] PlayStore pid : " + pid);
			}
			// Built ahead of setup so the setup callback can hand it to queryInventoryAsync.
			final PlayStoreHelper.QueryInventoryFinishedListener inventoryListener = new PlayStoreHelper.QueryInventoryFinishedListener() {
				@Override
				public void onQueryInventoryFinished(PlayStoreResult result, Inventory inventory) {
					logger.i("[HiveIAP] PlayStore Query inventory for Itemlist finished.");
					if (result.isFailure()) {
						logger.w("[HiveIAP] PlayStore Inventory Error : Failed to query inventory: " + result);
						isInitialized = false;
						listener.onMarketListener(new HiveIAPResult(-1000, "[HiveIAP] PlayStore Inventory Error : Failed to query inventory: " + result), 2);
						return;
					}
					logger.i("[HiveIAP] PlayStore Query inventory was successful.");
					// 상품 정보 가져오기
					if (market.getMarketPidList() != null) {
						try {
							// Pids without SkuDetails still get a product built from the pid
							// alone. For example, three pids of which one lacks details still give
							// an array of three.
							playStoreProducts = new PlayStoreProduct[market.getMarketPidList().length];
							for (int i = 0 ; i < market.getMarketPidList().length ; i++) {
								if (inventory.hasDetails(market.getMarketPidList()[i])) {
									SkuDetails skuDetails = inventory.getSkuDetails(market.getMarketPidList()[i]);
									playStoreProducts[i] = new PlayStoreProduct(skuDetails);
								} else { // Skudetails not available!
									playStoreProducts[i] = new PlayStoreProduct(market.getMarketPidList()[i]);
								}
								logger.i("[HiveIAP] PlayStore playStoreProducts[" + i + "]: " + playStoreProducts[i].toString());
							}
							logger.d("[HiveIAP] PlayStore Query inventory was successful. HIVEIAP_RESULT_OK");
							isInitialized = true;
							listener.onMarketListener(new HiveIAPResult(0, "[HiveIAP] PlayStore success"), 2);
						} catch (Exception e) {
							logger.w("[HiveIAP] PlayStore Inventory Error, itemListData Exception: " + e.toString());
							isInitialized = false;
							listener.onMarketListener(new HiveIAPResult(-1000, "[HiveIAP] PlayStore Inventory Error, itemListData Exception: " + e.toString()), 2);
						}
					} else {
						logger.w("[HiveIAP] PlayStore Inventory Error, itemListData is nothing");
						isInitialized = false;
						listener.onMarketListener(new HiveIAPResult(-1000, "[HiveIAP] PlayStore Inventory Error, itemListData is nothing"), 2);
					}
				}
			};
			
			logger.i("[HiveIAP] PlayStore starting setup");
			// Receiver registration and startSetup are posted to the main looper, so they run on
			// the UI thread whatever thread called initialize, and the result arrives
			// asynchronously.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					// BroadcastReceiver 초기화
					mBroadcastReceiver = new PlayStoreBroadcastReceiver(new PlayStoreBroadcastReceiver.GooglePlayBroadcastListener() {
						@Override
						public void receivedBroadcast(Context context, Intent intent) {
							logger.i("[HiveIAP] PlayStore receivedBroadcast: " + intent.toString());
							// The intent is always recorded first; if the app is paused, it stays
							// stored and resume replays it.
							isPurchaseUpdated = true;
							savedPurchaseUpdatedIntent = intent;
							if (isPause == false) {
								logger.i("[HiveIAP] PlayStore savedPurchaseUpdatedIntent : " + savedPurchaseUpdatedIntent.toString());
								// 어플리케이션의 콜백을 불러주자.
								PlayStoreBroadcastReceiver.GooglePlayBroadcastListener listener = HiveIAP.getGooglePlayBroadcastListener();
								if (listener != null) {
									listener.receivedBroadcast(context, savedPurchaseUpdatedIntent);
								}
								isPurchaseUpdated = false;
								savedPurchaseUpdatedIntent = null;
							}
						}
					});
					// Listens only for the Play Store purchases-updated broadcast action.
					IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
					context.registerReceiver(mBroadcastReceiver, broadcastFilter);
					try {
						mHelper.startSetup(new PlayStoreHelper.OnIabSetupFinishedListener() {
							@Override
							public void onIabSetupFinished(PlayStoreResult result) {
								logger.i("[HiveIAP] PlayStore setup finished");
								if (!result.isSuccess()) {
									logger.w("[HiveIAP] PlayStore Setting Error : Problem setting up in-app billing: " + result);
									isInitialized = false;
									listener.onMarketListener(new HiveIAPResult(-1000, "[HiveIAP] PlayStore Start Setup Error"), 2);
									return;
								}
								// destroy may have nulled the helper while setup was still in
								// flight.
								if (mHelper == null) {
									logger.i("[HiveIAP] PlayStore helper been disposed.");
									isInitialized = false;
									listener.onMarketListener(new HiveIAPResult(-1000, "[HiveIAP] PlayStore helper been disposed"), 2);
									return;
								}
								// A repeat initialize after success skips the inventory query and
								// reports 0 with a "skip" message.
								if (!isInitialized) {
									//ItemList
									ArrayList<String> skuList = new ArrayList<String>();
									if (market.getMarketPidList() != null) {
										for (String marketPid : market.getMarketPidList()) {
											skuList.add(marketPid);
										}
										mHelper.queryInventoryAsync(true, skuList, inventoryListener);
									} else {
										mHelper.queryInventoryAsync(inventoryListener);
									}
									logger.i("[HiveIAP] PlayStore Setup successful. Querying inventory.");
								} else {
									logger.i("[HiveIAP] PlayStore was isInitialized, skip.");
									isInitialized = true;
									listener.onMarketListener(new HiveIAPResult(0, "[HiveIAP] PlayStore success (skip)"), 2);
								}
							}
						});
					} catch (Exception e) {
						logger.w("[HiveIAP] PlayStore Setting Error : " + e.toString());
						isInitialized = false;
						listener.onMarketListener(new HiveIAPResult(-1005, "PlayStore Start Setup Error: Billing service unavailable on device."), 2);
					}
				}
			});
		} else {
			logger.e("[HiveIAP] PlayStore pids is nothing.");
			isInitialized = false;
			listener.onMarketListener(new HiveIAPResult(-1008, "[HiveIAP] PlayStore pids is nothing"), 2);
		}
	}
	
	@Override
	public void shopInfo(HiveIAPUser user, String vid, String pid, String ts, HiveIAPInterface$OnShopInfoListener listener) {
		logger.v("[HiveIAP] PlayStore shopInfo");
		internalShopInfo(logger, "PlayStore", playStoreProducts, user, vid, pid, ts, listener);
	}
	
	@Override
	public synchronized void purchase(HiveIAPUser user, String pid, HiveIAPInterface$OnPurchaseListener listener) {
		logger.v("[HiveIAP] PlayStore purchase");
		
		Handler uiThreadHandler = new Handler(Looper.getMainLooper());
		// Shop information must be loaded first; without it the purchase fails with -1000.
		if (shop == null) {
			logger.w("[HiveIAP] PlayStore purchase error: need shop info");
			HiveIAP.getInstance(context).onPurchaseFinish(new HiveIAPResult(-1000, "[HiveIAP] PlayStore purchase error: need shop info"), null, listener);
			return;
		}
		// 구매중에 안되게 lock 걸기
		if (isPurchasing == false) {
			// 게임 파라미터 pid 에 마켓 파라미터 marketPid 가 유효한지 체크
			Product gameProduct = null;
			// Finds the game product by pid with a linear search; the first match wins.
			for (Product product : shop.getProductList()) {
				if (TextUtils.equals(pid, product.getPid())) {
					gameProduct = product;
					break;
				}
			}
			
			String marketPid = null;
			PlayStoreProduct playStoreProduct = null;
			if (gameProduct != null) {
				marketPid = gameProduct.getMarketPid();
				logger.i("[HiveIAP] PlayStore purchase marketPid: " + marketPid);
				
				// Maps the game product's market pid to the cached Play product with the same
				// product id.
				for (PlayStoreProduct product : playStoreProducts) {
					if (TextUtils.equals(marketPid, product.getProductId())) {
						playStoreProduct = product;
						break;
					}
				}
			}
			
			// 게임 상품 정보가 없으면 구매 안되게
			if (TextUtils.isEmpty(marketPid) == false && gameProduct != null && playStoreProduct != null) {
				logger.i("[HiveIAP] PlayStore Purchasing");
				// Set before the activity starts, so later purchase and restore calls are rejected
				// until the transaction finishes.
				isPurchasing = true;
				// Kept so getOnPurchaseFinishedListener can hand it to the purchase flow.
				internalOnPlayStorePurchaseFinishedListener = new PlayStoreClosure3(this, uiThreadHandler, user, listener);
				
				// 결제 진행
				JSONObject developerPayload = new JSONObject();
				try {
					developerPayload.put(JSONTOKEN_PID, pid);
					// An empty or null vid or uid is written as JSON null rather than as an empty
					// string.
					developerPayload.put(JSONTOKEN_VID, TextUtils.isEmpty(user.getVid()) ? JSONObject.NULL : user.getVid());
					developerPayload.put(JSONTOKEN_UID, TextUtils.isEmpty(user.getUid()) ? JSONObject.NULL : user.getUid());
					developerPayload.put(JSONTOKEN_MARKET_CURRENCY, playStoreProduct.getPriceCurrencyCode());
					// Price in micros as reported by Google Play; a price of 1.99 is 1990000.
					developerPayload.put(JSONTOKEN_MARKET_PRICE, playStoreProduct.getPriceAmountMicros());
					developerPayload.put(JSONTOKEN_GAME_CURRENCY, gameProduct.getCurrency());
					developerPayload.put(JSONTOKEN_GAME_PRICE, gameProduct.getPrice());
				} catch (Exception e) {
					logger.w("[HiveIAP] PlayStore developer payload exception: " + e.toString());
				}
				logger.i("[HiveIAP] PlayStore developer payload " + developerPayload.toString());
				
				Intent purchaseIntent = new Intent(context, HiveIAPActivity.class);
				// NEW_TASK is required because the stored context is the application context, not
				// an Activity.
				purchaseIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				purchaseIntent.setAction(ACTIVITY_ACTION_NAME.PLAYSTORE_ACTION.getValue());
				purchaseIntent.putExtra("hiveiap_pid", pid);
				purchaseIntent.putExtra("hiveiap_marketPid", marketPid);
				purchaseIntent.putExtra("hiveiap_developer_payload", developerPayload.toString());
				context.startActivity(purchaseIntent);
			} else {
				logger.w("[HiveIAP] PlayStore purchase error: need shop info for market pid: " + marketPid);
				HiveIAP.getInstance(context).onPurchaseFinish(new HiveIAPResult(-1001, "[HiveIAP] PlayStore purchase error: need shop info for market pid"), null, listener);
				return;
			}
		} else {
			logger.e("[HiveIAP] PlayStore purchase error: now Purchasing!");
			HiveIAP.getInstance(context).onPurchaseFinish(new HiveIAPResult(-1000, "[HiveIAP] PlayStore purchase error: now Purchasing!"), null, listener);
		}
	}
	
	@Override
	public void restore(final HiveIAPUser user, final HiveIAPInterface$OnRestoreListener listener) {
		logger.v("[HiveIAP] PlayStore restore");
		if (isPurchasing == false) {
			isPurchasing = true;
			PlayStoreClosure4 finishListener = new PlayStoreClosure4(this, listener);
			PlayStoreClosure5 restoreListener = new PlayStoreClosure5(this, listener, user, finishListener);
			
			Handler uiThreadHandler = new Handler(Looper.getMainLooper());
			uiThreadHandler.post(new PlayStoreClosure6(this, restoreListener, listener));
		} else {
			logger.e("[HiveIAP] PlayStore restore error: now Purchasing!");
			HiveIAP.getInstance(context).onRestoreFinish(new HiveIAPResult(-1000, "[HiveIAP] PlayStore restore error: now Purchasing!"), null, listener);
		}
	}
	
	@Override
	public void balance(HiveIAPUser user, HiveIAPInterface$OnBalanceListener listener) {
		logger.v("[HiveIAP] PlayStore balance");
		logger.w("[HiveIAP] PlayStore balance not supported api");
		listener.onBalanceListener(new HiveIAPResult(-1005, "[HiveIAP] PlayStore balance not supported api"), 0);
	}
	
	@Override
	public void badge(HiveIAPUser user, String vid, String pid, String ts, HiveIAPInterface$OnBadgeListener listener) {
		logger.v("[HiveIAP] PlayStore badge");
		internalBadge(logger, "PlayStore", user, vid, pid, ts, listener);
	}
	
	@Override
	public void showPayment(String locale, HiveIAPInterface$OnMarketListener onMarketListener) {
		logger.v("[HiveIAP] PlayStore showPayment");
		logger.w("[HiveIAP] PlayStore showPayment not supported api");
		onMarketListener.onMarketListener(new HiveIAPResult(-1005, "[HiveIAP] PlayStore showPayment not supported api"), 0);
	}
	
	@Override
	public void showCharge(HiveIAPUser user, String locale, HiveIAPInterface$OnBalanceListener onBalanceListener) {
		logger.v("[HiveIAP] PlayStore showCharge");
		logger.w("[HiveIAP] PlayStore showCharge not supported api");
		onBalanceListener.onBalanceListener(new HiveIAPResult(-1005, "[HiveIAP] PlayStore showCharge not supported api"), 0);
	}
	
	@Override
	public void resume() {
		super.resume();
		logger.v("[HiveIAP] PlayStore resume");
		isPause = false;
		
		// resume로 넘어왔을때 BroadcastReceiver 로 받은 메시지가 있다면 먼저 처리하여준다.
		if (isPurchaseUpdated == true) {
			logger.i("[HiveIAP] PlayStore savedPurchaseUpdatedIntent : " + savedPurchaseUpdatedIntent.toString());
			// 어플리케이션의 콜백을 불러주자.
			PlayStoreBroadcastReceiver.GooglePlayBroadcastListener listener = HiveIAP.getGooglePlayBroadcastListener();
			if (listener != null) {
				listener.receivedBroadcast(context, savedPurchaseUpdatedIntent);
			}
			isPurchaseUpdated = false;
			savedPurchaseUpdatedIntent = null;
		}
		
		// 구매중이였다면 구매를 종료하도록 트랜젝션 시도하자
		if (isPurchasing == true) {
			logger.i("[HiveIAP] PlayStore isPurchasing, finish market transaction");
			if (purchaseHandler != null) {
				purchaseHandler.sendEmptyMessage(0);
			} else {
				logger.e("[HiveIAP] PlayStore purchaseHandler error");
				isPurchasing = false;
			}
		}
	}
	
	@Override
	public void pause() {
		logger.v("[HiveIAP] PlayStore pause");
		// The flag is set before super.pause so broadcasts that arrive from here on are held back.
		isPause = true;
		super.pause();
	}
	
	@Override
	public void destroy() {
		logger.v("[HiveIAP] PlayStore destroy");
		isInitialized = false;
		isPurchasing = false;
		if (mBroadcastReceiver != null) {
			Handler mainThread = new Handler(Looper.getMainLooper());
			mainThread.post(new PlayStoreClosure7(this));
		}
		
		if (mHelper != null) {
			mHelper.dispose();
		}
		mHelper = null;
		super.destroy();
	}
	
	public PlayStoreHelper getGooglePlayHelper() {
		return mHelper;
	}
	
	public PlayStore$OnPlayStorePurchaseFinishedListener getOnPurchaseFinishedListener() {
		return internalOnPlayStorePurchaseFinishedListener;
	}

	/**
	 * On failure, sends a receiptless record with status 0 and the failure message, then reports
	 * the failure at once without waiting for the response. On success, sends the purchase JSON
	 * and signature with status 1 and leaves completion to the PlayStore$9 response handler.
	 */
	final void finishPurchaseTransaction(HiveIAPResult result, HiveIAPUser user, String pid, String marketPid, final Purchase purchase, final HiveIAPInterface$OnPurchaseListener purchaseListener) {
		logger.d("[HiveIAP] PlayStore finish purchase transaction: " + result);
		if (result.isFailure()) {
			try {
				JSONObject receiptlessForm = new JSONObject();
				receiptlessForm.put("receipt", JSONObject.NULL);
				receiptlessForm.put("pid", pid);
				receiptlessForm.put("market_pid", marketPid);
				receiptlessForm.put("market_purchase_status", 0);
				receiptlessForm.put("market_fail_msg", result.getResultMsg());
				HiveIAPNetwork.requestNetworkTask(context, REQUEST_NETWORK_API.REQUEST_PURCHASE, user, receiptlessForm, new PlayStoreClosure8(this));
			} catch (JSONException e) {
				logger.w("[HiveIAP] PlayStore REQUEST_PURCHASE(Fail log) error: " + e.toString());
			}
		} else {
			JSONObject receiptForm = new JSONObject();
			try {
				JSONObject ongoingPurchaseData = new JSONObject();
				ongoingPurchaseData.put("purchase_data", purchase.getOriginalJson());
				ongoingPurchaseData.put("signature", purchase.getSignature());
				receiptForm.put("receipt", ongoingPurchaseData);
				receiptForm.put("pid", purchase.getPid());
				receiptForm.put("market_pid", purchase.getSku());
				receiptForm.put("market_purchase_status", 1);
				
				HiveIAPNetwork.requestNetworkTask(context, REQUEST_NETWORK_API.REQUEST_PURCHASE, user, receiptForm, new PlayStore$9(this, purchaseListener, purchase));
				// A null result skips the local completion below, so the flag is not cleared on
				// this path.
				result = null;
			} catch (JSONException e) {
				logger.e("[HiveIAP] PlayStore HIVEIAP_PURCHASE_TRANSACTION_ERROR: " + e.toString());
				// A JSON error while building the receipt becomes a -1011 result, which clears the
				// flag and is reported below.
				result = new HiveIAPResult(-1011, "[HiveIAP] PlayStore purchase Error : " + e.toString());
			}
		}
		
		if (result != null) {
			isPurchasing = false;
			HiveIAP.getInstance(context).onPurchaseFinish(result, null, purchaseListener);
		}
	}
}
