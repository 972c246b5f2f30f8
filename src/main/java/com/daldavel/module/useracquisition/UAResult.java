/*
 * Pairs a result code with a message. Any code of zero or above counts as success, so
 * USER_ACQUISITION_RESULT_OK (0) succeeds and every negative error code fails.
 */
package com.daldavel.module.useracquisition;

public class UAResult {

	int mResultCode;
	String mResultMsg;
	
	public UAResult(int code, String msg){
		mResultCode = code;
		mResultMsg = msg;
	}
	
	public int getResultCode(){
		return mResultCode;
	}

	public String getResultMsg(){
		return mResultMsg;
	}
	
	public boolean isSuccess(){
		return mResultCode >= 0;
	}
	
	public boolean isFailure(){
		return isSuccess() == false;
	}
	
	public String toString(){
		StringBuilder rs = new StringBuilder();
		rs.append("UAResult Info : (");
		rs.append("ResultCode : ");
		rs.append(mResultCode);
		rs.append(", ResultMsg : ");
		rs.append(mResultMsg);
		rs.append(")");
		
		return rs.toString();
	}
	
}
