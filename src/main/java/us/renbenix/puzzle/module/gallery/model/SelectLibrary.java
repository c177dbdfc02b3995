package us.renbenix.puzzle.module.gallery.model;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import us.renbenix.puzzle.module.gallery.model.bean.MediaItem;
import us.renbenix.puzzle.module.gallery.model.bean.SelectedBean;

/**
 * The photos picked, oldest first. An entry can be switched off and stay in the list until
 * clearUnselected drops it. Holds at most the limit: lowering the limit drops the oldest entries.
 */
public class SelectLibrary {

    private final ArrayList<SelectedBean> mSelectedArray = new ArrayList<>();
    private int mLimitSize = Integer.MAX_VALUE;

    public void setLimitSize(int limitSize) {
        mLimitSize = limitSize;
        while (mSelectedArray.size() > mLimitSize && !mSelectedArray.isEmpty()) {
            mSelectedArray.remove(0);
        }
    }

    public int getLimitSize() {
        return mLimitSize;
    }

    /**
     * Every entry, switched off ones too, in a new list holding the library's own beans.
     */
    public List<SelectedBean> getAll() {
        return new ArrayList<>(mSelectedArray);
    }

    /**
     * The entries that are switched on.
     */
    public List<SelectedBean> getSelectAll() {
        List<SelectedBean> selected = new ArrayList<>();
        for (SelectedBean bean : mSelectedArray) {
            if (bean.isSelected()) {
                selected.add(bean);
            }
        }
        return selected;
    }

    public void clearUnselected() {
        Iterator<SelectedBean> iterator = mSelectedArray.iterator();
        while (iterator.hasNext()) {
            if (!iterator.next().isSelected()) {
                iterator.remove();
            }
        }
    }

    /**
     * Index of the entry holding an equal item, or -1.
     */
    public int contains(MediaItem mediaItem) {
        for (int i = 0; i < mSelectedArray.size(); i++) {
            MediaItem item = mSelectedArray.get(i).getMediaItem();
            if (item != null && item.equals(mediaItem)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Index of the entry whose content uri has this string form, or -1.
     */
    public int contains(String uri) {
        for (int i = 0; i < mSelectedArray.size(); i++) {
            MediaItem item = mSelectedArray.get(i).getMediaItem();
            Uri contentUri = item == null ? null : item.getContentUri();
            if (contentUri != null && contentUri.toString().equals(uri)) {
                return i;
            }
        }
        return -1;
    }

    public SelectedBean get(int index) {
        return mSelectedArray.get(index);
    }

    public boolean remove(MediaItem mediaItem) {
        int index = contains(mediaItem);
        if (index != -1) {
            mSelectedArray.remove(index);
        }
        return index != -1;
    }

    public boolean remove(String uri) {
        int index = contains(uri);
        if (index != -1) {
            mSelectedArray.remove(index);
        }
        return index != -1;
    }

    /**
     * Removes the oldest entry and gives its item; null when empty.
     */
    public MediaItem removeFirst() {
        return mSelectedArray.isEmpty() ? null : mSelectedArray.remove(0).getMediaItem();
    }

    /**
     * Appends the item switched on. An item already in the library is switched on instead of
     * being added twice.
     */
    public void add(MediaItem mediaItem) {
        int index = contains(mediaItem);
        if (index != -1) {
            mSelectedArray.get(index).setSelected(true);
            return;
        }
        SelectedBean bean = new SelectedBean();
        bean.setMediaItem(mediaItem);
        bean.setSelected(true);
        mSelectedArray.add(bean);
        while (mSelectedArray.size() > mLimitSize && !mSelectedArray.isEmpty()) {
            mSelectedArray.remove(0);
        }
    }

    public int size() {
        return mSelectedArray.size();
    }

    public void clearAll() {
        mSelectedArray.clear();
    }
}
