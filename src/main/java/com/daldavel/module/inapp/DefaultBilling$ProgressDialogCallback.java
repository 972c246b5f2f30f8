package com.daldavel.module.inapp;

/**
 * Told when the "previous purchase in progress" notice is closed.
 */
public interface DefaultBilling$ProgressDialogCallback {
    void cancel();
}
