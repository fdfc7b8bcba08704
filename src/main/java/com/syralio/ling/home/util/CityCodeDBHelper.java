/*
 * Maps city names to weather city codes in a local SQLite file. onCreate builds the citycode table
 * and seeds it from CITIES the first time the file is opened. queryCodeByCity looks a name up,
 * opening a readable handle on demand unless createDataBase has already cached one.
 */
package com.syralio.ling.home.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 城市名到天气城市代码的本地库（citycode.db）。
 */
public class CityCodeDBHelper extends SQLiteOpenHelper {

	/**
	 * Seed rows as {city, code} pairs; each inner array is passed directly as the two bind
	 * arguments of the INSERT.
	 */
	private static final String[][] CITIES = { { "北京", "101010100" }, { "上海", "101020100" }, { "广州", "101280101" },
			{ "深圳", "101280601" }, { "杭州", "101210101" } };
	private SQLiteDatabase db;

	public CityCodeDBHelper(Context context) {
		super(context, "citycode.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE citycode (city TEXT PRIMARY KEY, code TEXT)");
		for (String[] c : CITIES) {
			db.execSQL("INSERT INTO citycode (city, code) VALUES (?, ?)", c);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void createDataBase() {
		db = getWritableDatabase();
	}

	public String queryCodeByCity(String city) {
		if (db == null || !db.isOpen()) {
			db = getReadableDatabase();
		}
		Cursor c = db.rawQuery("SELECT code FROM citycode WHERE city = ?", new String[] { city });
		try {
			// City is the primary key, so at most one row matches; an unknown city gives null.
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}
}
