package com.daldavel.module.inapp.amazon;

/**
 * Names of the store's SQLite database (0, sandbox 28), its tables and columns, and the C2S billing server
 * addresses (verify 4/5/29, log 6/7/30) that the amazon store classes look up by index.
 */
public class Utility {
	private static final String[] STRINGS = {
		"amazon_billing.db",
		"purchase",
		"sended",
		"log",
		"https://inapp-billing.example/amazon/verify",
		"http://staging-inapp-billing.example/amazon/verify",
		"https://inapp-billing.example/amazon/log",
		"http://staging-inapp-billing.example/amazon/log",
		"c8",
		"c9",
		"c10",
		"c11",
		"c12",
		"c13",
		"c14",
		"c15",
		"c16",
		"c17",
		"c18",
		"c19",
		"c20",
		"c21",
		"c22",
		"c23",
		"c24",
		"c25",
		"c26",
		"c27",
		"amazon_billing_sandbox.db",
		"https://sandbox-inapp-billing.example/amazon/verify",
		"https://sandbox-inapp-billing.example/amazon/log",
	};

	public static String getString(int index) {
		return STRINGS[index];
	}
}
