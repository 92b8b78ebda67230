/*
 * Opens a SQLite database at schema version 1 holding a faces table with an autoincrement id, a
 * required name and two BLOB columns.
 */
package de.brarenix.free.Tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	public static final String MY_DB_NAME = "flashface";
	public static final String MY_DB_TABLE = "faces";

	public SQLiteDatabase db;

	public DatabaseHelper(Context context) {
		super(context, MY_DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + MY_DB_TABLE
				+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT  NOT NULL, face BLOB, time BLOB);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqlDatabase, int oldVersion,
			int newVersion) {
		// An upgrade drops the table and recreates it empty, so every stored row is lost.
		sqlDatabase.execSQL("DROP TABLE IF EXISTS " + MY_DB_TABLE);
		onCreate(sqlDatabase);
	}

}
