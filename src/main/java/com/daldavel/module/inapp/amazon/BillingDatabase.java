/*
 * Stores billing records in a local SQLite database with three tables, each reached through an
 * update, a delete and a read method. Table and column names come from Utility.getString by index,
 * so each read lists its columns in the same index order that the writes and DatabaseHelper's
 * table definitions use. The constructor picks the database file by server state and opens it
 * writable at once, which runs the helper's create or upgrade step. The data methods then share
 * that one handle and are synchronized on this instance, so calls from different threads run one
 * at a time. close releases the handle through the helper.
 */
package com.daldavel.module.inapp.amazon;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daldavel.module.inapp.InApp;
import com.daldavel.module.manager.ModuleManager.SERVER_STATE;

public class BillingDatabase {

	/**
	 * Owns the connection; after close() runs through it, mDb should no longer be used.
	 */
	private DatabaseHelper mDatabaseHelper;
	/**
	 * Writable handle opened once in the constructor and reused by every data method.
	 */
	private SQLiteDatabase mDb;

	public BillingDatabase(Context context) {
		// the sandbox server keeps its data in a separate database file
		String databaseName;
		if (InApp.getServerState() == SERVER_STATE.SANDBOX_SERVER)
		{
			databaseName = Utility.getString(28);
		} else
		{
			databaseName = Utility.getString(0);
		}
		mDatabaseHelper = new DatabaseHelper(this,
				context, databaseName);
		// Opening here rather than lazily makes onCreate or onUpgrade run inside the constructor,
		// so the tables exist before any data method is called; a failure to open surfaces as an
		// exception from the constructor.
		mDb = mDatabaseHelper.getWritableDatabase();
	}

	public void close() {
		mDatabaseHelper.close();
	}
	
	/**
	 * replace runs as INSERT OR REPLACE, so a row whose first column, the primary key
	 * Utility.getString(8), matches an existing row overwrites that row instead of adding a second
	 * one.
	 */
	public synchronized void updatePurchase(String RestoreUID, String Timestamp, String UserID, String DeviceType, String DeviceID, String AppName, String AppVersion, String ProductID, String PurchaseToken, String Status, String UsageInfo) {
		ContentValues cv = new ContentValues();
		cv.put(Utility.getString(8), RestoreUID);
		cv.put(Utility.getString(11), Timestamp);
		cv.put(Utility.getString(12), UserID);
		cv.put(Utility.getString(13), DeviceType);
		cv.put(Utility.getString(14), DeviceID);
		cv.put(Utility.getString(15), AppName);
		cv.put(Utility.getString(16), AppVersion);
		cv.put(Utility.getString(17), ProductID);
		cv.put(Utility.getString(18), PurchaseToken);
		cv.put(Utility.getString(19), Status);
		cv.put(Utility.getString(26), UsageInfo);
		mDb.replace(Utility.getString(1), null, cv);
	}

	/**
	 * Deletes rows whose primary-key column equals the argument, bound through "?" rather than
	 * concatenated into the SQL; when nothing matches, nothing is removed.
	 */
	public synchronized void deletePurchase(String PurchaseToken) {
		mDb.delete(Utility.getString(1), Utility.getString(8) + "=?",
				new String[] { PurchaseToken });
	}

	/**
	 * Returns every row as a String[row][column] grid in the order of the columns array below,
	 * with index 0 holding the primary key; an empty table yields a zero-length array.
	 */
	public synchronized String[][] getPurchaseData() {
		String[] columns = { 
				Utility.getString(8),
				Utility.getString(11),
				Utility.getString(12),
				Utility.getString(13),
				Utility.getString(14),
				Utility.getString(15),
				Utility.getString(16),
				Utility.getString(17),
				Utility.getString(18),
				Utility.getString(19),
				Utility.getString(26)
		};
		Cursor cursor = mDb.query(Utility.getString(1), columns, null,
				null, null, null, null, null);
		if (cursor == null) {
			return null;
		}
		// Rows are sized from getCount before the loop, so i stays within the array, and the inner
		// bound 10 matches the 11 requested columns.
		String[][] result = new String[cursor.getCount()][11];
		int i = 0;
		try {
			while (cursor.moveToNext()) {
				for (int j = 0; j <= 10; j++) {
					result[i][j] = cursor.getString(j);
				}
				i++;
			}
		} finally {
			// Runs even when reading throws, so the cursor is always released.
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
	
	/**
	 * Same INSERT OR REPLACE behaviour as updatePurchase, but on the second table, keyed on
	 * Utility.getString(9).
	 */
	public synchronized void updateSendedData(String Status, String Timestamp, String ContentType, String Status_Description, String TransactionID, String RequestId, String Description, String ProductID, String PurchaseToken, String Status_Type, String UsageInfo, String schemeVersion) {
		ContentValues cv = new ContentValues();
		cv.put(Utility.getString(9), Status);
		cv.put(Utility.getString(20), Timestamp);
		cv.put(Utility.getString(21), ContentType);
		cv.put(Utility.getString(22), Status_Description);
		cv.put(Utility.getString(23), TransactionID);
		cv.put(Utility.getString(24), RequestId);
		cv.put(Utility.getString(25), Description);
		cv.put(Utility.getString(16), ProductID);
		cv.put(Utility.getString(17), PurchaseToken);
		cv.put(Utility.getString(18), Status_Type);
		cv.put(Utility.getString(19), UsageInfo);
		cv.put(Utility.getString(26), schemeVersion);
		mDb.replace(Utility.getString(2), null, cv);
	}

	/**
	 * Removes the second table's row whose key column equals the argument; no match removes
	 * nothing.
	 */
	public synchronized void deleteSendedData(String Status) {
		mDb.delete(Utility.getString(2), Utility.getString(9) + "=?",
				new String[] { Status });
	}

	public synchronized String[][] getSendedData() {
		String[] columns = { 
				Utility.getString(9),
				Utility.getString(20),
				Utility.getString(21),
				Utility.getString(22),
				Utility.getString(23),
				Utility.getString(24),
				Utility.getString(25),
				Utility.getString(16),
				Utility.getString(17),
				Utility.getString(18),
				Utility.getString(19),
				Utility.getString(26)
		};
		Cursor cursor = mDb.query(Utility.getString(2), columns, null,
				null, null, null, null, null);
		if (cursor == null) {
			return null;
		}
		// Width 12 and the loop bound 11 below both follow the 12-entry columns array; adding a
		// column means changing all three together.
		String[][] result = new String[cursor.getCount()][12];
		int i = 0;
		try {
			while (cursor.moveToNext()) {
				for (int j = 0; j <= 11; j++) {
					result[i][j] = cursor.getString(j);
				}
				i++;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
	
	/**
	 * Keeps at most one row per UserID, since it is the primary key: a second call for the same
	 * user replaces the stored jsonData.
	 */
	public synchronized void updateLogData(String UserID, String jsonData) {
		ContentValues cv = new ContentValues();
		cv.put(Utility.getString(10), UserID);
		cv.put(Utility.getString(27), jsonData);
		mDb.replace(Utility.getString(3), null, cv);
	}

	public synchronized void deleteLogData(String UserID) {
		mDb.delete(Utility.getString(3), Utility.getString(10) + "=?",
				new String[] { UserID });
	}

	/**
	 * Two-column read: index 0 is the user key and index 1 the stored data.
	 */
	public synchronized String[][] getLogData() {
		String[] columns = { 
				Utility.getString(10),
				Utility.getString(27)
		};
		Cursor cursor = mDb.query(Utility.getString(3), columns, null,
				null, null, null, null, null);
		if (cursor == null) {
			return null;
		}
		String[][] result = new String[cursor.getCount()][2];
		int i = 0;
		try {
			while (cursor.moveToNext()) {
				for (int j = 0; j <= 1; j++) {
					result[i][j] = cursor.getString(j);
				}
				i++;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

}
