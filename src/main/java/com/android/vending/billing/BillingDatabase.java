/*
 * Stores billing data in SQLite across four tables: purchases, items, keys and nonces. Each table
 * has save and get methods, and all but nonces have a delete method. The helper creates or
 * upgrades the schema, and the writable database is opened once in the constructor and kept until
 * close. Table and column names come from BillingUtils.getString by index, and the helper builds
 * its tables from the same indices, so the two classes must stay in step. Every data method is
 * synchronized on the instance, so calls from different threads run one at a time.
 */
package com.android.vending.billing;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class BillingDatabase {
  /**
   * Opened in the constructor and used by every data method, so none of them should be called
   * after close.
   */
  private SQLiteDatabase database = null;
  private BillingDatabaseHelper helper;    
  public BillingDatabase(Context context) {    
    helper = new BillingDatabaseHelper(this, context);
    database = helper.getWritableDatabase();     
  }

  public void close() {
    helper.close();
  }

  /**
   * Writes one purchase row. The key column is the table's primary key, so replace inserts a new
   * row or overwrites the existing one with the same key. state is stored as decimal text, so 2
   * becomes "2".
   */
  public synchronized void savePurchase(String key, String value, int state, String extra) {
    ContentValues values = new ContentValues();
    values.put(BillingUtils.getString(39), key);
    values.put(BillingUtils.getString(41), value);
    values.put(BillingUtils.getString(42), String.valueOf(state));
    values.put(BillingUtils.getString(44), extra);
    database.replace(BillingUtils.getString(13), null, values);
  }

  public synchronized void deletePurchase(String key) {
      // Removes the row whose key column matches key. A key that is not stored deletes nothing.
      database.delete(BillingUtils.getString(13), BillingUtils.getString(39)+"=?", new String[]{ key });
  }

  /**
   * Returns one row per stored purchase as {key, value, state, extra}, in cursor order. An empty
   * table gives a zero-length array, and a null cursor gives null.
   */
  public synchronized String[][] getPurchases() {
    String[] columns = { BillingUtils.getString(39), BillingUtils.getString(41), BillingUtils.getString(42), BillingUtils.getString(44) };

    Cursor cursor = database.query(BillingUtils.getString(13), columns, null, null, null, null, null, null);
    if (cursor == null) {
      return null;
    }

    // Sized from getCount before reading, so i stays in bounds while moveToNext visits each row
    // once.
    String[][] rows = new String[cursor.getCount()][4];
    int i = 0;

    try {
      while (cursor.moveToNext()) {
        rows[i][0] = cursor.getString(0);
        rows[i][1] = cursor.getString(1);
        rows[i][2] = cursor.getString(2);
        rows[i][3] = cursor.getString(3);
        i++;
      }
    } finally {
      // Closing in finally releases the cursor even if a read throws.
      if (cursor != null)cursor.close();
    }    
    return rows;
  }

  /**
   * Uses the same replace-by-primary-key rule as savePurchase, keyed on skuJsonData. purchaseState
   * is stored as text.
   */
  public synchronized void saveItem(String skuJsonData, String productId, 
                                    String purchaseTime, int purchaseState, String orderId, String productTitle) {    
    ContentValues values = new ContentValues();    
    values.put(BillingUtils.getString(39), skuJsonData);
    values.put(BillingUtils.getString(8), productId);
    values.put(BillingUtils.getString(11), purchaseTime);    
    values.put(BillingUtils.getString(9), String.valueOf(purchaseState));    
    values.put(BillingUtils.getString(47), orderId);    
    values.put(BillingUtils.getString(41), productTitle);      
    database.replace(BillingUtils.getString(40), null, values);    
  }

  public synchronized void deleteItem(String key) {    
      database.delete(BillingUtils.getString(40), BillingUtils.getString(39)+"=?", new String[]{ key });
  }

  /**
   * Rows come back as {skuJsonData, productId, purchaseTime, purchaseState, orderId,
   * productTitle}, in the column order saveItem writes.
   */
  public synchronized String[][] getItems() {
    String[] columns = { BillingUtils.getString(39), BillingUtils.getString(8), BillingUtils.getString(11), BillingUtils.getString(9), BillingUtils.getString(47), BillingUtils.getString(41) };    
    Cursor cursor = database.query(BillingUtils.getString(40), columns, null, null, null, null, null, null);
    if (cursor == null) {
      return null;
    } 
    String[][] rows = new String[cursor.getCount()][6];

    int i = 0;    
    try {
      while (cursor.moveToNext()) {
        rows[i][0] = cursor.getString(0);
        rows[i][1] = cursor.getString(1);
        rows[i][2] = cursor.getString(2);
        rows[i][3] = cursor.getString(3);
        rows[i][4] = cursor.getString(4);
        rows[i][5] = cursor.getString(5);
        i++;
      }
    } finally {
      if (cursor != null) cursor.close();
    }    
    return rows;
  }

  /**
   * The key table has a single primary-key column, so saving the same key twice leaves one row.
   */
  public synchronized void saveKey(String key) {
    ContentValues values = new ContentValues();
    values.put(BillingUtils.getString(46), key);
    database.replace(BillingUtils.getString(45), null, values);
  }

  public synchronized void deleteKey(String key) {
      database.delete(BillingUtils.getString(45), BillingUtils.getString(46)+"=?", new String[]{ key });
  }

  public synchronized String[][] getKeys() {
    String[] columns = { BillingUtils.getString(46) };
    Cursor cursor = database.query(BillingUtils.getString(45), columns, null, null, null, null, null, null);
    if (cursor == null) {
      return null;
    }
    String[][] rows = new String[cursor.getCount()][1];

    int i = 0;
    try {
      while (cursor.moveToNext()) {
        rows[i][0] = cursor.getString(0);
        i++;
      }
    } finally {
      if (cursor != null) cursor.close();
    }    
    return rows;
  }

  /**
   * Saving a nonce that is already stored leaves a single row, because the table's only column is
   * its primary key.
   */
  public synchronized void saveNonce(String nonce) {    
    ContentValues values = new ContentValues();
    values.put(BillingUtils.getString(49), nonce);
    database.replace(BillingUtils.getString(48), null, values);
  }

  /**
   * Returns each nonce as a one-element row, or null if the query yields no cursor.
   */
  public synchronized String[][] getNonces() {
    String[] columns = { BillingUtils.getString(49) };
    Cursor cursor = database.query(BillingUtils.getString(48), columns, null, null, null, null, null, null);
    if (cursor == null) {
      return null;
    }
    String[][] rows = new String[cursor.getCount()][1];

    int i = 0;
    try {
      while (cursor.moveToNext()) {
        rows[i][0] = cursor.getString(0);
        i++;
      }
    } finally {      
      if (cursor != null) cursor.close();
    }
    return rows;
  }
}
