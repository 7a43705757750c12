/*
 * Opens a per-user SQLite file for chat messages and creates the single messageInfo table the
 * first time the file is opened. The table has an autoincrement _id, not-null account, name and
 * msgtime columns, and integer flags that default to 0. On a version change the table is dropped
 * and rebuilt, so any stored messages are lost.
 */
package com.velvarex.android.agentrob.avim.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	/**
	 * 数据库版本号
	 */
	public final static int DB_VERSION = 1;

	/**
	 * 表的创建
	 */
	public final static String TABLE_CREATE_MSG = "create table if not exists "
			+ Constants.TAB_NAME_MSG
			+ "("
			+ Constants.MSG_ID
			+ " integer primary key autoincrement, "
			+ Constants.MSG_ACCOUNT
			+ " text not null, "
			+ Constants.MSG_INPUTOROUTPUT
			+ " integer default 0, "
			+ Constants.MSG_NAME
			+ " text not null, "
			+ Constants.MSG_PHONE
			+ " text, "
			+ Constants.MSG_ISREADORNOT
			+ " integer default 0, "
			+ Constants.MSG_HEADPHOTO
			+ " text, "
			+ Constants.MSG_OTHERHEADPHOTO
			+ " text, "
			+ Constants.MSG_TYPE
			+ " integer default 0, "
			+ Constants.MSG_TEXT
			+ " text, "
			+ Constants.MSG_IMG
			+ " text, "
			+ Constants.MSG_AUDIO
			+ " text, "
			+ Constants.MSG_TIME
			+ " bigint not null, "
			+ Constants.MSG_ISPLAY
			+ " integer default 0, "
			+ Constants.MSG_AUDIOTIME
			+ " text, "
			+ Constants.MSG_ISHENG
			+ " integer default 0, "
			+ Constants.MSG_LONGITUDE
			+ " text, "
			+ Constants.MSG_LATITUDE
			+ " text, "
			+ Constants.MSG_ADDRESS
			+ " text, "
			+ Constants.MSG_PREPARE1
			+ " text, "
			+ Constants.MSG_PREPARE2
			+ " text)";

	/**
	 * 表的删除
	 */
	public final static String TABLE_DROP_MSG = "drop table if exists "
			+ Constants.TAB_NAME_MSG;

	/**
	 * The file name is the given name plus "_msg.db", so "u1" opens "u1_msg.db" and each user name
	 * gets a separate database file.
	 */
	public DBHelper(Context context, String sqlUserName) {
		super(context, sqlUserName + Constants.SQL_NAME_MSG, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// "if not exists" lets this statement run again harmlessly when onUpgrade calls it after
		// the drop.
		db.execSQL(TABLE_CREATE_MSG);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping before recreating throws away every row instead of migrating it; raising
		// DB_VERSION therefore wipes all local chat history.
		db.execSQL(TABLE_DROP_MSG);
		onCreate(db);
	}

}
