/*
 * Maps each market to a fixed integer id, which callers can read as an int or as its decimal
 * string. The constructor stores the id through setValue.
 */
package com.daldavel.module.hiveiap;

	public enum HiveIAP$MARKET_ID {
		APPLE_APPSTORE(1),
		GOOGLE_PLAYSTORE(2),
		DALDAVEL_LEBI(3),
		LOCAL_ONESTORE(4);
		
		int number;
		
		private HiveIAP$MARKET_ID(int number) {
			setValue(number);
		}
		public int getValue() {
			return number;
		}
		public String getStringValue() {
			return String.valueOf(number);
		}
		private void setValue(int number) {
			this.number = number;
		}
	}
