/*
 * Wraps the fatdata SQLite table for callers. The constructor opens one writable database through
 * DBOpenHelper, and add, deleteData and query all use that handle until closeDB closes it. Each
 * row maps field by field to a FatData object.
 */
package com.xh.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DBManager {

	private DBOpenHelper helper;
	private SQLiteDatabase db;

	public DBManager(Context context) {
		helper = new DBOpenHelper(context);
		// 因为getWritableDatabase内部调用了mContext.openOrCreateDatabase(mName, 0, mFactory);
		// 所以要确保context已初始化,我们可以把实例化DBManager的步骤放在Activity的onCreate里
		db = helper.getWritableDatabase();
	}

	/**
	 * 添加数据
	 * 
	 * @param fat
	 */
	public void add(FatData fat) {
		Log.e("DBManager", "-------------add");
		// The leading null lets SQLite assign _id, and the twelve placeholders must stay in the
		// table's column order, accountid through viscus.
		db.execSQL("INSERT INTO fatdata VALUES(null,?,?,?,?,?,?,?,?,?,?,?,?)",
				new Object[] { fat.accountid, fat.memberid, fat.datatime, fat.water, fat.bmi, fat.weight, fat.fat, fat.muscle, fat.bone, fat.heat, fat.age,
						fat.viscus });
	}

	/**
	 * 根据历史记录时间 删除历史数据
	 * 
	 * @param datatime
	 *            历史记录时间
	 */
	public void deleteData(String datatime) {
		Log.e("DBManager", "-------------deleteData \ufffd\ufffd" + datatime);
		// Removes every row whose datatime matches exactly, so records sharing a timestamp go
		// together; matching nothing is not an error.
		db.delete("fatdata", "datatime = ?", new String[] { datatime });
	}

	/**
	 * 查询数据
	 */
	public List<FatData> query() {
		List<FatData> fatdatas = new ArrayList<FatData>();
		// Reads all rows for every account and member, with no filter or ordering; an empty table
		// gives an empty list.
		Cursor c = db.rawQuery("SELECT * FROM  fatdata", null);
		while (c.moveToNext()) {
			FatData fatdata = new FatData();
			fatdata._id = c.getInt(c.getColumnIndex("_id"));
			fatdata.accountid = c.getInt(c.getColumnIndex("accountid"));
			fatdata.memberid = c.getString(c.getColumnIndex("memberid"));
			fatdata.datatime = c.getString(c.getColumnIndex("datatime"));
			fatdata.water = c.getString(c.getColumnIndex("water"));
			fatdata.bmi = c.getString(c.getColumnIndex("bmi"));
			fatdata.weight = c.getString(c.getColumnIndex("weight"));
			fatdata.fat = c.getString(c.getColumnIndex("fat"));
			fatdata.muscle = c.getString(c.getColumnIndex("muscle"));
			fatdata.bone = c.getString(c.getColumnIndex("bone"));
			fatdata.heat = c.getString(c.getColumnIndex("heat"));
			fatdata.age = c.getString(c.getColumnIndex("age"));
			fatdata.viscus = c.getString(c.getColumnIndex("viscus"));

			fatdatas.add(fatdata);
		}
		// Only the cursor is closed here; the database stays open for later calls.
		c.close();
		Log.e("DBManager", "-------------query  fatdatas.size()=" + fatdatas.size());
		return fatdatas;
	}

	/**
	 * 关闭数据库
	 */
	public void closeDB() {
		db.close();
	}
}
