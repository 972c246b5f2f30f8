package com.daldavel.module.inapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.daldavel.module.manager.ModuleManager;

/**
 * Store billing front: creates the store class of a billing target (by name, as AppVersions and
 * C2SModuleInappHelper name them) and forwards the calls and the activity's life to it.
 */
public class InApp {
    public static final String Version = "2.13.4";

    // Indexed by billing target number
    private static final String[] TARGET_CLASSES = {
        null,
        "com.daldavel.module.inapp.googleinapp.GoogleInAppBilling",
        "com.daldavel.module.inapp.tstore.TstoreBilling",
        "com.daldavel.module.inapp.ollehmarket.ollehMarketBilling",
        "com.daldavel.module.inapp.ozstore.OZstoreBilling",
        "com.daldavel.module.inapp.thirdpartybilling.ThirdPartyBilling",
        "com.daldavel.module.inapp.qiip.qiipBilling",
        null,
        "com.daldavel.module.inapp.lebi.LebiBilling",
        "com.daldavel.module.inapp.plasma.PlasmaBilling",
        "com.daldavel.module.inapp.amazon.AmazonBilling",
        "com.daldavel.module.inapp.kddi.KDDIBilling",
        "com.daldavel.module.inapp.mm.MMBilling",
        "com.daldavel.module.inapp.mbiz.MBizBilling",
        null,
        "com.daldavel.module.inapp.googleplay.GooglePlayBilling",
    };

    private final Activity activity;
    private final InAppCallback callback;
    private DefaultBilling billing = null;
    private int target = -1;
    private boolean useTestServer = false;
    private LicenseCallback licenseCallback = null;

    public InApp(Activity activity, InAppCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public static ModuleManager.SERVER_STATE getServerState() {
        return ModuleManager.getInstance().getServerState();
    }

    public void setLogged(boolean logged) {
        DefaultBilling.isLogged = logged;
    }

    public void iapUseTestServer() {
        useTestServer = true;
        if (billing != null) {
            billing.iapUseTestServer();
        }
    }

    /** Creates the store of the target and initialises it; 0 when the target has no store class. */
    public int iapInitialize(int target, String[] pids, String appid, boolean autoVerify) {
        DefaultBilling.LogI("iapInitialize target : " + target);
        String name = target > 0 && target < TARGET_CLASSES.length ? TARGET_CLASSES[target] : null;
        DefaultBilling store = null;
        if (name != null) {
            try {
                store = (DefaultBilling) Class.forName(name).getConstructor(Activity.class).newInstance(activity);
            } catch (Exception e) {
                DefaultBilling.LogI("iapInitialize - no store for target " + target + " : " + e);
            }
        }
        if (store == null) {
            return 0;
        }
        this.billing = store;
        this.target = target;
        store.inAppCallback = callback;
        if (useTestServer) {
            store.iapUseTestServer();
        }
        int result = store.iapInitialize(pids, appid, autoVerify, 0);
        if (licenseCallback != null) {
            store.licenseCallback = licenseCallback;
            store.iapAuthorizeLicense();
        }
        return result;
    }

    public void iapUninitialize() {
        if (billing != null) {
            billing.iapUninitialize();
            billing.inAppCallback = null;
            billing = null;
        }
        target = -1;
    }

    public void iapStoreStart() {
        if (billing != null) {
            billing.iapStoreStart();
        }
    }

    public void iapStoreEnd() {
        if (billing != null) {
            billing.iapStoreEnd();
        }
    }

    public void iapRestoreItem(String uid) {
        if (billing != null) {
            billing.iapRestoreItem(uid);
        }
    }

    public void iapBuyItem(String pid, int quantity, String uid, String additionalInfo) {
        if (billing != null) {
            billing.iapBuyItem(pid, quantity, uid, additionalInfo);
        }
    }

    public void iapBuyFinish() {
        if (billing != null) {
            billing.iapBuyFinish();
        }
    }

    /** Licence check of the store; asked before initialisation, it runs once the store is set up. */
    public void iapAuthorizeLicense(LicenseCallback callback) {
        this.licenseCallback = callback;
        if (billing != null) {
            billing.licenseCallback = callback;
            billing.iapAuthorizeLicense();
        }
    }

    /** Lets the user pick Google Play (15) or Lebi (8) for a "googleplay_lebi" game. */
    public void iapSelectTarget(final SelectTargetCallback callback) {
        final int[] targets = {15, 8};
        activity.runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(activity)
                        .setItems(new String[] {"Google Play", "Lebi"}, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                callback.TARGETING_SUCCESS(targets[which]);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                callback.TARGETING_FAILED(-1);
                            }
                        }).show();
            }
        });
    }

    /** The user's balance at the store (Lebi); -1 where the store keeps none. */
    public int iapRequestBalance(String uid) {
        return billing != null ? billing.requestBalance(uid) : -1;
    }

    public int getBillingTargetNumber() {
        return target;
    }

    public void onActivityDestroyed() {
        if (billing != null) {
            billing.destroy();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (billing != null) {
            billing.activityResult(requestCode, resultCode, data);
        }
    }

    public void onActivityPaused() {
        if (billing != null) {
            billing.pause();
        }
    }

    public void onActivityResumed() {
        if (billing != null) {
            billing.resume();
        }
    }

    public void onActivityStarted() {
    }

    public void onActivityStopped() {
    }

    public void onActivityRestarted() {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onNewIntent(Intent intent) {
    }
}
