/*
 * PosterItemsDao is a process-wide singleton that maps PosterItem beans to rows of the poster_item
 * table. init must run first to build the StoreDBHelper; every other method dereferences it. Each
 * operation takes the writable database and starts a transaction only if none is already active on
 * it. When the method opened the transaction itself, it then commits, ends and closes the
 * database; otherwise the outer caller owns the commit and close. Reads go through
 * parsePosterItem, whose column names mirror the ones that insert and update write.
 */
package us.renbenix.puzzle.module.store.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.common.log.L;

public class PosterItemsDao implements IDBDao<PosterItem> {

    public static final String TABLE_NAME = "poster_item";

    /**
     * Created eagerly at class load, but the helper field stays null until init is called.
     */
    private static PosterItemsDao sInstance = new PosterItemsDao();

    public static PosterItemsDao getInstance() {
        return sInstance;
    }

    private PosterItemsDao() {
    }


    private StoreDBHelper mStoreDBHelper;


    /**
     * Must be called before any other method, or getWritableDatabase is invoked on a null field
     * and throws NullPointerException. Calling it again replaces the helper.
     */
    public void init(Context context) {
        mStoreDBHelper = new StoreDBHelper(context, StoreDBHelper.DB_NAME, null, StoreDBHelper.VERSION);
    }

    /**
     * Returns the new row id cast to int, or -1 when the item is null; SQLiteDatabase.insert also
     * returns -1 when the insert fails. The new id is not written back into the bean.
     */
    @Override
    public int insert(PosterItem posterItem) {
        int id = -1;
        if (posterItem == null) {
            L.i("PosterItem is null !!!");
        } else {
            SQLiteDatabase db = mStoreDBHelper.getWritableDatabase();
            // If a caller already holds a transaction on this database, this method neither
            // commits nor closes, so several calls can be grouped into one transaction.
            boolean isInTransaction = db.inTransaction();
            if (!isInTransaction) {
                db.beginTransaction();
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("poster_id", posterItem.getPosterId());
            contentValues.put("with_shape", posterItem.getWithShape());
            contentValues.put("is_hor_flip", posterItem.getIsHorFlip());
            contentValues.put("is_ver_flip", posterItem.getIsVerFlip());
            contentValues.put("filter", posterItem.getFilter());
            contentValues.put("item_type", posterItem.getItemType());
            contentValues.put("data_type", posterItem.getDataType());
            contentValues.put("frame", posterItem.getFrame());
            contentValues.put("ico_path", posterItem.getIconPath());
            contentValues.put("icon_color", posterItem.getIconColor());
            contentValues.put("hor_align", posterItem.getHorAlign());
            contentValues.put("ver_align", posterItem.getVerAlign());
            contentValues.put("font_family", posterItem.getFontFamily());
            contentValues.put("text", posterItem.getText());
            contentValues.put("text_color", posterItem.getTextColor());
            contentValues.put("row_count", posterItem.getRowCount());

            contentValues.put("text_orientation", posterItem.getTextOrientation());
            contentValues.put("line_spacing", posterItem.getLineSpacing());
            contentValues.put("char_spacing", posterItem.getCharSpacing());
            contentValues.put("font_size", posterItem.getFontSize());
            // The long row id from SQLite is narrowed to int here.
            id = (int) db.insert(TABLE_NAME, null, contentValues);
            if (!isInTransaction) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
        }
        return id;
    }

    /**
     * Deletes by the _id primary key, not by poster_id; when no row matches, nothing happens.
     */
    @Override
    public void delete(int id) {
        SQLiteDatabase db = mStoreDBHelper.getWritableDatabase();
        boolean isInTransaction = db.inTransaction();
        if (!isInTransaction) {
            db.beginTransaction();
        }
        db.delete(TABLE_NAME, "_id = ?", new String[]{String.valueOf(id)});
        if (!isInTransaction) {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Overwrites every mapped column, nulls included, of the row whose _id equals
     * posterItem.getId(). The bean therefore has to carry its row id, as parsePosterItem sets it.
     * A null item is only logged.
     */
    @Override
    public void update(PosterItem posterItem) {
        if (posterItem == null) {
            L.i("PosterItem is null !!!");
        } else {
            SQLiteDatabase db = mStoreDBHelper.getWritableDatabase();
            boolean isInTransaction = db.inTransaction();
            if (!isInTransaction) {
                db.beginTransaction();
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("poster_id", posterItem.getPosterId());
            contentValues.put("with_shape", posterItem.getWithShape());
            contentValues.put("is_hor_flip", posterItem.getIsHorFlip());
            contentValues.put("is_ver_flip", posterItem.getIsVerFlip());
            contentValues.put("filter", posterItem.getFilter());
            contentValues.put("item_type", posterItem.getItemType());
            contentValues.put("data_type", posterItem.getDataType());
            contentValues.put("frame", posterItem.getFrame());
            contentValues.put("ico_path", posterItem.getIconPath());
            contentValues.put("icon_color", posterItem.getIconColor());
            contentValues.put("hor_align", posterItem.getHorAlign());
            contentValues.put("ver_align", posterItem.getVerAlign());
            contentValues.put("font_family", posterItem.getFontFamily());
            contentValues.put("text", posterItem.getText());
            contentValues.put("text_color", posterItem.getTextColor());
            contentValues.put("row_count", posterItem.getRowCount());

            contentValues.put("text_orientation", posterItem.getTextOrientation());
            contentValues.put("line_spacing", posterItem.getLineSpacing());
            contentValues.put("char_spacing", posterItem.getCharSpacing());
            contentValues.put("font_size", posterItem.getFontSize());
            db.update(TABLE_NAME, contentValues, "_id = ?", new String[]{String.valueOf(posterItem.getId())});
            if (!isInTransaction) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * Returns null when no row has this _id. Reads also use the writable database and the same
     * transaction pattern as the writes.
     */
    @Override
    public PosterItem query(int id) {
        PosterItem posterItem = null;
        SQLiteDatabase db = mStoreDBHelper.getWritableDatabase();
        boolean isInTransaction = db.inTransaction();
        if (!isInTransaction) {
            db.beginTransaction();
        }
        Cursor cursor = db.query(TABLE_NAME, null, "_id = ?", new String[]{String.valueOf(id)}, null, null, null);
        // moveToFirst returns false on an empty result, so posterItem stays null in that case.
        if (cursor != null && cursor.moveToFirst()) {
            posterItem = parsePosterItem(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        if (!isInTransaction) {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
        return posterItem;
    }

    /**
     * Returns an empty list, never null, when the table is empty; with no ORDER BY clause, row
     * order is whatever SQLite returns.
     */
    @Override
    public List<PosterItem> queryAll() {
        List<PosterItem> posterArray = new ArrayList<PosterItem>();
        SQLiteDatabase db = mStoreDBHelper.getWritableDatabase();
        boolean isInTransaction = db.inTransaction();
        if (!isInTransaction) {
            db.beginTransaction();
        }
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            // A do-while is used because moveToFirst has already placed the cursor on the first
            // row.
            do {
                PosterItem posterItems = parsePosterItem(cursor);
                posterArray.add(posterItems);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        if (!isInTransaction) {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
        return posterArray;
    }


    /**
     * Reads only the row the cursor currently points at, so the caller must position it first. The
     * size and background_image columns that exist in the table are not read. getColumnIndex
     * returns -1 for a column name the table lacks.
     */
    private PosterItem parsePosterItem(Cursor cursor) {
        PosterItem posterItem = new PosterItem();
        posterItem.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        posterItem.setPosterId(cursor.getInt(cursor.getColumnIndex("poster_id")));
        posterItem.setWithShape(cursor.getString(cursor.getColumnIndex("with_shape")));
        posterItem.setIsHorFlip(cursor.getString(cursor.getColumnIndex("is_hor_flip")));
        posterItem.setIsVerFlip(cursor.getString(cursor.getColumnIndex("is_ver_flip")));
        posterItem.setFilter(cursor.getString(cursor.getColumnIndex("filter")));
        posterItem.setItemType(cursor.getString(cursor.getColumnIndex("item_type")));
        posterItem.setDataType(cursor.getString(cursor.getColumnIndex("data_type")));
        posterItem.setFrame(cursor.getString(cursor.getColumnIndex("frame")));
        posterItem.setIconPath(cursor.getString(cursor.getColumnIndex("ico_path")));
        posterItem.setIconColor(cursor.getString(cursor.getColumnIndex("icon_color")));
        posterItem.setHorAlign(cursor.getString(cursor.getColumnIndex("hor_align")));
        posterItem.setVerAlign(cursor.getString(cursor.getColumnIndex("ver_align")));
        posterItem.setFontFamily(cursor.getString(cursor.getColumnIndex("font_family")));
        posterItem.setText(cursor.getString(cursor.getColumnIndex("text")));
        posterItem.setTextColor(cursor.getString(cursor.getColumnIndex("text_color")));
        posterItem.setRowCount(cursor.getString(cursor.getColumnIndex("row_count")));

        posterItem.setTextOrientation(cursor.getString(cursor.getColumnIndex("text_orientation")));
        posterItem.setLineSpacing(cursor.getString(cursor.getColumnIndex("line_spacing")));
        posterItem.setCharSpacing(cursor.getString(cursor.getColumnIndex("char_spacing")));
        posterItem.setFontSize(cursor.getString(cursor.getColumnIndex("font_size")));

        return posterItem;
    }
}
