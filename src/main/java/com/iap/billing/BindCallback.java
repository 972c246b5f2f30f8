/*
 * Reports a bind request's result: 0 when bound, 2 when it failed.
 */
package com.iap.billing;

public interface BindCallback {
	public void onBindIapFinished(int resultCode);
}
