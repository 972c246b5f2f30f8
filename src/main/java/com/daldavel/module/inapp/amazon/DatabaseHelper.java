/*
 * Creates and migrates the schema behind BillingDatabase through SQLiteOpenHelper, which calls
 * onCreate when the file is new and onUpgrade when its stored version is below 2. A new database
 * gets all three tables with the column Utility.getString(26) already in place. An upgrade first
 * makes sure the first two tables exist, then for a version-1 file adds that column to both, so
 * they match what BillingDatabase writes and reads.
 */
package com.daldavel.module.inapp.amazon;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DatabaseHelper extends SQLiteOpenHelper {
	final BillingDatabase billingDatabase;

	public DatabaseHelper(BillingDatabase billingDatabase ,Context context,
			String name) {
		// 2 is the schema version: raising it makes the framework call onUpgrade with the file's
		// older version on the next open; the null factory selects the default cursor.
		super(context, name, null, 2);
		this.billingDatabase = billingDatabase;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createPurchaseTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println("Upgrading database from version " + oldVersion
				+ " to " + newVersion + ".");
		
		// IF NOT EXISTS makes this a no-op when the table is already present, and otherwise
		// creates it without Utility.getString(26), so the ALTER below always has a table to
		// extend.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + Utility.getString(1) + "(" + 
				Utility.getString(8) + " TEXT PRIMARY KEY, " + 
				Utility.getString(11) + " TEXT, " + 
				Utility.getString(12) + " TEXT, " + 
				Utility.getString(13) + " TEXT, " + 
				Utility.getString(14) + " TEXT, " + 
				Utility.getString(15) + " TEXT, " + 
				Utility.getString(16) + " TEXT, " + 
				Utility.getString(17) + " TEXT, " + 
				Utility.getString(18) + " TEXT, " + 
				Utility.getString(19) + " TEXT)"
		);
		
		db.execSQL("CREATE TABLE IF NOT EXISTS " + Utility.getString(2) + "(" + 
				Utility.getString(9) + " TEXT PRIMARY KEY, " + 
				Utility.getString(20) + " TEXT, " + 
				Utility.getString(21) + " TEXT, " + 
				Utility.getString(22) + " TEXT, " + 
				Utility.getString(23) + " TEXT, " + 
				Utility.getString(24) + " TEXT, " + 
				Utility.getString(25) + " TEXT, " + 
				Utility.getString(16) + " TEXT, " + 
				Utility.getString(17) + " TEXT, " + 
				Utility.getString(18) + " TEXT, " + 
				Utility.getString(19) + " TEXT)"
		);
		
		// version 1 tables lack the column added in version 2
		switch (oldVersion) {
		// Only an old version of 1 takes this path: upgrading 1 to 2 adds the column to both
		// tables, while any other old version adds nothing.
		case 1:
			db.execSQL("ALTER TABLE " + Utility.getString(1) + " ADD COLUMN " + Utility.getString(26) + " TEXT");
			db.execSQL("ALTER TABLE " + Utility.getString(2) + " ADD COLUMN " + Utility.getString(26) + " TEXT");
			break;
		}
	}

	/**
	 * Runs only for a new file; the plain CREATE TABLE statements would throw if a table already
	 * existed.
	 */
	private void createPurchaseTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + Utility.getString(1) + "(" + 
				Utility.getString(8) + " TEXT PRIMARY KEY, " + 
				Utility.getString(11) + " TEXT, " + 
				Utility.getString(12) + " TEXT, " + 
				Utility.getString(13) + " TEXT, " + 
				Utility.getString(14) + " TEXT, " + 
				Utility.getString(15) + " TEXT, " + 
				Utility.getString(16) + " TEXT, " + 
				Utility.getString(17) + " TEXT, " + 
				Utility.getString(18) + " TEXT, " + 
				Utility.getString(19) + " TEXT, " +
				Utility.getString(26) + " TEXT)"
		);
		
		db.execSQL("CREATE TABLE " + Utility.getString(2) + "(" + 
				Utility.getString(9) + " TEXT PRIMARY KEY, " + 
				Utility.getString(20) + " TEXT, " + 
				Utility.getString(21) + " TEXT, " + 
				Utility.getString(22) + " TEXT, " + 
				Utility.getString(23) + " TEXT, " + 
				Utility.getString(24) + " TEXT, " + 
				Utility.getString(25) + " TEXT, " + 
				Utility.getString(16) + " TEXT, " + 
				Utility.getString(17) + " TEXT, " + 
				Utility.getString(18) + " TEXT, " + 
				Utility.getString(19) + " TEXT, " +
				Utility.getString(26) + " TEXT)"
		);
		
		// Third table, keyed on Utility.getString(10) and holding one data column, which
		// updateLogData writes and getLogData reads.
		db.execSQL("CREATE TABLE " + Utility.getString(3) + "(" + 
				Utility.getString(10) + " TEXT PRIMARY KEY, " + 
				Utility.getString(27) + " TEXT )"
		);
	}

}
