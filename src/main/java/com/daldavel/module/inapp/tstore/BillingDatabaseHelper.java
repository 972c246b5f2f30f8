/*
 * Builds and migrates the two-table billing schema at database version 2. A new database gets both
 * tables from onCreate, with the full purchase column set. An older database goes through
 * onUpgrade, which creates any missing table and, coming from version 1, adds the later purchase
 * column.
 */
package com.daldavel.module.inapp.tstore;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class BillingDatabaseHelper extends SQLiteOpenHelper
{
	final BillingDatabase	billingDatabase;
	
	public BillingDatabaseHelper( BillingDatabase billingDatabase, Context context, String databaseName )
	{
		// Version 2: SQLiteOpenHelper calls onUpgrade when the stored version is lower. For
		// example, a version-1 file runs onUpgrade(db, 1, 2).
		super( context, databaseName, null, 2 );
		this.billingDatabase = billingDatabase;
		
	}
	
	@Override
	public void onCreate( SQLiteDatabase db )
	{
		createPurchaseTable( db );
	}
	
	@Override
	public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion )
	{
		// IF NOT EXISTS leaves an existing table alone. A missing table is created without the
		// column21 column, which the version-1 case then adds.
		db.execSQL( "CREATE TABLE IF NOT EXISTS " + Utility.getString( 1 ) + "(" +
				Utility.getString( 9 ) + " TEXT PRIMARY KEY, " +
				Utility.getString( 10 ) + " TEXT, " +
				Utility.getString( 11 ) + " TEXT, " +
				Utility.getString( 12 ) + " TEXT, " +
				Utility.getString( 13 ) + " TEXT, " +
				Utility.getString( 14 ) + " TEXT, " +
				Utility.getString( 15 ) + " TEXT, " +
				Utility.getString( 16 ) + " TEXT, " +
				Utility.getString( 17 ) + " TEXT, " +
				Utility.getString( 18 ) + " TEXT)" );
		db.execSQL( "CREATE TABLE IF NOT EXISTS " + Utility.getString( 2 ) + "(" +
				Utility.getString( 19 ) + " TEXT PRIMARY KEY)" );

		// Version 1 purchase tables lack the last column
		switch ( oldVersion )
		{
			// Only version 1 needs the added column. Any other old version matches no case and is
			// left unchanged.
			case 1 :
			{
				db.execSQL( "ALTER TABLE " + Utility.getString( 1 ) + " ADD COLUMN " +
				Utility.getString( 21 ) + " TEXT" );
				break;
			}
		}
	}
	
	private void createPurchaseTable( SQLiteDatabase db )
	{
		// Plain CREATE TABLE is enough because this runs only from onCreate on an empty database.
		// It includes column21 directly, so no ALTER is needed.
		db.execSQL( "CREATE TABLE " + Utility.getString( 1 ) + "(" +
				Utility.getString( 9 ) + " TEXT PRIMARY KEY, " +
				Utility.getString( 10 ) + " TEXT, " +
				Utility.getString( 11 ) + " TEXT, " +
				Utility.getString( 12 ) + " TEXT, " +
				Utility.getString( 13 ) + " TEXT, " +
				Utility.getString( 14 ) + " TEXT, " +
				Utility.getString( 15 ) + " TEXT, " +
				Utility.getString( 16 ) + " TEXT, " +
				Utility.getString( 17 ) + " TEXT, " +
				Utility.getString( 18 ) + " TEXT, " +
				Utility.getString( 21 ) + " TEXT)" );
		db.execSQL( "CREATE TABLE " + Utility.getString( 2 ) + "(" +
				Utility.getString( 19 ) + " TEXT PRIMARY KEY)" );
	}
}
