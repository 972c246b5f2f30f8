package com.daldavel.module.inapp.mm;

/**
 * Names of the store's SQLite database (0, sandbox 20), its tables and columns, and the C2S billing server
 * addresses (log 5/6/22) that the mm store classes look up by index.
 */
public class Utility {
	private static final String[] STRINGS = {
		"mm_billing.db",
		"purchase",
		"log",
		null,
		null,
		"https://inapp-billing.example/mm/log",
		"http://staging-inapp-billing.example/mm/log",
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
		"mm_billing_sandbox.db",
		null,
		"https://sandbox-inapp-billing.example/mm/log",
	};

	public static String getString(int index) {
		return STRINGS[index];
	}
}
