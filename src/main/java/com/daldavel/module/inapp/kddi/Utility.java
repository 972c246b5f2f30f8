package com.daldavel.module.inapp.kddi;

/**
 * Names of the store's SQLite database (0, sandbox 20), its tables and columns, and the C2S billing server
 * addresses (none) that the kddi store classes look up by index.
 */
public class Utility {
	private static final String[] STRINGS = {
		"kddi_billing.db",
		"purchase",
		"log",
		null,
		null,
		null,
		null,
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
		"kddi_billing_sandbox.db",
	};

	public static String getString(int index) {
		return STRINGS[index];
	}
}
