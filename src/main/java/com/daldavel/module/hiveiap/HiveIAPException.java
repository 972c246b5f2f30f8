/*
 * Exception that carries a HiveIAPResult. Every constructor funnels into the first one, which uses
 * the result's message as the exception message and keeps the result for getHiveIAPResult.
 */
package com.daldavel.module.hiveiap;

public class HiveIAPException extends Exception {
	HiveIAPResult mResult;
	
	public HiveIAPException(HiveIAPResult r, Exception cause) {
		super(r.getResultMsg(), cause);
		mResult = r;
	}
	
	public HiveIAPException(HiveIAPResult r) {
		this(r, null);
	}
	
	public HiveIAPException(int response, String message) {
		this(new HiveIAPResult(response, message));
	}
	
	/**
	 * The cause must be non-null, because its toString() becomes the result message.
	 */
	public HiveIAPException(int response, Exception cause) {
		this(new HiveIAPResult(response, cause.toString()), cause);
	}
	
	public HiveIAPException(int response, String message, Exception cause) {
		this(new HiveIAPResult(response, message), cause);
	}

	public HiveIAPResult getHiveIAPResult() {
		return mResult;
	}

}
