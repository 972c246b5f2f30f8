/*
 * Passes engagement requests, given as JSON text or as argument objects, to the UserEngagement
 * library and reports the results through completion handlers. Each string overload parses with
 * the shared Gson instance and calls the argument overload, which checks the required keys and
 * returns an error at once if they are missing. Otherwise it pushes a handler under its API id,
 * which a library callback later pops on the UI thread with the result. Scheme requests that
 * arrive before an instance exists are held in two static queues and replayed by the constructor
 * once libEngagement is set. Lifecycle hooks are empty, and SetReady only raises the module's
 * logged-in flag.
 */
package com.daldavel.module;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.daldavel.module.activeuser.ActiveUser;
import com.daldavel.module.engagement.C2SModuleEngagementManager;
import com.daldavel.module.engagement.C2SModuleEngagementManager$OnProcessEngagement;
import com.daldavel.module.manager.ModuleEngagement;
import com.daldavel.module.manager.ModuleEngagement.ERROR_MESSAGE;
import com.daldavel.module.manager.ModuleManager;
import com.daldavel.module.userengagement.UserEngagement;
import com.daldavel.module.userengagement.UserEngagementCoupon;
import com.daldavel.module.userengagement.UserEngagementCouponCB;
import com.daldavel.module.userengagement.UserEngagementCouponPlatformType;
import com.daldavel.module.userengagement.UserEngagementCouponResult;
import com.daldavel.module.userengagement.UserEngagementEventCB;
import com.daldavel.module.userengagement.UserEngagementNetwork;
import com.daldavel.module.userengagement.UserEngagementProcessResult;
import com.daldavel.module.util.Logger;
import com.daldavel.module.util.LoggerGroup;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public class C2SModuleEngagement extends C2SModule {
    private static Logger logger = LoggerGroup.createLogger("ModuleManager");

    /**
     * Pending scheme arguments, kept in step with handlersToBeProcessed so that entry n of each
     * queue belongs to the same call.
     */
    private static Queue<C2SModuleArgument> schemesToBeProcessed = new LinkedList<C2SModuleArgument>();
    private static Queue<C2SModuleCompletionHandler> handlersToBeProcessed = new LinkedList<C2SModuleCompletionHandler>();
    /**
     * Set by the constructor; while it is null, ProcessScheme queues requests instead of calling
     * the library.
     */
    private static C2SModuleEngagement instance = null;

    public static UserEngagement libEngagement = null;
    public static C2SModuleEngagementManager engagementManager = null;
    /**
     * Receives game and hive events from ProcessScheme and the trigger from
     * tryToProcessHiveEngagement; set through setHiveEngagementListener.
     */
    static C2SModuleEngagementManager$OnProcessEngagement engagementListener = null;
    /**
     * Gates LogD output and is toggled with setLogged.
     */
    private static boolean isShowLog = false;
    /**
     * Registers the custom deserializer so every string overload can turn JSON text into a
     * C2SModuleArgument.
     */
    public static Gson gson = new GsonBuilder().registerTypeAdapter(C2SModuleArgument.class, new C2SModuleArgumentDeserializer()).create();

    /**
     * Both queues are appended together so that handleScheme can pair them by position.
     */
    private static void storeSchemeAndHandler(final C2SModuleArgument arg, final C2SModuleCompletionHandler handler) {
        C2SModuleEngagement.schemesToBeProcessed.add(arg);
        C2SModuleEngagement.handlersToBeProcessed.add(handler);
    }

    /**
     * Replays queued requests in arrival order; the loop stops at the end of the shorter queue,
     * and storeSchemeAndHandler keeps both the same length.
     */
    private void handleScheme() {
        Iterator<C2SModuleArgument> schemes = C2SModuleEngagement.schemesToBeProcessed.iterator();
        Iterator<C2SModuleCompletionHandler> handlers = C2SModuleEngagement.handlersToBeProcessed.iterator();
        while ((schemes.hasNext()) && (handlers.hasNext())) {
            ProcessScheme(schemes.next(), handlers.next());
        }
    }

    public static void setHiveEngagementListener(C2SModuleEngagementManager$OnProcessEngagement listener) {
        logger.d("[processHiveInterwork] setHiveEngagementListener");
        engagementListener = listener;
    }

    public C2SModuleEngagement() {
        super();
        // Set before handleScheme so the replayed ProcessScheme calls see a non-null instance and
        // go to the library instead of being queued again.
        instance = this;

        // Must be assigned before handleScheme, because the replayed ProcessScheme calls use it
        // for processEngagementScheme.
        libEngagement = UserEngagement.getInstance(weakActivity.get());
        engagementManager = new C2SModuleEngagementManager();

        handleScheme();
    }

    public static C2SModuleError ProcessScheme(final String json) {
        C2SModuleArgument arg = null;
        // A null or empty string leaves arg null, which the argument overload rejects as
        // InvalidArg.
        if ((json != null) && (!json.isEmpty())) {
            try {
                arg = gson.fromJson(json, C2SModuleArgument.class);
            } catch (Exception e) {
                // A parse failure is reported with the fixed invalid-JSON message rather than the
                // parser's own text.
                C2SModuleError err = new C2SModuleError(ERROR_MESSAGE.INVALID_JSON_FORMAT.toString(),
                        C2SModuleError.Code.InvalidJsonFormat);
                return err;
            }
        }
        return ProcessScheme(arg, null);
    }

    public static C2SModuleError ProcessScheme(final String json,
                                               final C2SModuleCompletionHandler handler) {
        C2SModuleArgument arg = null;
        if ((json != null) && (!json.isEmpty())) {
            try {
                arg = gson.fromJson(json, C2SModuleArgument.class);
            } catch (Exception e) {
                C2SModuleError err = new C2SModuleError(ERROR_MESSAGE.INVALID_JSON_FORMAT.toString(),
                        C2SModuleError.Code.InvalidJsonFormat);
                return err;
            }
        }
        return ProcessScheme(arg, handler);
    }

    public static C2SModuleError ProcessScheme(final C2SModuleArgument arg) {
        return ProcessScheme(arg, null);
    }

    /** Submit a query to interwork.
     * The request is queued until the module has been created.
     */
    public static C2SModuleError ProcessScheme(final C2SModuleArgument arg, final C2SModuleCompletionHandler handler) {
        // With no handler, results go to the shared delegate, tagged EngagementProcessScheme.
        C2SModuleCompletionHandler localhandler = handler;
        if (handler == null) {
            localhandler = new C2SModuleCompletionHandler() {
                @Override
                public void onComplete(final C2SModuleArgument arg, final C2SModuleError err) {
                    C2SModuleEngagement.delegate.C2SModuleResult(C2SModuleApi.EngagementProcessScheme, arg, err);
                }
            };
        }
        if (arg == null) {
            return new C2SModuleError(ERROR_MESSAGE.INVALID_ARGUMENT.toString(), C2SModuleError.Code.InvalidArg);
        }

        // Only scheme is required; from is not checked and is only passed on to the listener.
        final String scheme = arg.getString("scheme");
        final String from = arg.getString("from");
        if (TextUtils.isEmpty(scheme)) {
            return new C2SModuleError(ERROR_MESSAGE.INVALID_ARGUMENT.toString(), C2SModuleError.Code.InvalidArg);
        }

        // A queued request returns an empty error now and is handled when the constructor runs.
        if (instance == null) {
            storeSchemeAndHandler(arg, localhandler);
            return new C2SModuleError();
        }

        // Pushed before the library call so a callback can pop it; each callback path below pops
        // once.
        completionHandlerList.Push(C2SModuleApi.EngagementProcessScheme, localhandler);
        libEngagement.processEngagementScheme(scheme, new UserEngagementEventCB() {
            @Override
            public void onReceiveEvent(final String eventScheme) {
                try {
                    // Only the first entry of events is read; for example,
                    // {"events":[{"event":{"host":"game"}}]} gives host "game".
                    JSONObject jsonObj = new JSONObject(eventScheme);
                    JSONArray eventArray = jsonObj.getJSONArray("events");
                    JSONObject eventObj = eventArray.getJSONObject(0);
                    JSONObject subObj = eventObj.getJSONObject("event");

                    String host = subObj.getString("host");
                    if (TextUtils.equals(host,"game")) {
                        weakActivity.get().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // For a game host the handler receives the event JSON itself,
                                    // while a hive host returns the original argument.
                                    C2SModuleArgument argument = new C2SModuleArgument(new JSONObject(eventScheme));
                                    completionHandlerList.Pop(C2SModuleApi.EngagementProcessScheme, argument, new C2SModuleError());
                                } catch (JSONException je) {
                                    je.printStackTrace();
                                    completionHandlerList.Pop(C2SModuleApi.EngagementProcessScheme, arg, new C2SModuleError(ERROR_MESSAGE.INVALID_JSON_FORMAT.toString(), C2SModuleError.Code.InvalidJsonFormat));
                                }
                            }
                        });
                        // The listener is called on the callback's thread, while the pop is posted
                        // to the UI thread, so the listener may run before or after the handler.
                        engagementListener.onProcessGameEngagement(from, eventScheme);
                    } else if (TextUtils.equals(host, "hive")) {
                        weakActivity.get().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                completionHandlerList.Pop(C2SModuleApi.EngagementProcessScheme, arg, new C2SModuleError());
                            }
                        });
                        engagementListener.onProcessHiveEngagement(from, eventScheme);
                    } else {
                        // Any host other than game or hive is reported as InvalidJsonFormat.
                        weakActivity.get().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                completionHandlerList.Pop(C2SModuleApi.EngagementProcessScheme, arg,
                                        new C2SModuleError(ERROR_MESSAGE.INVALID_JSON_FORMAT.toString(), C2SModuleError.Code.InvalidJsonFormat));
                            }
                        });
                    }
                } catch (JSONException e) {
                    // Missing events, event or host keys, or an unparsable event string, end here
                    // and are reported as InvalidJsonFormat.
                    e.printStackTrace();

                    weakActivity.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            completionHandlerList.Pop(C2SModuleApi.EngagementProcessScheme, arg,
                                    new C2SModuleError(ERROR_MESSAGE.INVALID_JSON_FORMAT.toString(), C2SModuleError.Code.InvalidJsonFormat));
                        }
                    });
                }
            }

            // A failure reported by the library becomes FailOperation; the result object is not
            // passed on to the handler.
            @Override
            public void onFailedWithScheme(UserEngagementProcessResult result) {
                weakActivity.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        completionHandlerList.Pop(C2SModuleApi.EngagementProcessScheme, arg,
                                new C2SModuleError(ERROR_MESSAGE.FAILED_OPERATION.toString(), C2SModuleError.Code.FailOperation));
                    }
                });
            }
        });

        // This empty error only means the request was handed to the library; the outcome arrives
        // through the handler.
        return new C2SModuleError();
    }

    public static C2SModuleError ConsumeCoupon(final String json) {
        C2SModuleArgument arg = null;
        if ((json != null) && (!json.isEmpty())) {
            try {
                arg = gson.fromJson(json, C2SModuleArgument.class);
            } catch (Exception e) {
                // Unlike ProcessScheme, the parser's own message is returned as the error text
                // here.
                C2SModuleError err = new C2SModuleError(e.getMessage(),
                        C2SModuleError.Code.InvalidJsonFormat);
                return err;
            }
        }
        return ConsumeCoupon(arg, null);
    }

    public static C2SModuleError ConsumeCoupon(final String json, final C2SModuleCompletionHandler handler) {
        C2SModuleArgument arg = null;
        if ((json != null) && (!json.isEmpty())) {
            try {
                arg = gson.fromJson(json, C2SModuleArgument.class);
            } catch (Exception e) {
                C2SModuleError err = new C2SModuleError(e.getMessage(),
                        C2SModuleError.Code.InvalidJsonFormat);
                return err;
            }
        }
        return ConsumeCoupon(arg, handler);
    }

    public static C2SModuleError ConsumeCoupon(final C2SModuleArgument arg) {
        return ConsumeCoupon(arg, null);
    }

    /** Consume a coupon.
     */
    public static C2SModuleError ConsumeCoupon(final C2SModuleArgument arg,
                                               final C2SModuleCompletionHandler handler) {
        C2SModuleCompletionHandler localhandler = handler;
        if (handler == null) {
            localhandler = new C2SModuleCompletionHandler() {
                @Override
                public void onComplete(final C2SModuleArgument arg, final C2SModuleError err) {
                    // With no handler, results go to the shared delegate, tagged
                    // EngagementConsumeCoupon.
                    C2SModuleEngagement.delegate.C2SModuleResult(C2SModuleApi.EngagementConsumeCoupon, arg, err);
                }
            };
        }

        if (arg == null) {
            return new C2SModuleError(ERROR_MESSAGE.INVALID_ARGUMENT.toString(),
                    C2SModuleError.Code.InvalidArg);
        }

        // couponId and language are required; additionalInfo is optional and may be null.
        final String couponId = arg.getString("couponId");
        final String language = arg.getString("language");
        final String additionalInfo = arg.getString("additionalInfo");
        if (TextUtils.isEmpty(couponId)
                || TextUtils.isEmpty(language)) {
            return new C2SModuleError(ERROR_MESSAGE.INVALID_ARGUMENT.toString(), C2SModuleError.Code.InvalidArg);
        }

        // Pushed before the library call; if consumeCoupon returns false, the FailOperation error
        // is returned directly and no callback result is described here.
        completionHandlerList.Push(C2SModuleApi.EngagementConsumeCoupon, localhandler);

        String userId = ActiveUser.getDID();
        // Live is the starting value and is kept for any server state other than the three mapped
        // ones; for example, STAGING_SERVER maps to Staging.
        UserEngagementNetwork.UserEngagementServerType serverType = UserEngagementNetwork.UserEngagementServerType.Live;
        switch(ModuleManager.getInstance().getServerState()) {
            case STAGING_SERVER:
                serverType = UserEngagementNetwork.UserEngagementServerType.Staging;
                break;
            case LIVE_SERVER:
                serverType = UserEngagementNetwork.UserEngagementServerType.Live;
                break;
            case SANDBOX_SERVER:
                serverType = UserEngagementNetwork.UserEngagementServerType.Sandbox;
                break;
            default:
                break;
        }
        UserEngagementCouponPlatformType platformType = UserEngagementCouponPlatformType.UserEngagementCouponPlatformTypeK;
        final String hiveId = social.vid;
        final String hiveServerId = social.uid;
        // The current time in milliseconds since the epoch, as decimal text.
        final String timeStamp = String.valueOf(System.currentTimeMillis());
        // The coupon also carries the package name of the library's activity.
        UserEngagementCoupon sneakPeekCoupon = new UserEngagementCoupon(platformType, serverType, couponId, language, hiveId, hiveServerId, userId, additionalInfo, timeStamp, engagement.libEngagement.getActivity().getPackageName());
        final UserEngagementCouponCB listener = new UserEngagementCouponCB() {
            @Override
            public void onConsumeCouponCompleted(final UserEngagementCouponResult error, final String message) {
                weakActivity.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        C2SModuleArgument returnArgument = new C2SModuleArgument();
                        // The handler gets code and message in a new argument alongside an empty
                        // error, so a coupon outcome has to be read from code rather than from
                        // err.
                        returnArgument.putData("code", error.toInteger());
                        returnArgument.putData("message", message);
                        completionHandlerList.Pop(C2SModuleApi.EngagementConsumeCoupon, returnArgument, new C2SModuleError());
                    }
                });
            }
        };
        // A false return means the library did not take the request.
        boolean returnValue = engagement.libEngagement.consumeCoupon(sneakPeekCoupon, listener);
        if (!returnValue) {
            return new C2SModuleError(ERROR_MESSAGE.FAILED_OPERATION.toString(), C2SModuleError.Code.FailOperation);
        }

        return new C2SModuleError();
    }

    public static C2SModuleError SetReady(String argument) {
        C2SModuleArgument arg = null;
        if ((argument != null) && (!argument.isEmpty())) {
            try {
                arg = gson.fromJson(argument, C2SModuleArgument.class);
            } catch (Exception e) {
                // A parse failure returns the parser's message as InvalidJsonFormat.
                return new C2SModuleError(e.getMessage(), C2SModuleError.Code.InvalidJsonFormat);
            }
        }
        return SetReady(arg, null);
    }

    public static C2SModuleError SetReady(String argument, C2SModuleCompletionHandler handler) {
        C2SModuleArgument arg = null;
        if ((argument != null) && (!argument.isEmpty())) {
            try {
                arg = gson.fromJson(argument, C2SModuleArgument.class);
            } catch (Exception e) {
                return new C2SModuleError(e.getMessage(), C2SModuleError.Code.InvalidJsonFormat);
            }
        }
        return SetReady(arg, handler);
    }

    public static C2SModuleError SetReady(final C2SModuleArgument arg) {
        return SetReady(arg, null);
    }

    /** Marks the engagement module as logged in.
     */
    public static C2SModuleError SetReady(final C2SModuleArgument arg, final C2SModuleCompletionHandler handler) {
        // Sets the shared logged-in flag and returns an empty error right away; no handler is
        // called.
        ModuleEngagement.setIsLoggedIn(true);
        return new C2SModuleError();
    }

    public static void tryToProcessHiveEngagement() {
        // Forwards to the listener given to setHiveEngagementListener, which must be set before
        // this is called.
        engagementListener.onProcessEngagement();
    }



    /**
     * The lifecycle hooks below do nothing for this module.
     */
    @Override
    public void onResumeInternal() {
    }

    @Override
    public void onPauseInternal() {
    }

    @Override
    public void onActivityResultInternal(int requestCode, int resultCode, Intent data) {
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
    public void onWindowFocusChangedInternal(boolean hasFocus) {
    }

    @Override
    public void onNewIntentInternal(Intent intent) {
    }

    @Override
    public void onDestroyInternal() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    public static boolean getLogged() {
        return isShowLog;
    }

    public static void setLogged(boolean logged) { isShowLog = logged; }

    /**
     * Writes to the Android debug log under this class's tag only after setLogged(true).
     */
    public static void LogD(String str) {
        if (isShowLog) {
            Log.d("C2SModuleEngagement", str);
        }
    }
}
