package us.renbenix.puzzle.module.gallery.model;

import android.content.ContentResolver;
import android.content.Context;

/**
 * What the gallery model needs from the app: a context that outlives the screens, and the
 * resolver the media rows are read through.
 */
public interface IGalleryApp {

    Context getAndroidContext();

    ContentResolver getContentResolver();
}
