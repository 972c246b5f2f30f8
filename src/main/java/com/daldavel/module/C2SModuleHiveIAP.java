/*
 * Bridges string or argument requests to the HiveIAP library for shop info, badges, balance,
 * payment or charge screens, purchases and restores, and reports each outcome through a completion
 * handler. Each public entry point has four overloads. The two String forms parse JSON with the
 * shared gson into a C2SModuleArgument and then hand off to the argument form, which substitutes
 * an empty argument and a default handler when either is null. The static libHiveIAP field is
 * assigned only by the constructor, so an instance must exist before any static call. In Restore
 * and initialize, library callbacks are moved onto the UI thread of the activity held in
 * weakActivity before handlers or the delegate are called.
 */
package com.daldavel.module;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.daldavel.module.C2SModuleError.Code;
import com.daldavel.module.hiveiap.HiveIAP;
import com.daldavel.module.hiveiap.HiveIAPException;
import com.daldavel.module.hiveiap.HiveIAPInterface;
import com.daldavel.module.hiveiap.HiveIAPResult;
import com.daldavel.module.hiveiap.HiveIAPUser;
import com.daldavel.module.hiveiap.MarketProduct;
import com.daldavel.module.tracking.C2SRevenueInfo;
import com.daldavel.module.tracking.C2STrackingManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import com.daldavel.module.hiveiap.HiveIAPInterface$OnMarketListener;
import com.daldavel.module.hiveiap.HiveIAPInterface$OnRestoreListener;

public class C2SModuleHiveIAP extends C2SModule {
    /**
     * Overwritten on every Show call with the handler that call uses, the default one included, so
     * it holds the handler of the most recent Show.
     */
    public static C2SModuleCompletionHandler completionHandler = null;
    /**
     * Shared library instance, assigned only in the constructor; the static request methods use it
     * without a null check, while the lifecycle hooks check it first.
     */
    static HiveIAP libHiveIAP = null;
    public boolean asyncInitialize = false;

    /**
     * A null or empty string skips parsing and ends up as an empty argument. A parse failure
     * returns InvalidJsonFormat with the exception message and never reaches a handler.
     */
    public static C2SModuleError Info(String strInfoArg) {
        C2SModuleArgument infoArgument = null;
        if (strInfoArg != null && !strInfoArg.isEmpty()) {
            try {
                infoArgument = gson.fromJson(strInfoArg, C2SModuleArgument.class);
            } catch (Exception exception) {
                return new C2SModuleError(exception.getMessage(),
                        Code.InvalidJsonFormat);
            }
        }
        return Info(infoArgument, null);
    }

    public static C2SModuleError Info(String strInfoArg,
            C2SModuleCompletionHandler handler) {
        C2SModuleArgument infoArgument = null;
        if (strInfoArg != null && !strInfoArg.isEmpty()) {
            try {
                infoArgument = gson
                        .fromJson(strInfoArg, C2SModuleArgument.class);
            } catch (Exception exception) {
                return new C2SModuleError(exception.getMessage(),
                        Code.InvalidJsonFormat);
            }
        }
        return Info(infoArgument, handler);
    }

    public static C2SModuleError Info(C2SModuleArgument infoArgument) {
        return Info(infoArgument, null);
    }

    /**
     * Dispatches on the "type" key to shopInfo, badge or balance, each handing the library a
     * closure that wraps the handler. For example, an empty input string leaves type unset, so no
     * branch matches and the handler receives InvalidArg with "type is missing".
     */
    public static C2SModuleError Info(C2SModuleArgument infoArgument,
            final C2SModuleCompletionHandler handler) {
        C2SModuleCompletionHandler infoHandler = handler;

        if (infoArgument == null) {
            infoArgument = new C2SModuleArgument();
        }

        // Without a caller handler, the result goes to the module delegate under HiveIapInfo.
        if (infoHandler == null) {
            infoHandler = new C2SModuleCompletionHandler() {
                @Override
                public void onComplete(C2SModuleArgument argument,
                        C2SModuleError error) {
                    delegate.C2SModuleResult(C2SModuleApi.HiveIapInfo,
                            argument, error);

                }
            };
        }
        String type = infoArgument.getString("type");

        if ("shopInfo".equals(type)) {
            C2SModuleLoginUserInfo userInfo = C2SModuleLoginUserInfo
                    .getInstance();
            HiveIAPUser user = null;

            // The user is built from the login singleton's uid, vid and their session keys; if the
            // constructor throws, only the stack trace is printed and user stays null when passed
            // to the library.
            try {
                user = new HiveIAPUser(userInfo.getUid(),
                        userInfo.getUidSessionKey(), userInfo.getVid(),
                        userInfo.getVidSessionKey());
            } catch (HiveIAPException e) {
                e.printStackTrace();
            }

            String locationCode = infoArgument.getString("locationCode");
            String worldName = infoArgument.getString("worldName");
            String gameLanguage = infoArgument.getString("gameLanguage");

            // locationCode, worldName and gameLanguage are read from the argument and passed
            // through unchanged.
            libHiveIAP.shopInfo(user, locationCode, worldName, gameLanguage,
                    new C2SModuleHiveIAPClosure2(infoHandler));
        } else if ("badge".equals(type)) {
            C2SModuleLoginUserInfo userInfo = C2SModuleLoginUserInfo
                    .getInstance();
            HiveIAPUser user = null;

            try {
                user = new HiveIAPUser(userInfo.getUid(),
                        userInfo.getUidSessionKey(), userInfo.getVid(),
                        userInfo.getVidSessionKey());
            } catch (HiveIAPException e) {
                e.printStackTrace();
            }

            String locationCode = infoArgument.getString("locationCode");
            String worldName = infoArgument.getString("worldName");
            String gameLanguage = infoArgument.getString("gameLanguage");

            libHiveIAP.badge(user, locationCode, worldName, gameLanguage,
                    new C2SModuleHiveIAPClosure3(infoHandler));
        } else if ("balance".equals(type)) {
            C2SModuleLoginUserInfo userInfo = C2SModuleLoginUserInfo
                    .getInstance();
            HiveIAPUser user = null;

            try {
                user = new HiveIAPUser(userInfo.getUid(),
                        userInfo.getUidSessionKey(), userInfo.getVid(),
                        userInfo.getVidSessionKey());
            } catch (HiveIAPException e) {
                e.printStackTrace();
            }
            // Balance needs only the user; no location, world or language is read for it.
            libHiveIAP.balance(user, new C2SModuleHiveIAPClosure4(infoHandler));
        }
        else {
            infoHandler.onComplete(null, new C2SModuleError(
                    "type is missing", Code.InvalidArg));
        }

        // Returned with no arguments whichever branch ran, the missing-type case included; the
        // actual outcome travels through the handler.
        return new C2SModuleError();
    }

    public static C2SModuleError Show(String strShowArg) {
        C2SModuleArgument showArgument = null;
        if (strShowArg != null && !strShowArg.isEmpty()) {
            try {
                showArgument = gson.fromJson(strShowArg,
                        C2SModuleArgument.class);
            } catch (Exception exception) {
                return new C2SModuleError(exception.getMessage(),
                        Code.InvalidJsonFormat);
            }
        }
        return Show(showArgument, null);
    }

    public static C2SModuleError Show(String strShowArg,
            C2SModuleCompletionHandler handler) {
        C2SModuleArgument showArgument = null;
        if (strShowArg != null && !strShowArg.isEmpty()) {
            try {
                showArgument = gson.fromJson(strShowArg,
                        C2SModuleArgument.class);
            } catch (Exception exception) {
                return new C2SModuleError(exception.getMessage(),
                        Code.InvalidJsonFormat);
            }
        }
        return Show(showArgument, handler);
    }

    public static C2SModuleError Show(C2SModuleArgument showArgument) {
        return Show(showArgument, null);
    }

    /**
     * Dispatches on "type". Payment goes straight to the library with the language. Charge builds
     * a user and posts its work to the UI thread. Any other value reports InvalidArg through the
     * handler.
     */
    public static C2SModuleError Show(C2SModuleArgument showArgument,
            C2SModuleCompletionHandler completionHandlerArg) {
        C2SModuleCompletionHandler handler = completionHandlerArg;
        if (showArgument == null) {
            showArgument = new C2SModuleArgument();
        }
        if (handler == null) {
            handler = new C2SModuleHiveIAPClosure5();
        }
        // Stored after the default is chosen, so this assignment never sets the static field to
        // null.
        completionHandler = handler;

        String type = showArgument.getString("type");

        if ("payment".equals(type)) {
            String gameLanguage = showArgument.getString("gameLanguage");
            libHiveIAP.showPayment(gameLanguage, new C2SModuleHiveIAPClosure6(handler));

        } else if ("charge".equals(type)) {
            C2SModuleLoginUserInfo userInfo = C2SModuleLoginUserInfo.getInstance();
            HiveIAPUser user = null;
            try {
                user = new HiveIAPUser(userInfo.getUid(),
                        userInfo.getUidSessionKey(), userInfo.getVid(),
                        userInfo.getVidSessionKey());
            } catch (HiveIAPException e) {
                e.printStackTrace();
            }

            // Unlike the payment branch, the language is read with getObject and cast to String.
            String gameLanguage = (String) showArgument.getObject("gameLanguage");

            // weakActivity.get() is dereferenced directly, so the activity must still be alive
            // when a charge is requested.
            C2SModuleHiveIAP.weakActivity.get()
                    .runOnUiThread(new C2SModuleHiveIAPClosure7(user, gameLanguage,
                            handler));
        } else {
            handler.onComplete(null,
                    new C2SModuleError("type is missing", Code.InvalidArg));
        }

        return new C2SModuleError();
    }

    public static C2SModuleError Purchase(String strPurchaseArg) {
        C2SModuleArgument purchaseArgument = null;

        if (strPurchaseArg != null && !strPurchaseArg.isEmpty()) {
            try {
                purchaseArgument = gson.fromJson(strPurchaseArg,
                        C2SModuleArgument.class);
            } catch (Exception e) {
                return new C2SModuleError(e.getMessage(),
                        Code.InvalidJsonFormat);
            }
        }
        return Purchase(purchaseArgument, null);
    }

    public static C2SModuleError Purchase(String strPurchaseArg,
            C2SModuleCompletionHandler handler) {
        C2SModuleArgument purchaseArgument = null;

        if (strPurchaseArg != null && !strPurchaseArg.isEmpty()) {
            try {
                purchaseArgument = gson.fromJson(strPurchaseArg,
                        C2SModuleArgument.class);
            } catch (Exception e) {
                return new C2SModuleError(e.getMessage(),
                        Code.InvalidJsonFormat);
            }
        }
        return Purchase(purchaseArgument, handler);
    }

    public static C2SModuleError Purchase(C2SModuleArgument purchaseArgument) {
        return Purchase(purchaseArgument, null);
    }

    public static C2SModuleError Purchase(C2SModuleArgument purchaseArgument,
            final C2SModuleCompletionHandler handler) {
        // Login is checked first: without a vid the call returns NeedLogin directly, and no
        // handler, default or caller-supplied, is invoked.
        if (C2SModule.social.vid == null) {
            return new C2SModuleError("login first",
                    Code.NeedLogin);
        }

        C2SModuleCompletionHandler handlerObj = handler;

        if (purchaseArgument == null) {
            purchaseArgument = new C2SModuleArgument();
        }

        if (handlerObj == null) {
            // The default handler is chosen only after the login check, so a NeedLogin return
            // never creates one.
            handlerObj = new C2SModuleHiveIAPClosure8();
        }

        C2SModuleLoginUserInfo userInfo = C2SModuleLoginUserInfo.getInstance();
        HiveIAPUser user = null;
        try {
            user = new HiveIAPUser(userInfo.getUid(),
                    userInfo.getUidSessionKey(), userInfo.getVid(),
                    userInfo.getVidSessionKey());
        } catch (HiveIAPException e) {
            e.printStackTrace();
        }

        // pid is passed on as read, with no check for a missing product id before the library
        // call.
        String pid = purchaseArgument.getString("pid");
        libHiveIAP.purchase(user, pid, new C2SModuleHiveIAPClosure9(handlerObj));

        return new C2SModuleError();
    }

    public static C2SModuleError Restore(String strRestoreArg) {
        C2SModuleArgument restoreArgument = null;

        if (strRestoreArg != null && !strRestoreArg.isEmpty()) {
            try {
                restoreArgument = gson.fromJson(strRestoreArg,
                        C2SModuleArgument.class);
            } catch (Exception e) {
                return new C2SModuleError(e.getMessage(),
                        Code.InvalidJsonFormat);
            }
        }
        return Restore(restoreArgument, null);
    }

    public static C2SModuleError Restore(String strRestoreArg,
            C2SModuleCompletionHandler handler) {
        C2SModuleArgument restoreArgument = null;

        if (strRestoreArg != null && !strRestoreArg.isEmpty()) {
            try {
                restoreArgument = gson.fromJson(strRestoreArg,
                        C2SModuleArgument.class);
            } catch (Exception e) {
                return new C2SModuleError(e.getMessage(),
                        Code.InvalidJsonFormat);
            }
        }
        return Restore(restoreArgument, handler);
    }

    public static C2SModuleError Restore(C2SModuleArgument restoreArgument) {
        return Restore(restoreArgument, null);
    }

    public static C2SModuleError Restore(
            C2SModuleArgument restoreArgumentArg,
            final C2SModuleCompletionHandler handlerArg) {
        C2SModuleArgument restoreArgument = restoreArgumentArg;

        if (restoreArgument == null) {
            restoreArgument = new C2SModuleArgument();
        }
        C2SModuleCompletionHandler handler = handlerArg;

        if (handler == null) {
            // The default handler forwards to the delegate under HiveIapRestore.
            handler = new C2SModuleCompletionHandler() {
                @Override
                public void onComplete(C2SModuleArgument argument,
                        C2SModuleError error) {
                    delegate.C2SModuleResult(C2SModuleApi.HiveIapRestore,
                            argument, error);
                }
            };
        }
        // A final copy lets the anonymous listener and its runnables capture whichever handler was
        // chosen.
        final C2SModuleCompletionHandler handlerForCompletion = handler;

        C2SModuleLoginUserInfo userInfo = C2SModuleLoginUserInfo.getInstance();
        HiveIAPUser user = null;
        try {
            user = new HiveIAPUser(userInfo.getUid(),
                    userInfo.getUidSessionKey(), userInfo.getVid(),
                    userInfo.getVidSessionKey());
        } catch (HiveIAPException e) {
            e.printStackTrace();
        }

        libHiveIAP.restore(user, new HiveIAPInterface$OnRestoreListener() {
            @Override
            public void onRestoreListener(final HiveIAPResult result,
                    final MarketProduct[] item) {
                // A successful result can still carry code 10, which is reported as
                // RestoreNotOwnedItem; getHiveIAPErrorCode maps 10 the same way.
                if (result.isSuccess()) {
                    C2SModuleHiveIAP.weakActivity.get()
                            .runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (result
                                            .getResultCode() == 10) {
                                        handlerForCompletion.onComplete(
                                                null,
                                                new C2SModuleError(
                                                        "There is no item to restore.",
                                                        Code.RestoreNotOwnedItem));
                                    } else {
                                        handlerForCompletion.onComplete(null,
                                                null);
                                    }
                                    // Revenue tracking runs after the handler has already been
                                    // called, once per restored product, and is skipped when item
                                    // is null.
                                    if (item != null) {
                                        for (MarketProduct marketProduct : item) {
                                            // revenue is only reported for markets 2 and 4
                                            if (tracking != null
                                                    && tracking.libTracking != null
                                                    && (tracking
                                                            .getCurrentMarket() == 2
                                                    || tracking
                                                            .getCurrentMarket() == 4)) {
                                                // Each product becomes one revenue event with
                                                // itemCount 1. The price is the decimal string of
                                                // the market price, so 1.5 becomes "1.5".
                                                C2SRevenueInfo revenueInfo = new C2SRevenueInfo();
                                                revenueInfo.currency = marketProduct
                                                        .getMarketCurrency();
                                                revenueInfo.description = marketProduct
                                                        .getMarketDescription();
                                                revenueInfo.price = Double
                                                        .toString(marketProduct
                                                                .getMarketPrice());
                                                revenueInfo.itemCount = 1;
                                                String purchaseData = marketProduct.getReceipt();
                                                String refId = null;
                                                // For market 2 the receipt JSON's orderId is used,
                                                // falling back to purchaseToken when orderId is
                                                // absent or JSON null;
                                                // {"orderId":null,"purchaseToken":"t"} gives "t". An
                                                // empty receipt leaves refId null.
                                                if (tracking
                                                        .getCurrentMarket() == 2) {
                                                    try {
                                                        if (!TextUtils
                                                                .isEmpty(purchaseData)) {
                                                            JSONObject purchaseJson = new JSONObject(
                                                                    purchaseData);
                                                            refId = purchaseJson
                                                                    .isNull("orderId") ? purchaseJson
                                                                    .getString("purchaseToken")
                                                                    : purchaseJson
                                                                            .getString("orderId");
                                                        }
                                                    } catch (JSONException e) {
                                                        // Malformed JSON, or a missing purchaseToken in the
                                                        // fallback, throws JSONException and leaves refId
                                                        // null.
                                                        e.printStackTrace();
                                                        refId = null;
                                                    }
                                                } else if (tracking
                                                        .getCurrentMarket() == 4) {
                                                    // For market 4 the reference id is the receipt's
                                                    // txid field; a missing txid lands in the catch
                                                    // below and gives null.
                                                    try {
                                                        if (!TextUtils
                                                                .isEmpty(purchaseData)) {
                                                            JSONObject purchaseJson = new JSONObject(
                                                                    purchaseData);
                                                            refId = purchaseJson
                                                                    .getString("txid");
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                        refId = null;
                                                    }
                                                }
                                                // The reference id is set for every tracked product,
                                                // even when it is null, right before that product's
                                                // revenue event is sent.
                                                C2STrackingManager
                                                        .SetRefId(refId);
                                                tracking.libTracking
                                                        .SendRevenueEvent(revenueInfo);
                                            }
                                        }
                                    }
                                }
                            });
                } else {
                    C2SModuleHiveIAP.weakActivity.get()
                            .runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Failures map the library code to a module code and append
                                    // the code to the message: message "fail" with code -1007
                                    // becomes "fail(-1007)" with NetworkError.
                                    Code code = C2SModuleHiveIAP
                                            .getHiveIAPErrorCode(result
                                                    .getResultCode());
                                    handlerForCompletion.onComplete(null,
                                            new C2SModuleError(result
                                                    .getResultMsg() + "("
                                                    + result.getResultCode()
                                                    + ")", code));

                                }
                            });
                }
            }
        });
        return new C2SModuleError();
    }

    public C2SModuleHiveIAP() {
        // Binds the static library instance to the current activity; creating another module
        // instance replaces it for all static calls.
        libHiveIAP = HiveIAP.getInstance(C2SModuleHiveIAP.weakActivity.get());
    }

    public C2SModuleError initialize(C2SModuleArgument initArg) {
        // Sets library logging from the "showLog" flag, then starts initialization; the result
        // always goes to the delegate under HiveIapInitialize, never to a caller handler.
        HiveIAP.setLogged(initArg.getBoolean("showLog"));

        libHiveIAP.initialize(new HiveIAPInterface$OnMarketListener() {
            @Override
            public void onMarketListener(final HiveIAPResult result,
                    final int... marketId) {
                if (result.isSuccess()) {
                    C2SModuleHiveIAP.weakActivity.get()
                            .runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // Market ids are boxed into a list for the result's
                                    // "marketIds" entry; {2} becomes [2].
                                    List<Integer> l = new ArrayList<Integer>();
                                    for (int i = 0; i < marketId.length; i++) {
                                        l.add((Integer) marketId[i]);
                                    }
                                    // The tracking market is set only when exactly one market is
                                    // reported; with {2, 4} it is left as it was. Restore reads
                                    // this market to decide whether and how to send revenue
                                    // events.
                                    if (tracking != null
                                            && marketId.length == 1) {
                                        tracking.setCurrentMarket(marketId[0]);
                                    }
                                    C2SModuleArgument argument = new C2SModuleArgument();
                                    argument.put("marketIds", l);
                                    delegate.C2SModuleResult(
                                            C2SModuleApi.HiveIapInitialize,
                                            argument, null);
                                }
                            });
                } else {
                    C2SModuleHiveIAP.weakActivity.get()
                            .runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Initialization failures always use FailInitialization rather
                                    // than the per-code mapping used by Restore.
                                    delegate.C2SModuleResult(
                                            C2SModuleApi.HiveIapInitialize,
                                            null, new C2SModuleError(
                                                    result.getResultMsg()
                                                            + "("
                                                            + result.getResultCode()
                                                            + ")",
                                                    Code.FailInitialization));
                                }
                            });
                }
            }
        });

        return new C2SModuleError();
    }

    /**
     * Translates a library result code into a module error code. -1008 and -1007 both give
     * NetworkError. -1000 and any unlisted code, such as -999, give FailOperation, so the result
     * is never null.
     */
    static C2SModuleError.Code getHiveIAPErrorCode(int resultCode) {
        C2SModuleError.Code code = null;
        switch (resultCode) {
            case -2000:
                code = C2SModuleError.Code.Unknown;
                break;
            case -1012:
                code = C2SModuleError.Code.NeedInitialize;
                break;
            case -1011:
                code = C2SModuleError.Code.PurchaseTransactionError;
                break;
            case -1010:
                code = C2SModuleError.Code.PurchaseStateUnavilable;
                break;
            case -1009:
                code = C2SModuleError.Code.ServerResponseFail;
                break;
            case -1008:
            case -1007:
                code = C2SModuleError.Code.NetworkError;
                break;
            case -1006:
                code = C2SModuleError.Code.CancelOperation;
                break;
            case -1005:
                code = C2SModuleError.Code.NotSupported;
                break;
            case -1004:
                code = C2SModuleError.Code.NeedRestore;
                break;
            case -1003:
                code = C2SModuleError.Code.NeedLogin;
                break;
            case -1002:
                code = C2SModuleError.Code.InvalidJsonFormat;
                break;
            case -1001:
                code = C2SModuleError.Code.InvalidArg;
                break;
            case -1000:
                code = C2SModuleError.Code.FailOperation;
                break;
            case 10:
                code = C2SModuleError.Code.RestoreNotOwnedItem;
                break;
            default:
                code = C2SModuleError.Code.FailOperation;
                break;
        }
        return code;
    };

    @Override
    public void onStartInternal() {
    }

    @Override
    public void onResumeInternal() {
        // The null check matters because libHiveIAP is set only once a module instance has been
        // constructed.
        if (libHiveIAP != null) {
            libHiveIAP.resume();
        }
    }

    @Override
    public void onPauseInternal() {
        if (libHiveIAP != null) {
            libHiveIAP.pause();
        }
    }

    @Override
    public void onStopInternal() {

    }

    @Override
    public void onDestroyInternal() {
        if (libHiveIAP != null) {
            libHiveIAP.destroy();
        }
    }

    @Override
    public void onRestartInternal() {
    }

    @Override
    public void onActivityResultInternal(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onWindowFocusChangedInternal(boolean hasFocus) {
    }

    @Override
    public void onNewIntentInternal(Intent intent) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {

    }
}
