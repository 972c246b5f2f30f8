package com.daldavel.peppermint.util;

import android.content.Context;

/* Finds an app resource by its R name, e.g. "R.drawable.hive_logo". */
public class PeppermintResource {
	public static int getID(Context context, String name) {
		String[] parts = name.split("\\.");
		return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
	}
}
