/*
 * Called once InitTask finds status 0 and sets bindState to 2.
 */
package com.iap.billing;

public interface InitCallback {
	public void onSucceedInitIap();
}
