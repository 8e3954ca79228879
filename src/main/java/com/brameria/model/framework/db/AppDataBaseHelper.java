/*
 * Lazily creates one process-wide SQLite open helper for the model.db database at schema version
 * 1, which callers share through getInstance.
 */
package com.brameria.model.framework.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppDataBaseHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "model.db";
	private static final int DB_VERSION = 1;

	private static AppDataBaseHelper dbOpenHelper = null;

	/**
	 * Synchronized so two threads cannot each build a helper; once the instance exists, the
	 * context passed on later calls is ignored.
	 */
	public static synchronized AppDataBaseHelper getInstance(Context context) {
		if (dbOpenHelper == null) {
			dbOpenHelper = new AppDataBaseHelper(context);
			return dbOpenHelper;
		} else {
			return dbOpenHelper;
		}
	}
	private AppDataBaseHelper(Context context) {
		// SQLiteOpenHelper calls onUpgrade when DB_VERSION is raised above the version stored in
		// the file, so a schema change needs both a bump here and upgrade code.
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
