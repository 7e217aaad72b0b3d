/*
 * Keeps one process-wide handle on the download database: callers get the singleton, call
 * ensureOpen, then call getDatabase.
 */
package com.dallerio.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dallerio.app.common.Logger;

public class DatabaseManager {

	private static DatabaseManager instance;

	private Context context = null;
	private DatabaseHelper helper = null;

	private SQLiteDatabase database = null;

	private DatabaseManager(Context ctx) {
		context = ctx;
	}

	/**
	 * The context from the first call is kept; contexts passed later are ignored.
	 */
	public static DatabaseManager getInstance(Context _context) {
		if(instance == null) {
			synchronized (DatabaseManager.class) {
				if(instance == null) {
					instance = new DatabaseManager(_context);
				}
			}
		}

		return instance;
	}

	public boolean ensureOpen() {
		// An open handle is reused; otherwise a new helper opens the file, which runs onCreate the
		// first time the file is created, and false is returned if opening throws.
		return (database != null && database.isOpen() ? true : openDatabase());
	}

	private boolean openDatabase() {
		boolean ensureOpen = false;

		helper = new DatabaseHelper(this, context, "EWGameDownLoadTwo.db", null, 100);

		try {
			database = helper.getWritableDatabase();
			ensureOpen = true;
			Logger.info(DatabaseHelper.class.toString(), "======数据库已经打开了======");
		} catch (Exception e) {
			Logger.error(DatabaseHelper.class.toString(), "======数据库打开出错======");
			e.printStackTrace();
			ensureOpen = false;
		}

		return ensureOpen;
	}

	/**
	 * Returns null until ensureOpen has succeeded once.
	 */
	public SQLiteDatabase getDatabase() {
		return database;
	}
}
