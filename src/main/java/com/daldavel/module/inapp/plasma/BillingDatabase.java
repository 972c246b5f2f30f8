/*
 * Keeps in-app purchase records, a one-column log table and an item list in a local SQLite
 * database. The constructor opens it writable, so DatabaseHelper builds or upgrades the schema
 * before any other call. Each table has a replace-style upsert, a delete by its key column, and a
 * read that copies every row into a String[][] whose columns follow the order of the query's
 * column array. All data methods are synchronized on the instance, so they take turns using the
 * shared mDb.
 */
package com.daldavel.module.inapp.plasma;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daldavel.module.manager.ModuleManager;
import com.daldavel.module.manager.ModuleManager.SERVER_STATE;

public class BillingDatabase {

	private DatabaseHelper mDatabaseHelper;

	private SQLiteDatabase mDb;

	public BillingDatabase(Context context) {
		// Sandbox and other server states use different database names, so their data sit in
		// separate files. The state is read only here, so a later change of state needs a new
		// instance.
		String dbName = ModuleManager.getInstance().getServerState() == SERVER_STATE.SANDBOX_SERVER ? Utility.getString(30) : Utility.getString(0);
		mDatabaseHelper = new DatabaseHelper(this, context, dbName);
		// Opening writable here makes DatabaseHelper run onCreate or onUpgrade when needed, and
		// throws if the file cannot be opened.
		mDb = mDatabaseHelper.getWritableDatabase();
	}

	public void close() {
		// Closing the helper also closes the connection held in mDb.
		mDatabaseHelper.close();
	}

	public synchronized void updatePurchase(String purchaseId, String itemId, String packageName, String purchaseTime, String orderId,
			String userId, String quantity, String displayPrice, String currency, String amount, String bidUserId, String bidOrderId,
			String bidReturnUrl, String bidPackageName, String bidSignature, String bidSuccessUrl, String bidShopdomain) {
		ContentValues values = new ContentValues();
		values.put(Utility.getString(8), purchaseId);
		values.put(Utility.getString(9), itemId);
		values.put(Utility.getString(10), packageName);
		values.put(Utility.getString(11), purchaseTime);
		values.put(Utility.getString(12), orderId);
		values.put(Utility.getString(13), userId);
		values.put(Utility.getString(14), quantity);
		values.put(Utility.getString(15), displayPrice);
		values.put(Utility.getString(16), currency);
		values.put(Utility.getString(17), amount);

		values.put(Utility.getString(23), bidUserId);
		values.put(Utility.getString(24), bidOrderId);
		values.put(Utility.getString(25), bidReturnUrl);
		values.put(Utility.getString(26), bidPackageName);
		values.put(Utility.getString(27), bidSignature);
		values.put(Utility.getString(28), bidSuccessUrl);
		values.put(Utility.getString(29), bidShopdomain);

		// replace inserts the row; if a row with the same primary key Utility.getString(8) exists,
		// it deletes that row and inserts this one. Two calls with the same purchaseId therefore
		// leave one row holding the later values. Every column is written, so a null argument
		// stores NULL in that field.
		mDb.replace(Utility.getString(1), null, values);
	}

	public synchronized void deletePurchase(String purchaseId) {
		// The id is passed as a bound selection argument; an unknown id deletes nothing.
		mDb.delete(Utility.getString(1), Utility.getString(8) + "=?", new String[] { purchaseId });
	}

	public synchronized String[][] getPurchaseData() {
		// This order fixes the result's indices: 0 to 9 are the base purchase fields and 10 to 16
		// the bid fields, the same order as updatePurchase's parameters.
		String[] columns = new String[] { Utility.getString(8), Utility.getString(9), Utility.getString(10), Utility.getString(11),
				Utility.getString(12), Utility.getString(13), Utility.getString(14), Utility.getString(15), Utility.getString(16),
				Utility.getString(17), Utility.getString(23), Utility.getString(24), Utility.getString(25), Utility.getString(26),
				Utility.getString(27), Utility.getString(28), Utility.getString(29) };

		Cursor cursor = mDb.query(Utility.getString(1), columns, null, null, null, null, null, null);
		if (cursor == null) {
			return null;
		} else {
			// The array is sized from getCount, so an empty table gives a zero-length array. null
			// is returned only when query yields no cursor.
			String[][] dataArray = new String[cursor.getCount()][17];
			int i = 0;
			try {
				while (cursor.moveToNext()) {
					dataArray[i][0] = cursor.getString(0);
					dataArray[i][1] = cursor.getString(1);
					dataArray[i][2] = cursor.getString(2);
					dataArray[i][3] = cursor.getString(3);
					dataArray[i][4] = cursor.getString(4);
					dataArray[i][5] = cursor.getString(5);
					dataArray[i][6] = cursor.getString(6);
					dataArray[i][7] = cursor.getString(7);
					dataArray[i][8] = cursor.getString(8);
					dataArray[i][9] = cursor.getString(9);
					dataArray[i][10] = cursor.getString(10);
					dataArray[i][11] = cursor.getString(11);
					dataArray[i][12] = cursor.getString(12);
					dataArray[i][13] = cursor.getString(13);
					dataArray[i][14] = cursor.getString(14);
					dataArray[i][15] = cursor.getString(15);
					dataArray[i][16] = cursor.getString(16);
					i++;
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return dataArray;
		}
	}

	public synchronized void updateLogData(String logData) {
		ContentValues values = new ContentValues();
		values.put(Utility.getString(18), logData);

		// The table's only column is its primary key, so storing an identical string again still
		// leaves a single row.
		mDb.replace(Utility.getString(2), null, values);
	}

	public synchronized void deleteLogData(String logData) {
		// Rows are matched on their exact string value, the only identifier this table has.
		mDb.delete(Utility.getString(2), Utility.getString(18) + "=?", new String[] { logData });
	}

	public synchronized String[][] getLogData() {
		String[] columns = new String[] { Utility.getString(18) };

		Cursor cursor = mDb.query(Utility.getString(2), columns, null, null, null, null, null, null);
		if (cursor == null) {
			return null;
		} else {
			String[][] dataArray = new String[cursor.getCount()][1];
			int i = 0;
			try {
				while (cursor.moveToNext()) {
					dataArray[i][0] = cursor.getString(0);
					i++;
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return dataArray;
		}
	}

	public synchronized void updateItemListData(String id, String category, String extra, String pListKey) {
		ContentValues values = new ContentValues();
		values.put(Utility.getString(9), id);
		values.put(Utility.getString(20), category);
		values.put(Utility.getString(21), extra);
		values.put(Utility.getString(22), pListKey);

		// The key column is Utility.getString(9), so a repeated id overwrites that item's
		// category, extra and pListKey.
		mDb.replace(Utility.getString(3), null, values);
	}

	public synchronized void deleteItemListData(String id) {
		mDb.delete(Utility.getString(3), Utility.getString(9) + "=?", new String[] { id });
	}

	public synchronized String[][] getItemListData() {
		String[] columns = new String[] { Utility.getString(9), Utility.getString(20), Utility.getString(21), Utility.getString(22) };

		Cursor cursor = mDb.query(Utility.getString(3), columns, null, null, null, null, null, null);
		if (cursor == null) {
			return null;
		} else {
			String[][] dataArray = new String[cursor.getCount()][4];
			int i = 0;
			try {
				while (cursor.moveToNext()) {
					dataArray[i][0] = cursor.getString(0);
					dataArray[i][1] = cursor.getString(1);
					dataArray[i][2] = cursor.getString(2);
					dataArray[i][3] = cursor.getString(3);
					i++;
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return dataArray;
		}
	}
}
