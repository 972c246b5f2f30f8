/*
 * Stand-in for Google Play's in-app billing service (version 3), the service of the Play Store
 * app (package com.android.vending) bound through com.android.vending.billing.InAppBillingService.BIND.
 * It keeps the purchases it made in memory. A purchase answers unpaid (the Play screen's result is
 * "canceled") unless a test's own call sets it paid (setPaid); products have details only when a
 * test puts them (putSkuDetails).
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingService extends Service {
    static boolean paid = false;
    static final Map<String, String> skuDetails = new LinkedHashMap<String, String>();
    static final Map<String, String> owned = new LinkedHashMap<String, String>(); // token -> purchase data
    static int orders = 0;

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static void putSkuDetails(String sku, String detailsJson) {
        skuDetails.put(sku, detailsJson);
    }

    /* The signature the stand-in puts on purchase data: base64 of its SHA-256 (the gateway stand-in checks it). */
    private static String sign(String purchaseData) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(purchaseData.getBytes("UTF-8"));
            return Base64.encodeToString(d, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            ArrayList<String> list = new ArrayList<String>();
            for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                if (skuDetails.containsKey(sku)) {
                    list.add(skuDetails.get(sku));
                }
            }
            Bundle b = new Bundle();
            b.putInt("RESPONSE_CODE", 0);
            b.putStringArrayList("DETAILS_LIST", list);
            return b;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle b = new Bundle();
            synchronized (owned) {
                for (String data : owned.values()) {
                    if (data.contains("\"productId\":\"" + sku + "\"")) {
                        b.putInt("RESPONSE_CODE", 7); // already owned
                        return b;
                    }
                }
                Intent result = new Intent("com.android.vending.billing.PURCHASE");
                if (paid) {
                    orders++;
                    try {
                        JSONObject p = new JSONObject();
                        p.put("orderId", "GPA.0000-" + orders);
                        p.put("packageName", packageName);
                        p.put("productId", sku);
                        p.put("purchaseTime", System.currentTimeMillis());
                        p.put("purchaseState", 0);
                        p.put("developerPayload", developerPayload);
                        p.put("purchaseToken", "token." + packageName + "." + sku + "." + orders);
                        String data = p.toString();
                        owned.put(p.getString("purchaseToken"), data);
                        result.putExtra("RESPONSE_CODE", 0);
                        result.putExtra("INAPP_PURCHASE_DATA", data);
                        result.putExtra("INAPP_DATA_SIGNATURE", sign(data));
                    } catch (JSONException e) {
                        result.putExtra("RESPONSE_CODE", 6);
                    }
                } else {
                    result.putExtra("RESPONSE_CODE", 1); // the user left the Play screen
                }
                b.putInt("RESPONSE_CODE", 0);
                b.putParcelable("BUY_INTENT", PendingIntent.getActivity(InAppBillingService.this, orders, result, PendingIntent.FLAG_IMMUTABLE));
            }
            return b;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            ArrayList<String> items = new ArrayList<String>(), data = new ArrayList<String>(), signatures = new ArrayList<String>();
            synchronized (owned) {
                for (String d : owned.values()) {
                    try {
                        items.add(new JSONObject(d).getString("productId"));
                    } catch (JSONException e) {
                        continue;
                    }
                    data.add(d);
                    signatures.add(sign(d));
                }
            }
            Bundle b = new Bundle();
            b.putInt("RESPONSE_CODE", 0);
            b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
            b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return b;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            synchronized (owned) {
                return owned.remove(purchaseToken) != null ? 0 : 8; // 8: item not owned
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
