/*
 * Request types of the engagement service and the endpoint each uses per server type.
 */
package com.daldavel.module.userengagement;

public enum UserEngagementNetworkType {
	Consume_Coupon;

	/**
	 * Belongs to the constant and is shared by every caller; it is Live until setServerType
	 * changes it.
	 */
	private UserEngagementNetwork.UserEngagementServerType mServerType = UserEngagementNetwork.UserEngagementServerType.Live;
	
	public void setServerType(UserEngagementNetwork.UserEngagementServerType serverType) {
		this.mServerType = serverType;
	}

	/**
	 * Picks the endpoint from the request type and then from the stored server type.
	 */
	public String getServerURL() {
		String result = null;

		switch (this) {
		case Consume_Coupon:
			switch (mServerType) {
			case Live:
				result = "http://coupon.example/ci/coupon_page/version2/submit";
				break;
			case Staging:
				result = "http://test.event.example/ci/coupon_page/version2/submit";
				break;
			case Sandbox:
				result = "http://sandbox-coupon.example/ci/coupon_page/version2/submit";
				break;
			}
			break;
		}

		return result;
	}
}
