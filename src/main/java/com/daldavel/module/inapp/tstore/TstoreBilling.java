/*
 * Adapts the store's billing plugin to the DefaultBilling hooks. Initialization fetches product
 * info, a purchase goes through the plugin's payment request, and a restore queries purchase
 * history for non-consumable products. A payment callback does not report to the app directly.
 * setDB stages the outcome as a row in BillingDatabase and sets isCBSuccess. The next resume, or
 * the dialog offered at store start or on a new buy, then runs processPurchasedData, whose worker
 * verifies and reports the row. Plugin requests are issued from runnables posted with
 * runOnUiThread, and the progress dialog and both worker threads are static, shared by every
 * instance.
 */
package com.daldavel.module.inapp.tstore;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.billing.plugin.PluginCallback;
import com.billing.plugin.RequestVisibility;
import com.billing.plugin.TstorePlugin;
import com.billing.plugin.model.Payment;
import com.billing.plugin.model.ProductInfo;
import com.billing.plugin.request.PaymentRequest;
import com.billing.plugin.request.PaymentRequestBuilder;
import com.daldavel.module.inapp.DefaultBilling;
import com.daldavel.module.inapp.InApp;
import com.daldavel.module.inapp.InAppCallback$ErrorStateValue;
import com.daldavel.module.manager.ModuleManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TstoreBilling extends DefaultBilling
{
    public static final String Ver = "2.13.4";

    /**
     * Set only by the product info callback when at least one product came back; iapRestoreItem
     * refuses restores while it is false.
     */
    boolean isSuccessInitialize = false;
    /**
     * Raised by setDB once a payment callback has staged a row, and consumed by resume, which then
     * processes that row.
     */
    private boolean isCBSuccess = false;
    /**
     * True between StoreStart and StoreEnd; restores requested outside that window are dropped
     * without any callback.
     */
    private boolean isStore = false;

    /**
     * Assigned on the UI thread by the initialization runnable and by iapUseTestServer; every
     * request method dereferences it, so requests assume initialization has run.
     */
    TstorePlugin mPlugin = null;
    /**
     * Raw list of ProductInfo filled from the non-null entries of the product info reply;
     * requestPurchaseHistory casts and iterates it.
     */
    List productList = null;
    /**
     * Registered product ids; only their count is compared with the products returned.
     */
    String[] pids = null;
    /**
     * Each callback field holds the listener of the request in flight and is cleared when that
     * request finishes.
     */
    PluginCallback requestProductInfoCallback = null;
    PluginCallback requestPaymentCallback = null;
    private PluginCallback requestPurchaseHistoryCallback = null;
    /**
     * Static, so one dialog is shared across instances; it is created and cleared only inside
     * runnables on the UI thread.
     */
    static ProgressDialog progressDialog = null;

    /**
     * Static handles to the purchase-processing and log-sending workers; a new worker starts only
     * when the previous one is missing or finished.
     */
    private static Thread sendThread = null;
    private static Thread logThread = null;

    public TstoreBilling(Activity activity)
    {
        super(activity);
        // VERSION is sent as libver in every post built by strPostDataBuilder.
        this.VERSION = Ver;
    }

    /**
     * Always returns 1 at once; the real outcome reaches the app later through resultInitialize
     * from the product info callback that TstoreBilling$1 starts.
     */
    @Override
    protected int iapInitialize(String[] pids, String appid, boolean autoVerify, int appHandle)
    {
        LogI("initialize");

        this.appid = appid;
        this.pids = pids;
        this.autoVerify = autoVerify;
        this.CallBackRef = appHandle;

        // Plugin selection and the product request run on the UI thread, so mPlugin may still be
        // unset when this method returns.
        activity.runOnUiThread(new TstoreBilling$1(this));

        return 1;
    }

    @Override
    protected void iapUninitialize()
    {
        LogI("uninitialize");

        // Clearing isStore and isSuccessInitialize means restores are refused until the next
        // successful initialization and StoreStart.
        this.isStore = false;
        this.isSuccessInitialize = false;
        this.productList = null;
        this.CallBackRef = 0;
        this.appid = "";

        if (mPlugin != null) {
            mPlugin.release();
        }
    }

    /**
     * A pending purchase row takes priority. When one exists, the dialog is shown with
     * processPurchasedData as its action and unsent logs wait; logs are sent only when no purchase
     * is pending.
     */
    @Override
    protected void iapStoreStart()
    {
        LogI("StoreStart");

        this.isStore = true;

        BillingDatabase dbInstance = new BillingDatabase(this.activity
                .getApplicationContext());

        // Both tables are read and the database is closed before any worker is started.
        String[][] resultArray = dbInstance.getPurchaseData();
        String[][] logArray = dbInstance.getLogData();
        dbInstance.close();

        if (resultArray != null && resultArray.length > 0)
        {
            LogI("StoreStart - Found previous progress.");
            showPreviousProgressInfoDialog(this.activity, new Runnable() {
                @Override
                public void run() {
                    processPurchasedData();
                }
            });
        }
        else if (logArray != null && logArray.length > 0)
        {
            sendLog();
        }
    }

    /**
     * Leaving the store only flushes unsent log rows; pending purchase rows stay for the next
     * StoreStart, buy or resume.
     */
    @Override
    protected void iapStoreEnd()
    {
        LogI("StoreEnd");

        this.isStore = false;

        BillingDatabase dbInstance = new BillingDatabase(this.activity
                .getApplicationContext());

        String[][] logArray = dbInstance.getLogData();
        dbInstance.close();

        if (logArray != null && logArray.length > 0)
        {
            sendLog();
        }
    }

    @Override
    protected void iapRestoreItem(String uid)
    {
        LogI("RestoreItem");

        // Outside the store the request is dropped and no result is posted to the caller.
        if (!this.isStore) {
            LogI("not in Store");
            return;
        }

        if (!isSuccessInitialize) {
            LogI("initialize failed");
            // A restore needs the product list from initialization, so without it the caller gets
            // failure code 15 with its uid.
            resultPostInApp(3, "", 0, uid, "",
                    new InAppCallback$ErrorStateValue("c2s",
                            "15",
                            "Initialize setup error."));
            return;
        } else {
            final String _uid = uid;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    requestPurchaseHistory(_uid);
                }
            });
        }
    }

    /**
     * A staged purchase blocks a new one. If any row is pending, the dialog is offered to finish
     * it and the requested pid is not bought in this call, so the caller must ask again.
     */
    @Override
    protected void iapBuyItem(final String pid, final int quantity, final String uid, final String additionalInfo)
    {
        LogI("BuyItem");

        BillingDatabase dbInstance = new BillingDatabase(this.activity.getApplicationContext());

        String[][] resultArray = dbInstance.getPurchaseData();
        dbInstance.close();

        if (resultArray != null && resultArray.length > 0)
        {
            LogI("Found previous progress.");
            showPreviousProgressInfoDialog(this.activity, new Runnable() {
                @Override
                public void run() {
                    processPurchasedData();
                }
            });
        }
        else
        {
            ProgressDialogShow();

            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = new Bundle();
                    bundle.putString("pid", pid);
                    // Quantity travels as a string in the bundle and is parsed back with
                    // Integer.valueOf when a failure is posted.
                    bundle.putString("quantity", String.valueOf(quantity));
                    bundle.putString("uid", uid);
                    bundle.putString("additionalInfo", additionalInfo);

                    requestPurchaseItem(bundle);
                }
            });
        }
    }

    /**
     * Acknowledges the first staged purchase: the row is copied into the log table as a type-2
     * post record, removed from the purchase table, and the log is sent. A null or empty table
     * does nothing.
     */
    @Override
    protected void iapBuyFinish()
    {
        LogI("BuyFinish");

        BillingDatabase dbInstance = new BillingDatabase(this.activity
                .getApplicationContext());

        String[][] purchaseData = dbInstance.getPurchaseData();
        if (purchaseData == null)
        {
            dbInstance.close();
            return;
        }

        try
        {
            if (purchaseData.length > 0)
            {
                dbInstance.updateLogData(strPostDataBuilder(2,
                        purchaseData[0]));
                dbInstance.deletePurchase(purchaseData[0][0]);

                // The database is closed before sendLog starts its worker; the finally block
                // closes it again on every path.
                dbInstance.close();

                sendLog();
            }
        }
        finally
        {
            dbInstance.close();
        }
    }

    @Override
    protected void pause()
    {
        LogI("pause");
    }

    @Override
    protected void resume()
    {
        LogI("resume");

        // isCBSuccess marks that a payment callback staged a row while the activity was away, so
        // returning to the activity is what triggers processing.
        if (this.isCBSuccess) {
            BillingDatabase dbInstance = new BillingDatabase(this.activity
                    .getApplicationContext());

            String[][] resultArray = dbInstance.getPurchaseData();
            dbInstance.close();

            if ((resultArray != null) && (resultArray.length > 0))
            {
                processPurchasedData();
            }
            // The flag is cleared even when no row was found, so each staged callback triggers at
            // most one check here.
            this.isCBSuccess = false;
        }
    }

    @Override
    protected void iapUseTestServer()
    {
        super.iapUseTestServer();
        // Switches to the development plugin on the UI thread; product info is not requested again
        // here.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPlugin = getPlugin(true);
            }
        });
    }

    /**
     * Both branches call getInstance with the activity; only the environment string differs.
     */
    final TstorePlugin getPlugin(boolean test)
    {
        TstorePlugin plugin;

        if (test)
        {
            plugin = TstorePlugin.getInstance(this.activity, "development");
        }
        else
        {
            plugin = TstorePlugin.getInstance(this.activity, "release");
        }
        return plugin;
    }

    /**
     * Returns false only when the plugin hands back an empty request id. Otherwise the callback
     * delivers the outcome: resultInitialize, failure code 31, or the plugin's own return code.
     */
    final boolean requestProductInfo()
    {
        LogI("requestProductInfo");

        requestProductInfoCallback = null;
        requestProductInfoCallback = new PluginCallback()
        {
            @Override
            public void onResponse(String requestId, Bundle result)
            {
                LogI("requestProductInfo : onReceiveProductInfo");

                if (result == null) {
                    LogI("requestProductInfo : request failure : Result is null ");
                    // The field is cleared on every exit of the callback so that no finished
                    // listener is kept; the other callbacks follow the same rule.
                    if (requestProductInfoCallback != null) {
                        requestProductInfoCallback = null;
                    }
                    ProgressDialogDismiss();
                    resultPostInApp(3, "", 0, "", "",
                            new InAppCallback$ErrorStateValue("c2s",
                                    "31",
                                    "Request Product Info failure. Result is null"));
                    return;
                }

                // Any nonzero return code is passed through as the error code, together with the
                // plugin's message.
                int returnCode = result.getInt(PluginCallback.KEY_RETURN_CODE);
                if (returnCode != 0)
                {
                    String errorMsg = result.getString(PluginCallback.KEY_ERROR_MSG);
                    LogI("returnCode : " + returnCode);
                    LogI("errorMsg : " + errorMsg);
                    if (requestProductInfoCallback != null) {
                        requestProductInfoCallback = null;
                    }
                    ProgressDialogDismiss();
                    resultPostInApp(3, "", 0, "", "",
                            new InAppCallback$ErrorStateValue("c2s",
                                    String.valueOf(returnCode),
                                    errorMsg));
                    return;
                }

                Parcelable[] products = result
                        .getParcelableArray(PluginCallback.KEY_PRODUCT_LIST);
                LogI("Check Listener Size");
                LogI("pSize : " + pids.length);
                LogI("rSize : " + products.length);

                // Fewer products than registered ids fails initialization, while extra products
                // are accepted. Example: 3 pids with 2 products fails with code 31, and 3 pids
                // with 4 products continues.
                if (products.length < pids.length) {
                    LogI("Registered PIDs do not match ProductInfo");
                    if (requestProductInfoCallback != null) {
                        requestProductInfoCallback = null;
                    }
                    ProgressDialogDismiss();
                    resultPostInApp(3, "", 0, "", "",
                            new InAppCallback$ErrorStateValue("c2s",
                                    "31",
                                    "Request Product Info failure. Registered PIDs do not match ProductInfo"));
                    return;
                }

                for (int i = 0; i < products.length; i++)
                {
                    ProductInfo productInfo = (ProductInfo)products[i];
                    if (productInfo == null)
                        continue;

                    LogI("getProductInfo [ProductNum     ]: " + i);
                    LogI("getProductInfo [ProductId      ]: " + productInfo.productId);
                    LogI("getProductInfo [ProductName    ]: " + productInfo.name);
                    LogI("getProductInfo [ProductPrice   ]: " + productInfo.price);
                    LogI("getProductInfo [ProductType    ]: " + productInfo.type);
                    LogI("getProductInfo [ProductDesc    ]: " + productInfo.description);
                    LogI("getProductInfo [ProductIconUrl ]: " + productInfo.iconUrl);
                    LogI("getProductInfo [PurchaseMonth  ]: " + productInfo.purchaseMonth);
                }
                LogI("requestProductInfo - onReceiveProductInfo - Success");

                // productList is rebuilt from the non-null entries, replacing any earlier list.
                if (products != null)
                {
                    productList = new ArrayList();
                    for (Parcelable productInfo : products) {
                        if (productInfo != null) {
                            productList.add((ProductInfo)productInfo);
                        }
                    }
                }

                if (requestProductInfoCallback != null) {
                    requestProductInfoCallback = null;
                }
                // Initialization succeeds only when at least one non-null product came back. With
                // zero registered pids and zero products, the count check passes but this still
                // reports false.
                if (productList != null && productList.size() > 0)
                {
                    isSuccessInitialize = true;
                    resultInitialize(true, "", new InAppCallback$ErrorStateValue[0]);
                }
                else
                {
                    resultInitialize(false, "", new InAppCallback$ErrorStateValue[0]);
                }
                ProgressDialogDismiss();
            }
        };

        String requestId = mPlugin.sendProductInfoRequest(requestProductInfoCallback, RequestVisibility.FOREGROUND_IF_NEEDED,
                this.appid);

        // No initialization result is posted on this path; only the return value reflects the
        // failure.
        if (TextUtils.isEmpty(requestId))
        {
            LogI("requestProductInfo : request failure : RequestId is invalid");
            if (requestProductInfoCallback != null) {
                requestProductInfoCallback = null;
            }
            return false;
        }
        LogI("requestProductInfo - requestId : " + requestId);
        return true;
    }

    /**
     * Only non-consumable products are queried. With none in the list, the restore is reported as
     * success code 5 with an empty pid and no request is sent.
     */
    final void requestPurchaseHistory(final String uid)
    {
        LogI("requestPurchaseHistory");

        ProgressDialogShow();

        List nonConsumableList = new ArrayList();
        // Iterates the list filled at initialization; iapRestoreItem calls this only after
        // isSuccessInitialize is set, which requires a non-empty list.
        for (ProductInfo productInfo : (List<ProductInfo>)this.productList)
        {
            if ((productInfo != null) &&
                    (TextUtils.equals(productInfo.type, "non-consumable")))
            {
                nonConsumableList.add(productInfo.productId);
            }
        }

        if (nonConsumableList.size() < 1) {
            LogI("nonConsumableList size : " + nonConsumableList.size() + ", RESTORE_SUCCESS nothing");
            ProgressDialogDismiss();
            resultPostInApp(5, "", 0, uid, "", "");
            return;
        }

        this.requestPurchaseHistoryCallback = null;
        this.requestPurchaseHistoryCallback = new PluginCallback()
        {
            @Override
            public void onResponse(String requestId, Bundle result)
            {
                LogI("requestPurchaseHistory - callback requestId : " + requestId);

                if (result == null) {
                    LogI("requestPurchaseHistory : request failure : Result is null ");
                    if (requestPurchaseHistoryCallback != null) {
                        requestPurchaseHistoryCallback = null;
                    }
                    ProgressDialogDismiss();
                    resultPostInApp(3, "", 0, uid, "",
                            new InAppCallback$ErrorStateValue("c2s",
                                    "32",
                                    "Request Purchase History failure. Result is null"));
                    return;
                }

                int returnCode = result.getInt(PluginCallback.KEY_RETURN_CODE);
                if (returnCode != 0)
                {
                    String errorMsg = result.getString(PluginCallback.KEY_ERROR_MSG);
                    LogI("returnCode : " + returnCode);
                    LogI("errorMsg : " + errorMsg);
                    if (requestPurchaseHistoryCallback != null) {
                        requestPurchaseHistoryCallback = null;
                    }
                    ProgressDialogDismiss();
                    // A nonzero return code is reported with result code 0x21 rather than 3,
                    // carrying the plugin's code and message.
                    resultPostInApp(0x21, "", 0, uid, "",
                            new InAppCallback$ErrorStateValue("c2s",
                                    String.valueOf(returnCode),
                                    errorMsg));
                    return;
                }

                Parcelable[] payments = result
                        .getParcelableArray(PluginCallback.KEY_PAYMENT_LIST);
                // An empty history is reported as a successful restore with nothing to grant.
                if (payments.length <= 0) {
                    ProgressDialogDismiss();
                    resultPostInApp(5, "", 0, uid, "", "");
                    if (requestPurchaseHistoryCallback != null) {
                        requestPurchaseHistoryCallback = null;
                    }
                    return;
                }

                String pid = "";
                for (Parcelable payment : payments)
                {
                    Payment pd = (Payment)payment;
                    if (pd != null)
                    {
                        // Each payment is appended as productId(purchaseDate)transactionId plus a
                        // bar. Example: two payments give A(d1)t1|B(d2)t2| and the trailing bar is
                        // cut below.
                        pid += pd.productId + "(" + pd.purchaseDate + ")" + pd.transactionId + "|";

                        LogI("PaymentId[" + pd.paymentId + "]");
                        LogI("productId[" + pd.productId + "]");
                        LogI("transactionId[" + pd.transactionId + "]");
                    }
                }

                if (!TextUtils.isEmpty(pid))
                    pid = pid.substring(0, pid.length() - 1);

                // Quantity counts every array entry, including any null ones skipped above.
                int quantity = payments.length;

                ProgressDialogDismiss();
                // The success state value is built from an empty 11-slot row, so its transaction
                // slot is null.
                resultPostInApp(5, pid, quantity, uid, "", makeSuccessStateValue(new String[11]));

                if (requestPurchaseHistoryCallback != null)
                    requestPurchaseHistoryCallback = null;
            }
        };

        // The collected product ids are passed as a String array sized to the list.
        String requestId = this.mPlugin.sendPurchaseHistoryRequest(this.requestPurchaseHistoryCallback,
                RequestVisibility.FOREGROUND_IF_NEEDED, this.appid,
                (String[])nonConsumableList.toArray(new String[nonConsumableList.size()]));

        if (TextUtils.isEmpty(requestId))
        {
            LogI("requestPurchaseHistory - request failure : Request ID is null");
            ProgressDialogDismiss();
            resultPostInApp(3, "", 0, uid, "",
                    new InAppCallback$ErrorStateValue("c2s",
                            "14",
                            "Request purchase history failure. Request ID is null"));

            if (this.requestProductInfoCallback != null)
                this.requestProductInfoCallback = null;
        }
        else
        {
            LogI("requestPurchaseHistory - requestId : " + requestId);
        }
    }

    /**
     * Checks the bundle, then sends a payment request whose payload is additionalInfo. The
     * callback only stages the outcome through setDB; the app learns the final result after
     * processPurchasedData runs.
     */
    final void requestPurchaseItem(Bundle bundle)
    {
        LogI("requestPurchaseItem");

        if (!checkValidation(bundle))
        {
            ProgressDialogDismiss();
            // Quantity falls back to 0 when the bundle lacks it; otherwise it is parsed from the
            // string stored by iapBuyItem.
            resultPostInApp(3, bundle.getString("pid"),
                    bundle.containsKey("quantity") ? Integer.valueOf(bundle.getString("quantity")).intValue() : 0,
                    bundle.getString("uid"), bundle.getString("additionalInfo"),
                    new InAppCallback$ErrorStateValue("c2s",
                            "11",
                            "Wrong request data."));
            return;
        }

        PaymentRequest paymentRequest = new PaymentRequestBuilder(this.appid,
                bundle.getString("pid")).setPayload(bundle.getString("additionalInfo")).build();

        this.requestPaymentCallback = null;
        this.requestPaymentCallback = new PluginCallback()
        {
            @Override
            public void onResponse(String requestId, Bundle result)
            {
                LogI("requestPayment : onPayment");

                if (requestId == null) {
                    LogI("requestPurchaseItem - request : OnPayment : Request ID is null");
                    ProgressDialogDismiss();
                    resultPostInApp(3, bundle.getString("pid"),
                            bundle.containsKey("quantity") ? Integer.valueOf(bundle.getString("quantity")).intValue() : 0,
                            bundle.getString("uid"), bundle.getString("additionalInfo"),
                            new InAppCallback$ErrorStateValue("c2s",
                                    "14",
                                    "Request purchase failure. Request ID is null"));
                    if (requestPaymentCallback != null) {
                        requestPaymentCallback = null;
                    }
                    return;
                }

                if (result == null) {
                    LogI("requestPurchaseItem : request failure : Result is null ");
                    ProgressDialogDismiss();
                    // This failure is posted with empty pid, quantity, uid and info, unlike the
                    // other failures in this method.
                    resultPostInApp(3, "", 0, "", "",
                            new InAppCallback$ErrorStateValue("c2s",
                                    "33",
                                    "Request purchase failure. Result is null"));
                    if (requestPaymentCallback != null) {
                        requestPaymentCallback = null;
                    }
                    return;
                }
                int returnCode = result.getInt(PluginCallback.KEY_RETURN_CODE);
                if (returnCode != 0)
                {
                    String errorMsg = result.getString(PluginCallback.KEY_ERROR_MSG);
                    LogI("returnCode : " + returnCode);
                    LogI("errorMsg : " + errorMsg);
                    ProgressDialogDismiss();
                    // A nonzero return code is reported with result code 0x25 and the plugin's
                    // code and message, without staging a row.
                    resultPostInApp(0x25, "", 0, "", "",
                            new InAppCallback$ErrorStateValue("c2s",
                                    String.valueOf(returnCode),
                                    errorMsg));
                    if (requestPaymentCallback != null) {
                        requestPaymentCallback = null;
                    }
                    return;
                }

                Payment payment = (Payment)result.getParcelable(PluginCallback.KEY_PAYMENT);
                if (payment == null) {
                    LogI("payment is null");
                    // A reply without a Payment object is staged as an onError row, so the worker
                    // later logs it, deletes it and reports the stored error value, code and
                    // message.
                    setDB("onError", bundle, "", "HYFB", "1",
                            "Wrong Payment response.");
                    if (requestPaymentCallback != null) {
                        requestPaymentCallback = null;
                    }
                    return;
                }

                LogI("requestPurchaseItem - onPayment - PaymentSuccess ");
                LogI("getPayment [PaymentHashId]: " + payment.paymentId);
                LogI("getPayment [TransactionId]: " + payment.transactionId);

                // The transaction id becomes column 4 of the staged row, which the worker sends
                // for verification and returns in the success state value.
                setDB("onResultPurchase", bundle, payment.transactionId, "", "", "");

                if (requestPaymentCallback != null)
                    requestPaymentCallback = null;
            }
        };

        String requestId = this.mPlugin
                .sendPaymentRequest(this.requestPaymentCallback, paymentRequest);
        if (TextUtils.isEmpty(requestId))
        {
            LogI("requestPurchaseItem - request failure : Request ID is null");
            ProgressDialogDismiss();
            resultPostInApp(3, bundle.getString("pid"),
                    bundle.containsKey("quantity") ? Integer.valueOf(bundle.getString("quantity")).intValue() : 0,
                    bundle.getString("uid"), bundle.getString("additionalInfo"),
                    new InAppCallback$ErrorStateValue("c2s",
                            "14",
                            "Request purchase failure. Request ID is null"));
            if (this.requestPaymentCallback != null) {
                this.requestPaymentCallback = null;
            }
        }
        else
        {
            LogI("requestPurchaseItem - requestId : " + requestId);
        }
    }

    /**
     * Requires non-empty appid, pid and additionalInfo, while quantity and uid are not checked; an
     * empty additionalInfo alone rejects the purchase with code 11.
     */
    private boolean checkValidation(Bundle bundle)
    {
        String applicationCode = this.appid;
        String pid = bundle.getString("pid");
        String walletPayload = bundle.getString("additionalInfo");

        if ((TextUtils.isEmpty(applicationCode)) ||
                (TextUtils.isEmpty(pid)) ||
                (TextUtils.isEmpty(walletPayload)))
        {
            LogI("checkValidation false");
            return false;
        }

        LogI("checkValidation true");
        return true;
    }

    /**
     * Stages a payment outcome as one purchase row and flags isCBSuccess so that the next resume
     * processes it.
     */
    final void setDB(String status, Bundle bundle, String receiptData, String errorValue, String errorCode, String errorMsg)
    {
        this.isCBSuccess = true;

        BillingDatabase dbInstance = new BillingDatabase(this.activity
                .getApplicationContext());

        // The row key is a hash of the current time in milliseconds. Column 9 is written as null
        // so the worker verifies the row when autoVerify is on.
        dbInstance.updatePurchase(makeHash(String.valueOf(System
                        .currentTimeMillis())), bundle.getString("pid"),
                bundle.getString("quantity"), bundle.getString("uid"),
                receiptData, status, errorValue, errorCode, errorMsg,
                null, bundle.getString("additionalInfo"));
        dbInstance.close();

        ProgressDialogDismiss();
    }

    /**
     * A call while the worker is still alive does nothing; rows left in the table wait for the
     * next trigger.
     */
    final void processPurchasedData()
    {
        LogI("processPurchasedData");

        if ((sendThread == null) || (!sendThread.isAlive())) {
            sendThread = new Thread(new TstoreBilling$10(this));
            sendThread.start();
        }
    }
    private void sendLog() {
        LogI("sendLog");

        // Follows the same single-worker rule as processPurchasedData, using TstoreBilling$11.
        if ((logThread == null) || (!logThread.isAlive())) {
            logThread = new Thread(new TstoreBilling$11(this));
            logThread.start();
        }
    }

    final ProgressDialog onCreateProgressDialog()
    {
        ProgressDialog dialog = new ProgressDialog(this.activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("결제 정보를 확인하고 있습니다...");
        // Cancelable, so the user can close the dialog before a pending request finishes.
        dialog.setCancelable(true);
        return dialog;
    }

    /**
     * The showing check runs on the calling thread, while creation is posted to the UI thread
     * because Android dialogs must be built and shown there.
     */
    final synchronized void ProgressDialogShow()
    {
        LogI("Show Dialog");

        if ((progressDialog == null) || (!progressDialog.isShowing()))
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog = onCreateProgressDialog();

                    progressDialog.show();
                }
            });
    }

    final synchronized void ProgressDialogDismiss()
    {
        LogI("Dismiss Dialog");

        // Runs on the UI thread; clearing the field lets the next show build a fresh dialog.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
    }

    /**
     * Builds the JSON body used for the verification post (index 1) and for log records (index 2).
     * Indexes 1 and 2 add apiver, the app id and the transaction from column 4; any other index
     * yields only the device and app fields.
     */
    final String strPostDataBuilder(int process_index, String[] purchaseData)
    {
        JSONObject jsObject = new JSONObject();

        String mdn = moduleData.getMobileDeviceNumber();
        String mac = moduleData.getMacAddress();

        try
        {
            jsObject.put("market", "tstore");
            jsObject.put("appid", moduleData.getAppID());
            jsObject.put("appversion", moduleData.getAppVersion());
            jsObject.put("device", moduleData.getDeviceModel());
            jsObject.put("udid", GetUDID());
            jsObject.put("osversion", moduleData.getOSVersion());
            jsObject.put("country", moduleData.getCountry());
            jsObject.put("language", moduleData.getLanguage());

            // The mac and mdn keys are omitted, rather than sent as null, when unavailable.
            if (mac != null) {
                jsObject.put("mac", mac);
            }
            if (mdn != null) {
                jsObject.put("mdn", mdn);
            }

            jsObject.put("androidid", moduleData.getAndroidID());
            // uid and additionalInfo come from columns 3 and 10 of the row.
            jsObject.put("uid", purchaseData[3]);
            jsObject.put("did", moduleData.getDID());
            jsObject.put("libver", VERSION);
            jsObject.put("vid", getVID());

            jsObject.put("additionalInfo", purchaseData[10]);

            switch (process_index)
            {
                case 1:
                case 2:
                    jsObject.put("apiver", 1);
                    jsObject.put("tstore_appid", appid);
                    jsObject.put("transaction", purchaseData[4]);
                    break;
                default:
                    break;
            }

        }
        catch (Exception e)
        {
            // Exceptions are only printed, so a failure midway returns the fields added before it.
            e.printStackTrace();
        }

        LogI("jsonObjectPostData : " + jsObject.toString());

        return jsObject.toString();
    }

    /**
     * Returns a 41-slot array with slot 0 set to 2, slot 1 to a fixed label and slot 4 to the
     * transaction from column 4; every other slot is null.
     */
    final String[] makeSuccessStateValue(String[] purchaseData)
    {
        String[] stateValue = new String[41];

        stateValue[0] = String.valueOf(2);
        stateValue[1] = "Tstore";
        stateValue[4] = purchaseData[4];

        return stateValue;
    }
}
