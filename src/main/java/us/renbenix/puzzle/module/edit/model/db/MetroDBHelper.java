/*
 * Opens pg_metro.db at schema version 1 and creates the weather_metro table when the database is
 * first created.
 */
package us.renbenix.puzzle.module.edit.model.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import us.renbenix.common.log.L;

public class MetroDBHelper extends SQLiteOpenHelper {

    private static final String TAG = MetroDBHelper.class.getSimpleName();

    public static final String DB_NAME = "pg_metro.db";
    public static final int VERSION = 1;

    public MetroDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        L.i(TAG, "Create database metro with tables: weather_metro");
        // The auto-incremented _id is the key that WeatherMetroDao uses for update, delete and
        // query; location and weather hold the JSON strings written by MetroManager.
        db.execSQL("CREATE TABLE IF NOT EXISTS weather_metro(_id INTEGER PRIMARY KEY AUTOINCREMENT,time NUMERIC,latitude REAL DEFAULT 0,longitude REAL DEFAULT 0,location TEXT,weather TEXT)");
    }

    /**
     * Does nothing, so raising VERSION would leave the existing table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
