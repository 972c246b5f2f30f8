package com.daldavel.module.activeuser;

public interface ActiveUserNotifier {
    void onActiveUserResult(int result);
}
