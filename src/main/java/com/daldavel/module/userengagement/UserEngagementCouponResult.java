/*
 * Server result codes for coupon redemption, with a lookup from the numeric code back to the
 * constant.
 */
package com.daldavel.module.userengagement;

import java.util.HashMap;
import java.util.Map;

public enum UserEngagementCouponResult {
	UserEngagementCouponResultError 				(99),
	UserEngagementCouponResultSuccess 				(100),
	UserEngagementCouponResultInvalidParameter		(200),
	UserEngagementCouponResultWrongHashCode			(201),
	UserEngagementCouponResultAccountLimit			(202),
	UserEngagementCouponResultConsumeLimitExcceded	(203),
	UserEngagementCouponResultInvalidAppid			(204),
	UserEngagementCouponResultInvalidCouponLength	(300),
	UserEngagementCouponResultNoMatching			(301),
	UserEngagementCouponResultUnregistered			(302),
	UserEngagementCouponResultUsing					(303),
	UserEngagementCouponResultUsed					(304),
	UserEngagementCouponResultQuantitiesExcess		(305),
	UserEngagementCouponResultExpiration			(306),
	UserEngagementCouponResultNewUserCheckUnavailable(307),
	UserEngagementCouponResultNotOldUser			(308),
	UserEngagementCouponResultNotNewUser			(309),
	UserEngagementCouponResultNotSupportedByGame	(310),
	UserEngagementCouponResultAllPaymentFailed		(400),
	UserEngagementCouponResultSomePaymentFailed		(401),
	UserEngagementCouponResultDBError				(500),
	UserEngagementCouponResultNetworkError			(501);


	private int intVal;
	private static Map map = new HashMap();

	static {
		// Runs once after all constants exist and indexes each one by its numeric code.
		for (UserEngagementCouponResult ucr : UserEngagementCouponResult.values()) {
			map.put(ucr.intVal, ucr);
		}
	}
	
	private UserEngagementCouponResult(int value) {
		this.intVal = value;
	}

	/**
	 * Returns the numeric code the server uses for this result.
	 */
	public int toInteger() {
		return intVal;
	}

	/**
	 * Adds a lookup by number beside the built-in lookup by name: valueOf(305) gives
	 * QuantitiesExcess, while a code with no constant, such as 42, falls back to Error (99) rather
	 * than null.
	 */
	public static UserEngagementCouponResult valueOf(int result) {
        UserEngagementCouponResult ucr = (UserEngagementCouponResult) map.get(result);
        return (null == ucr) ? UserEngagementCouponResultError : ucr;
	}
}
