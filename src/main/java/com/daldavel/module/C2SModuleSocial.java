/*
 * Sets up and drives a group of shared module objects from JSON or argument input: it chooses the
 * app id and server state, builds the SNS, purchase, push, promotion, tracking and engagement
 * modules, and then starts ActiveUser. Initialization is asynchronous. The completion handler is
 * pushed onto completionHandlerList under SocialInitialize, and FnActiveUserCB later either marks
 * the module Initted and calls InitNext, or pops that handler with an error. Show and Info branch
 * on a "type" key and return an immediate status, while the real result arrives later through a
 * handler or the common delegate. SetMainActivity must run before the first Initialize, and
 * SetCommonResultDelegate must run before any call made without a handler.
 */
package com.daldavel.module;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import com.daldavel.appinfo.ApplicationContextProvider;
import com.daldavel.module.activeuser.ActiveUser;
import com.daldavel.module.activeuser.ActiveUserProperties;
import com.daldavel.module.activeuser.checkpermission.CheckPermission;
import com.daldavel.module.hiveauth.adult.HiveAdultAuthorization;
import com.daldavel.module.hiveiap.HiveIAPException;
import com.daldavel.module.hiveiap.HiveIAPUser;
import com.daldavel.module.internal.sns.C2SModuleSnsFactory;
import com.daldavel.module.manager.ModuleManager;

import java.lang.ref.WeakReference;

/**
 * State used here without qualification, such as delegate, weakActivity, gson,
 * completionHandlerList, sns and social, is not declared in this class and has no static imports,
 * so it comes from the C2SModule hierarchy and is shared by every caller.
 */
public class C2SModuleSocial extends C2SModule {
    /**
     * Created in the constructor from the current activity, and reused for the terms, notice and
     * permission flows and for lifecycle forwarding.
     */
    public ActiveUser libActiveUser = null;
    /**
     * None becomes Progress when initialize starts ActiveUser. Progress becomes Initted when
     * ActiveUser reports result 0, or result 101 with message "set". A report of 1 returns it to
     * None so a later Initialize can start again.
     */
    enum C2SModuleSocialInitStatus {
        None,
        Progress,
        Initted
    }
    public C2SModuleSocialInitStatus initStatus = C2SModuleSocialInitStatus.None;
    public boolean isAuthorized = false;
    public String uid;
    public String vid;
    public String autoLoginType = "";
    /**
     * The default handlers built in Initialize and Show call this delegate directly, so it has to
     * be set before any call that passes no handler.
     */
    public static void SetCommonResultDelegate(C2SModuleResultDelegate _delegate) {
        delegate = _delegate;
    }
    /**
     * Only a weak reference is kept. The constructor and the Show paths read it through get(), so
     * it has to be set before those run.
     */
    public static void SetMainActivity(Activity activity) {
        weakActivity = new WeakReference<Activity>(activity);
    }
    /**
     * A null or empty string means all defaults. A parse failure returns InvalidJsonFormat with
     * the exception message, and then nothing is initialized and no handler is stored.
     */
    public static C2SModuleError Initialize(String jsonArguments) {
        C2SModuleArgument arg = null;
        if(jsonArguments != null && !jsonArguments.isEmpty()) {
            try {
                arg = gson.fromJson(jsonArguments, C2SModuleArgument.class);
            } catch(Exception e) {
                return new C2SModuleError(e.getMessage(),C2SModuleError.Code.InvalidJsonFormat);
            }
        }
        return Initialize(arg, null);
    }


    /**
     * Same parsing rules as the single-argument form, but the result goes to the given handler
     * instead of the delegate.
     */
    public static C2SModuleError Initialize(String jsonArguments, final C2SModuleCompletionHandler completionHandler) {
        C2SModuleArgument arg = null;
        if(jsonArguments != null && !jsonArguments.isEmpty()) {
            try {
                arg = gson.fromJson(jsonArguments, C2SModuleArgument.class);
            } catch(Exception e) {
                return new C2SModuleError(e.getMessage(),C2SModuleError.Code.InvalidJsonFormat);
            }
        }
        return Initialize(arg, completionHandler);
    }
    public static C2SModuleError Initialize(final C2SModuleArgument argument) {
        return Initialize(argument, null);
    }

    public static C2SModuleError Initialize(C2SModuleArgument argument, final C2SModuleCompletionHandler completionHandler) {
        // A missing argument becomes an empty one, so every lookup below sees absent keys and
        // falls back to defaults.
        if(argument == null)
            argument = new C2SModuleArgument();

        // Without a handler, the result is sent to the common delegate and tagged
        // SocialInitialize.
        C2SModuleCompletionHandler cb = completionHandler;
        if(cb == null) {
            cb = new C2SModuleCompletionHandler() {

                @Override
                public void onComplete(C2SModuleArgument argument,
                                       C2SModuleError error) {
                    delegate.C2SModuleResult(C2SModuleApi.SocialInitialize, argument, error);
                }

            };
        }

        // With no appId, the package name becomes the app id and ModuleManager data is left alone.
        // With an appId, both stores get it.
        final String appId = argument.getString("appId");
        if(appId == null) {
            C2SModuleAppInfo.getInstance().setAppId(ApplicationContextProvider.getContext().getPackageName());
        } else {
            ModuleManager.getDatas(ApplicationContextProvider.getContext()).setAppID(appId);
            C2SModuleAppInfo.getInstance().setAppId(appId);
        }

        // A new SNS object replaces the old one on every call. If it is null, Broken is returned
        // before the handler is pushed, so the handler is never called.
        sns = C2SModuleSnsFactory.create();
        if(sns == null) {
            return new C2SModuleError("sns lib is missing", C2SModuleError.Code.Broken);
        }

        // Only one social instance is ever created. Its constructor reads weakActivity, so
        // SetMainActivity must come first.
        if(social == null) {
            social = new C2SModuleSocial();
        }

        // Pushed before any asynchronous work starts. FnActiveUserCB pops it when ActiveUser
        // reports failure, and on success control moves on to InitNext.
        completionHandlerList.Push(C2SModuleApi.SocialInitialize, cb);

        social.argSns = (C2SModuleArgument) argument.getObject("Sns");
        if(social.argSns == null) {
            social.argSns = new C2SModuleArgument();
        }
        // These two flags come from the "Sns" sub-object, not from the top level. The top-level
        // showLog and useStaging are read separately below and in initialize.
        sns.isShowLog = social.argSns.getBoolean("showLog");
        C2SModuleNetwork.useStaging = social.argSns.getBoolean("useStaging");

        // Priority is sandbox, then develop, then live. For example, useSandbox true with
        // useDevelop true gives SANDBOX_SERVER, and both false gives LIVE_SERVER.
        boolean useSandbox = argument.getBoolean("useSandbox");
        useDevelop = argument.getBoolean("useDevelop");

        if(useSandbox == true) {
            ModuleManager.getInstance().setServerState(ModuleManager.SERVER_STATE.SANDBOX_SERVER);
        } else if (useDevelop == true) {
            ModuleManager.getInstance().setServerState(ModuleManager.SERVER_STATE.STAGING_SERVER);
        } else {
            ModuleManager.getInstance().setServerState(ModuleManager.SERVER_STATE.LIVE_SERVER);
        }

        // If a "HiveIAP" sub-object is present, the HiveIAP module is used and "Inapp" is not
        // read, so argInapp keeps whatever it held before. Otherwise Inapp is set up with
        // defaults.
        social.argHiveIAP = (C2SModuleArgument) argument.getObject("HiveIAP");
        if(social.argHiveIAP != null) {
            if(hiveiap == null) {
                hiveiap = new C2SModuleHiveIAP();
            }
        } else {
            social.argInapp = (C2SModuleArgument) argument.getObject("Inapp");
            if(social.argInapp == null) {
                social.argInapp = new C2SModuleArgument();
            }

            if(inapp == null) {
                inapp = new C2SModuleInapp();
            }
        }

        social.argPush = (C2SModuleArgument) argument.getObject("Push");
        if(social.argPush == null) {
            social.argPush = new C2SModuleArgument();
        }
        // The push module is built only on the first call, using that call's argPush. Later calls
        // update social.argPush but do not rebuild push.
        if(push == null) {
            push = new C2SModulePush(social.argPush);
        }

        social.argPromotion = (C2SModuleArgument) argument.getObject("Promotion");
        if (social.argPromotion == null) {
            social.argPromotion = new C2SModuleArgument();
        }
        if (promotion == null) {
            promotion = new C2SModulePromotion();
        }

        // Reads social.libActiveUser right away, which needs the social instance created above.
        // initialize reads checkAgreement again into the instance field.
        if (argument.getBoolean("checkAgreement") == true) {
            social.libActiveUser.setEnableUserAgreeUI(0);
        }

        C2SModuleArgument trackingArgument = (C2SModuleArgument) argument.getObject("Tracking");
        // Tracking is set up only when a "Tracking" sub-object is given, and only the first time.
        if (trackingArgument != null) {
            if (tracking == null) {
                tracking = new C2SModuleTracker(trackingArgument);
            }
        }

        // This top-level showLog controls engagement logging and is separate from the "Sns"
        // showLog.
        boolean showLog = argument.getBoolean("showLog");
        C2SModuleEngagement.setLogged(showLog);
        if(engagement == null) {
            engagement = new C2SModuleEngagement();
        }
        // The returned value reports only whether the start was accepted. The actual outcome
        // reaches cb later.
        return social.initialize(argument, cb);
    }
    /**
     * Null or empty JSON means an empty argument, so the "type" check in the main overload then
     * fails with InvalidArg.
     */
    public static C2SModuleError Show(String jsonArguments) {
        C2SModuleArgument argument = null;
        if (jsonArguments != null && !jsonArguments.isEmpty()) {
            try {
                argument = gson.fromJson(jsonArguments, C2SModuleArgument.class);
            } catch (Exception e) {
                return new C2SModuleError(e.getMessage(), C2SModuleError.Code.InvalidJsonFormat);
            }
        }
        return Show(argument, null);
    }
    public static C2SModuleError Show(String jsonArguments, final C2SModuleCompletionHandler completionHandler) {
        C2SModuleArgument argument = null;
        if(jsonArguments != null && !jsonArguments.isEmpty()) {
            try {
                argument = gson.fromJson(jsonArguments, C2SModuleArgument.class);
            } catch(Exception e) {
                return new C2SModuleError(e.getMessage(),C2SModuleError.Code.InvalidJsonFormat);
            }
        }
        return Show(argument, completionHandler);
    }
    /**
     * Delegates with no handler, so the result goes to the common delegate.
     */
    public static C2SModuleError Show(final C2SModuleArgument argument) {
        return Show(argument, null);
    }
    public static C2SModuleError Show(final C2SModuleArgument argument, final C2SModuleCompletionHandler completionHandler) {
        C2SModuleArgument arg = argument;
        if(argument == null) {
            arg = new C2SModuleArgument();
        }

        // Without a handler, results go to the delegate tagged SocialShow.
        C2SModuleCompletionHandler cb = completionHandler;
        if(completionHandler == null) {
            cb = new C2SModuleCompletionHandler() {

                @Override
                public void onComplete(C2SModuleArgument argument,
                                       C2SModuleError error) {
                    delegate.C2SModuleResult(C2SModuleApi.SocialShow, argument, error);
                }
            };
        }

        // Only "terms", "adultAuth", "notice" and "requestPermission" are handled. Any other or
        // missing type returns InvalidArg, and the handler is neither stored nor called.
        String type = arg.getString("type");
        if ("terms".equals(type)) {
            String redirectURL = arg.getString("redirectURL");
            completionHandlerList.Push(C2SModuleApi.SocialShow, cb);
            // A null or empty redirectURL uses the form of showUserAgreeTerms without a redirect.
            if (redirectURL == null || redirectURL.length() == 0) {
                social.libActiveUser.showUserAgreeTerms();
            } else {
                social.libActiveUser.showUserAgreeTerms(redirectURL);
            }
            return new C2SModuleError();
        } else if ("adultAuth".equals(type)) {
            C2SModuleLoginUserInfo info = C2SModuleLoginUserInfo.getInstance();
            final String gameLanguage = arg.getString("gameLanguage");
            // At least one of uid or vid from the logged-in user info is needed. If both are null,
            // InvalidArg is returned and no UI is shown.
            if (info.getUid() != null || info.getVid() != null) {
                HiveIAPUser _authUser = null;
                // If the constructor throws, the stack trace is printed and authUser stays null,
                // and show is still called with that null.
                try {
                    _authUser = new HiveIAPUser(info.getUid(), info.getUidSessionKey(), info.getVid(), info.getVidSessionKey());
                } catch (HiveIAPException e) {
                    e.printStackTrace();
                }
                final HiveIAPUser authUser = _authUser;
                final C2SModuleCompletionHandler completion = cb;
                weakActivity.get().runOnUiThread(new Runnable() {
                    public void run() {
                        // Created lazily on the UI thread once, then kept in the static field and
                        // reused by later calls.
                        if (adultAuth == null) {
                            adultAuth = HiveAdultAuthorization.getInstance(weakActivity.get());
                        }
                        adultAuth.show(authUser, gameLanguage, new HiveAdultAuthorization.OnHiveAdultAuthorizationListener() {
                            @Override
                            public void onHiveAdultAuthorizationListener(final int resultCode, final String resultMsg) {
                                // resultCode 0 reports isAdult true and any other code reports
                                // false. The error passed is always null, so a failed check shows
                                // up only through isAdult and description.
                                if(resultCode == 0) {
                                    weakActivity.get().runOnUiThread(new Runnable() {
                                        public void run() {
                                            C2SModuleArgument resultArgument = new C2SModuleArgument();
                                            resultArgument.put("type", "adultAuth");
                                            resultArgument.put("isAdult", true);
                                            resultArgument.put("description", resultMsg);
                                            completion.onComplete(resultArgument, null);
                                        }
                                    });
                                }
                                else {
                                    weakActivity.get().runOnUiThread(new Runnable() {
                                        public void run() {
                                            C2SModuleArgument resultArgument = new C2SModuleArgument();
                                            resultArgument.put("type", "adultAuth");
                                            resultArgument.put("isAdult", false);
                                            resultArgument.put("description", resultMsg);
                                            completion.onComplete(resultArgument, null);
                                        }
                                    });

                                }
                            }
                        });
                    }
                });
                return new C2SModuleError();
            }
            else {
                return new C2SModuleError("Invalid argument.(uid is null, vid is null.)",C2SModuleError.Code.InvalidArg);
            }
        } else if ("notice".equals(type)) {
            String serverId = arg.getString("serverId");

            // Pushed before the popup is shown. The handler is also wrapped in
            // C2SModuleSocialClosure4 for the notice listener.
            completionHandlerList.Push(C2SModuleApi.SocialShow, cb);

            C2SModuleSocialClosure4 noticeListener = new C2SModuleSocialClosure4(cb);
            social.libActiveUser.showNoticePopup(serverId, noticeListener);
            return new C2SModuleError();
        }else if ("requestPermission".equals(type)) {
            // Every branch below pops SocialShow, either right away or after the permission
            // request. The result always carries type "requestPermission" plus "isChecked".
            completionHandlerList.Push(C2SModuleApi.SocialShow, cb);

            boolean permissionWriteExternalStorage = arg.getBoolean("permissionWriteExternalStorage");
            final C2SModuleArgument resultArg = new C2SModuleArgument();
            resultArg.put("type", "requestPermission");

            // Runtime permissions apply from API 23. Below that, isChecked is reported true at
            // once.
            if (Build.VERSION.SDK_INT >= 23) {
                // Properties are loaded before CheckPermission is queried, so isChecked reflects
                // the stored state.
                ActiveUserProperties.loadProperties(weakActivity.get());
                if(CheckPermission.getInstance().isChecked() == false) {
                    C2SModuleSocialClosure5 listener = new C2SModuleSocialClosure5();
                    if (permissionWriteExternalStorage == true) {
                        CheckPermission.getInstance().setEnableRequestStoragePermission();
                    }
                    CheckPermission cp = CheckPermission.getInstance();
                    cp.setListener(listener);
                    String[] permissionList = cp.getDeniedPermissionList(weakActivity.get());
                    // If nothing is denied, the request is skipped and isChecked true is popped
                    // now. Otherwise the outcome comes later through the listener set above.
                    if (permissionList.length > 0) {
                        cp.requestPermission(weakActivity.get());
                    } else {
                        resultArg.put("isChecked", true);
                        completionHandlerList.Pop(C2SModuleApi.SocialShow, resultArg, null);
                    }
                } else {
                    // This branch is reached only when isChecked() is true, so the value reported
                    // is true.
                    resultArg.put("isChecked", CheckPermission.getInstance().isChecked());
                    completionHandlerList.Pop(C2SModuleApi.SocialShow, resultArg, null);
                }
            } else {
                resultArg.put("isChecked", true);
                completionHandlerList.Pop(C2SModuleApi.SocialShow, resultArg, null);
            }
            // Success is returned on every requestPermission path, whether or not a dialog is
            // still open.
            return new C2SModuleError();
        } else {
            return new C2SModuleError("type is missing", C2SModuleError.Code.InvalidArg);
        }
    }

    /**
     * Parse failures return InvalidJsonFormat before anything is requested.
     */
    public static C2SModuleError Info(String jsonArguments, final C2SModuleCompletionHandler completionHandler) {
        C2SModuleArgument argument = null;
        if(jsonArguments != null && !jsonArguments.isEmpty()) {
            try {
                argument = gson.fromJson(jsonArguments, C2SModuleArgument.class);
            } catch(Exception e) {
                return new C2SModuleError(e.getMessage(),C2SModuleError.Code.InvalidJsonFormat);
            }
        }
        return Info(argument, completionHandler);
    }
    public static C2SModuleError Info(final C2SModuleArgument argument) {
        return Info(argument, null);
    }
    public static C2SModuleError Info(String jsonArguments) {
        C2SModuleArgument argument = null;
        if(jsonArguments != null && !jsonArguments.isEmpty()) {
            try {
                argument = gson.fromJson(jsonArguments, C2SModuleArgument.class);
            } catch(Exception e) {
                return new C2SModuleError(e.getMessage(),C2SModuleError.Code.InvalidJsonFormat);
            }
        }
        return Info(argument, null);
    }
    /**
     * Only "notice" is supported, and any other type returns InvalidArg.
     */
    public static C2SModuleError Info(final C2SModuleArgument argument, final C2SModuleCompletionHandler completionHandler) {
        C2SModuleArgument arg = argument;
        if(argument == null) {
            arg = new C2SModuleArgument();
        }

        C2SModuleCompletionHandler cb = completionHandler;
        // When no handler is given, C2SModuleSocialClosure6 is used as the default instead of a
        // delegate lambda.
        if(completionHandler == null) {
            cb = new C2SModuleSocialClosure6();
        }

        String type = arg.getString("type");
        if ("notice".equals(type)) {
            String serverId = arg.getString("serverId");

            // Unlike the notice case in Show, the handler is not pushed onto completionHandlerList
            // here. It reaches the result only through C2SModuleSocialClosure7.
            C2SModuleSocialClosure7 noticeListener = new C2SModuleSocialClosure7(cb);
            social.libActiveUser.getNoticePopupInfo(serverId, noticeListener);
            return new C2SModuleError();
        } else {
            return new C2SModuleError("type is missing", C2SModuleError.Code.InvalidArg);
        }
    }

    /**
     * ActiveUser is bound to whatever activity weakActivity holds at construction time.
     */
    public C2SModuleSocial() {
        libActiveUser = new ActiveUser(weakActivity.get());
    }

    /**
     * Static, so one authorization object serves every Show call once it has been created.
     */
    static HiveAdultAuthorization adultAuth = null;

    /**
     * Filled by the static Initialize from sub-objects of the same name. InitNext passes argSns to
     * the SNS module.
     */
    public C2SModuleArgument argSns = null;
    public C2SModuleArgument argInapp = null;
    public C2SModuleArgument argHiveIAP = null;
    public C2SModuleArgument argPostBox = null;
    public C2SModuleArgument argPush = null;
    public C2SModuleArgument argPromotion = null;


    /**
     * Read from the argument in both the None and Initted branches of initialize.
     */
    public boolean checkAgreement;
    public int agreementColorType;
    /**
     * Set from the top-level argument in initialize. C2SModuleNetwork.useStaging is set separately
     * from the "Sns" sub-object.
     */
    public static boolean useStaging = false;
    public static boolean useSandBox = false;
    /**
     * Written only by the static Initialize before initialize runs, then used to pick the staging
     * server.
     */
    public static boolean useDevelop = false;
    /**
     * Logging, server id and notifiers are applied on every call, even while a start is in
     * progress. Only the switch on initStatus decides whether ActiveUser is started.
     */
    public C2SModuleError initialize(final C2SModuleArgument arg, final C2SModuleCompletionHandler completionHandler) {
        boolean showLog = arg.getBoolean("showLog");
        useStaging = arg.getBoolean("useStaging");
        useSandBox = arg.getBoolean("useSandbox");
        boolean permissionWriteExternalStorage = arg.getBoolean("permissionWriteExternalStorage");
        String serverId = arg.getString("serverId");

        HiveAdultAuthorization.setLogged(showLog);
        C2SModuleNetwork.isShowLog = showLog;
        libActiveUser.setLogged(showLog);
        libActiveUser.setServerId(serverId);
        // New notifier wrappers holding this instance are registered on every call, replacing the
        // earlier ones.
        libActiveUser.setActiveUserNotifier(new FnActiveUserCB(this));
        libActiveUser.setUserAgreeNotifier(new FnUserAgreeCB(this));
        if (permissionWriteExternalStorage == true) {
            libActiveUser.setEnableRequestStoragePermission();
        }

        C2SModuleError error;
        // None starts ActiveUser and moves to Progress. Progress returns OperationPending without
        // starting again. Initted reapplies the agreement UI setting and starts again.
        switch(initStatus) {
            case None:
                initStatus = C2SModuleSocialInitStatus.Progress;
                checkAgreement = arg.getBoolean("checkAgreement");
                agreementColorType = arg.getInteger("agreementColorType");
                // The showNotice rule is the same for every server. If the key is absent or true,
                // the start form without a flag is used. If it is false, false is passed. For
                // example, useSandBox false, useDevelop true and showNotice false call
                // start(STAGING_SERVER, false).
                if (useSandBox) {
                    if (arg.containsKey("showNotice")) {
                        if (arg.getBoolean("showNotice") == true) {
                            libActiveUser.start(ModuleManager.SERVER_STATE.SANDBOX_SERVER);
                        } else {
                            libActiveUser.start(ModuleManager.SERVER_STATE.SANDBOX_SERVER, false);
                        }
                    } else {
                        libActiveUser.start(ModuleManager.SERVER_STATE.SANDBOX_SERVER);
                    }
                } else if (useDevelop) {
                    if (arg.containsKey("showNotice")) {
                        if (arg.getBoolean("showNotice") == true) {
                            libActiveUser.start(ModuleManager.SERVER_STATE.STAGING_SERVER);
                        } else {
                            libActiveUser.start(ModuleManager.SERVER_STATE.STAGING_SERVER, false);
                        }
                    } else {
                        libActiveUser.start(ModuleManager.SERVER_STATE.STAGING_SERVER);
                    }
                } else {
                    if (arg.containsKey("showNotice")) {
                        if (arg.getBoolean("showNotice") == true) {
                            // A live start with notice uses the form of start with no arguments.
                            libActiveUser.start();
                        } else {
                            libActiveUser.start(ModuleManager.SERVER_STATE.LIVE_SERVER, false);
                        }
                    } else {
                        libActiveUser.start();
                    }
                }
                error = new C2SModuleError();
                break;
            case Progress:
                error = new C2SModuleError("init progress", C2SModuleError.Code.OperationPending);
                break;
            // initStatus is left as Initted, so a restart here does not block a further
            // Initialize.
            case Initted:
                checkAgreement = arg.getBoolean("checkAgreement");
                agreementColorType = arg.getInteger("agreementColorType");
                // Only this branch passes agreementColorType to the agreement UI. The None branch
                // only stores it.
                libActiveUser.setEnableUserAgreeUI(agreementColorType);

                if (useSandBox) {
                    if (arg.containsKey("showNotice")) {
                        if (arg.getBoolean("showNotice") == true) {
                            libActiveUser.start(ModuleManager.SERVER_STATE.SANDBOX_SERVER);
                        } else {
                            libActiveUser.start(ModuleManager.SERVER_STATE.SANDBOX_SERVER, false);
                        }
                    } else {
                        libActiveUser.start(ModuleManager.SERVER_STATE.SANDBOX_SERVER);
                    }
                } else if (useDevelop) {
                    if(arg.containsKey("showNotice")) {
                        if(arg.getBoolean("showNotice") == true) {
                            libActiveUser.start(ModuleManager.SERVER_STATE.STAGING_SERVER);
                        }
                        else {
                            libActiveUser.start(ModuleManager.SERVER_STATE.STAGING_SERVER, false);
                        }
                    }
                    else {
                        libActiveUser.start(ModuleManager.SERVER_STATE.STAGING_SERVER);
                    }
                } else {
                    if (arg.containsKey("showNotice")) {
                        if (arg.getBoolean("showNotice") == true) {
                            libActiveUser.start();
                        } else {
                            libActiveUser.start(ModuleManager.SERVER_STATE.LIVE_SERVER, false);
                        }
                    } else {
                        libActiveUser.start();
                    }
                }
                error = new C2SModuleError();
                break;
            default:
                error = new C2SModuleError();
                break;
        }
        return error;
    }
    // Continues initialization with the SNS module once ActiveUser is ready.
    public void InitNext() {
        sns.Initialize(argSns, new C2SModuleSocialClosure8(this, this));
    }

    /**
     * Each lifecycle override forwards the matching activity event to libActiveUser and does
     * nothing while it is null.
     */
    @Override
    public void onResumeInternal() {
        if(libActiveUser != null) {
            libActiveUser.onActivityResumed();
        }

    }

    @Override
    public void onPauseInternal() {
        if(libActiveUser != null) {
            libActiveUser.onActivityPaused();
        }

    }

    @Override
    public void onActivityResultInternal(int requestCode, int resultCode, Intent data) {
        if (libActiveUser != null) {
            libActiveUser.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onStartInternal() {
        if (libActiveUser != null) {
            libActiveUser.onActivityStarted();
        }
    }

    @Override
    public void onStopInternal() {
        if (libActiveUser != null) {
            libActiveUser.onActivityStopped();
        }
    }

    @Override
    public void onRestartInternal() {
        if (libActiveUser != null) {
            libActiveUser.onActivityRestarted();
        }
    }

    @Override
    public void onWindowFocusChangedInternal(boolean hasFocus) {
        if (libActiveUser != null) {
            libActiveUser.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void onNewIntentInternal(Intent intent) {
        if (libActiveUser != null) {
            libActiveUser.onNewIntent(intent);
        }
    }

    @Override
    public void onDestroyInternal() {
        if (libActiveUser != null) {
            libActiveUser.onActivityDestroyed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * Each int is one pixel, with alpha in the top byte under ARGB_8888. Android throws if the
     * array holds fewer than width times height values, for example fewer than 12 for a 4 by 3
     * image.
     */
    public static Bitmap createBitmap(int[] xrgb, int width, int height) {
        return Bitmap.createBitmap(xrgb, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Maps ActiveUser start results onto the init state of the module it was built with.
     */
    public static class FnActiveUserCB implements ActiveUser.ActiveUserNotifier {
        private C2SModuleSocial mModule;
        public FnActiveUserCB(C2SModuleSocial module) {
            mModule = module;
        }

        @Override
        public void activeUserInitResult(int result, String msg) {
            switch (result) {
                case 0:
                    // Result 0 is success: the status is set to Initted before InitNext, so a
                    // re-entrant Initialize takes the Initted path.
                    mModule.initStatus = C2SModuleSocialInitStatus.Initted;
                    mModule.InitNext();
                    break;
                case 1:
                    // Result 1 is failure: the status returns to None so Initialize can retry. The
                    // stored SocialInitialize handler receives an Unknown error with the message,
                    // or "Unknown" if the message is null.
                    mModule.initStatus = C2SModuleSocialInitStatus.None;
                    if (msg != null) {
                        completionHandlerList.Pop(C2SModuleApi.SocialInitialize, null, new C2SModuleError(msg, C2SModuleError.Code.Unknown));
                    } else {
                        completionHandlerList.Pop(C2SModuleApi.SocialInitialize, null, new C2SModuleError("Unknown", C2SModuleError.Code.Unknown));
                    }
                    break;
                case 101:
                    // Result 101 counts as success only when the message is "set". Other messages,
                    // like unlisted codes, leave the status at Progress, and then later Initialize
                    // calls return OperationPending.
                    if("set".equals(msg)) {
                        mModule.initStatus = C2SModuleSocialInitStatus.Initted;
                        mModule.InitNext();
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Both agree and cancel reset the agreement UI setting to 0, and other results are ignored.
     */
    public static class FnUserAgreeCB implements ActiveUser.UserAgreeNotifier {
        private C2SModuleSocial mModule;
        public FnUserAgreeCB(C2SModuleSocial module) {
            mModule = module;
        }

        @Override
        public void userAgreeResult(int result, String msg) {
            switch (result) {
                case ActiveUser.ACTIVEUSER_USER_AGREE_AGREE:
                    mModule.libActiveUser.setEnableUserAgreeUI(0);
                    break;
                case ActiveUser.ACTIVEUSER_USER_AGREE_CANCEL:
                    mModule.libActiveUser.setEnableUserAgreeUI(0);
                    break;
                default:
                    break;
            }
        }
    }
}
