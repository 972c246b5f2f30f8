/*
 * Runs OneStore in-app purchases for HiveIAP as one lazily created instance. initialize and
 * purchase do not reach the store themselves: each stores a callback in a field, exposes it
 * through a getter, and starts HiveIAPActivity with an action and extras. When a callback fires,
 * its result goes back to the caller on the main thread. isPurchasing keeps purchase and restore
 * from overlapping, and isPause holds a purchase result back until resume.
 * finishPurchaseTransaction reports each outcome to the gateway as REQUEST_PURCHASE; after a
 * usable success it hands completion to OneStoreClosure4, and in every other case it reports
 * through HiveIAP itself.
 */
package com.daldavel.module.hiveiap.onestore;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.b.a.a.c;
import com.b.a.b.l;
import com.b.a.b.m;
import com.daldavel.module.hiveiap.BaseMarketAPI;
import com.daldavel.module.hiveiap.Constants;
import com.daldavel.module.hiveiap.HiveIAP;
import com.daldavel.module.hiveiap.HiveIAPActivity;
import com.daldavel.module.hiveiap.HiveIAPInterface$OnBadgeListener;
import com.daldavel.module.hiveiap.HiveIAPInterface$OnBalanceListener;
import com.daldavel.module.hiveiap.HiveIAPInterface$OnMarketListener;
import com.daldavel.module.hiveiap.HiveIAPInterface$OnPurchaseListener;
import com.daldavel.module.hiveiap.HiveIAPInterface$OnRestoreListener;
import com.daldavel.module.hiveiap.HiveIAPInterface$OnShopInfoListener;
import com.daldavel.module.hiveiap.HiveIAPNetwork;
import com.daldavel.module.hiveiap.HiveIAPNetwork$OnRequestNetworkTaskListener;
import com.daldavel.module.hiveiap.HiveIAPNetwork$Response;
import com.daldavel.module.hiveiap.HiveIAPProperties;
import com.daldavel.module.hiveiap.HiveIAPResult;
import com.daldavel.module.hiveiap.HiveIAPUser;
import com.daldavel.module.hiveiap.Market;
import com.daldavel.module.hiveiap.Product;
import com.daldavel.module.manager.ModuleManager;
import com.daldavel.module.util.Logger;
import com.daldavel.module.util.LoggerGroup;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class OneStore extends BaseMarketAPI {

    protected final static Logger logger = LoggerGroup.createLogger("HiveIAP");
    
    /**
     * Created on the first getInstance call and kept for the life of the process; destroy does not
     * clear it.
     */
    private static OneStore mOneStore = null;
    /**
     * Stays null until a successful product-info callback with a non-null list, and is passed
     * as-is to internalShopInfo.
     */
    OneStoreProduct oneStoreProducts[];
    
    /**
     * Both callback fields are replaced on each initialize or purchase call, so the getters always
     * return the newest one.
     */
    OneStore$OnOneStoreProductInfoFinishiedListener internalOnOneStoreProductInfoFinishiedListener = null;
    OneStore$OnOneStorePurchaseFinishedListener internalOnOneStorePurchaseFinishedListener = null;
    
    boolean isPause = false;
    boolean isSdkDevelop = false;
    /**
     * Set just before a purchase or restore replay starts; in this class it is cleared by the
     * final block of finishPurchaseTransaction, by destroy, or by resume when no deferred handler
     * exists.
     */
    boolean isPurchasing = false;

    /**
     * Only created when a purchase result arrives while paused; resume sends it message 0 to
     * finish the deferred purchase.
     */
    OneStore$PurchaseHandler purchaseHandler = null;
    
    /**
     * Keeps the application context, so the long-lived instance holds no reference to the Context
     * that was passed in.
     */
    private OneStore(Context context, Market market) {
    	logger.v("[HiveIAP] create OneStore");
        this.context = context.getApplicationContext();
        this.market = market;
    }
    
    /**
     * Only the first call's context and market are used; the arguments of later calls are ignored.
     */
    public static OneStore getInstance(Context context, Market market) {
    	logger.v("[HiveIAP] OneStore getInstance");
        if (mOneStore == null) {
            mOneStore = new OneStore(context, market);
        }
        return mOneStore;
    }
    
    @Override
    public void initialize(final HiveIAPInterface$OnMarketListener listener) {
    	logger.v("[HiveIAP] OneStore initialize");

        // Staging and sandbox servers turn on develop mode, which is passed to the activity as
        // hiveiap_onestore_isdevelop.
        switch (ModuleManager.getInstance().getServerState()) {
        case STAGING_SERVER:
		case SANDBOX_SERVER:
			isSdkDevelop = true;
			break;
		default:
			isSdkDevelop = false;
			break;
        }

        // Listener calls are posted through this main-looper Handler, so they run on the UI thread
        // whatever thread delivers the store result.
        final Handler handler = new Handler(Looper.getMainLooper());

        if (market != null) {
        	// The pid list is only logged here; products come from the store response instead.
        	final String pidList[] = market.getMarketPidList();
        	for (String pid : pidList) {
                logger.i("[HiveIAP] OneStore pid : " + pid);
        	}
            
            // Assigned before startActivity, so getOnProductInfoFinishedListener already returns
            // it once the activity runs.
            internalOnOneStoreProductInfoFinishiedListener = new OneStore$OnOneStoreProductInfoFinishiedListener() {
				
				@Override
				public void onOneStoreProductInfoFinishiedListener(
						final HiveIAPResult result, l response) {
					

					// A failed result leaves isInitialized and any earlier product array
					// unchanged, but the listener is still notified below.
					if (result.isSuccess()) {
						isInitialized = true;
						
						List<m> productInfolist = response.d.f;
						if (productInfolist != null) {
							// Entries keep the order of response.d.f; a list of three yields
							// oneStoreProducts[0..2].
							oneStoreProducts = new OneStoreProduct[productInfolist.size()];
							int index = 0;
			    			for (m productInfo : productInfolist) {
								oneStoreProducts[index] = new OneStoreProduct(productInfo);
			    				index++;
							} 
						}
					}
					
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							listener.onMarketListener(result, 4);
						}
					});
				}
			};
            
    		logger.i("[HiveIAP] OneStore requestProductInfo");
    		// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
    		// application context, not from an Activity.
    		Intent i = new Intent(context, HiveIAPActivity.class);
    		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		i.setAction(Constants.Action.ACTIVITY_ACTION_NAME.ONESTORE_PRODUCTINFO_ACTION.getValue());
    		i.putExtra("hiveiap_onestore_marketappid", market.getMarketAppId());
    		i.putExtra("hiveiap_onestore_isdevelop", isSdkDevelop);
    		context.startActivity(i);
        } else {
        	logger.e("[HiveIAP] OneStore market data is nothing.");
        	isInitialized = false;
        	listener.onMarketListener(new HiveIAPResult(-1008, "[HiveIAP] OneStore market data is nothing."), 4);
        }
    }
    
    @Override
    public void shopInfo(HiveIAPUser hiveIAPUser, String gameProductId,
            String shopType, String shopCode, final HiveIAPInterface$OnShopInfoListener listener) {
    	logger.v("[HiveIAP] OneStore shopInfo");

    	// Before initialization succeeds, the array passed here is still null.
    	internalShopInfo(logger, "OneStore", oneStoreProducts, hiveIAPUser, gameProductId, shopType, shopCode, listener);
    }
    
	@Override
	public void purchase(final HiveIAPUser hiveIAPUser, String gameProductId, final HiveIAPInterface$OnPurchaseListener listener) {
		logger.v("[HiveIAP] OneStore purchase");
		
    	final Handler handler = new Handler(Looper.getMainLooper());
    	// With no shop, purchase fails with -1000 and never sets isPurchasing, so nothing is left
    	// locked.
    	if(shop == null) {
			logger.w("[HiveIAP] OneStore purchase error: need shop info");
	    	HiveIAP.getInstance(context).onPurchaseFinish(new HiveIAPResult(-1000, "[HiveIAP] OneStore purchase error: need shop info"),
					null, listener);
    	} else {
    		if (!isPurchasing) {
    			
    			Product[] products = shop.getProductList();
    	        
    	        String marketPid = null;
    			// The loop has no break, so the last matching product wins: with two products of
    			// pid "gem", the second one's market pid is used.
    			for(Product oneProduct : products) {
    				if(TextUtils.equals(gameProductId, oneProduct.getPid())) {
    					marketPid = oneProduct.getMarketPid();
    				}
    			}

    			logger.i("[HiveIAP] OneStore purchase marketPid: " + marketPid);
    			
    			// A null or empty market pid returns -1001 before isPurchasing is set.
    			if (TextUtils.isEmpty(marketPid)) {
    				logger.w("[HiveIAP] OneStore purchase error: need shop info for market pid: " + marketPid);
    		    	HiveIAP.getInstance(context).onPurchaseFinish(new HiveIAPResult(-1001, "[HiveIAP] OneStore purchase error: need shop info for market pid"),
    		    			null, listener);
                    return;
    			}
    			
    			logger.i("[HiveIAP] OneStore purchase");
    			
    	    	// Set before the callback and activity exist, so a second purchase arriving
    	    	// meanwhile is refused as busy.
    	    	isPurchasing = true;
    			internalOnOneStorePurchaseFinishedListener = new OneStore$OnOneStorePurchaseFinishedListener() {
    				
    				@Override
    				public void onOneStorePurchaseFinishedListener(final HiveIAPResult result, final String pid, final String ret_md_pid, final String jsonRetStr) {

    					// While paused, the result is only captured into purchaseHandler; nothing
    					// finishes until resume sends message 0.
    					if (isPause) {
    						// Paused: defer finishing until resume() sends message 0
    						purchaseHandler = new OneStore$PurchaseHandler() {
    							@Override
    							public void handleMessage(Message msg) {
    								switch (msg.what) {
    								case 0:
    									handler.post(new Runnable() {
    										@Override
    										public void run() {
    											finishPurchaseTransaction(
    													result, hiveIAPUser, pid,
    													ret_md_pid, jsonRetStr,
    													listener, null);
    										}
    									});
    								}
    								// Any other message type is ignored and just passed on to the
    								// superclass.
    								super.handleMessage(msg);
    							}
    						};
    					} else {
    						// When not paused, the finish is posted to the main thread at once.
    						handler.post(new Runnable() {
    							@Override
    							public void run() {
									finishPurchaseTransaction(result, hiveIAPUser, pid, ret_md_pid, jsonRetStr,
	    									listener, null);
    							}
    						});
    					}
    				}
    			};
    			
				Intent i = new Intent(context, HiveIAPActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setAction(Constants.Action.ACTIVITY_ACTION_NAME.ONESTORE_PURCHASE_ACTION.getValue());
				// The activity receives the app id, the game pid, the resolved market pid and the
				// develop flag.
				i.putExtra("hiveiap_onestore_marketappid", market.getMarketAppId());
				i.putExtra("hiveiap_onestore_pid", gameProductId);
				i.putExtra("hiveiap_onestore_market_pid", marketPid);
				i.putExtra("hiveiap_onestore_isdevelop", isSdkDevelop);
				context.startActivity(i);
    		} else {
    			// A busy call fails with -1000 and leaves the purchase in progress untouched.
    			logger.e("[HiveIAP] OneStore purchase error: now Purchasing!");
		    	HiveIAP.getInstance(context).onPurchaseFinish(new HiveIAPResult(-1000, "[HiveIAP] OneStore purchase error: now Purchasing!"),
		    			null, listener);
    		}
    	}
	}
    
	@Override
	public void restore(final HiveIAPUser hiveIAPUser, final HiveIAPInterface$OnRestoreListener listener) {
		logger.v("[HiveIAP] OneStore restore");
		
		// Restore is refused while a purchase runs, because it would replay a stored transaction
		// through the same flag.
		if (isPurchasing) {
			logger.e("[HiveIAP] OneStore restore error: now Purchasing!");
			HiveIAP.getInstance(context).onRestoreFinish(new HiveIAPResult(-1000, "[HiveIAP] OneStore restore error: now Purchasing!"),
	    			null, listener);
		} else {
	    	// Properties are reloaded first, so values stored by an earlier session are seen.
	    	HiveIAPProperties.getInstance(context).loadProperties();
	    	String lastTransaction = HiveIAPProperties.getInstance(context).getProperty("purchase_transaction");

	    	// With no stored marker, or the "purchase_transaction_none" marker, restore reports
	    	// code 10 rather than an error.
	    	if (TextUtils.isEmpty(lastTransaction) || TextUtils.equals(lastTransaction, "purchase_transaction_none")) {
	    		logger.i("[HiveIAP] OneStore restore transaction is nothing");
	    		HiveIAP.getInstance(context).onRestoreFinish(new HiveIAPResult(10, "[HiveIAP] restore HIVEIAP_RESTORE_NOT_OWNED"),
						null, listener);
	    	} else if (TextUtils.equals(lastTransaction, HiveIAPProperties.PURCHASE_TRANSACTION_VALUE_LOCAL_ONESTORE)) {
	    		logger.i("[HiveIAP] OneStore try restore transaction");
	    		String restoreGamePid = HiveIAPProperties.getInstance(context).getProperty("purchase_transaction_game_pid");
	    		String restoreOnestoreResponse = HiveIAPProperties.getInstance(context).getProperty("purchase_transaction_onestore_response");

	    		// A OneStore marker with an empty response is reset to none and persisted before
	    		// -1000 is reported, so the next restore reports not owned.
	    		if (TextUtils.isEmpty(restoreOnestoreResponse)) {
		    		logger.w("[HiveIAP] OneStore transaction data error");
		    		HiveIAPProperties.getInstance(context).setProperty("purchase_transaction", "purchase_transaction_none");
		    		HiveIAPProperties.getInstance(context).setProperty("purchase_transaction_onestore_response", "");
		    		HiveIAPProperties.getInstance(context).storeProperties();
			    	HiveIAP.getInstance(context).onRestoreFinish(new HiveIAPResult(-1000, "[HiveIAP] OneStore transaction data error"),
			    			null, listener);
	    		} else {
	    			// The stored response is replayed as a successful purchase with the restore
	    			// listener; ret_md_pid is null because the market pid is read from the
	    			// response itself.
	    			isPurchasing = true;
			    	finishPurchaseTransaction(new HiveIAPResult(0, "[HiveIAP] OneStore purchase success"), hiveIAPUser, restoreGamePid,
							null, restoreOnestoreResponse,
							null, listener);
	    		}
	    	} else {
	    		// A marker from another market is left as it is.
	    		logger.w("[HiveIAP] OneStore restore transaction other market: " + lastTransaction);
		    	HiveIAP.getInstance(context).onRestoreFinish(new HiveIAPResult(-1000, "[HiveIAP] restore transaction other market: " + lastTransaction),
		    			null, listener);
	    	}
		}
	}
	
	@Override
	public void balance(HiveIAPUser hiveIAPUser,
			final HiveIAPInterface$OnBalanceListener listener) {
		logger.v("[HiveIAP] OneStore balance");
		logger.w("[HiveIAP] OneStore balance not supported api");
		// Unsupported; the listener is called at once with -1005 and a balance of 0.
		listener.onBalanceListener(new HiveIAPResult(-1005, "[HiveIAP] OneStore balance not supported api"), 0);
	}
	
	@Override
	public void badge(HiveIAPUser hiveIAPUser, String badge_type,
			String message, String badge, final HiveIAPInterface$OnBadgeListener listener) {
		logger.v("[HiveIAP] OneStore badge");

		internalBadge(logger, "OneStore", hiveIAPUser, badge_type, message, badge, listener);
	}
	
	@Override
	public void showPayment(String marketAppId,
			final HiveIAPInterface$OnMarketListener listener) {
		logger.v("[HiveIAP] OneStore showPayment");
		logger.w("[HiveIAP] OneStore showPayment not supported api");
		listener.onMarketListener(new HiveIAPResult(-1005, "[HiveIAP] OneStore showPayment not supported api"), 0);
	}
	
	@Override
	public void showCharge(HiveIAPUser hiveIAPUser, String productId,
			final HiveIAPInterface$OnBalanceListener listener) {
		logger.v("[HiveIAP] OneStore showCharge");
		logger.w("[HiveIAP] OneStore showCharge not supported api");
		listener.onBalanceListener(new HiveIAPResult(-1005, "[HiveIAP] OneStore showCharge not supported api"), 0);
	}

	@Override
	public void resume() {
		super.resume();
		logger.v("[HiveIAP] OneStore resume");
		// Cleared first, so any later purchase callback takes the direct, non-deferred path.
		isPause = false;
		
		if (isPurchasing) {
			logger.i("[HiveIAP] OneStore isPurchasing, finish market transaction");
			// A non-null handler means a result came in while paused; without one, the flag is
			// dropped so new purchases are accepted again.
			if (purchaseHandler != null) {
				purchaseHandler.sendEmptyMessage(0);
			} else {
				logger.e("[HiveIAP] OneStore purchaseHandler error");
				isPurchasing = false;
			}
		}
	}

	@Override
	public void pause() {
		logger.v("[HiveIAP] OneStore pause");
		// isPause is set before super.pause() runs.
		isPause = true;
		super.pause();
	}

	@Override
	public void destroy() {
		logger.v("[HiveIAP] OneStore destroy");
		// Only the flags are reset; the instance, product array and callback fields stay.
		isInitialized = false;
		isPurchasing = false;
		super.destroy();
	}

    /**
     * Returns null until initialize has run with a non-null market.
     */
    public OneStore$OnOneStoreProductInfoFinishiedListener getOnProductInfoFinishedListener() {
		return internalOnOneStoreProductInfoFinishiedListener;
    }
    
    /**
     * Returns null until purchase has passed its shop and market-pid checks.
     */
    public OneStore$OnOneStorePurchaseFinishedListener getOnPurchaseFinishedListener() {
    	return internalOnOneStorePurchaseFinishedListener;
    }
    
    /**
     * A purchase passes purchaseListener and a restore passes restoreListener; in the final block,
     * a non-null purchaseListener takes priority.
     */
    final void finishPurchaseTransaction(HiveIAPResult result, final HiveIAPUser hiveIAPUser,
			String device_gamepid, String ret_md_pid, String jsonRetStr,
			final HiveIAPInterface$OnPurchaseListener purchaseListener,
			final HiveIAPInterface$OnRestoreListener restoreListener) {

		logger.d("[HiveIAP] OneStore finish purchase transaction: " + result);

		final Handler handler = new Handler(Looper.getMainLooper());

		// A failure sends a gateway log with a null receipt, status 0 and the market message; its
		// callback only logs, and the failure is reported to the caller by the final block.
		if (result.isFailure()) {
			try {
				JSONObject requestGatewaydata = new JSONObject();
				requestGatewaydata.put("receipt", JSONObject.NULL);
				requestGatewaydata.put("pid", device_gamepid);
				requestGatewaydata.put("market_pid", ret_md_pid);
				requestGatewaydata.put("market_purchase_status", 0);
				requestGatewaydata.put("market_fail_msg", result.getResultMsg());

				HiveIAPNetwork.requestNetworkTask(
						context,
						Constants.Network.Gateway.REQUEST_NETWORK_API.REQUEST_PURCHASE,
						hiveIAPUser,
						requestGatewaydata,
						new HiveIAPNetwork$OnRequestNetworkTaskListener() {

							@Override
							public void onRequestNetworkTaskListener(
									Constants.Network.Gateway.REQUEST_NETWORK_API api,
									HiveIAPNetwork$Response res) {
								logger.i("[HiveIAP] OneStore onRequestNetworkTaskListener REQUEST_PURCHASE(Fail log): "
										+ res);
							}
						});

			} catch (JSONException e) {
				logger.w("[HiveIAP] OneStore REQUEST_PURCHASE(Fail log) error: "
								+ e.toString());
			}
		} else {

			// The returned object is used only if not null; null becomes a -1008 result.
			l response = c
					.a().a(jsonRetStr);

			if (response == null) {
				logger.w("[HiveIAP] OneStore invalid response data");
				result = new HiveIAPResult(
						-1008,
						"[HiveIAP] OneStore onResponse() invalid response data");
			} else {

				// The receipt nests rec_result (code, message, txid, receipt, count and the first
				// product as JSON) under api_version, identifier and method.
				try {

					JSONObject jsonOneStoreProductItem = null;
					JSONObject rec_result = new JSONObject();
					rec_result.put("code", response.d.b);
					rec_result.put("message", response.d.a);
					rec_result.put("txid", response.d.c);
					rec_result.put("receipt", response.d.d);
					rec_result.put("count", response.d.e);

					jsonOneStoreProductItem = new OneStoreProduct(
							(m) response.d.f
									.get(0))
							.toJSONObject();
					rec_result.put("product",
							jsonOneStoreProductItem);

					JSONObject receiptData = new JSONObject();
					receiptData.put("api_version",
							response.a);
					receiptData.put("identifier",
							response.b);
					receiptData.put("method",
							response.c);
					receiptData.put("result", rec_result);

					JSONObject requestGatewaydata = new JSONObject();
					requestGatewaydata.put("receipt", receiptData);
					requestGatewaydata.put("pid", device_gamepid);
					// The market pid comes from the response's first product, not from ret_md_pid,
					// so a restore replay with a null ret_md_pid still sends one.
					requestGatewaydata.put("market_pid",
							((m) response.d.f.get(0)).b);
					requestGatewaydata.put("market_purchase_status", 1);

					// Completion is handed to OneStoreClosure4 together with the handler, market
					// pid, rec_result and both listeners.
					HiveIAPNetwork
							.requestNetworkTask(
									context,
									Constants.Network.Gateway.REQUEST_NETWORK_API.REQUEST_PURCHASE,
									hiveIAPUser, requestGatewaydata,
									new OneStoreClosure4(this, handler, ((m) response.d.f.get(0)).b, rec_result,
											purchaseListener, restoreListener));
					// Clearing result skips the final block, so isPurchasing is not cleared in
					// this method on this path.
					result = null;

				} catch (JSONException e) {
					logger
							.e("[HiveIAP] OneStore HIVEIAP_PURCHASE_TRANSACTION_ERROR: "
									+ e.toString());
					
					// A JSON build error becomes -1011 and is reported by the final block without
					// any gateway call.
					result = new HiveIAPResult(
							-1011,
							"[HiveIAP] OneStore purchase Error : "
									+ e.toString());
				}
			}

		}

		// Every path that kept a result ends here, where the purchase lock is released and exactly
		// one listener is notified.
		if (result != null) {
			isPurchasing = false;
			if (purchaseListener != null) {
				HiveIAP.getInstance(context).onPurchaseFinish(result, null,
						purchaseListener);
			} else {
				HiveIAP.getInstance(context).onRestoreFinish(result,
						null, restoreListener);
			}
		}
	}
	
}
