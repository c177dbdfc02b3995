/*
 * Stores WeatherMetro records as rows of weather_metro through MetroDBHelper, mapping the five
 * data columns to the record's getters and back. init must be called first, because every
 * operation opens the database through the helper that init creates. Each operation takes the
 * writable database and opens its own transaction only when none is active. When it did open one,
 * it marks it successful, ends it and closes the database. init and the CRUD methods are
 * synchronized on the one shared instance, which MetroCache's background tasks call.
 */
package us.renbenix.puzzle.module.edit.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.common.log.L;

public class WeatherMetroDao implements IDBDao<WeatherMetro> {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static WeatherMetroDao sInstance = new WeatherMetroDao();

    public static final String TABLE_NAME = "weather_metro";

    public static WeatherMetroDao getInstance() {
        return sInstance;
    }

    private MetroDBHelper mMetroDBHelper;

    private WeatherMetroDao() {

    }

    /**
     * Each call replaces the helper; MetroCache.loadCache calls this before starting its load.
     */
    public synchronized void init(Context context) {
        mMetroDBHelper = new MetroDBHelper(context, MetroDBHelper.DB_NAME, null, MetroDBHelper.VERSION);
    }

    @Override
    public synchronized int insert(WeatherMetro weatherMetro) {
        // A null record returns -1, the same value SQLiteDatabase.insert gives on failure, which
        // InsertCacheTask treats as a failed insert.
        if (weatherMetro == null) {
            L.i("WeatherMetro is null !!!");
            return -1;
        }
        int id = -1;
        SQLiteDatabase db = mMetroDBHelper.getWritableDatabase();
        // Joins a transaction already open on this connection instead of starting another; only
        // the method that began it commits and closes.
        boolean isInTransaction = db.inTransaction();
        if (!isInTransaction) {
            db.beginTransaction();
        }
        ContentValues values = new ContentValues();
        values.put("time", weatherMetro.getTime());
        values.put("latitude", weatherMetro.getLatitude());
        values.put("longitude", weatherMetro.getLongitude());
        values.put("location", weatherMetro.getLocation());
        values.put("weather", weatherMetro.getWeather());
        // The long row id is narrowed to int to fit the IDBDao contract.
        id = (int) db.insert(TABLE_NAME, null, values);

        if (!isInTransaction) {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
        return id;
    }

    @Override
    public synchronized void delete(int id) {
        SQLiteDatabase db = mMetroDBHelper.getWritableDatabase();
        boolean isInTransaction = db.inTransaction();
        if (!isInTransaction) {
            db.beginTransaction();
        }
        // Deleting an id with no row affects nothing and raises no error here.
        db.delete(TABLE_NAME, "_id = ?",new String[]{String.valueOf(id)});
        if (!isInTransaction) {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
    }

    @Override
    public synchronized void update(WeatherMetro weatherMetro) {
        if (weatherMetro == null) {
            L.i("WeatherMetro is null !!!");
            return;
        }
        SQLiteDatabase db = mMetroDBHelper.getWritableDatabase();
        boolean isInTransaction = db.inTransaction();
        if (!isInTransaction) {
            db.beginTransaction();
        }
        ContentValues values = new ContentValues();
        values.put("time", weatherMetro.getTime());
        values.put("latitude", weatherMetro.getLatitude());
        values.put("longitude", weatherMetro.getLongitude());
        values.put("location", weatherMetro.getLocation());
        values.put("weather", weatherMetro.getWeather());
        // Rows are matched by getId, so the record must carry the id of an existing row;
        // MetroCache copies that id from the cached entry before updating.
        db.update(TABLE_NAME,values,"_id = ?",new String[]{String.valueOf(weatherMetro.getId())});

        if (!isInTransaction) {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
    }

    @Override
    public synchronized WeatherMetro query(int id) {
        WeatherMetro weatherMetro = null;
        // Reads also use the writable database and the same transaction pattern as the writes.
        SQLiteDatabase db = mMetroDBHelper.getWritableDatabase();
        boolean isInTransaction = db.inTransaction();
        if (!isInTransaction) {
            db.beginTransaction();
        }
        Cursor cursor = db.query(TABLE_NAME,null,"_id = ?", new String[]{String.valueOf(id)},null,null,null);
        // Returns null when no row has this id.
        if (cursor != null && cursor.moveToFirst()) {
            weatherMetro = parseWeatherMetro(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }

        if (!isInTransaction) {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
        return weatherMetro;
    }

    @Override
    public synchronized List<WeatherMetro> queryAll() {
        List<WeatherMetro> weatherMetroList = new ArrayList<>();
        SQLiteDatabase db = mMetroDBHelper.getWritableDatabase();
        boolean isInTransaction = db.inTransaction();
        if (!isInTransaction) {
            db.beginTransaction();
        }
        Cursor cursor = db.query(TABLE_NAME,null,null, null,null,null,null);
        // An empty table skips the loop, so the result is an empty list rather than null.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                WeatherMetro weatherMetro = parseWeatherMetro(cursor);
                weatherMetroList.add(weatherMetro);
            }while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        if (!isInTransaction) {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
        return weatherMetroList;
    }

    /**
     * Looks up columns by name, so it relies on the column names created in MetroDBHelper.onCreate
     * rather than on their order.
     */
    private WeatherMetro parseWeatherMetro(Cursor cursor) {
        WeatherMetro weatherMetro = new WeatherMetro();
        weatherMetro.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        weatherMetro.setTime(cursor.getLong(cursor.getColumnIndex("time")));
        weatherMetro.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
        weatherMetro.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
        weatherMetro.setLocation(cursor.getString(cursor.getColumnIndex("location")));
        weatherMetro.setWeather(cursor.getString(cursor.getColumnIndex("weather")));
        return weatherMetro;
    }
}
