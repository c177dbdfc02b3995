/*
 * Supplies SpanAdapter's data rows for the selected-photos list: positions below the list size are
 * photo cells bound from the SelectedBean at that index, and the one position after them is the
 * clear cell. Thumbnails come from the gallery's bitmap cache when present and are otherwise
 * loaded through GlideLoaderView. Clicks go from each ViewHolder to preformClick, which maps the
 * holder's data position to the item listener with its bean or to the delete listener. The list is
 * held by reference, so changes to it show only after the adapter is notified.
 */
package us.renbenix.puzzle.module.gallery.adapter;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import us.renbenix.puzzle.appbase.glide.DisplayConfig;
import us.renbenix.puzzle.appbase.glide.DisplayOptions;
import us.renbenix.puzzle.appbase.glide.GlideLoaderView;
import us.renbenix.puzzle.appbase.tools.CollectionTools;
import us.renbenix.puzzle.appbase.tools.ViewCompatImpl;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.gallery.GalleryManager;
import us.renbenix.puzzle.module.gallery.GalleryTools;
import us.renbenix.puzzle.module.gallery.model.bean.SelectedBean;
import us.renbenix.puzzle.module.gallery.model.cache.Key;

/**
 * The selected page: one cell per selected photo, marked while it is switched on, and after them
 * a cell that clears the whole selection.
 */
public class SelectedAdapter extends SpanAdapter<SelectedAdapter.ViewHolder> {

    private static final int TYPE_PHOTO = 0;
    private static final int TYPE_CLEAR = 1;

    private LayoutInflater mInflater;
    private List<SelectedBean> mSelectedArray;

    private OnItemClickListener mOnItemClickListener;
    private OnDeleteClickListener mOnDeleteClickListener;
    private GlideLoaderView.OnLoaderListener mOnGlideListener;

    public SelectedAdapter(LayoutInflater inflater) {
        mInflater = inflater;
    }

    /**
     * The photos, plus the clear cell when there is at least one.
     */
    @Override
    public int getItemCountImpl() {
        // Example: 3 selected photos give 4 rows, positions 0-2 for photos and 3 for the clear
        // cell; an empty or null list gives 0, so no lone clear cell appears.
        int count = CollectionTools.isEmpty(mSelectedArray) ? 0 : mSelectedArray.size();
        return count > 0 ? count + 1 : 0;
    }

    @Override
    public int getItemViewTypeImpl(int position) {
        // Reads mSelectedArray without a null check; it is only reached for rows that exist, and
        // rows exist only while the list is non-empty.
        return position < mSelectedArray.size() ? TYPE_PHOTO : TYPE_CLEAR;
    }

    @Override
    public ViewHolder onCreateViewHolderImpl(ViewGroup viewGroup, int viewType) {
        int layout = viewType == TYPE_CLEAR ? R.layout.selected_clear_item : R.layout.selected_item;
        return new ViewHolder(mInflater.inflate(layout, viewGroup, false), viewType);
    }

    @Override
    public void onBindViewHolderImpl(ViewHolder viewHolder, int position) {
        // The clear cell has nothing to bind; its holder has no icon or mark views.
        if (viewHolder.mViewType == TYPE_CLEAR) {
            return;
        }
        SelectedBean bean = mSelectedArray.get(position);
        Uri uri = bean.getMediaItem().getContentUri();
        // The same key and size as the album grid, so a thumbnail loaded there is reused here.
        Bitmap cacheBitmap = GalleryManager.getInstance().getCache(new Key(uri, DisplayConfig.SMALL_SIZE));
        if (cacheBitmap == null) {
            DisplayOptions options = GalleryTools.getGalleryOptions(position);
            viewHolder.mSelectedIcon.load(uri, DisplayConfig.SMALL_SIZE, options, mOnGlideListener);
        } else {
            // This path skips load and its options, so the view's own load is cancelled and the
            // scale type is set here before the cached bitmap is shown.
            viewHolder.mSelectedIcon.cancel();
            viewHolder.mSelectedIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewHolder.mSelectedIcon.setImageBitmap(cacheBitmap);
        }
        // INVISIBLE rather than GONE keeps the mark's space in the cell, so the cell's layout
        // stays the same either way.
        ViewCompatImpl.setVisibility(viewHolder.mSelectedMark, bean.isSelected() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Kept by reference, with no notify.
     */
    public void setSelectedSource(List<SelectedBean> selectedArray) {
        mSelectedArray = selectedArray;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        mOnDeleteClickListener = listener;
    }

    public void setOnGlideListener(GlideLoaderView.OnLoaderListener listener) {
        mOnGlideListener = listener;
    }

    private void preformClick(View v, int position) {
        // The holder's position may be -1 (NO_POSITION) while the adapter is updating, and
        // removing the head offset lowers it further; such out-of-range clicks are dropped.
        if (position < 0 || position >= getItemCountImpl()) {
            return;
        }
        // The clear cell reports no bean, only the clicked view.
        if (getItemViewTypeImpl(position) == TYPE_CLEAR) {
            if (mOnDeleteClickListener != null) {
                mOnDeleteClickListener.onDeleteClick(v);
            }
        } else if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, mSelectedArray.get(position));
        }
    }

    public class ViewHolder extends SpanAdapter.SpanHolder implements View.OnClickListener {

        public GlideLoaderView mSelectedIcon;
        public View mSelectedMark;
        private int mViewType;

        public ViewHolder(View itemView, int viewType) {
            super(itemView, SelectedAdapter.this);
            // The type is stored so binding can tell the two kinds of cell apart without
            // recomputing it from a position.
            mViewType = viewType;
            // Clear cells leave mSelectedIcon and mSelectedMark null.
            if (viewType == TYPE_PHOTO) {
                mSelectedIcon = ViewTools.findViewById(itemView, R.id.selected_icon);
                mSelectedMark = ViewTools.findViewById(itemView, R.id.selected_mark);
            }
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getPositionImpl removes the head row, giving the same index that mSelectedArray
            // uses.
            SelectedAdapter.this.preformClick(v, getPositionImpl());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, SelectedBean bean);
    }

    public interface OnDeleteClickListener {
        void onDeleteClick(View v);
    }
}
