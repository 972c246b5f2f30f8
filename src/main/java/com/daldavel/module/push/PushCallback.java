package com.daldavel.module.push;

public interface PushCallback {
    void onReceivedGCMPush(int pushId, int code);

    void onReceivedLocalPush(int pushId, int code);
}
