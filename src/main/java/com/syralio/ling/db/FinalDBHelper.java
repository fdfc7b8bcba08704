/*
 * Creates afinal FinalDb handles on the app's SQLite database and saves entities through a handle.
 * The factory overloads let the caller give a file name, or a name and a version, and otherwise
 * default to CloudCity.db at version 20. Each one registers an upgrade listener with an empty
 * body, so no migration steps come from here.
 */
package com.syralio.ling.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class FinalDBHelper
{
	/** 数据库文件名 */
	public final static String DB_CLOUD_CITY = "CloudCity.db";
	/** 当前数据库版本 */
	final static private int DB_VERSION = 20;

	public static FinalDb createFinalDb(Context context)
	{
		FinalDb db = FinalDb.create(context, DB_CLOUD_CITY, true, DB_VERSION, new FinalDb.DbUpdateListener()
		{
			@Override
			public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
			{
			}
		});
		return db;
	}
	
	public static FinalDb createFinalDb(Context context,String dbName)
	{
		FinalDb db = FinalDb.create(context, dbName, true, DB_VERSION, new FinalDb.DbUpdateListener()
		{
			@Override
			public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
			{
			}
		});
		return db;
	}
	
	public static FinalDb createFinalDb(Context context,String dbName,int dbVersion)
	{
		FinalDb db = FinalDb.create(context, dbName, true, dbVersion, new FinalDb.DbUpdateListener()
		{
			@Override
			public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
			{
			}
		});
		return db;
	}

	public static <T> void save(FinalDb db,T entity)
	{
		db.save(entity);
	}
	
	public static <T> void save(FinalDb db,List<T> list)
	{
		// A null list is skipped; otherwise each element is saved with its own call, in list
		// order, so an empty list writes nothing.
		if(list==null) return;
		for(int i=0;i<list.size();i++)
		{
			db.save(list.get(i));
		}
	}
	
}
