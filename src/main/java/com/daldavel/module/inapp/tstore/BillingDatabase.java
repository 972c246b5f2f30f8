/*
 * Keeps purchase records and log entries in a local SQLite database and reads them back as string
 * tables. The constructor picks the database name from the server state that InApp reports: one
 * name for the sandbox server and another for every other state. It then opens one writable handle
 * that the write, delete and read methods all share. Purchase rows hold eleven text columns keyed
 * by the purchase ID, and log rows hold one text column. Each of these data methods is
 * synchronized on the instance, so calls from different threads run one at a time.
 */
package com.daldavel.module.inapp.tstore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daldavel.module.inapp.InApp;
import com.daldavel.module.manager.ModuleManager.SERVER_STATE;

public class BillingDatabase
{
	private BillingDatabaseHelper mDatabaseHelper;
	
	/**
	 * Opened once in the constructor and never reopened, so no data method should be called after
	 * close().
	 */
	private	SQLiteDatabase				mDb;
	
	
	public BillingDatabase( Context context )
	{
		String databaseName;
		SERVER_STATE svrState = InApp.getServerState();
		
		if ( svrState == SERVER_STATE.SANDBOX_SERVER ) 
		{
			databaseName = Utility.getString( 22 );
		}		
		else 
		{
			databaseName = Utility.getString( 0 );
		}
		mDatabaseHelper = new BillingDatabaseHelper( this, context, databaseName );
		// On first open, this call runs the helper's onCreate or onUpgrade, so the schema is in
		// place before any data method runs.
		mDb = mDatabaseHelper.getWritableDatabase();
		
	}
	
	public void close()
	{
		mDatabaseHelper.close();		
	}
	
	/**
	 * Inserts a purchase row or overwrites one. replace removes a row that has the same primary
	 * key (the purchaseID column) and then inserts, so calling this twice with one ID leaves a
	 * single row with the latest values.
	 */
	public synchronized void updatePurchase( String purchaseID, String column10, String column11, String column12, String column13, String column14, String column15, String column16, String column17, String column18, String column21 )
	{
		ContentValues values = new ContentValues();

		values.put( Utility.getString( 9 ), purchaseID );
		values.put( Utility.getString( 10 ), column10 );
		values.put( Utility.getString( 11 ), column11 );
		values.put( Utility.getString( 12 ), column12 );
		values.put( Utility.getString( 13 ), column13 );
		values.put( Utility.getString( 14 ), column14 );
		values.put( Utility.getString( 15 ), column15 );
		values.put( Utility.getString( 16 ), column16 );
		values.put( Utility.getString( 17 ), column17 );
		values.put( Utility.getString( 18 ), column18 );
		values.put( Utility.getString( 21 ), column21 );
		mDb.replace( Utility.getString( 1 ), null, values );
	}
	
	public synchronized void deletePurchase( String purchaseID )
	{
		// The ID is passed as a bound argument. If no row matches, nothing is deleted.
		mDb.delete( Utility.getString( 1 ), Utility.getString( 9 ) + "=?", new String[] { purchaseID } );
	}
	
	public synchronized String[][] getPurchaseData()
	{
		// This column order sets the array layout returned: index 0 is the purchase ID, indexes 1
		// to 9 are column10 to column18, and index 10 is column21.
		String []select = new String[] { Utility.getString( 9 ), Utility.getString( 10 ), Utility.getString( 11 ), Utility.getString( 12 ), 
				Utility.getString( 13 ), Utility.getString( 14 ), Utility.getString( 15 ), Utility.getString( 16 ),
				Utility.getString( 17 ), Utility.getString( 18 ), Utility.getString( 21 ) };
		
		Cursor cur = mDb.query( Utility.getString( 1 ), select, null, null, null, null, null, null );
		
		if ( cur == null )
		{
			return null;
		}
		
		// The array is sized from getCount before iterating. An empty table therefore gives a
		// zero-length array rather than null.
		String [][]purchaseData = new String[cur.getCount()][11];
		int i = 0;
		
		try 
		{
			while ( cur.moveToNext() ) 
			{
				purchaseData[i][0] = cur.getString( 0 );
				purchaseData[i][1] = cur.getString( 1 );				
				purchaseData[i][2] = cur.getString( 2 );
				purchaseData[i][3] = cur.getString( 3 );
				purchaseData[i][4] = cur.getString( 4 );
				purchaseData[i][5] = cur.getString( 5 );
				purchaseData[i][6] = cur.getString( 6 );
				purchaseData[i][7] = cur.getString( 7 );
				purchaseData[i][8] = cur.getString( 8 );	
				purchaseData[i][9] = cur.getString( 9 );	
				purchaseData[i][10] = cur.getString( 10 );
				i++;
			}
		}
		finally
		{
			if ( cur != null )
			{
				cur.close();
			}
		}
		
		return purchaseData;
	}
	
	/**
	 * The log text is itself the primary key, so replacing with the same string twice leaves one
	 * row.
	 */
	public synchronized void updateLogData( String logData )
	{
		ContentValues values = new ContentValues();
		
		values.put( Utility.getString( 19 ), logData );
		mDb.replace( Utility.getString( 2 ), null, values );
	}
	
	public synchronized void deleteLogData( String logData )
	{
		mDb.delete( Utility.getString( 2 ), Utility.getString( 19 ) + "=?", new String[] { logData } );
	}
	
	/**
	 * Returns one single-element row per stored log entry, in the same shape as getPurchaseData.
	 */
	public synchronized String[][] getLogData()
	{
		String [] select = new String[] { Utility.getString( 19 ) };
		
		Cursor cur = mDb.query( Utility.getString( 2 ), select, null, null, null, null, null, null );
		
		if ( cur == null )
		{
			return null;
		}
		
		String [][]logData = new String[cur.getCount()][1];
		int i = 0;
		
		try 
		{
			while ( cur.moveToNext() ) 
			{
				logData[i][0] = cur.getString( 0 );				
				i++;
			}
		} 
		finally
		{
			if ( cur != null )
			{
				cur.close();
			}
		}
		return logData;
	}
}
