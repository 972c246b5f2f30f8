/*
 * Declares a callback that receives a purchase result, two strings and the related Purchase.
 */
package com.daldavel.module.hiveiap.google;

import com.daldavel.module.hiveiap.HiveIAPResult;

public interface PlayStore$OnPlayStorePurchaseFinishedListener {
    void onPurchaseFinishedListener(final HiveIAPResult p0, final String p1, final String p2, final Purchase p3);
}
