/*
 * Declares one no-argument onFinish callback for when a dialog finishes.
 */
package com.daldavel.module.activeuser;

public interface ActiveUserUpdateDialog$OnFinishListener
{
	public void onFinish();
}
