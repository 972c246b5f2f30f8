package com.daldavel.module.inapp.googleplay;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.daldavel.module.manager.ModuleManager;

/**
 * Google Play purchases not yet finished (row: id, pid, quantity, uid, additionalInfo, status, purchase JSON,
 * signature, errorValue, errorCode, verification answer) and purchase logs not yet sent (id, JSON).
 * C2SModuleInappHelper opens it by name to see whether a purchase is pending.
 */
public class BillingDatabase {
	private static final String PURCHASE_TABLE = "purchase";
	private static final String LOG_TABLE = "log";
	private static final String[] PURCHASE_COLUMNS = {"id", "pid", "quantity", "uid", "additionalinfo", "status",
		"receipt", "signature", "errorvalue", "errorcode", "verify"};
	private static final String[] LOG_COLUMNS = {"id", "data"};

	private final SQLiteOpenHelper helper;
	private final SQLiteDatabase db;

	public BillingDatabase(Context context) {
		String name = ModuleManager.getInstance().getServerState() == ModuleManager.SERVER_STATE.SANDBOX_SERVER
				? "googleplay_billing_sandbox.db" : "googleplay_billing.db";
		helper = new SQLiteOpenHelper(context, name, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				StringBuilder purchase = new StringBuilder("CREATE TABLE " + PURCHASE_TABLE + "(id TEXT PRIMARY KEY");
				for (int i = 1; i < PURCHASE_COLUMNS.length; i++) {
					purchase.append(", ").append(PURCHASE_COLUMNS[i]).append(" TEXT");
				}
				db.execSQL(purchase.append(")").toString());
				db.execSQL("CREATE TABLE " + LOG_TABLE + "(id TEXT PRIMARY KEY, data TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		db = helper.getWritableDatabase();
	}

	public void close() {
		helper.close();
	}

	public synchronized void updatePurchase(String... values) {
		ContentValues row = new ContentValues();
		for (int i = 0; i < PURCHASE_COLUMNS.length; i++) {
			row.put(PURCHASE_COLUMNS[i], values[i]);
		}
		db.replace(PURCHASE_TABLE, null, row);
	}

	public synchronized void deletePurchase(String id) {
		db.delete(PURCHASE_TABLE, "id=?", new String[] {id});
	}

	public synchronized String[][] getPurchaseData() {
		return read(PURCHASE_TABLE, PURCHASE_COLUMNS);
	}

	public synchronized void updateLogData(String id, String data) {
		ContentValues row = new ContentValues();
		row.put("id", id);
		row.put("data", data);
		db.replace(LOG_TABLE, null, row);
	}

	public synchronized void deleteLogData(String id) {
		db.delete(LOG_TABLE, "id=?", new String[] {id});
	}

	public synchronized String[][] getLogData() {
		return read(LOG_TABLE, LOG_COLUMNS);
	}

	private String[][] read(String table, String[] columns) {
		Cursor cursor = db.query(table, columns, null, null, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			String[][] data = new String[cursor.getCount()][columns.length];
			for (int r = 0; cursor.moveToNext(); r++) {
				for (int c = 0; c < columns.length; c++) {
					data[r][c] = cursor.getString(c);
				}
			}
			return data;
		} finally {
			cursor.close();
		}
	}
}
