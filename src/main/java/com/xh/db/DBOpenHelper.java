/*
 * Creates and versions the fat.db database used by DBManager. SQLiteOpenHelper calls onCreate on
 * the first open to build the fatdata table, and calls onUpgrade when DATABASE_VERSION is higher
 * than the stored version.
 */
package com.xh.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBOpenHelper extends SQLiteOpenHelper {

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing database.
	 */
	public static final int DATABASE_VERSION = 1;
	// 数据库名字
	public static final String DATABASE_NAME = "fat.db";

	public DBOpenHelper(Context context) {
		// CursorFactory设置为null,使用默认值
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		Log.e("DBOpenHelper", "----------");
	}

	/**
	 * _id autoincrements, and the measurement columns are text, matching FatData's String fields.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 数据库第一次被创建时onCreate会被调用

		db.execSQL(
				"create table if not exists fatdata(_id INTEGER PRIMARY KEY AUTOINCREMENT, accountid INT, memberid VARCHAR, datatime VARCHAR,water VARCHAR,bmi VARCHAR,weight VARCHAR,fat VARCHAR,muscle VARCHAR,bone VARCHAR,heat VARCHAR,age VARCHAR,viscus VARCHAR)");
		Log.e("onCreate", "----------");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		db.execSQL("ALTER TABLE person ADD COLUMN other STRING");
		Log.e("onUpgrade", "----------");
	}

}
