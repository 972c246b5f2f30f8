/*
 * Creates the schema for BillingDatabase through SQLiteOpenHelper at version 1, with an onCreate
 * that builds the purchase and log tables in one pass. onCreate runs only when the database file
 * is first created, and onUpgrade does nothing. A change to a table here therefore reaches only
 * newly created files.
 */
package com.daldavel.module.inapp.mm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class BillingDatabaseHelper extends SQLiteOpenHelper {
	final BillingDatabase billingDatabase;

	public BillingDatabaseHelper(BillingDatabase bd, Context context, String name) {
		// A null cursor factory selects the default cursors, and the version passed is 1.
		super(context, name, null, 1);
		billingDatabase = bd;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createPurchaseTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private void createPurchaseTable(SQLiteDatabase db) {
		final StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE ").append(Utility.getString(1)).append("(");
		// The transaction id column is the primary key, which is what makes the replace in
		// BillingDatabase.updatePurchase act as an upsert by id.
		builder.append(Utility.getString(7)).append(" TEXT PRIMARY KEY, ");
		builder.append(Utility.getString(8)).append(" TEXT, ");
		builder.append(Utility.getString(9)).append(" TEXT, ");
		builder.append(Utility.getString(10)).append(" TEXT, ");
		builder.append(Utility.getString(11)).append(" TEXT, ");
		builder.append(Utility.getString(12)).append(" TEXT, ");
		builder.append(Utility.getString(13)).append(" TEXT, ");
		builder.append(Utility.getString(14)).append(" TEXT, ");
		builder.append(Utility.getString(15)).append(" TEXT, ");
		builder.append(Utility.getString(16)).append(" TEXT, ");
		builder.append(Utility.getString(17)).append(" TEXT)");
		db.execSQL(builder.toString());

		StringBuilder builder_log = new StringBuilder();
		builder_log.append("CREATE TABLE ").append(Utility.getString(2)).append("(");	// table
		// Host is the primary key of the log table, matching the replace and delete by host in
		// BillingDatabase.
		builder_log.append(Utility.getString(18)).append(" TEXT PRIMARY KEY, ");
		builder_log.append(Utility.getString(19)).append(" TEXT)");
		db.execSQL(builder_log.toString());
	}
}
