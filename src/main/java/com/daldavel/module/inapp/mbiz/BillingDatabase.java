/*
 * Stores purchase records and key/value log entries in a local SQLite database and reads them back
 * as string tables. The constructor picks a database name by server state and opens it writable
 * through DatabaseHelper. Every later call uses that one handle, and close releases it. Table and
 * column names come from Utility.getString by index: index 1 names the purchase table with columns
 * 7 to 17, and index 2 names the log table with columns 18 and 19. Every read and write method is
 * synchronized on the instance, so calls from several threads run one at a time.
 */
package com.daldavel.module.inapp.mbiz;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daldavel.module.manager.ModuleManager;

public class BillingDatabase {
    private final SQLiteDatabase mDb;
    private final DatabaseHelper mDatabaseHelper;

    public BillingDatabase(final Context context) {
        String databaseName = Utility.getString(0);
		// the sandbox server keeps its purchases in a separate database
		if (ModuleManager.getInstance().getServerState() == ModuleManager.SERVER_STATE.SANDBOX_SERVER) {
            databaseName = Utility.getString(20);
        }
    	mDatabaseHelper = new DatabaseHelper(this, context, databaseName);
        // Opening writable here runs DatabaseHelper.onCreate on first use, so both tables exist
        // before any method below touches them.
        this.mDb = this.mDatabaseHelper.getWritableDatabase();
    }
    
    public void close() {
    	
        // Closing the helper also closes mDb, since mDb was opened through it; calls made after
        // this act on a closed database.
        this.mDatabaseHelper.close();
    }
    
    /**
     * The eleven arguments map in order to columns 7 through 17. Column 7 is the primary key and
     * replace is used, so a second call with the same first argument overwrites the earlier row
     * instead of adding a new one.
     */
    public synchronized void updatePurchase(String reserved1, String reserved2, String reserved3, String reserved4, String reserved5, String reserved6, String reserved7, String reserved8, String reserved9, String reserved10, String reserved11)
    {
        final ContentValues values = new ContentValues();
        values.put(Utility.getString(7), reserved1);        
        values.put(Utility.getString(8), reserved2);                
        values.put(Utility.getString(9), reserved3);                        
        values.put(Utility.getString(10), reserved4);
        values.put(Utility.getString(11), reserved5);
        values.put(Utility.getString(12), reserved6);
        values.put(Utility.getString(13), reserved7);
        values.put(Utility.getString(14), reserved8);
        values.put(Utility.getString(15), reserved9);
        values.put(Utility.getString(16), reserved10);
        values.put(Utility.getString(17), reserved11);
        mDb.replace(Utility.getString(1), null, values);
    }
    
    /**
     * Removes the purchase row whose key column 7 equals the argument; a key with no match removes
     * nothing.
     */
    public synchronized void deletePurchase(String reserved1)
    {
        mDb.delete(Utility.getString(1),
                Utility.getString(7) + "=?",
                new String[] { reserved1 });
    }
    
    public synchronized String[][] getPurchaseData()
    {
        // This column order fixes the index order inside each returned row: entry 0 is column 7
        // and entry 10 is column 17.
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
    		Utility.getString(17)
		};
    	
    	// With no selection, grouping or ordering, every purchase row comes back in whatever order
    	// SQLite yields.
    	Cursor cursor = mDb.query(
                Utility.getString(1), 
        		columns, 
        		null, 
        		null,
                null, 
                null, 
                null, 
                null);
    	
        if( cursor == null )
        {
            // Callers must handle null here as well as an empty array, which is what a table with
            // no rows gives.
            return null;
        }
        
        // The array is sized from getCount, so three stored purchases give a 3 by 11 array, filled
        // row by row as index advances.
        String[][] arrData = new String[cursor.getCount()][11];
        int index = 0;
        try
        {        	
            while (cursor.moveToNext())
            {
                arrData[index][0] = cursor.getString(0);
                arrData[index][1] = cursor.getString(1);
                arrData[index][2] = cursor.getString(2);
                arrData[index][3] = cursor.getString(3);
                arrData[index][4] = cursor.getString(4);
                arrData[index][5] = cursor.getString(5);
                arrData[index][6] = cursor.getString(6);
                arrData[index][7] = cursor.getString(7);
                arrData[index][8] = cursor.getString(8);
                arrData[index][9] = cursor.getString(9);
                arrData[index][10] = cursor.getString(10);
                index ++;
            }
        }
        finally
        {
            if( cursor != null )
            {
                // Closing in finally frees the cursor even if a read throws.
                cursor.close();
            }
        }
        
        return arrData;
    }

    /**
     * Column 18 is the primary key, so replace overwrites any log entry that has the same first
     * argument.
     */
    public synchronized void updateLogData(String reserved1, String reserved2)
    {
        ContentValues values = new ContentValues();
        values.put(Utility.getString(18), reserved1);
        values.put(Utility.getString(19), reserved2);
        mDb.replace(Utility.getString(2), null, values);
    }
    
    public synchronized void deleteLogData(String reserved1)
    {
        mDb.delete(Utility.getString(2),
                Utility.getString(18) + "=?",
                new String[] { reserved1 });
    }
    
    /**
     * Follows the same pattern as getPurchaseData with two columns: one [column 18, column 19]
     * pair per log row, an empty array for an empty table, or null if no cursor comes back.
     */
    public synchronized String[][] getLogData()
    {
        String[] columns = new String[]{ 
    		Utility.getString(18),
    		Utility.getString(19)
		};
    	
    	Cursor cursor = mDb.query(
                Utility.getString(2), 
        		columns, 
        		null, 
        		null,
                null, 
                null, 
                null, 
                null);
    	    	
        if( cursor == null )
        {
            return null;
        }
        
        String[][] arrData = new String[cursor.getCount()][2];
        int index = 0;
        try
        {        	
            while (cursor.moveToNext())
            {
                arrData[index][0] = cursor.getString(0);
                arrData[index][1] = cursor.getString(1);
                index ++;
            }
        }
        finally
        {
            if( cursor != null )
            {
                cursor.close();
            }
        }
        
        return arrData;
    }

}
