/*
 * Identifies a cached bitmap by its URI string plus pixel width and height, so the same image at
 * two sizes gets two separate entries. A key can be built from a decoded bitmap's dimensions or
 * from a requested image size. Equality and hashing cover all three fields.
 */
package us.renbenix.puzzle.module.gallery.model.cache;

import android.graphics.Bitmap;
import android.net.Uri;

import us.renbenix.puzzle.appbase.glide.ImageSize;

public class Key {

    private String uri;
    private int width;
    private int height;

    public static Key createKey(Uri uri,Bitmap bitmap){

        // Width and height come from the decoded bitmap itself; a null uri or bitmap throws
        // NullPointerException.
        return new Key(uri.toString(),bitmap.getWidth(),bitmap.getHeight());
    }

    public Key(Uri uri, ImageSize imageSize) {
        this(uri.toString(), imageSize.getWidth(),imageSize.getHeight());
    }

    public Key(String uri, int width, int height) {
        this.uri = uri;
        this.width = width;
        this.height = height;
    }


    public String getKey(){
        // Flattens the key to one string. For example, uri "img" at 200 by 100 gives
        // "img-[200*100]".
        return uri + "-[" + width + "*" + height + "]";
    }


    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;

        Key key = (Key) o;

        if(width != key.width) return false;
        if(height != key.height) return false;
        return uri != null ? uri.equals(key.uri) : key.uri == null;

    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier combination; a null uri contributes 0.
        int result = uri != null ? uri.hashCode() : 0;
        result = 31 * result + width;
        result = 31 * result + height;
        return result;
    }

    @Override
    public String toString() {
        return "Key{" +
            "uri='" + uri + '\'' +
            ", width=" + width +
            ", height=" + height +
            '}';
    }
}
