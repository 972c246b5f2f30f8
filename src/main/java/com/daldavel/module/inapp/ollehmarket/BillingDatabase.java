/*
 * Wraps a writable SQLite database holding purchase rows and log keys, with insert-or-replace,
 * delete-by-key and read-all methods for each of its two tables. Table and column names come from
 * Utility.getString, and the schema comes from BillingDatabase$DatabaseHelper. Every data method
 * is synchronized on the instance, so calls through one object do not overlap, and close releases
 * the helper along with its database.
 */
package com.daldavel.module.inapp.ollehmarket;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Array;

public class BillingDatabase
{
    private BillingDatabase$DatabaseHelper mDatabaseHelper;
    private SQLiteDatabase mDb;
    
    public BillingDatabase(final Context context) {
        this.mDatabaseHelper = new BillingDatabase$DatabaseHelper(this, context);
        // Opening here creates or upgrades the schema through the helper, so schema failures
        // surface in the constructor.
        this.mDb = this.mDatabaseHelper.getWritableDatabase();
    }
    
    public void close() {
        // Closing the helper also closes mDb, so further calls need a new instance.
        this.mDatabaseHelper.close();
    }
    
    public synchronized void updatePurchase(final String nullColumnHack, final String s, final String s2, final String s3, final String s4, final String s5, final String s6, final String s7, final String s8, final String s9, final String s10) {
        final ContentValues contentValues = new ContentValues();
        // The first argument is the primary key value; the nullColumnHack actually passed to
        // replace is null.
        contentValues.put(Utility.getString(7), nullColumnHack);
        contentValues.put(Utility.getString(8), s);
        contentValues.put(Utility.getString(9), s2);
        contentValues.put(Utility.getString(10), s3);
        contentValues.put(Utility.getString(11), s4);
        contentValues.put(Utility.getString(12), s5);
        contentValues.put(Utility.getString(13), s6);
        contentValues.put(Utility.getString(14), s7);
        contentValues.put(Utility.getString(15), s8);
        contentValues.put(Utility.getString(16), s9);
        contentValues.put(Utility.getString(19), s10);
        // replace inserts, or overwrites the whole row whose key matches, so writing the same key
        // twice leaves one row holding the second call's values.
        this.mDb.replace(Utility.getString(1), null, contentValues);
    }
    
    public synchronized void deletePurchase(final String s) {
        // The key is bound as a parameter; an unknown key deletes nothing.
        this.mDb.delete(Utility.getString(1), new StringBuilder(String.valueOf(Utility.getString(7))).append("=?").toString(), new String[] { s });
    }
    
    public synchronized String[][] getPurchaseData() {
        // This column order fixes the index order within each returned row.
        final String[] array = { Utility.getString(7), Utility.getString(8), Utility.getString(9), Utility.getString(10), Utility.getString(11), Utility.getString(12), Utility.getString(13), Utility.getString(14), Utility.getString(15), Utility.getString(16), Utility.getString(19) };
        final Cursor query = this.mDb.query(Utility.getString(1), array, null, null, null, null, null, null);
        String[][] array2;
        // A null cursor yields null, which callers must tell apart from an empty result.
        if (query == null) {
            array2 = null;
        }
        else {
            // Allocates a count-by-11 array; for example 3 rows give 3 rows of 11 slots, and an
            // empty table gives a zero-length array rather than null. SQL NULL values come back as
            // null strings.
            String[][] array3 = (String[][])Array.newInstance(String.class, new int[] { query.getCount(), 11 });
            int n = 0;
            try {
                while (query.moveToNext()) {
                    array3[n][0] = query.getString(0);
                    array3[n][1] = query.getString(1);
                    array3[n][2] = query.getString(2);
                    array3[n][3] = query.getString(3);
                    array3[n][4] = query.getString(4);
                    array3[n][5] = query.getString(5);
                    array3[n][6] = query.getString(6);
                    array3[n][7] = query.getString(7);
                    array3[n][8] = query.getString(8);
                    array3[n][9] = query.getString(9);
                    array3[n][10] = query.getString(10);
                    ++n;
                }
            }
            finally {
                // The cursor is closed even if reading a row throws.
                if (query != null) {
                    query.close();
                }
            }
            array2 = array3;
        }
        return array2;
    }
    
    public synchronized void updateLogData(final String nullColumnHack) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put(Utility.getString(17), nullColumnHack);
        // Writing the same key twice leaves a single row, since this column is the primary key.
        this.mDb.replace(Utility.getString(2), null, contentValues);
    }
    
    public synchronized void deleteLogData(final String s) {
        this.mDb.delete(Utility.getString(2), new StringBuilder(String.valueOf(Utility.getString(17))).append("=?").toString(), new String[] { s });
    }
    
    public synchronized String[][] getLogData() {
        final String[] array = { Utility.getString(17) };
        final Cursor query = this.mDb.query(Utility.getString(2), array, null, null, null, null, null, null);
        String[][] array2;
        if (query == null) {
            array2 = null;
        }
        else {
            // Same shape as getPurchaseData but with one column per row; an empty table gives a
            // zero-length array.
            String[][] array3 = (String[][])Array.newInstance(String.class, new int[] { query.getCount(), 1 });
            int n = 0;
            try {
                while (query.moveToNext()) {
                    array3[n][0] = query.getString(0);
                    ++n;
                }
            }
            finally {
                if (query != null) {
                    query.close();
                }
            }
            array2 = array3;
        }
        return array2;
    }
}
