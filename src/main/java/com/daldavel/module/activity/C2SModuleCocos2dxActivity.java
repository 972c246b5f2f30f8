package com.daldavel.module.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.daldavel.module.C2SModule;

import java.lang.ref.WeakReference;

import org.cocos2dx.lib.Cocos2dxActivity;

/* The game's Activity as the SDK sees it: it hands itself to the SDK and passes every callback to its modules. */
public class C2SModuleCocos2dxActivity extends Cocos2dxActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        C2SModule.weakActivity = new WeakReference<Activity>(this);
    }

    /* The game runs again: the Activity is resumed and its window has the focus. */
    public void onGameResume() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (C2SModule m : C2SModule.getModules()) m.onStartInternal();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        for (C2SModule m : C2SModule.getModules()) m.onRestartInternal();
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (C2SModule m : C2SModule.getModules()) m.onResumeInternal();
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (C2SModule m : C2SModule.getModules()) m.onPauseInternal();
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (C2SModule m : C2SModule.getModules()) m.onStopInternal();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (C2SModule m : C2SModule.getModules()) m.onDestroyInternal();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (C2SModule m : C2SModule.getModules()) m.onActivityResultInternal(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        for (C2SModule m : C2SModule.getModules()) m.onNewIntentInternal(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        for (C2SModule m : C2SModule.getModules()) m.onWindowFocusChangedInternal(hasFocus);
        if (hasFocus && !isFinishing()) {
            onGameResume();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (C2SModule m : C2SModule.getModules()) m.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
