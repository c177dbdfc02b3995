/*
 * Stores history records in the history_bean table of pg_history.db through one shared instance.
 * init must be called with a Context before any other method, because every method uses the helper
 * created there. Each read or write joins a transaction already open on the database, or else
 * opens its own, commits it and closes the database. Rows become HistoryBean objects again through
 * parseHistoryBean, which reads _id plus every column that insert writes.
 */
package us.renbenix.puzzle.module.store.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.common.log.L;

public class HistoryBeanDao implements IDBDao<HistoryBean> {

    public static final String TABLE_NAME = "history_bean";
    private HistoryDBHelper mHistoryDBHelper;
    /**
     * Created eagerly when the class loads, and the private constructor keeps this the only
     * instance.
     */
    private static HistoryBeanDao sInstance = new HistoryBeanDao();

    public static HistoryBeanDao getInstance() {
        return sInstance;
    }

    private HistoryBeanDao() {

    }

    /**
     * Calling init again replaces the helper, so later calls go through a new SQLiteOpenHelper.
     */
    public void init(Context context) {
        mHistoryDBHelper = new HistoryDBHelper(context,
                HistoryDBHelper.DB_NAME, null, HistoryDBHelper.VERSION);
    }

    @Override
    public int insert(HistoryBean historyBean) {
        // SQLiteDatabase.insert also returns -1 on failure, so callers see one failure value both
        // for a null bean and for a rejected row.
        int insertId = -1;
        if (historyBean == null) {
            L.i("HistoryBean is null !!!");
            return insertId;
        }
        SQLiteDatabase db = mHistoryDBHelper.getWritableDatabase();
        // If the caller already holds a transaction on this database, the method runs inside it
        // and leaves commit, end and close to that caller.
        boolean hasOpenTransaction = db.inTransaction();
        if (!hasOpenTransaction) {
            db.beginTransaction();
        }

        // No _id is put, so SQLite assigns it through AUTOINCREMENT.
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", historyBean.getName());
        contentValues.put("icon", historyBean.getIcon());
        contentValues.put("width", historyBean.getWidth());
        contentValues.put("height", historyBean.getHeight());
        contentValues.put("group_name", historyBean.getGroupName());
        contentValues.put("photo_count", historyBean.getPhotoCount());
        contentValues.put("content", historyBean.getContent());

        // The long row id is narrowed to int.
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
        SQLiteDatabase db = mHistoryDBHelper.getWritableDatabase();
        boolean hasOpenTransaction = db.inTransaction();
        if (!hasOpenTransaction) {
            db.beginTransaction();
        }

        // An id with no matching row deletes nothing and raises no error.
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
    public void update(HistoryBean historyBean) {
        if (historyBean == null) {
            L.i("PosterBean is null !!!");
            return;
        }
        SQLiteDatabase db = mHistoryDBHelper.getWritableDatabase();
        boolean hasOpenTransaction = db.inTransaction();
        if (!hasOpenTransaction) {
            db.beginTransaction();
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put("name", historyBean.getName());
        contentValues.put("icon", historyBean.getIcon());
        contentValues.put("width", historyBean.getWidth());
        contentValues.put("height", historyBean.getHeight());
        contentValues.put("group_name", historyBean.getGroupName());
        contentValues.put("photo_count", historyBean.getPhotoCount());
        contentValues.put("content", historyBean.getContent());

        // In this class only update wraps the write in try/finally, so the transaction is ended
        // and the database closed even if update throws. In that case setTransactionSuccessful is
        // skipped, so the change rolls back.
        try {
            // The row is chosen by the bean's id, so the bean must carry the id it was loaded or
            // inserted with.
            db.update(TABLE_NAME,
                    contentValues,
                    "_id = ?",
                    new String[]{
                            String.valueOf(historyBean.getId())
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
    public HistoryBean query(int id) {
        HistoryBean historyBean = null;
        // Reads also go through the writable database, so the same join-or-own transaction rule
        // applies.
        SQLiteDatabase db = mHistoryDBHelper.getWritableDatabase();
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
        // moveToFirst returns false when no row has this id, leaving the result null.
        if (cursor != null && cursor.moveToFirst()) {
            historyBean = parseHistoryBean(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }

        if (!hasOpenTransaction) {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
        return historyBean;
    }

    @Override
    public List<HistoryBean> queryAll() {
        // Returns an empty list, not null, when the table has no rows, unlike the list mappers.
        List<HistoryBean> historyArray = new ArrayList<HistoryBean>();
        SQLiteDatabase db = mHistoryDBHelper.getWritableDatabase();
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
        // The do/while parses the current row before advancing, so every row becomes one bean, in
        // whatever order SQLite returns them.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                HistoryBean posterBean = parseHistoryBean(cursor);
                historyArray.add(posterBean);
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
        return historyArray;
    }

    /**
     * Looks up columns by name, so the query must select _id and all seven data columns. The null
     * projection used above selects every column.
     */
    private HistoryBean parseHistoryBean(Cursor cursor) {
        HistoryBean historyBean = new HistoryBean();
        historyBean.setId(
                cursor.getInt(cursor.getColumnIndex("_id")));
        historyBean.setName(
                cursor.getString(cursor.getColumnIndex("name")));
        historyBean.setIcon(
                cursor.getString(cursor.getColumnIndex("icon")));
        historyBean.setWidth(
                cursor.getString(cursor.getColumnIndex("width")));
        historyBean.setHeight(
                cursor.getString(cursor.getColumnIndex("height")));
        historyBean.setGroupName(
                cursor.getString(cursor.getColumnIndex("group_name")));
        historyBean.setPhotoCount(
                cursor.getString(cursor.getColumnIndex("photo_count")));
        historyBean.setContent(
                cursor.getString(cursor.getColumnIndex("content"))
        );
        return historyBean;
    }
}
