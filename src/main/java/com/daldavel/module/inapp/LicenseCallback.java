package com.daldavel.module.inapp;

/**
 * Result of {@link InApp#iapAuthorizeLicense(LicenseCallback)} (store states 100 and 101).
 */
public interface LicenseCallback {
    void AUTHORIZE_LICENSE_SUCCESS(Object obj);
    void AUTHORIZE_LICENSE_FAILED(Object obj);
}
