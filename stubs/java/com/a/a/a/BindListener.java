/*
 * Stand-in for the Samsung IAP helper library (obfuscated as com.a.a.a): listener of the helper.
 */
package com.a.a.a;

public interface BindListener {
	void onBindIapFinished(int resultCode);
}
