/*
 * StoreDBHelper opens the store database through SQLiteOpenHelper. On first creation it builds the
 * poster_bean table and the poster_item table that PosterItemsDao uses.
 */
package us.renbenix.puzzle.module.store.model.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import us.renbenix.common.log.L;

public class StoreDBHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "pg_store.db";

	/**
	 * onUpgrade is empty, so raising this number alone leaves existing tables unchanged on devices
	 * that already have the database.
	 */
	public static final int VERSION = 1;

	private static final String TAG = StoreDBHelper.class.getSimpleName();

	public StoreDBHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
    public void onCreate(SQLiteDatabase db) {
		L.i(TAG, "Create database store with tables: poster_bean, " + PosterItemsDao.TABLE_NAME);
		// Some columns here, such as type_name and group_name, declare no type, only NOT NULL.
		db.execSQL("CREATE TABLE IF NOT EXISTS poster_bean(_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,type_name NOT NULL,group_name NOT NULL,icon TEXT NOT NULL,width TEXT NOT NULL,height TEXT NOT NULL,photo_count TEXT,background TEXT)");
		// The column names here must match those that PosterItemsDao writes and reads; IF NOT
		// EXISTS keeps a second run from failing.
		db.execSQL("CREATE TABLE IF NOT EXISTS "+ PosterItemsDao.TABLE_NAME +"(_id INTEGER PRIMARY KEY AUTOINCREMENT,poster_id INTEGER,with_shape TEXT,is_hor_flip TEXT,is_ver_flip TEXT,filter TEXT,item_type TEXT,data_type TEXT,frame TEXT,ico_path TEXT,icon_color TEXT,hor_align TEXT,ver_align TEXT,font_family TEXT,text TEXT,text_color TEXT,row_count TEXT,size TEXT,background_image TEXT,text_orientation TEXT,line_spacing TEXT,char_spacing TEXT,font_size TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
