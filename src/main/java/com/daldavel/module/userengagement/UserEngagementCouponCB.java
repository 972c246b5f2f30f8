/*
 * Receives the outcome of a coupon redemption, delivered on the UI thread.
 */
package com.daldavel.module.userengagement;

public interface UserEngagementCouponCB {
    public void onConsumeCouponCompleted(UserEngagementCouponResult result, String message);
}
