/*
 * Persists poster templates in the poster_bean table of pg_store.db through one shared instance.
 * init must run with a Context before any other call, because every method reads the helper it
 * creates. Each call either joins a transaction already open on the database or opens its own,
 * commits it and closes the database. The items list of a PosterBean is neither written nor read,
 * so a bean sent through insert and then query comes back with items null.
 */
package us.renbenix.puzzle.module.store.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.common.log.L;

public class PosterBeanDao implements IDBDao<PosterBean> {

    public static final String TABLE_NAME = "poster_bean";
    private StoreDBHelper mStoreDBHelper;
    /**
     * Built eagerly with the class, and the private constructor prevents other instances.
     */
    private static PosterBeanDao sInstance = new PosterBeanDao();

    public static PosterBeanDao getInstance() {
        return sInstance;
    }

    private PosterBeanDao() {

    }

    public void init(Context context) {
        // Opens pg_store.db at schema version 1. A second init call replaces the helper.
        mStoreDBHelper = new StoreDBHelper(context,
                "pg_store.db", null, 1);
    }

    @Override
    public int insert(PosterBean posterBean) {
        // Stays -1 for a null bean. SQLiteDatabase.insert also returns -1 when the row is
        // rejected.
        int insertId = -1;
        if (posterBean == null) {
            L.i("PosterBean is null !!!");
            return insertId;
        }
        SQLiteDatabase db = mStoreDBHelper.getWritableDatabase();
        // When the caller already has a transaction open, this write joins it, and the caller must
        // commit it, end it and close the database.
        boolean hasOpenTransaction = db.inTransaction();
        if (!hasOpenTransaction) {
            db.beginTransaction();
        }

        // No _id is supplied, which leaves the key to the database, and items are not put.
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", posterBean.getName());
        contentValues.put("type_name", posterBean.getTypeName());
        contentValues.put("group_name", posterBean.getGroupName());
        contentValues.put("icon", posterBean.getIcon());
        contentValues.put("width", posterBean.getWidth());
        contentValues.put("height", posterBean.getHeight());
        contentValues.put("photo_count", posterBean.getPhotoCount());
        contentValues.put("background", posterBean.getBackground());

        // The long row id from SQLite is cast to int.
        insertId = (int) db.insert(TABLE_NAME, null, contentValues);
        if (!hasOpenTransaction) {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
        return insertId;
    }

    @Override
    public void delete(int id) {
        SQLiteDatabase db = mStoreDBHelper.getWritableDatabase();
        boolean hasOpenTransaction = db.inTransaction();
        if (!hasOpenTransaction) {
            db.beginTransaction();
        }

        // An id that matches no row deletes nothing and raises nothing.
        db.delete(TABLE_NAME,
                "_id = ?",
                new String[]{
                        String.valueOf(id)
                }
        );
        if (!hasOpenTransaction) {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
    }

    @Override
    public void update(PosterBean posterBean) {
        if (posterBean == null) {
            L.i("PosterBean is null !!!");
            return;
        }
        SQLiteDatabase db = mStoreDBHelper.getWritableDatabase();
        boolean hasOpenTransaction = db.inTransaction();
        if (!hasOpenTransaction) {
            db.beginTransaction();
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put("name", posterBean.getName());
        contentValues.put("type_name", posterBean.getTypeName());
        contentValues.put("group_name", posterBean.getGroupName());
        contentValues.put("icon", posterBean.getIcon());
        contentValues.put("width", posterBean.getWidth());
        contentValues.put("height", posterBean.getHeight());
        contentValues.put("photo_count", posterBean.getPhotoCount());
        contentValues.put("background", posterBean.getBackground());

        // The try/finally ends the transaction and closes the database even if update throws. In
        // that case setTransactionSuccessful is skipped, so the change rolls back.
        try {
            // The row is chosen by getId, so the bean needs the id it was loaded or inserted with.
            db.update(TABLE_NAME,
                    contentValues,
                    "_id = ?",
                    new String[]{
                            String.valueOf(posterBean.getId())
                    }
            );

            if (!hasOpenTransaction) {
                db.setTransactionSuccessful();
            }
        } finally {
            if (!hasOpenTransaction) {
                db.endTransaction();
                db.close();
            }
        }
    }

    @Override
    public PosterBean query(int id) {
        PosterBean posterBean = null;
        // Reads also go through the writable database, so the same join-or-own transaction rule
        // applies.
        SQLiteDatabase db = mStoreDBHelper.getWritableDatabase();
        boolean hasOpenTransaction = db.inTransaction();
        if (!hasOpenTransaction) {
            db.beginTransaction();
        }

        Cursor cursor = db.query(TABLE_NAME,
                null,
                "_id = ?",
                new String[]{
                        String.valueOf(id)
                },
                null,
                null,
                null);
        // With no matching row, moveToFirst fails and null is returned. The cursor is closed
        // either way.
        if (cursor != null && cursor.moveToFirst()) {
            posterBean = parsePosterBean(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }

        if (!hasOpenTransaction) {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
        return posterBean;
    }

    @Override
    public List<PosterBean> queryAll() {
        // Starts empty, so a table with no rows yields an empty list rather than null.
        List<PosterBean> posterArray = new ArrayList<PosterBean>();
        SQLiteDatabase db = mStoreDBHelper.getWritableDatabase();
        boolean hasOpenTransaction = db.inTransaction();
        if (!hasOpenTransaction) {
            db.beginTransaction();
        }

        Cursor cursor = db.query(TABLE_NAME,
                null,
                null,
                null,
                null,
                null,
                null);
        // Each pass parses the current row before moveToNext, so no row is skipped. The order is
        // whatever SQLite returns without an ORDER BY.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                PosterBean posterBean = parsePosterBean(cursor);
                posterArray.add(posterBean);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        if (!hasOpenTransaction) {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
        return posterArray;
    }

    /**
     * Reads columns by name, so the query must select _id and the eight data columns. The null
     * projection used above selects every column.
     */
    private PosterBean parsePosterBean(Cursor cursor) {
        PosterBean posterBean = new PosterBean();
        posterBean.setId(
                cursor.getInt(cursor.getColumnIndex("_id")));
        posterBean.setName(
                cursor.getString(cursor.getColumnIndex("name")));
        posterBean.setTypeName(
                cursor.getString(cursor.getColumnIndex("type_name")));
        posterBean.setGroupName(
                cursor.getString(cursor.getColumnIndex("group_name")));
        posterBean.setIcon(
                cursor.getString(cursor.getColumnIndex("icon")));
        posterBean.setWidth(
                cursor.getString(cursor.getColumnIndex("width")));
        posterBean.setHeight(
                cursor.getString(cursor.getColumnIndex("height")));
        posterBean.setPhotoCount(
                cursor.getString(cursor.getColumnIndex("photo_count"))
        );
        // background is read last, and items is left unset.
        posterBean.setBackground(
                cursor.getString(cursor.getColumnIndex("background"))
        );
        return posterBean;
    }
}
