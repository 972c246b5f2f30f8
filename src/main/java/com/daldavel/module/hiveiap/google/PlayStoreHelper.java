package com.daldavel.module.hiveiap.google;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Talks to Google Play's in-app billing service (version 3) for PlayStore: setup, inventory,
 * purchase flow and consumption. Listeners are called on the main thread.
 */
public class PlayStoreHelper {
    static final String ITEM_TYPE_INAPP = "inapp";
    static final int API_VERSION = 3;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(PlayStoreResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(PlayStoreResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(PlayStoreResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, PlayStoreResult result);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<PlayStoreResult> results);
    }

    Context mContext;
    IInAppBillingService mService;
    ServiceConnection mServiceConn;
    Handler mHandler = new Handler(Looper.getMainLooper());
    int mRequestCode;
    OnIabPurchaseFinishedListener mPurchaseListener;

    public PlayStoreHelper(Context context) {
        this.mContext = context.getApplicationContext();
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        PlayStore.logger.d("[PlayStoreHelper] startSetup");
        this.mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                mService = IInAppBillingService.Stub.asInterface(binder);
                PlayStoreResult result;
                try {
                    int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    result = response == 0 ? new PlayStoreResult(0, "Setup successful.")
                            : new PlayStoreResult(response, "Error checking for billing v3 support.");
                } catch (RemoteException e) {
                    result = new PlayStoreResult(-1001, "RemoteException while setting up in-app billing.");
                }
                listener.onIabSetupFinished(result);
            }
        };
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        if (this.mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()
                || !this.mContext.bindService(serviceIntent, this.mServiceConn, Context.BIND_AUTO_CREATE)) {
            this.mServiceConn = null;
            listener.onIabSetupFinished(new PlayStoreResult(3, "Billing service unavailable on device."));
        }
    }

    public void dispose() {
        if (this.mServiceConn != null) {
            this.mContext.unbindService(this.mServiceConn);
        }
        this.mServiceConn = null;
        this.mService = null;
        this.mPurchaseListener = null;
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        queryInventoryAsync(true, null, listener);
    }

    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus, final QueryInventoryFinishedListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PlayStoreResult result = new PlayStoreResult(0, "Inventory refresh successful.");
                Inventory inventory = null;
                try {
                    inventory = queryInventory(querySkuDetails, moreSkus);
                } catch (PlayStoreException e) {
                    result = e.getResult();
                }
                final PlayStoreResult finalResult = result;
                final Inventory finalInventory = inventory;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(finalResult, finalInventory);
                    }
                });
            }
        }).start();
    }

    Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws PlayStoreException {
        checkSetup();
        Inventory inventory = new Inventory();
        try {
            String continueToken = null;
            do {
                Bundle owned = this.mService.getPurchases(API_VERSION, this.mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
                int response = owned.getInt("RESPONSE_CODE");
                if (response != 0) {
                    throw new PlayStoreException(response, "Error refreshing inventory (querying owned items).");
                }
                ArrayList<String> purchaseData = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                for (int i = 0; purchaseData != null && i < purchaseData.size(); i++) {
                    inventory.addPurchase(new Purchase(ITEM_TYPE_INAPP, purchaseData.get(i), signatures.get(i)));
                }
                continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
            } while (continueToken != null && continueToken.length() > 0);

            if (querySkuDetails && moreSkus != null && !moreSkus.isEmpty()) {
                Bundle query = new Bundle();
                query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(moreSkus));
                Bundle details = this.mService.getSkuDetails(API_VERSION, this.mContext.getPackageName(), ITEM_TYPE_INAPP, query);
                int response = details.getInt("RESPONSE_CODE");
                if (response != 0) {
                    throw new PlayStoreException(response, "Error refreshing inventory (querying prices of items).");
                }
                ArrayList<String> detailsList = details.getStringArrayList("DETAILS_LIST");
                for (int i = 0; detailsList != null && i < detailsList.size(); i++) {
                    inventory.addSkuDetails(new SkuDetails(ITEM_TYPE_INAPP, detailsList.get(i)));
                }
            }
        } catch (RemoteException e) {
            throw new PlayStoreException(-1001, "Remote exception while refreshing inventory.", e);
        } catch (JSONException e) {
            throw new PlayStoreException(-1002, "Error parsing JSON response while refreshing inventory.", e);
        }
        return inventory;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        PlayStoreResult result;
        try {
            checkSetup();
            Bundle buyIntentBundle = this.mService.getBuyIntent(API_VERSION, this.mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response != 0) {
                result = new PlayStoreResult(response, "Unable to buy item");
            } else {
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                this.mRequestCode = requestCode;
                this.mPurchaseListener = listener;
                act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
        } catch (PlayStoreException e) {
            result = e.getResult();
        } catch (Exception e) {
            result = new PlayStoreResult(-1004, "Failed to send intent: " + e);
        }
        if (listener != null) {
            listener.onIabPurchaseFinished(result, null);
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.mRequestCode || this.mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = this.mPurchaseListener;
        this.mPurchaseListener = null;
        if (data == null) {
            listener.onIabPurchaseFinished(new PlayStoreResult(-1002, "Null data in IAB result"), null);
            return true;
        }
        int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
        if (resultCode == Activity.RESULT_OK && responseCode == 0) {
            try {
                Purchase purchase = new Purchase(ITEM_TYPE_INAPP, data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
                listener.onIabPurchaseFinished(new PlayStoreResult(0, "Success"), purchase);
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new PlayStoreResult(-1002, "Failed to parse purchase data."), null);
            }
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new PlayStoreResult(responseCode, "Problem purchashing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new PlayStoreResult(-1005, "User canceled."), null);
        } else {
            listener.onIabPurchaseFinished(new PlayStoreResult(-1006, "Unknown purchase response."), null);
        }
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final PlayStoreResult result = consume(purchase);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeFinished(purchase, result);
                    }
                });
            }
        }).start();
    }

    public void consumeAsync(final List<Purchase> purchases, final OnConsumeMultiFinishedListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<PlayStoreResult> results = new ArrayList<PlayStoreResult>();
                for (Purchase purchase : purchases) {
                    results.add(consume(purchase));
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeMultiFinished(purchases, results);
                    }
                });
            }
        }).start();
    }

    PlayStoreResult consume(Purchase purchase) {
        try {
            checkSetup();
            int response = this.mService.consumePurchase(API_VERSION, this.mContext.getPackageName(), purchase.getToken());
            return response == 0 ? new PlayStoreResult(0, "Successful consume of sku " + purchase.getSku())
                    : new PlayStoreResult(response, "Error consuming sku " + purchase.getSku());
        } catch (PlayStoreException e) {
            return e.getResult();
        } catch (RemoteException e) {
            return new PlayStoreResult(-1001, "Remote exception while consuming. PurchaseInfo: " + purchase);
        }
    }

    void checkSetup() throws PlayStoreException {
        if (this.mService == null) {
            throw new PlayStoreException(-1008, "IAB helper is not set up.");
        }
    }
}
