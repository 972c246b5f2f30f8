/*
 * Declares one no-argument callback method for listeners to implement.
 */
package com.daldavel.module.activeuser.checkpermission;

public interface CheckPermission$OnActiveUserCheckPermissionListener
{
	public void onActiveUserCheckPermissionListener();
}
