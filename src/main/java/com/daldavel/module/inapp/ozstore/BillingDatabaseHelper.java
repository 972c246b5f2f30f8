/*
 * Opens the billing database file named by Utility.getString(0) at schema version 3. A fresh file
 * gets both tables with all thirteen purchase columns. An older file gets any table it lacks and
 * then the columns added after its version, so both paths end with the same columns that
 * BillingDatabase reads and writes.
 */
package com.daldavel.module.inapp.ozstore;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class BillingDatabaseHelper extends SQLiteOpenHelper {
	
	final BillingDatabase billingDatabase;
	
	public BillingDatabaseHelper(BillingDatabase billingDatabase, Context context) {
		// Raising this version number makes the framework call onUpgrade with the file's stored
		// version on the next open.
		super(context, Utility.getString(0), null, 3);
		this.billingDatabase = billingDatabase;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		//구매 테이블과 로그 테이블 생성
		createPurchaseTable(db);		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//구매 테이블이 없으면 기본 컬럼으로 생성
		db.execSQL("CREATE TABLE IF NOT EXISTS "+ Utility.getString(1) +"("
				+ Utility.getString(7) + " TEXT" + " PRIMARY KEY, "
				+ Utility.getString(8) + " TEXT, " 
				+ Utility.getString(9) + " TEXT, " 
				+ Utility.getString(10) + " TEXT, " 
				+ Utility.getString(11) + " TEXT, " 
				+ Utility.getString(12) + " TEXT, "
				+ Utility.getString(13) + " TEXT, "
				+ Utility.getString(14) + " TEXT, "
				+ Utility.getString(15) + " TEXT, "
				+ Utility.getString(16) + " TEXT)");
		
		//로그 테이블이 없으면 생성
		db.execSQL("CREATE TABLE IF NOT EXISTS "+ Utility.getString(2) +"(" 
				+ Utility.getString(17) + " TEXT" + " PRIMARY KEY)");
		
		//이전 버전에 없는 컬럼 추가 (case 1 은 case 2 까지 이어서 실행)
		switch (oldVersion) {
			case 1:
				db.execSQL("ALTER TABLE "+ Utility.getString(1) +" ADD COLUMN "+ Utility.getString(19) +" TEXT");
			case 2:
				db.execSQL("ALTER TABLE "+ Utility.getString(1) +" ADD COLUMN "+ Utility.getString(20) +" TEXT");
				db.execSQL("ALTER TABLE "+ Utility.getString(1) +" ADD COLUMN "+ Utility.getString(21) +" TEXT");
		}
	}
	
	/**
	 * Plain CREATE TABLE without IF NOT EXISTS, since it is only called from onCreate on an empty
	 * file.
	 */
	private void createPurchaseTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE "+ Utility.getString(1) +"("
				+ Utility.getString(7) + " TEXT" + " PRIMARY KEY, "
				+ Utility.getString(8) + " TEXT, " 
				+ Utility.getString(9) + " TEXT, " 
				+ Utility.getString(10) + " TEXT, " 
				+ Utility.getString(11) + " TEXT, " 
				+ Utility.getString(12) + " TEXT, "
				+ Utility.getString(13) + " TEXT, "
				+ Utility.getString(14) + " TEXT, "
				+ Utility.getString(15) + " TEXT, "
				+ Utility.getString(16) + " TEXT, "
				+ Utility.getString(19) + " TEXT, "
				+ Utility.getString(20) + " TEXT, "
				+ Utility.getString(21) + " TEXT"
		+ ")");
		// The log table holds one text column that is also its primary key, which keeps stored
		// values distinct.
		db.execSQL("CREATE TABLE "+ Utility.getString(2) +"(" 
				+ Utility.getString(17) + " TEXT" + " PRIMARY KEY)");
	}
	
}
