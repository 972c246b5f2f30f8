/*
 * Wraps one writable SQLite database holding a purchase table and a log table, whose table and
 * column names all come from Utility.getString indices. The constructor picks the database file
 * name by server state and opens it through BillingDatabaseHelper, which creates both tables on
 * first open. Each read, write and delete is synchronized on the instance, so calls sharing one
 * instance do not interleave. close releases the helper, and after that mDb is no longer usable.
 */
package com.daldavel.module.inapp.mm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daldavel.module.manager.ModuleManager;

public class BillingDatabase {
	private SQLiteDatabase mDb;
	private BillingDatabaseHelper mDatabaseHelper;

	public BillingDatabase(Context context) {
		// Index 20 names the database for the sandbox server, and index 0 names it for any other
		// state.
		String dbName = ModuleManager.getInstance().getServerState() == ModuleManager.SERVER_STATE.SANDBOX_SERVER
				? Utility.getString(20) : Utility.getString(0);
		mDatabaseHelper = new BillingDatabaseHelper(BillingDatabase.this, context, dbName);
		// Opening happens in the constructor, so a missing file is created and its tables are
		// built here, on the calling thread.
		mDb = mDatabaseHelper.getWritableDatabase();
	}

	public void close() {
		mDatabaseHelper.close();
	}

	public synchronized void updatePurchase(String tranId, String productId, String quantity, String userId, String additionalInfo,
	                                        String c2sCode, String result, String date, String resultCode, String tranNo, String signature) {
		ContentValues value = new ContentValues();
		value.put(Utility.getString(7), tranId);
		value.put(Utility.getString(8), productId);
		value.put(Utility.getString(9), quantity);
		value.put(Utility.getString(10), userId);
		value.put(Utility.getString(11), additionalInfo);
		value.put(Utility.getString(12), c2sCode);
		value.put(Utility.getString(13), result);
		value.put(Utility.getString(14), date);
		value.put(Utility.getString(15), resultCode);
		value.put(Utility.getString(16), tranNo);
		value.put(Utility.getString(17), signature);

		// replace inserts a new row, or deletes and reinserts when tranId matches an existing
		// primary key. Saving tranId "a" twice therefore leaves one row holding the second call's
		// values.
		mDb.replace(Utility.getString(1), null, value);
	}

	public synchronized void deletePurchase(String tranId) {
		// The selection is the tranId column name followed by =?, and the id is bound as an
		// argument rather than spliced into the SQL.
		mDb.delete(Utility.getString(1), new StringBuilder(String.valueOf(Utility.getString(7))).append("=?").toString(),
				new String[]{tranId});
	}

	public synchronized String[][] getPurchaseData() {
		String[] columns = {Utility.getString(7), Utility.getString(8), Utility.getString(9), Utility.getString(10),
				Utility.getString(11), Utility.getString(12), Utility.getString(13), Utility.getString(14),
				Utility.getString(15), Utility.getString(16), Utility.getString(17)};
		String selection = null;
		String[] selectionArgs = null;
		String groupBy = null;
		String having = null;
		String orderBy = null;

		Cursor cursor = mDb.query(Utility.getString(1), columns, selection, selectionArgs, groupBy, having, orderBy, null);

		if (cursor == null) {	// if empty, getCount is 0
			return null;
		}

		// The array is sized from getCount, so an empty table gives a 0 x 11 array rather than
		// null. Column j of each row follows the order of the columns array, with index 0 holding
		// the tranId.
		String[][] result = new String [cursor.getCount()][columns.length];

		try {
			int i = 0;
			while (cursor.moveToNext()) {
				for (int j = 0; j < columns.length; j++)
					result[i][j] = cursor.getString(j);
				i++;
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return result;
	}

	public synchronized void updateLogData(String host, String log) {
		ContentValues value = new ContentValues();
		value.put(Utility.getString(18), host);
		value.put(Utility.getString(19), log);

		// Log rows are keyed by host, so a new log for the same host replaces the earlier one.
		mDb.replace(Utility.getString(2), null, value);
	}

	public synchronized void deleteLogData(String host) {
		mDb.delete(Utility.getString(2), new StringBuilder(String.valueOf(Utility.getString(18))).append("=?").toString(),
				new String[]{host});
	}

	public synchronized String[][] getLogData() {
		String[] columns = {Utility.getString(18), Utility.getString(19)};
		String selection = null;
		String[] selectionArgs = null;
		String groupBy = null;
		String having = null;
		String orderBy = null;

		Cursor cursor = mDb.query(Utility.getString(2), columns, selection, selectionArgs, groupBy, having, orderBy, null);

		if (cursor == null) {	// if empty, getCount is 0
			return null;
		}

		// Each row is {host, log}, and zero rows give an empty array.
		String[][] result = new String [cursor.getCount()][columns.length];

		try {
			int i = 0;
			while (cursor.moveToNext()) {
				for (int j = 0; j < columns.length; j++)
					result[i][j] = cursor.getString(j);
				i++;
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return result;
	}
}
