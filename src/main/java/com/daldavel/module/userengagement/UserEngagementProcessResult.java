/*
 * Outcome of parsing an engagement scheme: OK is 0 and each failure has a negative code, though
 * callers compare the constants themselves.
 */
package com.daldavel.module.userengagement;

public enum UserEngagementProcessResult {
	UserEngagementProcessResultOK 					(0),
	UserEngagementProcessResultFail 				(-1000),
	UserEngagementProcessResultInvalidParameter 	(-1001),
	UserEngagementProcessResultInvalidScheme		(-1002),
	UserEngagementProcessResultInvalidHost 			(-1003),
	UserEngagementProcessResultInvalidJsonFormat 	(-1004),
	UserEngagementProcessResultUnknownError			(-2000);

	private int intVal;

	private UserEngagementProcessResult(int value) {
		this.intVal = value;
	}
}
