package com.daldavel.module.activeuser.useragree;

public interface UserAgreeNotifier {
    void onUserAgreeResult(int result);
}
