/*
 * Callback for GlideLoader's asynchronous loads, given either the bitmap or an error text.
 */
package us.renbenix.puzzle.appbase.glide;

import android.graphics.Bitmap;

public interface OnGlideLoaderListener {

    void onComplete(Bitmap bitmap);

    void onError(String error);
}
