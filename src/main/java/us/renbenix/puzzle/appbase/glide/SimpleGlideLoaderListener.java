/*
 * No-op OnGlideLoaderListener, so callers override only the callback they need.
 */
package us.renbenix.puzzle.appbase.glide;

import android.graphics.Bitmap;

public class SimpleGlideLoaderListener implements OnGlideLoaderListener {

    @Override
    public void onComplete(Bitmap bitmap) {
        //default implementation ignored
    }

    @Override
    public void onError(String error) {
        //default implementation ignored
    }
}
