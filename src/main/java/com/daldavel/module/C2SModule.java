package com.daldavel.module;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedList;
import java.util.List;

public abstract class C2SModule {
    public static WeakReference<Activity> weakActivity = new WeakReference<Activity>(null);
    public static C2SModuleResultDelegate delegate;
    public static Gson gson = new GsonBuilder().registerTypeAdapter(C2SModuleArgument.class, new C2SModuleArgumentDeserializer()).create();
    public static C2SModuleCompletionHandlerList completionHandlerList = new C2SModuleCompletionHandlerList();

    /* The module singletons, created by C2SModuleSocial.Initialize. */
    public static C2SModuleSocial social;
    public static C2SModuleSns sns;
    public static C2SModuleInapp inapp;
    public static C2SModuleHiveIAP hiveiap;
    public static C2SModulePush push;
    public static C2SModulePromotion promotion;
    public static C2SModuleTracker tracking;
    public static C2SModuleEngagement engagement;


    /* Every module that is created, in the order it was created: the Activity's callbacks reach each of them. */
    public static final List<C2SModule> modules = new ArrayList<C2SModule>();

    /* Hands the Java VM to the native side once its libraries are loaded. */
    public static native void VMInitialize();

    protected C2SModule() {
        synchronized (modules) {
            modules.add(this);
        }
    }

    public static List<C2SModule> getModules() {
        synchronized (modules) {
            return new ArrayList<C2SModule>(modules);
        }
    }

    public abstract void onResumeInternal();

    public abstract void onPauseInternal();

    public abstract void onActivityResultInternal(int requestCode, int resultCode, Intent data);

    public abstract void onStartInternal();

    public abstract void onStopInternal();

    public abstract void onRestartInternal();

    public abstract void onWindowFocusChangedInternal(boolean hasFocus);

    public abstract void onNewIntentInternal(Intent intent);

    public abstract void onDestroyInternal();

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /* Handlers waiting for the result of an API call, first in first out per API. */
    public static class C2SModuleCompletionHandlerList {
        private final EnumMap<C2SModuleApi, LinkedList<C2SModuleCompletionHandler>> handlers =
                new EnumMap<C2SModuleApi, LinkedList<C2SModuleCompletionHandler>>(C2SModuleApi.class);

        public synchronized void Push(C2SModuleApi api, C2SModuleCompletionHandler handler) {
            LinkedList<C2SModuleCompletionHandler> list = handlers.get(api);
            if (list == null) {
                list = new LinkedList<C2SModuleCompletionHandler>();
                handlers.put(api, list);
            }
            list.add(handler);
        }

        public void Pop(final C2SModuleApi api, final C2SModuleArgument result, final C2SModuleError error) {
            C2SModuleCompletionHandler handler = null;
            synchronized (this) {
                LinkedList<C2SModuleCompletionHandler> list = handlers.get(api);
                if (list != null && !list.isEmpty()) {
                    handler = list.removeFirst();
                }
            }
            if (handler == null && delegate != null) {
                handler = new C2SModuleCompletionHandler() {
                    @Override
                    public void onComplete(C2SModuleArgument r, C2SModuleError e) {
                        delegate.C2SModuleResult(api, r, e);
                    }
                };
            }
            Run(handler, result, error);
        }

        public static void Run(final C2SModuleCompletionHandler handler, final C2SModuleArgument result, final C2SModuleError error) {
            if (handler == null) {
                return;
            }
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    handler.onComplete(result, error);
                }
            };
            Activity activity = weakActivity == null ? null : weakActivity.get();
            if (activity == null) {
                run.run();
            } else {
                activity.runOnUiThread(run);
            }
        }
    }
}
