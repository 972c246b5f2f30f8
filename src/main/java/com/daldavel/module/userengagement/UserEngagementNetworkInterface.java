/*
 * Marker interface with no methods, implemented by UserEngagementCoupon.
 */
package com.daldavel.module.userengagement;

public interface UserEngagementNetworkInterface {

}
