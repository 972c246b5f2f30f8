/*
 * Acts as the single entry point for in-app purchases: one lazily created instance routes shop,
 * purchase, restore, balance, badge and charge calls to the market whose id is held in the shared
 * static selectedMarket. initialize asks the server for the market list, and the initialize
 * callbacks then set the initialized flag and, in some cases, selectedMarket. Until a market is
 * selected, either that way or through showPayment, the delegating calls report failure. Each of
 * those calls first runs checkParams, then checks for a selected market, and only then forwards to
 * the entry in markets. Lifecycle calls fan out to every registered market.
 */
package com.daldavel.module.hiveiap;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import com.daldavel.module.hiveiap.google.PlayStoreBroadcastReceiver;
import com.daldavel.module.manager.ModuleManager;
import com.daldavel.module.util.Logger;
import com.daldavel.module.util.LoggerGroup;

import org.json.JSONException;
import org.json.JSONObject;

public class HiveIAP
    extends BaseMarketAPI
{
	/**
	 * Result codes carried by HiveIAPResult: zero means success and the negative values mark each
	 * kind of failure. HiveIAPClosure2x1 and HiveIAPClosure2x2 use the literals -1008 and 0 rather
	 * than these names, so renumbering a constant here does not change them.
	 */
	public static final int HIVEIAP_RESULT_OK = 0;
	public static final int HIVEIAP_RESTORE_NOT_OWNED = 10;
	public static final int HIVEIAP_RESULT_FAIL = -1000;
	public static final int HIVEIAP_RESPONSE_FAIL = -1009;
	public static final int HIVEIAP_BAD_RESPONSE = -1008;
	public static final int HIVEIAP_NETWORK_NOT_AVAILABLE = -1007;
	public static final int HIVEIAP_USER_CANCELED = -1006;
	public static final int HIVEIAP_NOT_SUPPORTED = -1005;
	public static final int HIVEIAP_NEED_RESTORE = -1004;
	public static final int HIVEIAP_NEED_LOGIN = -1003;
	public static final int HIVEIAP_INVALID_JSON_FORMAT = -1002;
	public static final int HIVEIAP_INVALID_ARGUMENT = -1001;
	public static final int HIVEIAP_PURCHASE_TRANSACTION_ERROR = -1011;
	public static final int HIVEIAP_PURCHASE_STATE_UNAVAILABLE = -1010;
	public static final int HIVEIAP_UNKNOWN_ERROR = -2000;
	/**
	 * Static, so it is shared by every piece of code that reads HiveIAP.selectedMarket. Zero means
	 * no market is chosen, and every delegating call tests for zero before it looks up markets.
	 */
	static int selectedMarket;
	/**
	 * Set by shopInfo and badge. showPayment and showCharge also overwrite gameLanguage. destroy
	 * clears both back to null.
	 */
	static String gameWorld;
	static String gameLanguage;
	public static final int HIVEIAP_NEED_INITIALIZE = -1012;
	
	/**
	 * Numeric market ids. None of them is zero, which is why selectedMarket can use zero to mean
	 * that no market is selected.
	 */
	public static final int MARKET_ID_APPLE_APPSTORE         = 1;
	public static final int MARKET_ID_GOOGLE_PLAYSTORE       = 2;
	public static final int MARKET_ID_DALDAVEL_LEBI            = 3;
	public static final int MARKET_ID_LOCAL_ONESTORE         = 4;
	
    static final Logger logger = LoggerGroup.createLogger("HiveIAP");

    /**
     * Kept only through the static setter and getter below. It stays null until
     * setGooglePlayBroadcastListener is called.
     */
    static PlayStoreBroadcastReceiver.GooglePlayBroadcastListener googlePlayBroadcastListener;

	/**
	 * Maps a market id to its BaseMarketAPI. The constructor puts NotSupportMarket under every
	 * HiveIAP$MARKET_ID value, so each known id starts with a placeholder object rather than no
	 * entry.
	 */
	SparseArray markets;
	
    /**
     * When it is non-null, resume sends it an empty message with what set to 0.
     */
    HiveIAP$ShowPaymentHandler showPaymentHandler;
	/**
	 * Volatile, so that the unlocked first read in getInstance sees a fully constructed object.
	 */
	private static volatile HiveIAP mHiveIAP;
	
	/**
	 * While this is empty and a market is already selected, showPayment answers at once instead of
	 * opening the activity. Otherwise the value is passed to the activity as the market_select_url
	 * extra.
	 */
	String marketSelectUrl;
	
	boolean isPause;
	
	/**
	 * showPayment sets this to a HiveIAPClosure7 that wraps the caller's listener. A later
	 * showPayment call replaces the earlier wrapper.
	 */
	protected HiveIAPInterface$OnMarketListener internalOnShowPaymentListener;
	
    static
    {
    	HiveIAP.selectedMarket = 0;
    	HiveIAP.gameWorld = null;
    	HiveIAP.gameLanguage = null;
        HiveIAP.googlePlayBroadcastListener = null;
    }
    
    /**
     * Private, so instances come only from getInstance. Every market slot is filled before the
     * instance is published.
     */
    private HiveIAP(Context context)
    {
    	this.markets = new SparseArray();
    	this.showPaymentHandler = null;
    	this.marketSelectUrl = null;
    	this.isPause = false;
    	this.internalOnShowPaymentListener = null;
    	
        HiveIAP.logger.v("[HiveIAP] create HiveIAP: " + Constants.Version);
        // Keeps the application context, so the long-lived singleton holds no reference to the
        // caller's activity.
        this.context = context.getApplicationContext();
        // every market starts as unsupported until initialize replaces it
    	HiveIAP$MARKET_ID[] values;
        for (int length = (values = HiveIAP$MARKET_ID.values()).length, i = 0; i < length; ++i) {
        	HiveIAP$MARKET_ID market_ids = values[i];
			markets.put(market_ids.getValue(), NotSupportMarket.getInstance());
		}
    }
    
    /**
     * Uses double-checked locking: the fast path returns without locking, and the synchronized
     * block stops two threads from building two instances. The context argument is used only on
     * the first successful call; later calls ignore it.
     */
    public static HiveIAP getInstance(Context context)
    {
    	HiveIAP.logger.v("[HiveIAP] getInstance");
    	
        if (mHiveIAP != null)
        {
            return mHiveIAP;
        }
        synchronized (HiveIAP.class)
        {
            if (mHiveIAP == null)
            {
                mHiveIAP = new HiveIAP(context);
            }
            return mHiveIAP;
        }
    }

    public static void setLogged(boolean enable)
    {
        logger.setLogged(enable);
    }
    
    public static String getVersion()
    {
        return Constants.Version;
    }
    
	/**
	 * With a null listener it only logs and sends no request. Otherwise it passes the server state
	 * to the network and properties helpers, shows a toast for staging or sandbox, and requests
	 * the market list. HiveIAPClosure2 receives the response together with the main-thread handler
	 * and the listener.
	 */
	@Override
	public void initialize(HiveIAPInterface$OnMarketListener marketListener)
	{
        final ModuleManager.SERVER_STATE state = ModuleManager.getInstance().getServerState();
        logger.v("[HiveIAP] initialize server state: " + state);
        
        final Handler handler = new Handler(Looper.getMainLooper());
        
        if (marketListener == null)
        {
            logger.e("[HiveIAP] OnMarketListener is null");
            return;
        }
        
        // Both helpers are given the state before the market request below is sent.
        HiveIAPNetwork.setStaging(state);
        HiveIAPProperties.setStaging(state);
        
        switch (state)
        {
            // Staging and sandbox post a long toast on the main looper, because a Toast needs a
            // thread that has a Looper. Both cases then fall through to default, which does
            // nothing more.
            case STAGING_SERVER:
            case SANDBOX_SERVER:
            {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run()
                    {
                        Toast.makeText(HiveIAP.this.context, "[HiveIAP] " + String.valueOf(state) + " enabled.", Toast.LENGTH_LONG).show();
                    }
                });
            }
            default:
            {
                break;
            }
        }
        
        // The outcome reaches marketListener later, through HiveIAPClosure2 and its helpers
        // HiveIAPClosure2x1 and HiveIAPClosure2x2, and not through a return value.
        HiveIAPNetwork.requestNetworkTask(context, Constants.Network.Gateway.REQUEST_NETWORK_API.REQUEST_MARKET, null, null, new HiveIAPClosure2(this, handler, marketListener));
	}

	/**
	 * Validates the call. Failures are posted to the main thread through HiveIAPClosure3, and an
	 * empty locationCode goes to HiveIAPClosure4. It then records the world and language, and
	 * either forwards to the selected market or first runs showPayment so that HiveIAPClosure5 can
	 * continue with the original arguments.
	 */
	@Override
	public void shopInfo(HiveIAPUser user, String locationCode, final String worldName, String language, HiveIAPInterface$OnShopInfoListener shopInfoListener)
	{
        logger.v("[HiveIAP] shopInfo HiveIAPUser: " + user + ", locationCode: " + locationCode + ", worldName: " + worldName + ", gameLanguage: " + language);
        
        final Handler handler = new Handler(Looper.getMainLooper());
        
        // If the listener is null, checkParams fails and nothing is posted, so the call ends
        // silently.
        HiveIAPResult result = checkParams("shopInfo", user, shopInfoListener);
        if (result.isFailure())
        {
            if (shopInfoListener != null)
            {
                handler.post(new HiveIAPClosure3(this, shopInfoListener, result));
            }
            return;
        }
        
        if (TextUtils.isEmpty(locationCode))
        {
            logger.e("[HiveIAP] shopInfo locationCode is empty");
            handler.post(new HiveIAPClosure4(this, shopInfoListener));
            return;
        }
        
        // Stored before the branch so that showPayment below receives this language through
        // gameLanguage.
        HiveIAP.gameWorld = worldName;
        HiveIAP.gameLanguage = language;
        
        if (selectedMarket == 0)
        {
            logger.v("[HiveIAP] no selected market");
            
            // showPayment may auto-select a market or open the payment activity. HiveIAPClosure5
            // carries every argument so that the shop request can run once a market id comes back.
            showPayment(HiveIAP.gameLanguage, new HiveIAPClosure5(this, handler, user, locationCode, worldName, language, shopInfoListener));
            return;
        }
        
        ((BaseMarketAPI) markets.get(selectedMarket)).shopInfo(user, locationCode, worldName, language, shopInfoListener);
	}
	
	/**
	 * Synchronized, so purchases on this instance run their checks one at a time. The pid must
	 * appear in the selected market's shop list before the server purchase check is sent. Every
	 * failure goes through onPurchaseFinish and therefore reaches the listener on the main thread.
	 */
	@Override
	public synchronized void purchase(final HiveIAPUser user, final String pid, HiveIAPInterface$OnPurchaseListener purchaseListener)
	{
        logger.v("[HiveIAP] purchase HiveIAPUser: " + user + ", pid: " + pid);
        
        HiveIAPResult result = checkParams("purchase", user, purchaseListener);
 
        if (result.isFailure())
        {
            if (purchaseListener != null)
            {
                onPurchaseFinish(result, null, purchaseListener);
            }
            return;
        }
        
        if (TextUtils.isEmpty(pid))
        {
            logger.e("[HiveIAP] purchase pid is empty");
            onPurchaseFinish(new HiveIAPResult(HIVEIAP_INVALID_ARGUMENT, "[HiveIAP] purchase need pid"), null, purchaseListener);
            return;
        }
        
        if (selectedMarket == 0)
        {
            logger.w("[HiveIAP] purchase no selected market");
            onPurchaseFinish(new HiveIAPResult(HIVEIAP_RESULT_FAIL, "[HiveIAP] purchase need initialize, shop or showPayment API"), null, purchaseListener);
            return;
        }
        
        // The shop stays null until shop info has been loaded for the selected market, which sends
        // the call to the else branch below.
        Shop tempShop = ((BaseMarketAPI) markets.get(selectedMarket)).shop;
        if (tempShop != null)
        {
            Product findProduct = null;
            // Linear search that keeps the first product whose pid matches exactly. For example, a
            // pid of p1 that is absent from the list leaves findProduct null and yields
            // HIVEIAP_INVALID_ARGUMENT.
            for (Product product2 : tempShop.getProductList())
            {
                if (TextUtils.equals(pid, product2.getPid()))
                {
                    findProduct = product2;
                    break;
                }
            }
            
            if (findProduct == null)
            {
                logger.e("[HiveIAP] purchase check error: need shop info for pid: " + pid);
                onPurchaseFinish(new HiveIAPResult(HIVEIAP_INVALID_ARGUMENT, "[HiveIAP] purchase check error: need shop info for pid: " + pid), null, purchaseListener);
                return;
            }

            // The pid, price and currency of the matched product form the request body.
            // HiveIAPClosure6 handles the server's answer, keeping the user and pid for the next
            // step.
            JSONObject params = new JSONObject();
            try
            {
                params.put("pid", pid);
                params.put("price", findProduct.getPrice());
                params.put("currency", findProduct.getCurrency());
            }
            catch (JSONException e)
            {
                logger.e("[HiveIAP] purchase pid error");
                onPurchaseFinish(new HiveIAPResult(HIVEIAP_INVALID_ARGUMENT, "[HiveIAP] purchase pid error: " + pid), null, purchaseListener);
                return;
            }
            HiveIAPNetwork.requestNetworkTask(context, Constants.Network.Gateway.REQUEST_NETWORK_API.REQUEST_PURCHASE_CHECK, user, params, new HiveIAPClosure6(this, purchaseListener, user, pid));
        }
        else
        {
            logger.w("[HiveIAP] purchase check error: need shop info (no." + selectedMarket + " market)");
            onPurchaseFinish(new HiveIAPResult(HIVEIAP_RESULT_FAIL,
            		"[HiveIAP] purchase check error: need shop info (no."
            				+ selectedMarket + " market)"), null, purchaseListener);
        }
	}
	
	/**
	 * Synchronized like purchase. A market id saved under purchase_transaction takes precedence
	 * over selectedMarket, so a pending transaction is restored on the market where it started.
	 */
	@Override
	public synchronized void restore(HiveIAPUser user, HiveIAPInterface$OnRestoreListener restoreListener)
	{
        HiveIAP.logger.v("[HiveIAP] restore HiveIAPUser: " + user);
        
        HiveIAPResult result = checkParams("restore", user, restoreListener);
		if (result.isFailure())
		{
		    if (restoreListener != null)
		    {
		        onRestoreFinish(result, null, restoreListener);
		    }
		    return;
		}
        
        
        if (selectedMarket == 0)
        {
            HiveIAP.logger.w("[HiveIAP] purchase no selected market");
            onRestoreFinish(new HiveIAPResult(HIVEIAP_RESULT_FAIL, "[HiveIAP] restore need initialize, shop or showPayment API"), null, restoreListener);
            return;
        }
        
        // Properties are reloaded first, so the value read next reflects what was persisted rather
        // than an earlier in-memory copy.
        HiveIAPProperties.getInstance(this.context).loadProperties();
        // market id of a saved purchase transaction, if any
        String value = HiveIAPProperties.getInstance(this.context).getProperty("purchase_transaction");
        
        // Examples: a saved value of 2 restores through markets.get(2). A value of abc fails to
        // parse, leaves marketId at 0, and is reported as an unsupported market. An empty value or
        // purchase_transaction_none falls back to the selected market.
        if ((TextUtils.isEmpty(value) == false) && !TextUtils.equals(value, "purchase_transaction_none"))
        {
            HiveIAP.logger.i("[HiveIAP] restore transaction market id: " + value);
            int marketId = 0;
            // A parse failure is absorbed and leaves marketId at 0, which the next check treats as
            // unsupported.
            try
            {
                marketId = Integer.parseInt(value);
            }
            catch (NumberFormatException e)
            {
            }
            if (marketId != 0)
            {
                ((BaseMarketAPI) this.markets.get(marketId)).restore(user, restoreListener);
            }
            else
            {
                HiveIAP.logger.w("[HiveIAP] restore not supported market id: " + value);
                onRestoreFinish(new HiveIAPResult(HIVEIAP_RESULT_FAIL, "[HiveIAP] restore not supported market id: " + value), null, restoreListener);
            }
        }
        else
        {
            HiveIAP.logger.i("[HiveIAP] restore no saved transaction market id. selected market: " + selectedMarket);
            ((BaseMarketAPI) this.markets.get(selectedMarket)).restore(user, restoreListener);
        }
	}
	
	/**
	 * Failures report a balance of 0 straight to the listener on the calling thread, unlike
	 * purchase and restore, which post to the main thread.
	 */
	@Override
	public void balance(HiveIAPUser user, HiveIAPInterface$OnBalanceListener balanceListener)
	{
        logger.v("[HiveIAP] balance HiveIAPUser: " + user);
        
        HiveIAPResult result = checkParams("balance", user, balanceListener);
        if (result.isFailure())
        {
            if (balanceListener != null)
            {
                balanceListener.onBalanceListener(result, 0);
            }
            return;
        }
        
        // balanceListener cannot be null here, because checkParams has already rejected a null
        // listener.
        if (selectedMarket == 0)
        {
            logger.w("[HiveIAP] balance no selected market");
            balanceListener.onBalanceListener(new HiveIAPResult(HIVEIAP_RESULT_FAIL, "[HiveIAP] badge need initialize, shop or showPayment API"), 0);
            return;
        }
        
        ((BaseMarketAPI) markets.get(selectedMarket)).balance(user, balanceListener);
	}
	
	/**
	 * Same checks as shopInfo, except that no market triggers no showPayment fallback: both that
	 * case and an empty locationCode are reported directly, with a null badge.
	 */
	@Override
	public void badge(HiveIAPUser user, String locationCode, String worldName, String language, HiveIAPInterface$OnBadgeListener badgeListener)
	{
        logger.v("[HiveIAP] badge HiveIAPUser: " + user + ", locationCode: " + locationCode + ", worldName: " + worldName + ", gameLanguage: " + language);
        
        HiveIAPResult result = checkParams("badge", user, badgeListener);
        if (result.isFailure())
        {
            if (badgeListener != null)
            {
                badgeListener.onBadgeListener(result, null);
            }
            return;
        }
        
        if (TextUtils.isEmpty(locationCode))
        {
            logger.e("[HiveIAP] badge locationCode is empty");
            badgeListener.onBadgeListener(new HiveIAPResult(HIVEIAP_INVALID_ARGUMENT, "[HiveIAP] badge need locationCode"), null);
            return;
        }

        HiveIAP.gameWorld = worldName;
        HiveIAP.gameLanguage = language;
        
        if (selectedMarket == 0)
        {
            logger.w("[HiveIAP] badge no selected market");
            badgeListener.onBadgeListener(new HiveIAPResult(HIVEIAP_RESULT_FAIL, "[HiveIAP] badge need initialize, shop or showPayment API"), null);
            return;
        }
        
        ((BaseMarketAPI) markets.get(selectedMarket)).badge(user, locationCode, worldName, language, badgeListener);
	}
	
	/**
	 * Returns at once, without the activity, when a market is already selected and marketSelectUrl
	 * is empty. Otherwise it builds a JSON body from the game language and the device language,
	 * stores a wrapper listener, and launches HiveIAPActivity with the payment action.
	 */
	@Override
	public void showPayment(String language, final HiveIAPInterface$OnMarketListener marketListener)
	{
        logger.v("[HiveIAP] showPayment");
        
        if (marketListener == null)
        {
            logger.e("[HiveIAP] showPayment listener is null");
            return;
        }
        
        if (!isInitialized())
        {
            logger.e("[HiveIAP] showPayment need initialize");
            marketListener.onMarketListener(new HiveIAPResult(HIVEIAP_NEED_INITIALIZE, "[HiveIAP] showPayment need initialize"), 0);
            return;
        }
        
        // For example, with selectedMarket 2 and no select URL, the listener receives success with
        // market 2 and gameLanguage is left unchanged.
        if ((selectedMarket != 0) && TextUtils.isEmpty(marketSelectUrl))
        {
            logger.i("[HiveIAP] showPayment auto selected: " + selectedMarket);
            marketListener.onMarketListener(new HiveIAPResult(HIVEIAP_RESULT_OK, "success"), selectedMarket);
            return;
        }
        
        HiveIAP.gameLanguage = language;
        
        String deviceLanguage = ModuleManager.getDatas(context).getLanguage();

        JSONObject params = new JSONObject();
        try
        {
            // Null or empty languages are sent as empty strings, so both keys are always present
            // in the body.
            params.put("game_language", TextUtils.isEmpty(HiveIAP.gameLanguage) ? "" : HiveIAP.gameLanguage);
            params.put("language", TextUtils.isEmpty(deviceLanguage) ? "" : deviceLanguage);
        }
        catch (JSONException e)
        {
        	logger.w("[HiveIAP] showPayment create param failed, json exception. : " + e.toString());
        }
        String data = params.toString();
        
        final Handler handler = new Handler(Looper.getMainLooper());
        
        HiveIAP.this.internalOnShowPaymentListener = new HiveIAPClosure7(this, handler, marketListener);
        
        Intent intent = new Intent(context, HiveIAPActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required because the stored context is the application
        // context, not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Constants.Action.ACTIVITY_ACTION_NAME.PAYMENT_ACTION.getValue());
        intent.putExtra("market_select_url", marketSelectUrl);
        intent.putExtra("market_select_body_data", data);
        context.startActivity(intent);
    }
    
	/**
	 * Validates the call, records the language, and forwards to the selected market. Failures
	 * report 0 to the listener directly.
	 */
	@Override
	public void showCharge(HiveIAPUser user, String language, HiveIAPInterface$OnBalanceListener balanceListener)
	{
        HiveIAP.logger.v("[HiveIAP] showCharge HiveIAPUser: " + user);
        
        HiveIAPResult result = checkParams("showCharge", user, balanceListener);
        if (result.isFailure())
        {
            if (balanceListener != null)
            {
                balanceListener.onBalanceListener(result, 0);
            }
            return;
        }
        
        if (selectedMarket == 0)
        {
            HiveIAP.logger.w("[HiveIAP] showCharge no selected market");
            balanceListener.onBalanceListener(new HiveIAPResult(HIVEIAP_RESULT_FAIL, "[HiveIAP] showCharge need initialize, shop or showPayment API"), 0);
            return;
        }
        
        HiveIAP.gameLanguage = language;
        
        ((BaseMarketAPI) markets.get(selectedMarket)).showCharge(user, gameLanguage, balanceListener);
	}
	
	public void onPurchaseFinish(HiveIAPResult result, MarketProduct purchaseData, HiveIAPInterface$OnPurchaseListener purchaseListener)
	{
		// Delegates with no purchase-check response; HiveIAPClosure8 therefore receives null for
		// it.
		onPurchaseFinish(result, purchaseData, null, purchaseListener);
	}

    public void onPurchaseFinish(HiveIAPResult result, MarketProduct purchaseData, HiveIAPNetwork$Response purchaseCheckResponse, HiveIAPInterface$OnPurchaseListener purchaseListener)
    {
    	// Posts to the main looper, so the listener runs on the UI thread whichever thread
    	// finished the purchase.
    	new Handler(Looper.getMainLooper()).post(new HiveIAPClosure8(this, purchaseCheckResponse, purchaseListener, result, purchaseData));
    }
	
    public void onRestoreFinish(HiveIAPResult result, MarketProduct[] purchases, HiveIAPInterface$OnRestoreListener listener)
    {
    	// Like onPurchaseFinish, this always reaches the restore listener through the main looper.
    	new Handler(Looper.getMainLooper()).post(new HiveIAPClosure9(this, listener, result, purchases));
    }
	
	/**
	 * Calls super first, then resumes each non-null market and then signals showPaymentHandler.
	 * Markets are touched only after initialization.
	 */
	@Override
	public void resume()
	{
		super.resume();
        logger.v("[HiveIAP] resume");
        
        isPause = false;
        
        if (isInitialized())
        {
        	for (int i = 0; i < markets.size(); i++)
            {
            	BaseMarketAPI market = (BaseMarketAPI) markets.valueAt(i);
                if (market != null)
                {
                    market.resume();
                }
            }

            if (showPaymentHandler != null)
            {
                showPaymentHandler.sendEmptyMessage(0);
            }
        }
        else
        {
            logger.w("[HiveIAP] resume, not initialized");
        }
	}
	
	/**
	 * Pauses the markets before calling super.pause, the reverse of the order used in resume.
	 */
	@Override
	public void pause()
	{
        logger.v("[HiveIAP] pause");
        
        isPause = true;
        
        if (isInitialized())
        {
        	for (int i = 0; i < markets.size(); i++)
            {
                BaseMarketAPI market = (BaseMarketAPI) markets.valueAt(i);
                if (market != null)
                {
                    market.pause();
                }
            }
        }
        else
        {
            logger.w("[HiveIAP] pause, not initialized");
        }

        super.pause();
	}
	
	/**
	 * Destroys every market whether or not initialization finished, then clears the shared statics
	 * and the initialized flag. The singleton and its markets entries remain, so initialize must
	 * run again before further calls succeed.
	 */
	@Override
	public void destroy()
	{
        logger.v("[HiveIAP] destroy");
        
        for (int i = 0; i < markets.size(); i++)
        {
            BaseMarketAPI market = (BaseMarketAPI) markets.valueAt(i);
            if (market != null)
            {
                market.destroy();
            }
        }
        selectedMarket = 0;
        
        gameWorld = null;
        gameLanguage = null;
        
        this.isInitialized = false;

        super.destroy();
	}
    
    public static void setGooglePlayBroadcastListener(PlayStoreBroadcastReceiver.GooglePlayBroadcastListener listener)
    {
        googlePlayBroadcastListener = listener;
    }
    
    public static PlayStoreBroadcastReceiver.GooglePlayBroadcastListener getGooglePlayBroadcastListener()
    {
        return googlePlayBroadcastListener;
    }
    
    /**
     * Checks run in a fixed order and the first failure wins: a null listener gives
     * HIVEIAP_RESULT_FAIL, no initialization gives HIVEIAP_NEED_INITIALIZE, a missing or invalid
     * user gives HIVEIAP_NEED_LOGIN, and a selected market that is absent or uninitialized gives
     * HIVEIAP_NEED_INITIALIZE. Having no selected market passes here; each caller tests that
     * separately.
     */
    private HiveIAPResult checkParams(String funcName, HiveIAPUser user, Object object)
    {
    	logger.i("[HiveIAP] checkParams: " + funcName);
    	HiveIAPResult result = null;
    	if (object == null)
    	{
    		logger.e("[HiveIAP] " + funcName + " listener is null");
    		result = new HiveIAPResult(HIVEIAP_RESULT_FAIL, "[HiveIAP] " + funcName + " listener is null");
    	}
    	else if (this.isInitialized() == false)
    	{
    		logger.e("[HiveIAP] " + funcName + " need initialize");
    		result = new HiveIAPResult(HIVEIAP_NEED_INITIALIZE, "[HiveIAP] " + funcName + " need initialize");
    	}
    	else if ((user == null) || (user.isValid() == false))
    	{
    		logger.e("[HiveIAP] " + funcName + " need login");
    		result = new HiveIAPResult(HIVEIAP_NEED_LOGIN, "[HiveIAP] " + funcName + " need login");
    	}
    	else
    	{
    		if (HiveIAP.selectedMarket != 0)
    		{
    			BaseMarketAPI market = (BaseMarketAPI) this.markets.get(HiveIAP.selectedMarket);
    			if ((market == null) || (market.isInitialized() == false))
    			{
    				logger.e("[HiveIAP] " + funcName + " need market initialize");
    				return new HiveIAPResult(HIVEIAP_NEED_INITIALIZE, "[HiveIAP] " + funcName + " need initialize");
    			}
    		}
    		result = new HiveIAPResult(HIVEIAP_RESULT_OK, "[HiveIAP] success");
    	}
    	return result;
    }
}
