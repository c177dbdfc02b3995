/*
 * Pairs a media item with a selected flag, as held in the gallery's selection library.
 */
package us.renbenix.puzzle.module.gallery.model.bean;

public class SelectedBean {

    private boolean mSelected;
    private MediaItem mMediaItem;


    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        this.mSelected = selected;
    }

    public MediaItem getMediaItem() {
        return mMediaItem;
    }

    public void setMediaItem(MediaItem mediaItem) {
        this.mMediaItem = mediaItem;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SelectedBean that = (SelectedBean) o;

        if (mSelected != that.mSelected) return false;
        // Equal only when both flags match and the items are equal or both null.
        return !(mMediaItem != null ? !mMediaItem.equals(that.mMediaItem) : that.mMediaItem != null);

    }

    @Override
    public int hashCode() {
        // Hashes only the item, so beans that differ just in the flag share a hash but are
        // unequal; this stays consistent with equals.
        return mMediaItem != null ? mMediaItem.hashCode() : 0;
    }
}
