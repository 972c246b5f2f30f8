/*
 * Lists the gateway base URLs for the sandbox, staging and live servers; GATEWAY_TARGET_SERVER
 * selects the live server.
 */
package com.daldavel.module.useracquisition;

public interface Constants$Network$Gateway{
	public static final String GATEWAY_SANDBOX_SERVER = "https://sandbox-promotion.service.example/ua/";
	public static final String GATEWAY_STAGING_SERVER = "https://test-promotion.service.example/ua/";
	public static final String GATEWAY_LIVE_SERVER = "https://promotion.service.example/ua/";
	
	public static final String GATEWAY_TARGET_SERVER = GATEWAY_LIVE_SERVER;
	
}
