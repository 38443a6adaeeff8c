package com.tordalia.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The users who have logged in on this device (SQLite table login_user), with their last login time.
 */
public class LoginUserDBHelper {
	private static final String DB_NAME = "loginuser.db";
	private static final String TABLE = "login_user";
	private SQLiteOpenHelper helper;
	private SQLiteDatabase db;

	public void open(Context context) {
		helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (userName TEXT PRIMARY KEY, password TEXT, loginTime INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				db.execSQL("DROP TABLE IF EXISTS " + TABLE);
				onCreate(db);
			}
		};
		db = helper.getWritableDatabase();
	}

	/** Adds the user, or replaces the password and login time of a user already kept. */
	public void insertOrUpdateUser(LoginUserInfo user) {
		ContentValues values = new ContentValues();
		values.put("userName", user.userName);
		values.put("password", user.password);
		values.put("loginTime", System.currentTimeMillis());
		db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void close() {
		helper.close();
	}
}
