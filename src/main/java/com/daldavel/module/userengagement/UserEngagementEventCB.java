/*
 * Listener for delivered engagement events and for schemes rejected with a reason.
 */
package com.daldavel.module.userengagement;

public interface UserEngagementEventCB {
	public void onReceiveEvent(String event);
	public void onFailedWithScheme(UserEngagementProcessResult reason);
}
