package com.rentevo.lib.data;

public class NewsState {
	// set once news data has arrived; cleared when a banner picture is missing
	public static boolean enabled = false;
}
