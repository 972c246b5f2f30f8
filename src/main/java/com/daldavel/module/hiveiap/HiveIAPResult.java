/*
 * Pairs a result code with a message, and the sign of the code decides success.
 */
package com.daldavel.module.hiveiap;

public class HiveIAPResult {
	int mResultCode = 0;
	String mResultMsg = "";
	public HiveIAPResult(int code, String msg) {
		mResultCode = code;
		mResultMsg = msg;
	}
	
	public int getResultCode() { return mResultCode; }
	
	public String getResultMsg() { return mResultMsg; }
	
	/**
	 * Any code of zero or more counts as success, so 0 succeeds and -1005 fails.
	 */
	public boolean isSuccess() {
		return (mResultCode >= 0);
	}
	
	public boolean isFailure() {
		return !isSuccess();
	}
	
	@Override
	public String	toString() {
		return "HiveIAPResult Info : (ResultCode : " + mResultCode + ", ResultMsg : " + mResultMsg + ")"; 
	}
}
