/*
 * Creates the download_info table the first time the database file is opened; DatabaseManager
 * builds this helper and owns the resulting handle.
 */
package com.dallerio.app.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class DatabaseHelper extends SQLiteOpenHelper {
	final DatabaseManager manager;

	public DatabaseHelper(DatabaseManager _manager, Context _context, String _name, SQLiteDatabase.CursorFactory _factory, int _version) {
		// The name, factory and version arguments are ignored; the file name and version 100 are
		// fixed here.
		super(_context, "EWGameDownLoadTwo.db", null, 100);
		this.manager = _manager;
	}

	@Override
	public void onUpgrade(SQLiteDatabase _database, int _oldVersion, int _newVersion) {
	}

	@Override
	public void onCreate(SQLiteDatabase _databases) {
		if (_databases == null) {
			throw new NullPointerException();
		} else {
			_databases.beginTransaction();
			try {
				_databases.execSQL(DownloadDao.createTableSql);
				Log.i("DatabaseCreater", "创建数据表成功");
				// Reached only when execSQL succeeds; on SQLException the transaction ends without
				// a commit and onCreate returns normally.
				_databases.setTransactionSuccessful();
			} catch (SQLException e) {
				Log.e("DatabaseCreater", "Datebase create error.");
				e.printStackTrace();
			} finally {
				_databases.endTransaction();
			}
		}
	}
}
