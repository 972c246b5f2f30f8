/*
 * Connects the Lebi market to the shared market API as one lazily created instance. initialize
 * builds the helper, stores the product list and reports back on the main thread, and later calls
 * go through that helper. purchase marks the store busy, then asks for the balance and continues
 * in a callback object. restore re-verifies a pending transaction saved in the properties file.
 * showCharge opens the charge page in a separate activity, and resume messages the stored handler
 * so the flow can go on once that screen closes.
 */
package com.daldavel.module.hiveiap.lebi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.daldavel.module.hiveiap.BaseMarketAPI;
import com.daldavel.module.hiveiap.Constants;
import com.daldavel.module.hiveiap.HiveIAP;
import com.daldavel.module.hiveiap.HiveIAPActivity;
import com.daldavel.module.hiveiap.HiveIAPInterface;
import com.daldavel.module.hiveiap.HiveIAPNetwork;
import com.daldavel.module.hiveiap.HiveIAPProperties;
import com.daldavel.module.hiveiap.HiveIAPResult;
import com.daldavel.module.hiveiap.HiveIAPUser;
import com.daldavel.module.hiveiap.Market;
import com.daldavel.module.manager.ModuleManager;
import com.daldavel.module.util.Logger;
import com.daldavel.module.util.LoggerGroup;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.daldavel.module.hiveiap.HiveIAPInterface$OnBadgeListener;
import com.daldavel.module.hiveiap.HiveIAPInterface$OnBalanceListener;
import com.daldavel.module.hiveiap.HiveIAPInterface$OnMarketListener;
import com.daldavel.module.hiveiap.HiveIAPInterface$OnPurchaseListener;
import com.daldavel.module.hiveiap.HiveIAPInterface$OnRestoreListener;
import com.daldavel.module.hiveiap.HiveIAPInterface$OnShopInfoListener;

public class LebiStore extends BaseMarketAPI {
    /**
     * Static and protected so the package's callback classes, such as the charge-dialog listener,
     * log under the same tag.
     */
    protected static final Logger logger = LoggerGroup.createLogger("HiveIAP");

    // Singleton
    private static LebiStore mLebiStore = null;

    /**
     * Set only by a successful initialize and null until then; shopInfo hands it to the base-class
     * logic as it is.
     */
    LebiStoreProduct[] lebiStoreProducts;
    /**
     * Created in initialize; balance, restore and showCharge dereference it, so initialize must
     * run before them.
     */
    LebiStoreHelper mHelper = null;

    /**
     * True between pause and resume.
     */
    boolean isPause = false;
    /**
     * Prevents overlapping flows. purchase and restore set it before their async work; a second
     * purchase or restore while it is true fails at once. It is cleared by destroy, by the dialog
     * cancel path and when finishPurchaseTransaction reports a result itself.
     */
    boolean isPurchasing = false;
    /**
     * Assigned by showCharge and messaged on each resume; null until showCharge first runs.
     */
    com.daldavel.module.hiveiap.lebi.ShowChargeHandler showChargeHandler = null;

    private LebiStore(Context context, Market marketData) {
        logger.v("[HiveIAP] create LebiStore");
        this.context = context.getApplicationContext();
        this.market = marketData;
    }

    /**
     * The first call fixes the context and market data; later calls return the same store and
     * ignore their arguments.
     */
    public static LebiStore getInstance(Context context, Market marketData) {
        logger.v("[HiveIAP] LebiStore getInstance");
        if (mLebiStore == null)
            mLebiStore = new LebiStore(context, marketData);

        return mLebiStore;
    }

    // Init
    @Override
    public void initialize(final HiveIAPInterface$OnMarketListener initListener) {
        logger.v("[HiveIAP] LebiStore initialize");
        // Helper callbacks reach the caller's listener through this main-looper handler, so the
        // listener runs on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        mHelper = new LebiStoreHelper(context);
        // Sets the helper's staging mode from the module's server state before the helper is
        // initialized.
        mHelper.setStaging(ModuleManager.getInstance().getServerState());

        if (market != null) {
            String[] list = market.getMarketPidList();
            int len = list.length;
            // The pids are only logged; the stored products come from the helper's item list.
            for (int i = 0; i < len; i++) {
                String pid = list[i];
                logger.i("[HiveIAP] LebiStore pid : " + pid);
            }

            // Lebi Store Helper Initialize
            mHelper.initialize(new LebiStoreHelper$OnLebiStoreInitializeListener() {
                @Override
                public void onLebiStoreInitializeListener(final HiveIAPResult result, ItemList itemList) {
                    logger.i("[HiveIAP] LebiStore onLebiStoreInitializeListener: " + result + ", itemList: " + itemList);

                    // On failure lebiStoreProducts keeps whatever value it had before.
                    if (result.isFailure()) {
                        logger.w("[HiveIAP] LebiStore initialize failed");
                        isInitialized = false;
                    } else {
                        logger.i("[HiveIAP] LebiStore initialize success");
                        lebiStoreProducts = itemList.getLebiStoreProductList();
                        isInitialized = true;
                    }
                    // Success and failure both reach the listener by a post to the main thread,
                    // with the same second argument.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            initListener.onMarketListener(result, 3);
                        }
                    });
                }
            });

        } else {
            logger.e("[HiveIAP] LebiStore market data is nothing.");

            isInitialized = false;
            // Without market data the listener is called directly on the calling thread, not
            // posted.
            initListener.onMarketListener(new HiveIAPResult(-1008, "[HiveIAP] LebiStore market data is nothing."),
                    3);
        }
    }

    // Shop Info
    @Override
    public void shopInfo(HiveIAPUser user, String name, String phone, String address, HiveIAPInterface$OnShopInfoListener shopInfoListener) {
        logger.v("[HiveIAP] LebiStore shopInfo");
        // Delegates to the base class with this store's product list, which is null before a
        // successful initialize.
        internalShopInfo(logger, "LebiStore", lebiStoreProducts, user, name, phone, address, shopInfoListener);
    }

    // Purchase
    @Override
    public synchronized void purchase(final HiveIAPUser user, final String pid, final HiveIAPInterface$OnPurchaseListener purchaseListener) {
        logger.v("[HiveIAP] LebiStore purchase");
        final Handler handler = new Handler(Looper.getMainLooper());

        // shop is inherited; a purchase is refused until it is set.
        if (shop == null) {
            logger.w("[HiveIAP] LebiStore purchase error: need shop info");
            HiveIAP.getInstance(context).onPurchaseFinish(new HiveIAPResult(-1000,
                    "[HiveIAP] LebiStore purchase error: need shop info"), null, purchaseListener);
            return;
        }

        if (isPurchasing) {
            logger.e("[HiveIAP] LebiStore purchase error: now Purchasing!");
            HiveIAP.getInstance(context).onPurchaseFinish(new HiveIAPResult(-1000,
                    "[HiveIAP] LebiStore purchase error: now Purchasing!"), null, purchaseListener);
            return;
        }

        // Set before the async balance request so that another purchase arriving meanwhile is
        // rejected. Because the method is synchronized, this check and set are atomic between
        // purchase calls.
        isPurchasing = true;

        // Get LebiTotal(Lebi Balance)
        balance(user, new LebiStoreClosure2(this, pid, purchaseListener, user, handler));
    }

    // Restore
    @Override
    public void restore(HiveIAPUser user, final HiveIAPInterface$OnRestoreListener restoreListener) {
        logger.v("[HiveIAP] LebiStore restore");
        final Handler handler = new Handler(Looper.getMainLooper());

        // A restore cannot start while a purchase or an earlier restore is still in progress.
        if (isPurchasing) {
            logger.e("[HiveIAP] LebiStore restore error: now Purchasing!");
            HiveIAP.getInstance(context).onRestoreFinish(new HiveIAPResult(-1000,
                    "[HiveIAP] LebiStore restore error: now Purchasing!"), null, restoreListener);
            return;
        }

        // Reloads from storage so the transaction saved by the latest purchase is seen.
        HiveIAPProperties.getInstance(context).loadProperties();
        String tran = HiveIAPProperties.getInstance(context).getProperty("purchase_transaction");

        // An empty value or the none marker means nothing is pending. This is reported with the
        // positive code 10, not as an error.
        if (TextUtils.isEmpty(tran) || TextUtils.equals(tran, "purchase_transaction_none")) {
            logger.i("[HiveIAP] LebiStore restore transaction is nothing");
            //HIVEIAP_RESTORE_NOT_OWNED
            HiveIAP.getInstance(context).onRestoreFinish(
                    new HiveIAPResult(10, "[HiveIAP] restore HIVEIAP_RESTORE_NOT_OWNED"),
                    null, restoreListener);

        } else {
            // A transaction belonging to another market is left stored, and the restore fails.
            if (!TextUtils.equals(tran, HiveIAPProperties.PURCHASE_TRANSACTION_VALUE_DALDAVEL_LEBI)) {
                // Another market's transaction is still pending. error.
                logger.w("[HiveIAP] LebiStore restore transaction other market: " + tran);

                HiveIAP.getInstance(context).onRestoreFinish(new HiveIAPResult(-1000,
                        "[HiveIAP] restore transaction other market: " + tran), null, restoreListener);
                return;
            }

            // Go Verify!
            logger.i("[HiveIAP] LebiStore request verify order");
            // Set only after the early-return checks, so those paths leave the flag false.
            isPurchasing = true;

            final String pid = HiveIAPProperties.getInstance(context).getProperty("purchase_transaction_game_pid");
            String tradeno = HiveIAPProperties.getInstance(context).getProperty("purchase_transaction_lebi_tradeno");
            long lebitradeno = 0;
            try {
                // A stored trade number such as "12345" parses to 12345L; an empty or non-numeric
                // value goes to the catch.
                lebitradeno = Long.parseLong(tradeno);
            } catch (NumberFormatException e) {
                logger.w("[HiveIAP] LebiStore PURCHASE_TRANSACTION_LEBI_TRADENO error");
                // All three keys are reset and stored, so the same unreadable transaction is not
                // retried on the next restore.
                HiveIAPProperties.getInstance(context).setProperty("purchase_transaction", "purchase_transaction_none");
                HiveIAPProperties.getInstance(context).setProperty("purchase_transaction_game_pid", "");
                HiveIAPProperties.getInstance(context).setProperty("purchase_transaction_lebi_tradeno", "");
                HiveIAPProperties.getInstance(context).storeProperties();

                // error.
                HiveIAP.getInstance(context).onRestoreFinish(new HiveIAPResult(-1000,
                        "[HiveIAP] LebiStore PURCHASE_TRANSACTION_LEBI_TRADENO error"), null, restoreListener);
                return;
            }

            // Verification continues in the callback object, together with the game pid read from
            // the properties.
            mHelper.verifyOrder(user, lebitradeno, new LebiStoreClosure3(this, handler, user, pid, restoreListener));
        }
    }

    // Balance
    @Override
    public void balance(HiveIAPUser user, final HiveIAPInterface$OnBalanceListener balanceListener) {
        logger.v("[HiveIAP] LebiStore balance");
        final Handler handler = new Handler(Looper.getMainLooper());

        // The helper's answer is passed to balanceListener through the main-thread handler.
        mHelper.balance(user, new LebiStoreClosure4(this, handler, balanceListener));
    }

    // Badge
    @Override
    public void badge(HiveIAPUser user, String name, String phone, String address, HiveIAPInterface$OnBadgeListener badgeListener) {
        logger.v("[HiveIAP] LebiStore badge");
        internalBadge(logger, "LebiStore", user, name, phone, address, badgeListener);
    }

    // Show Payment
    @Override
    public void showPayment(String purchaseInfo, HiveIAPInterface$OnMarketListener marketListener) {
        logger.v("[HiveIAP] LebiStore showPayment");
        logger.w("[HiveIAP] LebiStore showPayment not supported api");

        // Not supported for this market; the listener is called synchronously with an error
        // result.
        marketListener.onMarketListener(new HiveIAPResult(-1005,
                "[HiveIAP] LebiStore showPayment not supported api"), 0);
    }

    @Override
    public void showCharge(HiveIAPUser user, String currencyCode, final HiveIAPInterface$OnBalanceListener balanceListener) {
        logger.v("[HiveIAP] LebiStore showCharge");

        // user must be non-null.
        String uid = user.getUid();
        String sessionKey_hive = user.getUidSessionkey();
        String vid = user.getVid();
        String sessionKey_lc = user.getVidSessionkey();
        String appid = ModuleManager.getDatas(context).getAppID();
        String did = ModuleManager.getDatas(context).getDID();

        // Null or empty values become "", so the body never contains the text "null" for these
        // fields.
        uid = TextUtils.isEmpty(uid) ? "" : uid;
        sessionKey_hive = TextUtils.isEmpty(sessionKey_hive) ? "" : sessionKey_hive;
        vid = TextUtils.isEmpty(vid) ? "" : vid;
        sessionKey_lc = TextUtils.isEmpty(sessionKey_lc) ? "" : sessionKey_lc;
        did = TextUtils.isEmpty(did) ? "" : did;

        // Build the charge page body as key=value pairs joined by '&'
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("sessionKey_hive", sessionKey_hive);
        params.put("vid", vid);
        params.put("sessionKey_lc", sessionKey_lc);
        params.put("appid", appid);
        params.put("did", did);

        // HashMap iteration order is unspecified, so the order of the pairs can vary, for example
        // "vid=v1&uid=u1&..." in one run.
        StringBuilder ret = new StringBuilder();
        for (Iterator<Map.Entry<String, String>> it = params.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> entry = it.next();
            ret.append(entry.getKey());
            ret.append('=').append(entry.getValue());
            // An '&' is added only when another pair follows, so the body has no trailing
            // separator.
            if (it.hasNext())
                ret.append('&');
        }
        String data = ret.toString();

        // Kept so that resume can message it when the charge activity closes and the app comes
        // back to the foreground.
        showChargeHandler = new LebiStoreClosure5(this, user, balanceListener);

        // New Activity
        Intent intent = new Intent(context, HiveIAPActivity.class);
        // Needed because context is the application context, not an Activity, and starting an
        // activity from it requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Constants.Action.ACTIVITY_ACTION_NAME.LEBISTORE_ACTION.getValue());
        // The helper's charge URL and the built body are passed to the activity as extras.
        intent.putExtra("show_charge_url", mHelper.getChargeUrl());
        intent.putExtra("show_charge_body_data", data);
        context.startActivity(intent);
    }

    // Lifecycle
    @Override
    public void resume() {
        logger.v("[HiveIAP] LebiStore resume");
        super.resume();
        isPause = false;
        // Each resume sends message 0 while a handler is stored, and the field is not cleared
        // here, so later resumes message it again.
        if (showChargeHandler != null) {
            showChargeHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void pause() {
        logger.v("[HiveIAP] LebiStore pause");
        isPause = true;
        super.pause();
    }

    @Override
    public void destroy() {
        logger.v("[HiveIAP] LebiStore destroy");
        // Clears both flags, so a purchase in flight no longer blocks a new one.
        isInitialized = false;
        isPurchasing = false;
        super.destroy();
    }

    /**
     * Runs on the handler's thread from the purchase and restore callbacks. The result goes to
     * purchaseListener if it is non-null, otherwise to restoreListener. The server is told about
     * every outcome, but the caller is told here only on failure or when the JSON cannot be built.
     */
    final void finishPurchaseTransaction(HiveIAPResult result, HiveIAPUser user, String pid, String market_pid, PurchaseInfo purchaseInfo, HiveIAPInterface$OnPurchaseListener purchaseListener, HiveIAPInterface$OnRestoreListener restoreListener) {
        logger.d("[HiveIAP] LebiStore finish purchase transaction: " + result);

        // Set when the listener is to be told here
        HiveIAPResult resultToSend = null;

        // Tracking
        if (result.isFailure()) {
            //Fail
            try {
                // The failure report sends a null receipt and market_purchase_status 0.
                JSONObject object = new JSONObject();
                object.put("receipt", JSONObject.NULL);
                object.put("pid", pid);
                object.put("market_pid", market_pid);
                object.put("market_purchase_status", 0);
                object.put("market_fail_msg", result.getResultMsg());
                // The failure report is sent without waiting for its reply; the original failure
                // goes to the listener regardless of its outcome.
                HiveIAPNetwork.requestNetworkTask(context, Constants.Network.Gateway.REQUEST_NETWORK_API.REQUEST_PURCHASE,
                        user, object, new LebiStoreClosure6(this));
            } catch (JSONException e) {
                logger.w("[HiveIAP] LebiStore REQUEST_PURCHASE(Fail log) error: " + e.toString());
            }
            resultToSend = result;

        } else {
            //Success
            JSONObject object = new JSONObject();
            try {
                // The receipt is built from purchaseInfo. A blank billItemId becomes JSON null in
                // both the receipt and market_pid, so the market_pid argument is not used in the
                // success body.
                JSONObject receipt = new JSONObject();
                receipt.put("uid", purchaseInfo.getUid());
                receipt.put("vid", purchaseInfo.getVid());
                receipt.put("tradeno", purchaseInfo.getTradeNo());
                receipt.put("billitemid", TextUtils.isEmpty(purchaseInfo.getBillItemId()) ? JSONObject.NULL : purchaseInfo.getBillItemId());
                object.put("receipt", receipt);
                object.put("pid", pid);
                object.put("market_pid", TextUtils.isEmpty(purchaseInfo.getBillItemId()) ? JSONObject.NULL : purchaseInfo.getBillItemId());
                object.put("market_purchase_status", 1);

                // On success resultToSend stays null: neither the flag nor the listeners are
                // touched here, and both listeners are handed to the network callback.
                HiveIAPNetwork.requestNetworkTask(context, Constants.Network.Gateway.REQUEST_NETWORK_API.REQUEST_PURCHASE,
                        user, object, new LebiStoreClosure7(this, market_pid, receipt, purchaseListener, restoreListener));

            } catch (JSONException e) {
                // Error
                logger.e("[HiveIAP] LebiStore HIVEIAP_PURCHASE_TRANSACTION_ERROR: " + e.toString());
                // Only a JSON build error on the success path produces a local result to report.
                resultToSend = new HiveIAPResult(-1011,
                        "[HiveIAP] LebiStore purchase Error : " + e.toString());
            }
        }

        // Clears the busy flag before notifying, whichever listener receives the result.
        if (resultToSend != null) {
            // Success Or Failure! Result to Listener
            isPurchasing = false;
            if (purchaseListener != null) {
                HiveIAP.getInstance(context).onPurchaseFinish(resultToSend, null, purchaseListener);
            } else {
                HiveIAP.getInstance(context).onRestoreFinish(resultToSend, null, restoreListener);
            }
        }
    }

    // Handler that is messaged on resume after the charge screen was shown
    class ShowChargeHandler extends Handler {
    }
}
