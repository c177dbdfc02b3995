package us.renbenix.puzzle.module.gallery.model.bean;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * One photo. Items are equal when their content uris are, whatever their class, so a photo known
 * only by its uri matches the same photo read from MediaStore.
 */
public abstract class MediaItem extends MediaObject {

    public MediaItem(MediaPath path, long version) {
        super(path, version);
    }

    public abstract Uri getContentUri();

    public static MediaItem createAnonymityItem(int type, String uri) {
        return createAnonymityItem(type, Uri.parse(uri));
    }

    public static MediaItem createAnonymityItem(int type, Uri uri) {
        return new AnonymityItem(type, uri);
    }

    /**
     * One item per uri, leaving out current: the photos used by the other cells. The current
     * cell's own photo is not one of them, so it stays pickable.
     */
    public static List<MediaItem> createAnonymityItem(int type, Uri current, List<Uri> uris) {
        List<MediaItem> items = new ArrayList<>();
        if (uris != null) {
            for (Uri uri : uris) {
                if (uri != null && (current == null || !uri.toString().equals(current.toString()))) {
                    items.add(createAnonymityItem(type, uri));
                }
            }
        }
        return items;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MediaItem)) return false;
        Uri uri = getContentUri();
        Uri other = ((MediaItem) o).getContentUri();
        return uri != null ? other != null && uri.toString().equals(other.toString()) : other == null;
    }

    @Override
    public int hashCode() {
        Uri uri = getContentUri();
        return uri != null ? uri.toString().hashCode() : 0;
    }

    /**
     * An item known only by its uri, as the collage cells hold them.
     */
    private static class AnonymityItem extends MediaItem {

        private final Uri mUri;

        AnonymityItem(int type, Uri uri) {
            super(new MediaPath(type, uri == null ? null : uri.getLastPathSegment()), nextVersionNumber());
            mUri = uri;
        }

        @Override
        public Uri getContentUri() {
            return mUri;
        }
    }
}
