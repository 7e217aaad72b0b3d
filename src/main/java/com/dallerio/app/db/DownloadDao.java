/*
 * Raw SQL access to the download_info table, with lookups keyed by app_Final_url. Each method
 * takes the shared handle from DatabaseManager and returns 0 or null when it is absent; only
 * queryByFinishState tries to open the database first. Methods are synchronized on the single
 * instance, so calls run one at a time.
 */
package com.dallerio.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DownloadDao {
    private static final String TAG = "c";

    /**
     * Used by DatabaseHelper.onCreate; IF NOT EXISTS lets it run against a file that already has
     * the table.
     */
    public static String createTableSql = new StringBuffer()
            .append("CREATE TABLE IF NOT EXISTS ").append("download_info")
            .append("(")
            .append("download_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
            .append("app_id").append(" INTEGER,")
            .append("app_name").append(" TEXT,")
            .append("app_icon").append(" TEXT,")
            .append("app_Final_url").append(" TEXT,")
            .append("app_packName").append(" TEXT,")
            .append("app_size").append(" INTEGER,")
            .append("app_score").append(" INTEGER,")
            .append("app_type").append(" TEXT,")
            .append("app_version").append(" TEXT,")
            .append("app_finsh").append(" INTEGER,")
            .append("app_AddTime").append(" INTEGER,")
            .append("app_UpdateTime").append(" INTEGER)")
            .toString();

    private static DownloadDao instance;
    private Context context;

    private DownloadDao(Context context) {
        this.context = context;
    }

    /**
     * As in DatabaseManager, the first context is kept for the life of the process.
     */
    public synchronized static DownloadDao getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadDao(context);
        }
        return instance;
    }

    public synchronized long insert(ContentValues values) {
        SQLiteDatabase db = DatabaseManager.getInstance(context).getDatabase();

        if (db == null) {
            return 0;
        } else {
            // Returns the new row id, or -1 if SQLite rejects the row; download_id is named as the
            // column to receive null if values is empty.
            return db.insert("download_info", "download_id", values);
        }
    }

    public synchronized Cursor queryByFinishState(int state) {
        StringBuffer builder = new StringBuffer();
        builder.append("SELECT * FROM ")
                .append("download_info")
                .append(" WHERE ").append("app_finsh").append(" =? ")
                .append(" ORDER BY ").append("app_UpdateTime")
                .append(" DESC ");
        SQLiteDatabase db = DatabaseManager.getInstance(context).getDatabase();
        if(db == null){
			boolean isSuccess = DatabaseManager.getInstance(context).ensureOpen();
			db = DatabaseManager.getInstance(context).getDatabase();
			if(!isSuccess || db == null){
				return null;
			}
        }
        // state is bound as text, rows come with the newest app_UpdateTime first, and the caller
        // must close the returned cursor.
        Cursor cursor = db.rawQuery(builder.toString(), new String[]{String.valueOf(state)});
        return cursor;
    }

    public synchronized Cursor queryByUrl(String url) {
        SQLiteDatabase db = DatabaseManager.getInstance(context).getDatabase();

        if (db == null) {
            return null;
        } else {
            // Matches every row with this URL; the caller owns and closes the cursor.
            Cursor cursor = db.rawQuery("SELECT * FROM download_info where app_Final_url=?", new String[]{url});
            return cursor;
        }
    }

    public synchronized int updateByUrl(ContentValues values, String url) {
        SQLiteDatabase db = DatabaseManager.getInstance(context).getDatabase();
        if (db == null) {
            return 0;
        } else {
            // Returns the number of rows changed, so 0 means either no row had this URL or there
            // was no database handle.
            return db.update("download_info", values, "app_Final_url=?", new String[]{url});
        }
    }

    public synchronized int deleteByUrl(String url) {
        SQLiteDatabase db = DatabaseManager.getInstance(context).getDatabase();

        if (db == null) {
            return 0;
        } else {
            return db.delete("download_info", "app_Final_url=?", new String[]{url});
        }
    }
}
