/*
 * Wraps one writable SQLite connection over a purchase table and a log table, whose table and
 * column names all come from Utility.getString. updatePurchase and updateLogData insert or replace
 * rows, the delete methods remove rows by key, and the get methods copy every row into string
 * arrays. All data methods are synchronized on the instance, and close releases the helper's
 * connection.
 */
package com.daldavel.module.inapp.ozstore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class BillingDatabase {
	
	/**
	 * Opened in the constructor and used by every method until close is called.
	 */
	private SQLiteDatabase mDb;
	private BillingDatabaseHelper mDatabaseHelper;
	
	/**
	 * BillingDatabase constructor method - 기본 디렉토리에 데이터베이스를 엽니다.
	 * 
	 * @param context
	 */
	public BillingDatabase(Context context) {
		mDatabaseHelper = new BillingDatabaseHelper(this, context);
		// Opening for writing makes the helper create the file or run onUpgrade first when its
		// schema version is older.
		mDb = mDatabaseHelper.getWritableDatabase();
	}
	
	/**
	 * 데이터베이스를 닫는다
	 */
	public void close() {
		mDatabaseHelper.close();
	}
	
	/**
	 * replace inserts the row, or deletes any row with the same hash key and inserts this one. For
	 * example, two calls with the same hash leave one row holding only the second call's values,
	 * including any nulls it passed.
	 */
	public synchronized void updatePurchase(String hash, String pid, String qty, String uid, String oid, String action, String action_detail, String message, String datetime, String apiName, String addInfo, String result, String etc) {
		ContentValues values = new ContentValues();
		values.put(Utility.getString(8), pid);
		values.put(Utility.getString(9), qty);
		values.put(Utility.getString(10), uid);
		values.put(Utility.getString(11), oid);
		values.put(Utility.getString(12), action);
		values.put(Utility.getString(13), action_detail);
		values.put(Utility.getString(14), message);
		values.put(Utility.getString(15), datetime);
		values.put(Utility.getString(16), apiName);
		values.put(Utility.getString(19), addInfo);
		values.put(Utility.getString(20), result);
		values.put(Utility.getString(21), etc);
		values.put(Utility.getString(7), hash);
		mDb.replace(Utility.getString(1), null, values);
	}
	
	/**
	 * Removes the row whose primary-key hash matches; an unknown hash deletes nothing.
	 */
	public synchronized void deletePurchase(String hash) {
		mDb.delete(Utility.getString(1), Utility.getString(7) + "=?", new String[]{hash});
	}
	
	/**
	 * Each returned row has 13 strings in the order of the columns array, e.g. index 0 is the
	 * hash, 9 the apiName value and 12 the etc value.
	 */
	public synchronized String[][] getPurchaseData() {
		Cursor cursor = null;
		String[][] result = null;
		String[] columns = new String[]{
			Utility.getString(7),
			Utility.getString(8),
			Utility.getString(9),
			Utility.getString(10),
			Utility.getString(11),
			Utility.getString(12),
			Utility.getString(13),
			Utility.getString(14),
			Utility.getString(15),
			Utility.getString(16),
			Utility.getString(19),
			Utility.getString(20),
			Utility.getString(21)
		};
				
		cursor = mDb.query(Utility.getString(1), columns, null, null, null, null, null, null);
		
		if (cursor == null) {
			return null;
		} else {
			// Sized from the row count before reading, so an empty table gives a zero-length
			// array.
			result = new String[cursor.getCount()][13];	
			try {
				// The cursor starts before the first row, so the first moveToNext lands on row 0.
				for (int i = 0; cursor.moveToNext(); i++) {
					result[i][0] = cursor.getString(0);
					result[i][1] = cursor.getString(1);
					result[i][2] = cursor.getString(2);
					result[i][3] = cursor.getString(3);
					result[i][4] = cursor.getString(4);
					result[i][5] = cursor.getString(5);
					result[i][6] = cursor.getString(6);
					result[i][7] = cursor.getString(7);
					result[i][8] = cursor.getString(8);
					result[i][9] = cursor.getString(9);
					result[i][10] = cursor.getString(10);
					result[i][11] = cursor.getString(11);
					result[i][12] = cursor.getString(12);
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		
		return result;
	}
	
	/**
	 * The log table's only column is its primary key, so writing the same text twice still leaves
	 * exactly one row.
	 */
	public synchronized void updateLogData(String execute_data) {
		ContentValues values = new ContentValues();
		values.put(Utility.getString(17), execute_data);
		mDb.replace(Utility.getString(2), null, values);
	}
	
	public synchronized void deleteLogData(String execute_data) {
		mDb.delete(Utility.getString(2), Utility.getString(17) + "=?", new String[]{execute_data});
	}
	
	/**
	 * Returns one single-element array per stored log string.
	 */
	public synchronized String[][] getLogData() {
		Cursor cursor = null;
		String[][] result = null;
		String[] columns = new String[]{
				Utility.getString(17)
		};
			
		cursor = mDb.query(Utility.getString(2), columns, null, null, null, null, null, null);
		
		if (cursor == null) {
			return null;
		} else {
			result = new String[cursor.getCount()][1];	
			try {
				for (int i = 0; cursor.moveToNext(); i++) {
					result[i][0] = cursor.getString(0);
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		
		return result;
	}

}
