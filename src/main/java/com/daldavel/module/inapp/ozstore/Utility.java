package com.daldavel.module.inapp.ozstore;

/**
 * Names of the store's SQLite database (0), its tables and columns, and the C2S billing server
 * addresses (log 5/6: live/test) that the ozstore store classes look up by index.
 */
public class Utility {
	private static final String[] STRINGS = {
		"ozstore_billing.db",
		"purchase",
		"log",
		null,
		null,
		"https://inapp-billing.example/ozstore/log",
		"http://staging-inapp-billing.example/ozstore/log",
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
		null,
		"c19",
		"c20",
		"c21",
	};

	public static String getString(int index) {
		return STRINGS[index];
	}
}
