/*
 * Opens the billing SQLite file at schema version 1 and builds the purchase and log tables that
 * BillingDatabase reads and writes. The tables are built only when the file is first created. All
 * columns are TEXT, and each table's first column is its primary key, which lets BillingDatabase's
 * replace calls overwrite rows by key.
 */
package com.daldavel.module.inapp.mbiz;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DatabaseHelper extends SQLiteOpenHelper {

    final BillingDatabase billingDatabase;
	
    public DatabaseHelper(BillingDatabase billingDatabase, Context context, String name) {
        // Passes no cursor factory and version 1; onCreate runs only when the named file does not
        // exist yet.
        super(context, name, null, 1);
        this.billingDatabase = billingDatabase;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    	createPurchaseTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

	private void createPurchaseTable(SQLiteDatabase db) {
	    // The column indexes 7 to 17 here must stay in step with those used in BillingDatabase's
	    // write and query code, or its inserts and reads will name missing columns.
	    db.execSQL("CREATE TABLE " + Utility.getString(1) + "("
	            + Utility.getString(7) + " TEXT PRIMARY KEY, "
	            + Utility.getString(8) + " TEXT, "
	            + Utility.getString(9) + " TEXT, "
	            + Utility.getString(10) + " TEXT, "
	            + Utility.getString(11) + " TEXT, "
	            + Utility.getString(12) + " TEXT, "
	            + Utility.getString(13) + " TEXT, "
	            + Utility.getString(14) + " TEXT, "
	            + Utility.getString(15) + " TEXT, "
	            + Utility.getString(16) + " TEXT, "
	            + Utility.getString(17) + " TEXT)"); 
	    
	    db.execSQL("CREATE TABLE " + Utility.getString(2) + "("
	            + Utility.getString(18) + " TEXT PRIMARY KEY, "
	            + Utility.getString(19) + " TEXT)");
	}
}
