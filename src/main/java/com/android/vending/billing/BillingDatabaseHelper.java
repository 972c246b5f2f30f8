/*
 * Creates and migrates the SQLite schema that BillingDatabase uses, at schema version 6. A new
 * database gets all four tables in their current shape from createTables. An existing database at
 * a lower version goes through onUpgrade, which replays each schema step from the old version
 * onward. Names come from BillingUtils.getString by index and match the ones BillingDatabase reads
 * and writes.
 */
package com.android.vending.billing;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class BillingDatabaseHelper extends SQLiteOpenHelper
  {
    final BillingDatabase owner;

    public BillingDatabaseHelper(BillingDatabase database, Context context)
    {
      // Raise version 6, and add a matching case to onUpgrade, whenever createTables changes.
      super(context, BillingUtils.getString(12), null, 6);
      owner = database;
    }

    public void onCreate(SQLiteDatabase db)
    {
      createTables(db);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
      System.out.println("Upgrading database from version " + oldVersion + " to " + newVersion + ".");
      // Makes sure the two original tables exist in their earliest form, so the ALTER steps below
      // have a table to change.
      db.execSQL("CREATE TABLE IF NOT EXISTS " + BillingUtils.getString(13) + "(" + BillingUtils.getString(39) + " TEXT PRIMARY KEY, " + BillingUtils.getString(41) + " TEXT, " + BillingUtils.getString(42) + " TEXT)");
      db.execSQL("CREATE TABLE IF NOT EXISTS " + BillingUtils.getString(40) + "(" + BillingUtils.getString(39) + " TEXT PRIMARY KEY, " + BillingUtils.getString(8) + " TEXT, " + BillingUtils.getString(11) + " TEXT, " + BillingUtils.getString(9) + " TEXT)");      
      // Each case falls through so that every later schema step is applied too
      switch (oldVersion)
      {
        // Example: an upgrade from version 3 enters at case 3 and runs through cases 4 and 5. It
        // adds the two item columns and the nonce table, then returns.
        case 1:
          db.execSQL("ALTER TABLE " + BillingUtils.getString(13) + " ADD COLUMN " + BillingUtils.getString(44) + " TEXT");
        case 2:
          db.execSQL("CREATE TABLE " + BillingUtils.getString(45) + "(" + BillingUtils.getString(46) + " TEXT PRIMARY KEY)");
        case 3:
        case 4:
          db.execSQL("ALTER TABLE " + BillingUtils.getString(40) + " ADD COLUMN " + BillingUtils.getString(47) + " TEXT");
          db.execSQL("ALTER TABLE " + BillingUtils.getString(40) + " ADD COLUMN " + BillingUtils.getString(41) + " TEXT");          
        case 5:
          db.execSQL("CREATE TABLE " + BillingUtils.getString(48) + "(" + BillingUtils.getString(49) + " TEXT PRIMARY KEY)");          
        default:
          return;
      }      
    }

    /**
     * Builds all four tables with every column at once. The result has the same columns, in the
     * same order, as running onUpgrade from version 1.
     */
    private void createTables(SQLiteDatabase db)
    {
      db.execSQL("CREATE TABLE " + BillingUtils.getString(13) + "(" + BillingUtils.getString(39) + " TEXT PRIMARY KEY, " + BillingUtils.getString(41) + " TEXT, " + BillingUtils.getString(42) + " TEXT, " + BillingUtils.getString(44) + " TEXT)");
      db.execSQL("CREATE TABLE " + BillingUtils.getString(40) + "(" + BillingUtils.getString(39) + " TEXT PRIMARY KEY, " + BillingUtils.getString(8) + " TEXT, " + BillingUtils.getString(11) + " TEXT, " + BillingUtils.getString(9) + " TEXT, " + BillingUtils.getString(47) + " TEXT, " + BillingUtils.getString(41) + " TEXT)");
      db.execSQL("CREATE TABLE " + BillingUtils.getString(45) + "(" + BillingUtils.getString(46) + " TEXT PRIMARY KEY)");
      db.execSQL("CREATE TABLE " + BillingUtils.getString(48) + "(" + BillingUtils.getString(49) + " TEXT PRIMARY KEY)");        
    }
  }
