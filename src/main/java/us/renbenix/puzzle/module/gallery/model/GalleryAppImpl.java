package us.renbenix.puzzle.module.gallery.model;

import android.content.ContentResolver;
import android.content.Context;

/**
 * Keeps the application context, so a model that outlives its view never holds an activity.
 */
public class GalleryAppImpl implements IGalleryApp {

    private Context mContext;

    public GalleryAppImpl(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public Context getAndroidContext() {
        return mContext;
    }

    @Override
    public ContentResolver getContentResolver() {
        return mContext.getContentResolver();
    }
}
