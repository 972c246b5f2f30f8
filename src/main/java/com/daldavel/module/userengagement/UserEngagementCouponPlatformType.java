/*
 * Platform values whose toString gives the short code sent as the coupon request's platform
 * parameter; None sends an empty string.
 */
package com.daldavel.module.userengagement;

public enum UserEngagementCouponPlatformType {
	UserEngagementCouponPlatformTypeNone	(""),
	UserEngagementCouponPlatformTypeK		("k"),
	UserEngagementCouponPlatformTypeH		("h");
	
	private String strVal = null;
	
	private UserEngagementCouponPlatformType(String strVal) {
		this.strVal = strVal;
	}
	
	public String toString() {
		return strVal;
	}
}
