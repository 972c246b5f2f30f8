package com.daldavel.module.inapp.tstore;

/**
 * Names of the store's SQLite database (0, sandbox 22), its tables and columns, and the C2S billing server
 * addresses (verify 3/4/23, log 5/6/24) that the tstore store classes look up by index.
 */
public class Utility {
	private static final String[] STRINGS = {
		"tstore_billing.db",
		"purchase",
		"log",
		"https://inapp-billing.example/tstore/verify",
		"http://staging-inapp-billing.example/tstore/verify",
		"https://inapp-billing.example/tstore/log",
		"http://staging-inapp-billing.example/tstore/log",
		null,
		null,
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
		null,
		"c21",
		"tstore_billing_sandbox.db",
		"https://sandbox-inapp-billing.example/tstore/verify",
		"https://sandbox-inapp-billing.example/tstore/log",
	};

	public static String getString(int index) {
		return STRINGS[index];
	}
}
