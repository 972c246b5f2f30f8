/*
 * Puts a tracking manager behind static entry points that accept JSON text or a C2SModuleArgument.
 * The String overloads parse the JSON and hand the result to the argument overloads. Those
 * overloads check the input, call the shared tracking instance's libTracking and return an error
 * object right away. The constructor starts the manager from its configuration, then sends an
 * Update event when the app's version code has gone up since the last run. Resume and pause are
 * passed on to the manager, and the other lifecycle hooks do nothing.
 */
package com.daldavel.module;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import com.daldavel.module.tracking.C2SRevenueInfo;
import com.daldavel.module.tracking.C2STrackingManager;

import java.util.ArrayList;
import java.util.Set;

import org.json.JSONObject;

public class C2SModuleTracker extends C2SModule {
    private static String TAG = "C2STracking";
    /**
     * Preference key holding the version code saved on the previous run.
     */
    private static String TRACKING_UPDATE_CHECK = "trackingupdateeventcheck";
    /**
     * currentMarket and pid are plain values read and written through their getters and setters.
     * Nothing else in this class reads them.
     */
    private int currentMarket = 0;
    /**
     * Set by the constructor from C2STrackingManager.Start. The instance methods skip their work
     * while it is null.
     */
    public C2STrackingManager libTracking = null;
    private String pid = null;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Null or empty text skips parsing and passes a null argument on, which the next overload
     * replaces with an empty one. A parse error returns InvalidJsonFormat with the parser's
     * message.
     */
    public static C2SModuleError SendEvent(String data) {
        C2SModuleArgument converted = null;
        if (!(data == null || data.isEmpty())) {
            try {
                converted = (C2SModuleArgument) C2SModule.gson.fromJson(data, C2SModuleArgument.class);
            } catch (Exception e) {
                return new C2SModuleError(e.getMessage(), C2SModuleError.Code.InvalidJsonFormat);
            }
        }
        return SendEvent(converted, null);
    }

    /**
     * Parses the same way as the single-argument form, but passes the caller's handler on.
     */
    public static C2SModuleError SendEvent(String data, C2SModuleCompletionHandler handlerForCompletion) {
        C2SModuleArgument converted = null;
        if (!(data == null || data.isEmpty())) {
            try {
                converted = (C2SModuleArgument) C2SModule.gson.fromJson(data, C2SModuleArgument.class);
            } catch (Exception e) {
                return new C2SModuleError(e.getMessage(), C2SModuleError.Code.InvalidJsonFormat);
            }
        }
        return SendEvent(converted, handlerForCompletion);
    }

    public static C2SModuleError SendEvent(C2SModuleArgument data) {
        return SendEvent(data, null);
    }

    /**
     * Returns a no-argument C2SModuleError once the event has been handed to the manager. It
     * returns InvalidArg when the event name is missing or the revenue fields can't be read.
     */
    public static C2SModuleError SendEvent(C2SModuleArgument data, C2SModuleCompletionHandler handlerForCompletionArg) {
        if (data == null) {
            data = new C2SModuleArgument();
        }
        final C2SModuleCompletionHandler handlerForCompletion;
        // With no handler from the caller, a default handler sends results to the delegate under
        // TrackingSendEvent.
        if (handlerForCompletionArg == null) {
            handlerForCompletion = new C2SModuleCompletionHandler() {
                @Override
                public void onComplete(C2SModuleArgument result, C2SModuleError error) {
                    C2SModuleTracker.delegate.C2SModuleResult(C2SModuleApi.TrackingSendEvent, result, error);
                }
            };
        } else {
            handlerForCompletion = handlerForCompletionArg;
        }
        // For example, {"event":"Login"} sends a plain event named Login. If a revenue entry is
        // present, only a revenue event is sent, but the event name must still be there.
        String eventName = data.getString("event");
        if (eventName == null) {
            return new C2SModuleError("Tracking event name is missing", C2SModuleError.Code.InvalidArg);
        }
        Object argRevenue = data.getObject("revenue");
        if (argRevenue == null) {
            tracking.libTracking.SendEvent(eventName);
        } else {
            try {
                // The revenue value must be a nested C2SModuleArgument. A wrong type, or a missing
                // title, description, itemCount, currency or price, throws, returns InvalidArg and
                // sends nothing. price is read as a string and itemCount as an int.
                JSONObject revenueJson = ((C2SModuleArgument) data.getObject("revenue")).toJSONObject();
                C2SRevenueInfo revenueInfo = new C2SRevenueInfo();
                revenueInfo.title = revenueJson.getString("title");
                revenueInfo.description = revenueJson.getString("description");
                revenueInfo.itemCount = revenueJson.getInt("itemCount");
                revenueInfo.currency = revenueJson.getString("currency");
                revenueInfo.price = revenueJson.getString("price");
                tracking.libTracking.SendRevenueEvent(revenueInfo);
            } catch (Exception e) {
                return new C2SModuleError("Tracking revenue info is missing", C2SModuleError.Code.InvalidArg);
            }
        }
        return new C2SModuleError();
    }

    /**
     * Parses the text the same way as SendEvent, then goes on to check module names.
     */
    public static C2SModuleError SetEnable(String data) {
        C2SModuleArgument converted = null;
        if (!(data == null || data.isEmpty())) {
            try {
                converted = (C2SModuleArgument) C2SModule.gson.fromJson(data, C2SModuleArgument.class);
            } catch (Exception e) {
                return new C2SModuleError(e.getMessage(), C2SModuleError.Code.InvalidJsonFormat);
            }
        }
        return SetEnable(converted, null);
    }

    public static C2SModuleError SetEnable(String data, C2SModuleCompletionHandler handlerForCompletion) {
        C2SModuleArgument converted = null;
        if (!(data == null || data.isEmpty())) {
            try {
                converted = (C2SModuleArgument) C2SModule.gson.fromJson(data, C2SModuleArgument.class);
            } catch (Exception e) {
                return new C2SModuleError(e.getMessage(), C2SModuleError.Code.InvalidJsonFormat);
            }
        }
        return SetEnable(converted, handlerForCompletion);
    }

    public static C2SModuleError SetEnable(C2SModuleArgument data) {
        return SetEnable(data, null);
    }

    public static C2SModuleError SetEnable(C2SModuleArgument data, C2SModuleCompletionHandler handlerForCompletionArg) {
        if (data == null) {
            data = new C2SModuleArgument();
        }
        final C2SModuleCompletionHandler handlerForCompletion;
        if (handlerForCompletionArg == null) {
            handlerForCompletion = new C2SModuleCompletionHandler() {
                @Override
                public void onComplete(C2SModuleArgument result, C2SModuleError error) {
                    C2SModuleTracker.delegate.C2SModuleResult(C2SModuleApi.TrackingSetEnable, result, error);
                }
            };
        } else {
            handlerForCompletion = handlerForCompletionArg;
        }
        // An empty map is rejected before any module is touched. Null or empty JSON text also
        // leads here.
        if (data.keySet().size() == 0) {
            return new C2SModuleError("Tracking module name is missing.", C2SModuleError.Code.InvalidArg);
        }
        // At least one of the three recognised names must be present. Once one is, every key in
        // the map is passed to SetEnable with its boolean value, recognised or not. For example, a
        // map with one recognised name set to true and an extra key set to false makes both calls.
        if (data.keySet().contains("Partytrack") || data.keySet().contains("Adjust") || data.keySet().contains("MAT")) {
            for (String name : (Set<String>) data.keySet()) {
                tracking.libTracking.SetEnable(name, data.getBoolean(name));
            }
            return new C2SModuleError();
        }
        return new C2SModuleError("Tracking module name is missing.", C2SModuleError.Code.InvalidArg);
    }

    public C2SModuleTracker(C2SModuleArgument data) {
        Log.d(TAG, "C2SModuleTracker create.");
        // weakActivity must hold a live activity and data must be non-null. The configuration
        // reaches the manager as a JSONObject.
        this.libTracking = C2STrackingManager.Start(weakActivity.get(), data.toJSONObject());
        // Runs after libTracking is assigned, because the update check may send an event through
        // it.
        updateVersionCheck();
    }

    private void updateVersionCheck() {
        try {
            Context context = weakActivity.get().getApplicationContext();
            // The installed package's versionCode is compared with the value saved on the previous
            // run.
            int version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            SharedPreferences pref = weakActivity.get().getPreferences(Context.MODE_PRIVATE);
            int checkVesionCode = pref.getInt(TRACKING_UPDATE_CHECK, 0);
            // A stored 0 means no earlier run was recorded, so a first install sends nothing. For
            // example, stored 12 and current 13 sends Update, while stored 13 and current 13 does
            // not.
            if (checkVesionCode > 0 && version > checkVesionCode) {
                this.libTracking.SendEvent("Update");
            }
            SharedPreferences.Editor editor = pref.edit();
            // The current version is saved on every run, including the first run and downgrades,
            // so Update fires at most once per increase. commit() writes synchronously.
            editor.putInt(TRACKING_UPDATE_CHECK, version);
            editor.commit();
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "C2SModuleTracker VersionCode failed. (NameNotFoundException)");
        } catch (Exception e2) {
            Log.d(TAG, "C2SModuleTracker VersionCode failed. (Exception)");
        }
    }

    public void setItemList(ArrayList items) {
        // A missing manager and a null or empty list are ignored with no error.
        if (this.libTracking != null && items != null && items.size() > 0) {
            this.libTracking.SetItemList(items);
        }
    }

    public void setItemPid(String pid) {
        this.pid = pid;
    }

    public String getItemPid() {
        return this.pid;
    }

    public void setCurrentMarket(int currentMarket) {
        this.currentMarket = currentMarket;
    }

    public int getCurrentMarket() {
        return this.currentMarket;
    }

    public void reset() {
        if (this.libTracking != null) {
            this.libTracking.reset();
        }
    }

    @Override
    public void onStartInternal() {
    }

    @Override
    public void onStopInternal() {
    }

    @Override
    public void onRestartInternal() {
    }

    @Override
    public void onResumeInternal() {
        // Resume and pause are the only lifecycle events passed to the manager, and only when it
        // exists.
        if (this.libTracking != null) {
            this.libTracking.onResume();
        }
    }

    @Override
    public void onPauseInternal() {
        if (this.libTracking != null) {
            this.libTracking.onPause();
        }
    }

    @Override
    public void onDestroyInternal() {
    }

    @Override
    public void onWindowFocusChangedInternal(boolean hasFocus) {
    }

    @Override
    public void onNewIntentInternal(Intent intent) {
    }

    @Override
    public void onActivityResultInternal(int requestCode, int resultCode, Intent data) {
    }
}
