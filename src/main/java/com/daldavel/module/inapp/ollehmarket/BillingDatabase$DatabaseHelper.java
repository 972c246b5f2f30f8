/*
 * Creates and migrates the SQLite schema for BillingDatabase at schema version 2: one table keyed
 * on the first of eleven text columns and a second table with a single text key column, all names
 * taken from Utility.getString.
 */
package com.daldavel.module.inapp.ollehmarket;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class BillingDatabase$DatabaseHelper extends SQLiteOpenHelper {
    final BillingDatabase billingDatabase;
    
    public BillingDatabase$DatabaseHelper(final BillingDatabase billingDatabase, final Context context) {
        // Version 2 here is what makes SQLiteOpenHelper call onUpgrade for databases created at
        // version 1.
        super(context, Utility.getString(0), null, 2);
        this.billingDatabase = billingDatabase;
    }
    
    @Override
    public void onCreate(final SQLiteDatabase sqLiteDatabase) {
        this.createPurchaseTable(sqLiteDatabase);
    }
    
    @Override
    public void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int n, final int n2) {
        // Both tables are first ensured with IF NOT EXISTS, the first without the index 19 column,
        // so the ALTER below always has a table to alter.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + Utility.getString(1) + "(" + Utility.getString(7) + " TEXT PRIMARY KEY, " + Utility.getString(8) + " TEXT, " + Utility.getString(9) + " TEXT, " + Utility.getString(10) + " TEXT, " + Utility.getString(11) + " TEXT, " + Utility.getString(12) + " TEXT, " + Utility.getString(13) + " TEXT, " + Utility.getString(14) + " TEXT, " + Utility.getString(15) + " TEXT, " + Utility.getString(16) + " TEXT)");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + Utility.getString(2) + "(" + Utility.getString(17) + " TEXT PRIMARY KEY)");
        // Only an old version of 1 adds the missing column; upgrading 1 to 2 runs the ALTER, and
        // no other old value changes the table.
        switch (n) {
            case 1: {
                sqLiteDatabase.execSQL("ALTER TABLE " + Utility.getString(1) + " ADD COLUMN " + Utility.getString(19) + " TEXT");
                break;
            }
        }
    }
    
    private void createPurchaseTable(final SQLiteDatabase sqLiteDatabase) {
        // Fresh databases get the full schema, including the index 19 column, so they never need
        // onUpgrade's ALTER.
        sqLiteDatabase.execSQL("CREATE TABLE " + Utility.getString(1) + "(" + Utility.getString(7) + " TEXT PRIMARY KEY, " + Utility.getString(8) + " TEXT, " + Utility.getString(9) + " TEXT, " + Utility.getString(10) + " TEXT, " + Utility.getString(11) + " TEXT, " + Utility.getString(12) + " TEXT, " + Utility.getString(13) + " TEXT, " + Utility.getString(14) + " TEXT, " + Utility.getString(15) + " TEXT, " + Utility.getString(16) + " TEXT, " + Utility.getString(19) + " TEXT)");
        sqLiteDatabase.execSQL("CREATE TABLE " + Utility.getString(2) + "(" + Utility.getString(17) + " TEXT PRIMARY KEY)");
    }
}
