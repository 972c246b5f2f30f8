/*
 * Gathers the fixed values the in-app purchase module shares: a log tag, a version string built
 * from the numeric parts below, the permissions it needs, a network timeout, gateway request names
 * with their server endpoints, and intent action names for the payment activities. Nothing here
 * holds mutable state, and each enum constant carries a fixed string that is read back through
 * getValue.
 */
package com.daldavel.module.hiveiap;

import com.daldavel.module.util.VersionEx;

public interface Constants {
	String TAG = "HiveIAP";
	
	int VERSION_MAJOR = 1;
	int VERSION_MINOR = 1;
	int VERSION_BUILD = 7;
	int REVISION = 0;
	
	String STATUS = null;
	/**
	 * Built once, when the interface is first initialised, from the four numbers above and a null
	 * status.
	 */
	String Version = new VersionEx(VERSION_MAJOR, VERSION_MINOR, VERSION_BUILD, STATUS, REVISION).toString();
	
	String PERMISSION[] = {
		"android.permission.INTERNET"
	};
	
	// inner interface
	public interface Network {
		int TIMEOUT = 15000;
		
		public interface Gateway {
			enum REQUEST_NETWORK_API {
				REQUEST_MARKET("market"),
				REQUEST_SHOP("shop"),
				REQUEST_SHOP_BADGE("shop_badge"),
				REQUEST_PURCHASE("purchase"),
				REQUEST_PURCHASE_CHECK("purchase_check");
				
				private String value;
				
				REQUEST_NETWORK_API(String value) {
					setValue(value);
				}
				
				public String getValue() {
					return this.value;
				}
				
				private void setValue(String value) {
					this.value = value;
				}
			}
			
			String GATEWAY_STAGING_SERVER = "http://staging-billing.example/api/call";
			String GATEWAY_LIVE_SERVER = "https://billing.example/api/call";
			String GATEWAY_SANDBOX_SERVER = "https://sandbox-billing.example/api/call";
			
			/**
			 * Chooses which of the three endpoints is the target, so changing this one assignment
			 * switches the gateway everywhere this constant is read.
			 */
			String GATEWAY_TARGET_SERVER = GATEWAY_LIVE_SERVER;
		}
	}
	
	public interface Action {
		enum ACTIVITY_ACTION_NAME {
			PAYMENT_ACTION("com.daldavel.module.hiveiap.PAYMENT"),
			PLAYSTORE_ACTION("com.daldavel.module.hiveiap.PLAYSTORE"),
			LEBISTORE_ACTION("com.daldavel.module.hiveiap.LEBISTORE"),
			ONESTORE_PRODUCTINFO_ACTION("com.daldavel.module.hiveiap.ONESTORE_PRODUCTINFO"),
			ONESTORE_PURCHASE_ACTION("com.daldavel.module.hiveiap.ONESTORE_PURCHASE"),
			;
			
			private String value;
			
			ACTIVITY_ACTION_NAME(String value) {
				setValue(value);
			}
			
			public String getValue() {
				return this.value;
			}
			
			private void setValue(String value) {
				this.value = value;
			}
		}
	}
	
}
