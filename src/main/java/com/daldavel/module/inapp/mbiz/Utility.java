package com.daldavel.module.inapp.mbiz;

/**
 * Names of the store's SQLite database (0, sandbox 20), its tables and columns, and the C2S billing server
 * addresses (log 5/6/22) that the mbiz store classes look up by index.
 */
public class Utility {
	private static final String[] STRINGS = {
		"mbiz_billing.db",
		"purchase",
		"log",
		null,
		null,
		"https://inapp-billing.example/mbiz/log",
		"http://staging-inapp-billing.example/mbiz/log",
		"c7",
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
		"mbiz_billing_sandbox.db",
		null,
		"https://sandbox-inapp-billing.example/mbiz/log",
	};

	public static String getString(int index) {
		return STRINGS[index];
	}
}
