/*
 * Holds the parameters of one coupon redemption and submits them as a form-encoded POST body
 * through the shared UserEngagementNetwork, returning the raw server response.
 */
package com.daldavel.module.userengagement;

import android.net.Uri;

public class UserEngagementCoupon implements UserEngagementNetworkInterface {

	private UserEngagementCouponPlatformType mPlatform;
	private UserEngagementNetwork.UserEngagementServerType mServerType;
	private String mCouponCode;
	private String mLanguageCode;
	private String mVid;
	private String mUid;
	private String mDid;
	private String mEtc;
	private String mTimeStamp;
	private String mPackageName;

	private UserEngagementNetwork network;
	
	public UserEngagementCoupon(UserEngagementCouponPlatformType platform, 
			UserEngagementNetwork.UserEngagementServerType prod, 
			String couponCode, String language, String Vid, 
			String Uid, String Did, String Etc, String timeStamp, String packageName) {
		this.mPlatform = platform;
		this.mServerType = prod;
		this.mCouponCode = couponCode;
		this.mLanguageCode = language;
		this.mVid = Vid;
		this.mUid = Uid;
		this.mDid = Did;
		this.mEtc = Etc;
		this.mTimeStamp = timeStamp;
		this.mPackageName = packageName;

		network = UserEngagementNetwork.getInstance();
	}

	/**
	 * Runs the blocking request on the calling thread and returns the response text, or null when
	 * the request fails; UserEngagement calls it from a background thread.
	 */
	protected Object consume() {
		return network.processNetwork(setPostDatas(), UserEngagementNetworkType.Consume_Coupon, mServerType);
	}

	/**
	 * Uri.Builder percent-encodes each value, and getEncodedQuery yields only the name=value pairs
	 * joined by &, with no leading ?; the timestamp is sent as the dummy parameter.
	 */
	private String setPostDatas () {
		Uri.Builder appender = new Uri.Builder()
		.appendQueryParameter("lang", mLanguageCode)
		.appendQueryParameter("coupon", mCouponCode)
		.appendQueryParameter("platform", mPlatform.toString())
		.appendQueryParameter("h", mUid)
		.appendQueryParameter("k", mVid)
		.appendQueryParameter("appid", mPackageName)
		.appendQueryParameter("did", mDid)
		.appendQueryParameter("etc", mEtc)
		.appendQueryParameter("dummy", mTimeStamp);

		return appender.build().getEncodedQuery();
	}

}
