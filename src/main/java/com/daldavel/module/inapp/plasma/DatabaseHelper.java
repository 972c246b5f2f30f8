/*
 * Builds and migrates the schema behind BillingDatabase, currently version 3. A fresh database
 * goes through onCreate, which creates the purchase, log and item list tables with their full
 * columns. An older file goes through onUpgrade, which first creates any missing table in its
 * earlier shape and then adds the bid columns its version lacks. Table and column names come from
 * the same Utility.getString indices that BillingDatabase uses, so the two classes must stay in
 * step.
 */
package com.daldavel.module.inapp.plasma;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Reference to the owning BillingDatabase, set once in the constructor.
	 */
	final BillingDatabase billingDatabase;

	public DatabaseHelper(BillingDatabase billingDatabase, Context context, String name) {
		// Version 3 is the current schema. SQLiteOpenHelper calls onUpgrade with the stored
		// version when an older file is opened, and a null factory gives default cursors.
		super(context, name, null, 3);
		this.billingDatabase = billingDatabase;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the file has no schema yet. This one call builds all three tables.
		createPurchaseTable(db);
	}

	// Migration steps fall through so an older version receives every later column.
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String purchaseTable = Utility.getString(1);
		String purchase = Utility.getString(8);
		String itemId = Utility.getString(9);
		String packageName = Utility.getString(10);
		String timeStamp = Utility.getString(11);
		String orderId = Utility.getString(12);
		String appUserId = Utility.getString(13);
		String quantity = Utility.getString(14);
		String priceLabel = Utility.getString(15);
		String currencyCode = Utility.getString(16);
		String priceAmount = Utility.getString(17);

		String logTable = Utility.getString(2);
		String configData = Utility.getString(18);

		String itemListTable = Utility.getString(3);
		String category = Utility.getString(20);
		String extra = Utility.getString(21);
		String pListKey = Utility.getString(22);

		String bidUserId = Utility.getString(23);
		String bidOrderId = Utility.getString(24);
		String bidReturnUrl = Utility.getString(25);
		String bidPackageName = Utility.getString(26);
		String bidSignature = Utility.getString(27);
		String bidSuccessUrl = Utility.getString(28);
		String bidShopdomain = Utility.getString(29);

		// IF NOT EXISTS leaves an existing table alone. A missing table is created with only the
		// ten pre-bid columns, so the ALTER steps below can add the rest without a
		// duplicate-column clash.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + purchaseTable + "(" + purchase + " TEXT PRIMARY KEY, " + itemId + " TEXT, " + packageName
				+ " TEXT, " + timeStamp + " TEXT, " + orderId + " TEXT, " + appUserId + " TEXT, " + quantity + " TEXT, " + priceLabel + " TEXT, "
				+ currencyCode + " TEXT, " + priceAmount + " TEXT)");

		db.execSQL("CREATE TABLE IF NOT EXISTS " + logTable + "(" + configData + " TEXT PRIMARY KEY)");

		db.execSQL("CREATE TABLE IF NOT EXISTS " + itemListTable + "(" + itemId + " TEXT PRIMARY KEY, " + category + " TEXT, " + extra
				+ " TEXT, " + pListKey + " TEXT)");

		// onUpgrade runs only when oldVersion is below 3, so it is 1 or 2. From 1, seven ALTERs
		// run and the purchase table ends with 17 columns, the same as createPurchaseTable makes.
		// From 2, bidUserId is already present and six ALTERs run.
		switch (oldVersion) {
		case 1:
			db.execSQL("ALTER TABLE " + purchaseTable + " ADD COLUMN " + bidUserId + " TEXT");
		case 2:
			db.execSQL("ALTER TABLE " + purchaseTable + " ADD COLUMN " + bidOrderId + " TEXT");
			db.execSQL("ALTER TABLE " + purchaseTable + " ADD COLUMN " + bidReturnUrl + " TEXT");
			db.execSQL("ALTER TABLE " + purchaseTable + " ADD COLUMN " + bidPackageName + " TEXT");
			db.execSQL("ALTER TABLE " + purchaseTable + " ADD COLUMN " + bidSignature + " TEXT");
			db.execSQL("ALTER TABLE " + purchaseTable + " ADD COLUMN " + bidSuccessUrl + " TEXT");
			db.execSQL("ALTER TABLE " + purchaseTable + " ADD COLUMN " + bidShopdomain + " TEXT");
		}
	}

	/**
	 * Uses plain CREATE TABLE, which fits only a database without these tables, as when onCreate
	 * runs. The 17 purchase columns are in the order getPurchaseData reads them.
	 */
	private void createPurchaseTable(SQLiteDatabase db) {
		String purchaseTable = Utility.getString(1);
		String purchase = Utility.getString(8);
		String itemId = Utility.getString(9);
		String packageName = Utility.getString(10);
		String timeStamp = Utility.getString(11);
		String orderId = Utility.getString(12);
		String appUserId = Utility.getString(13);
		String quantity = Utility.getString(14);
		String priceLabel = Utility.getString(15);
		String currencyCode = Utility.getString(16);
		String priceAmount = Utility.getString(17);

		String logTable = Utility.getString(2);
		String configData = Utility.getString(18);

		String itemListTable = Utility.getString(3);
		String category = Utility.getString(20);
		String extra = Utility.getString(21);
		String pListKey = Utility.getString(22);

		String bidUserId = Utility.getString(23);
		String bidOrderId = Utility.getString(24);
		String bidReturnUrl = Utility.getString(25);
		String bidPackageName = Utility.getString(26);
		String bidSignature = Utility.getString(27);
		String bidSuccessUrl = Utility.getString(28);
		String bidShopdomain = Utility.getString(29);

		db.execSQL("CREATE TABLE " + purchaseTable + "(" + purchase + " TEXT PRIMARY KEY, " + itemId + " TEXT, " + packageName + " TEXT, "
				+ timeStamp + " TEXT, " + orderId + " TEXT, " + appUserId + " TEXT, " + quantity + " TEXT, " + priceLabel + " TEXT, "
				+ currencyCode + " TEXT, " + priceAmount + " TEXT, " + bidUserId + " TEXT, " + bidOrderId + " TEXT, " + bidReturnUrl + " TEXT, "
				+ bidPackageName + " TEXT, " + bidSignature + " TEXT, " + bidSuccessUrl + " TEXT, " + bidShopdomain + " TEXT)");

		db.execSQL("CREATE TABLE " + logTable + "(" + configData + " TEXT PRIMARY KEY)");

		// The item list's key reuses the item column name Utility.getString(9), which
		// BillingDatabase's item methods match and delete on.
		db.execSQL("CREATE TABLE " + itemListTable + "(" + itemId + " TEXT PRIMARY KEY, " + category + " TEXT, " + extra + " TEXT, " + pListKey
				+ " TEXT)");
	}
}
