/*
 * Opens the pg_history.db SQLite file and creates the history_bean table on first use.
 * HistoryBeanDao builds it with DB_NAME and VERSION.
 */
package us.renbenix.puzzle.module.store.model.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import us.renbenix.common.log.L;

public class HistoryDBHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "pg_history.db";
    public static final int VERSION = 1;
    private static final String TAG = HistoryDBHelper.class.getSimpleName();

    public HistoryDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        L.i(TAG, "Create database store with tables: history_bean");
        // Every column except name is NOT NULL. A row whose icon, width, height, group name, photo
        // count or content is null is therefore rejected, and SQLiteDatabase.insert reports that
        // by returning -1.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + HistoryBeanDao.TABLE_NAME + "(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "name TEXT," +
                "icon TEXT NOT NULL," +
                "width TEXT NOT NULL," +
                "height TEXT NOT NULL," +
                "group_name TEXT NOT NULL," +
                "photo_count TEXT NOT NULL," +
                "content TEXT NOT NULL" +
                ")");
    }

    /**
     * With an empty body, raising VERSION changes no existing table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
