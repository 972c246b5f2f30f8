/*
 * Holds a user's uid and vid, each with its session key, and rejects inconsistent pairs when it is
 * built. The constructor throws code -1001 through checkValid, while isValid applies the same rule
 * and returns a boolean instead of throwing.
 */
package com.daldavel.module.hiveiap;

import android.text.TextUtils;

public class HiveIAPUser {
	String mUid = "";
	String mUidSessionkey = "";
	String mVid = "";
	String mVidSessionkey = "";
	public HiveIAPUser(String uid, String uidSessionkey, String vid, String vidSessionkey) throws HiveIAPException {
		mUid = uid;
		mUidSessionkey = uidSessionkey;
		mVid = vid;
		mVidSessionkey = vidSessionkey;
		checkValid();
	}
	
	/**
	 * Each id must be paired with its key: both empty or both set. A uid of "a" with an empty key
	 * throws, while all four values empty passes.
	 */
	void	checkValid() throws HiveIAPException {
		if(TextUtils.isEmpty(mUid) != TextUtils.isEmpty(mUidSessionkey)) {
			throw new HiveIAPException(-1001, "Invalid HiveIAPUser uid argument");
		}
		if(TextUtils.isEmpty(mVid) != TextUtils.isEmpty(mVidSessionkey)) {
			throw new HiveIAPException(-1001, "Invalid HiveIAPUser vid argument");
		}
	}
	
	public String	getUid() { return mUid; }
	public String	getUidSessionkey() { return mUidSessionkey; }
	public String	getVid() { return mVid; }
	public String	getVidSessionkey() { return mVidSessionkey; }
	
	public boolean	isValid() {
		boolean result = true;
		try {
			checkValid();
		} catch (HiveIAPException e) {
			result = false;
		}
		return result;
	}
	
	@Override
	public String	toString() {
		return "HiveIAPUser Info (Uid : " + mUid + ", Uid Sessionkey : " + mUidSessionkey + ", Vid : " + mVid + ", Vid Sessionkey : " + mVidSessionkey + ")";
	}
}
