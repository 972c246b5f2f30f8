/*
 * Keeps purchase records and order log records in a local SQLite database, with synchronized
 * insert-or-replace, delete-by-key and read-all methods for each of its two tables. The
 * constructor picks the database file name from the server state and opens one writable connection
 * through DatabaseHelper, which builds both tables the first time the file is created. Every table
 * and column name comes from Utility.getString by index, so the indexes here must match the ones
 * in DatabaseHelper's CREATE statements. Calling close shuts the shared connection, so no other
 * method should be called after it.
 */
package com.daldavel.module.inapp.kddi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daldavel.module.manager.ModuleManager;
import com.daldavel.module.manager.ModuleManager.SERVER_STATE;

public class BillingDatabase {
	
	
	private SQLiteDatabase mDb;
	private DatabaseHelper mDatabaseHelper;
	
	public BillingDatabase(Context context) {
		String dbName = null;
		
		// In the sandbox server state the file name comes from string index 20; every other state
		// uses index 0.
		if (ModuleManager.getInstance().getServerState() == SERVER_STATE.SANDBOX_SERVER) {
			dbName = Utility.getString(20);
		}
		else {
			dbName = Utility.getString(0);
		}
		mDatabaseHelper = new DatabaseHelper(this, context, dbName);
		// Opening here runs DatabaseHelper.onCreate when the file does not yet exist, so both
		// tables are in place before any method below runs.
		mDb = mDatabaseHelper.getWritableDatabase();
	}
	
	public void close() {
		mDatabaseHelper.close();
	}

	/**
	 * Every value is stored as text. The first column is the table's primary key, so replace
	 * deletes any row with the same purchaseId and inserts this one, which turns a second call for
	 * one purchase into an update.
	 */
	public synchronized void updatePurchase(String purchaseId, String productId, String purchaseType, String purchaseCode,
			String quantity, String consumed, String consumeCode, String orderId, String orderTime, String sendingResult, String noticeCount) {

		// Set purchase data
		ContentValues initialValues = new ContentValues();
		initialValues.put(Utility.getString(7), purchaseId);
		initialValues.put(Utility.getString(8), productId);
		initialValues.put(Utility.getString(9), purchaseType);
		initialValues.put(Utility.getString(10), purchaseCode);
		initialValues.put(Utility.getString(11), quantity);
		initialValues.put(Utility.getString(12), consumed);
		initialValues.put(Utility.getString(13), consumeCode);
		initialValues.put(Utility.getString(14), orderId);
		initialValues.put(Utility.getString(15), orderTime);
		initialValues.put(Utility.getString(16), sendingResult);
		initialValues.put(Utility.getString(17), noticeCount);

		// insert or replace the purchase row
		mDb.replace(Utility.getString(1), null, initialValues);
	}

	public synchronized void deletePurchase(String purchaseId) {
		// The id is passed as a bound argument, not pasted into the SQL; an id with no matching
		// row deletes nothing.
		mDb.delete(Utility.getString(1), Utility.getString(7) + "=?", new String[] {purchaseId});
	}

	/**
	 * Returns one 11-element row per stored purchase, with values in the same order as
	 * updatePurchase's parameters. An empty table gives a zero-length array, and a null cursor
	 * gives null. Row order is whatever the query returns, since no ordering is asked for.
	 */
	public synchronized String[][] getPurchaseData() {
		
		final String[] columns = {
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
				Utility.getString(17),
		};
		Cursor cursor = mDb.query(Utility.getString(1), columns, null, null, null, null, null, null);
		if (cursor == null) {
			return null;
		}
		// The array is sized from the row count before reading. Because the method is
		// synchronized, other calls on this object cannot add or remove rows between the count and
		// the loop.
		String[][] pData = new String[cursor.getCount()][11];
		int c = 0;
		try {
			while (cursor.moveToNext()) {
				pData[c][0] = cursor.getString(0);
				pData[c][1] = cursor.getString(1);
				pData[c][2] = cursor.getString(2);
				pData[c][3] = cursor.getString(3);
				pData[c][4] = cursor.getString(4);
				pData[c][5] = cursor.getString(5);
				pData[c][6] = cursor.getString(6);
				pData[c][7] = cursor.getString(7);
				pData[c][8] = cursor.getString(8);
				pData[c][9] = cursor.getString(9);
				pData[c][10] = cursor.getString(10);
				c += 1;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return pData;
	}

	/**
	 * The order id is the log table's primary key, so logging the same order again replaces its
	 * stored time instead of adding a second row.
	 */
	public synchronized void updateLogData(String orderId, String orderTime) {

		// Set data
		ContentValues initialValues = new ContentValues();
		initialValues.put(Utility.getString(18), orderId);
		initialValues.put(Utility.getString(19), orderTime);
		
		mDb.replace(Utility.getString(2), null, initialValues);
	}

	public synchronized void deleteLogData(String orderId) {
		mDb.delete(Utility.getString(2), Utility.getString(18) + "=?", new String[] {orderId});
	}

	/**
	 * Works like getPurchaseData, but each row has two values: order id, then order time.
	 */
	public synchronized String[][] getLogData() {
		
		final String[] columns = {
				Utility.getString(18),
				Utility.getString(19),
		};
		Cursor cursor = mDb.query(Utility.getString(2), columns, null, null, null, null, null, null);
		if (cursor == null) {
			return null;
		}
		String[][] liData = new String[cursor.getCount()][2];
		int c = 0;
		try {
			while (cursor.moveToNext()) {
				liData[c][0] = cursor.getString(0);
				liData[c][1] = cursor.getString(1);
				c += 1;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return liData;
	}
}
