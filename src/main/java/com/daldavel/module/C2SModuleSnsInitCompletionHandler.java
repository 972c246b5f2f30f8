/*
 * Callback run when initialization finishes, given only an error value.
 */
package com.daldavel.module;

public interface C2SModuleSnsInitCompletionHandler {
	void onComplete(final C2SModuleError error);
}
