/*
 * Declares one no-argument callback method for listeners to implement.
 */
package com.daldavel.module.activeuser;

public interface ActiveUserCheckPermission$OnActiveUserCheckPermissionListener
{
	public void onActiveUserCheckPermissionListener();
}
