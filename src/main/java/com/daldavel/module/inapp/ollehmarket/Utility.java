package com.daldavel.module.inapp.ollehmarket;

/**
 * Names of the store's SQLite database (0), its tables and columns, and the C2S billing server
 * addresses (log 5/6) that the ollehmarket store classes look up by index.
 */
public class Utility {
	private static final String[] STRINGS = {
		"ollehmarket_billing.db",
		"purchase",
		"log",
		null,
		null,
		"https://inapp-billing.example/ollehmarket/log",
		"http://staging-inapp-billing.example/ollehmarket/log",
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
	};

	public static String getString(int index) {
		return STRINGS[index];
	}
}
