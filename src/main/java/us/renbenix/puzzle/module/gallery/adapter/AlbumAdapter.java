/*
 * Binds a list of media items into a grid of thumbnails and overlays a shield marker on blocked
 * items and a selected marker on chosen ones. A thumbnail comes straight from GalleryManager's
 * shared cache when a usable bitmap is stored for the item's uri at SMALL_SIZE; otherwise
 * GlideLoaderView loads it with a placeholder picked by position. The item, shield and selection
 * lists are only stored and read here; the setters do not notify the view, so refreshing after a
 * change falls to the caller. Clicks on shielded items are logged and go no further, other clicks
 * reach the click listener, and every bind ends with a call to the bind listener.
 */
package us.renbenix.puzzle.module.gallery.adapter;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import us.renbenix.common.log.L;
import us.renbenix.puzzle.appbase.glide.DisplayConfig;
import us.renbenix.puzzle.appbase.glide.DisplayOptions;
import us.renbenix.puzzle.appbase.glide.GlideLoaderView;
import us.renbenix.puzzle.appbase.tools.CollectionTools;
import us.renbenix.puzzle.appbase.tools.ViewCompatImpl;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.gallery.GalleryManager;
import us.renbenix.puzzle.module.gallery.GalleryTools;
import us.renbenix.puzzle.module.gallery.model.bean.MediaItem;
import us.renbenix.puzzle.module.gallery.model.bean.SelectedBean;
import us.renbenix.puzzle.module.gallery.model.cache.Key;

public class AlbumAdapter extends SpanAdapter<AlbumAdapter.ViewHolder> {

    private LayoutInflater mInflater;

    /**
     * Backing list; adapter positions index into it directly.
     */
    private List<MediaItem> mImageArray;
    /**
     * Items shown with the shield overlay whose clicks are ignored; membership uses List.contains
     * and so MediaItem.equals.
     */
    private List<MediaItem> mShieldArray;
    /**
     * Selection entries; only those whose isSelected is true mark an item.
     */
    private List<SelectedBean> mSelectedArray;

    private OnItemClickListener mOnItemClickListener;
    private OnItemBindListener mOnItemBindListener;
    private GlideLoaderView.OnLoaderListener mOnGlideListener;

    public AlbumAdapter(LayoutInflater inflater) {
        mInflater = inflater;
    }

    @Override
    public int getItemCountImpl() {
        // A null or empty list yields zero cells.
        return CollectionTools.isEmpty(mImageArray)
                ? 0 : mImageArray.size();
    }

    @Override
    public ViewHolder onCreateViewHolderImpl(ViewGroup viewGroup, int position) {
        View view = mInflater.inflate(R.layout.album_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolderImpl(ViewHolder viewHolder, int position) {
        MediaItem image = mImageArray.get(position);
        Uri uri = getIconUri(image);
        // The cache is looked up with a key built from the uri and SMALL_SIZE, the same size
        // passed to the Glide load below.
        Bitmap cacheBitmap = getCacheBitmap(uri);
        if (cacheBitmap == null) {
            DisplayOptions options = GalleryTools.getGalleryOptions(position);
            viewHolder.mAlbumIcon.load(uri, DisplayConfig.SMALL_SIZE, options, mOnGlideListener);
        } else {
            // Holders are reused across positions, so any load still pending on this view is
            // cancelled before the cached bitmap is set directly.
            viewHolder.mAlbumIcon.cancel();
            viewHolder.mAlbumIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewHolder.mAlbumIcon.setImageBitmap(cacheBitmap);
        }
        // set shield
        int shieldVisible = isShieldMedia(image) ? View.VISIBLE : View.INVISIBLE;
        ViewCompatImpl.setVisibility(viewHolder.mAlbumShield, shieldVisible);
        // set selected
        int selectedVisible = isSelectedMedia(image) ? View.VISIBLE : View.INVISIBLE;
        ViewCompatImpl.setVisibility(viewHolder.mAlbumSelected, selectedVisible);
        // perform bind
        preformBind(viewHolder, image);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeAllViewsInLayout();
    }

    public MediaItem getItem(int position) {
        // No bounds check: an out-of-range position or a null list throws.
        return mImageArray.get(position);
    }

    public void setSelectedSource(List<SelectedBean> mediaItems) {
        this.mSelectedArray = mediaItems;
    }

    public void setAlbumSource(List<MediaItem> imageArray) {
        this.mImageArray = imageArray;
    }

    public void setShieldSource(List<MediaItem> shieldArray) {
        this.mShieldArray = shieldArray;
    }

    public List<MediaItem> getAlbumSource() {
        return mImageArray;
    }

    public void setOnItemBindListener(OnItemBindListener listener) {
        mOnItemBindListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnGlideListener(GlideLoaderView.OnLoaderListener listener) {
        mOnGlideListener = listener;
    }

    private Bitmap getCacheBitmap(Uri uri) {
        Key key = new Key(uri, DisplayConfig.SMALL_SIZE);
        return GalleryManager.getInstance().getCache(key);
    }

    private Uri getIconUri(MediaItem mediaItem) {
        // A null item yields a null uri, which then goes into both the cache key and the load.
        return mediaItem == null ? null : mediaItem.getContentUri();
    }

    private void preformBind(ViewHolder v, MediaItem mediaItem) {
        if (mOnItemBindListener != null) {
            mOnItemBindListener.onItemBind(v, mediaItem);
        }
    }

    private void preformClick(View view, MediaItem mediaItem) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(view, mediaItem);
        }
    }

    /**
     * Returns true only when some entry is marked selected and its item equals this one; the item
     * must have a non-null uri, and every selected entry must carry a non-null item or equals
     * fails on null. Each bind walks the whole selection list.
     */
    private boolean isSelectedMedia(MediaItem mediaItem) {
        if (mediaItem != null && !CollectionTools.isEmpty(mSelectedArray)) {
            Uri mediaUri = mediaItem.getContentUri();
            if (mediaUri != null) {
                for (SelectedBean selectedBean : mSelectedArray) {
                    if (selectedBean.isSelected()) {
                        MediaItem selectedItem = selectedBean.getMediaItem();
                        if (selectedItem.equals(mediaItem)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private boolean isShieldMedia(MediaItem mediaItem) {
        return CollectionTools.isEmpty(mShieldArray)
                ? false : mShieldArray.contains(mediaItem);
    }

    /**
     * The whole cell is the click target.
     */
    public class ViewHolder extends SpanAdapter.SpanHolder implements View.OnClickListener {

        public GlideLoaderView mAlbumIcon;
        public View mAlbumShield;
        public View mAlbumSelected;

        public ViewHolder(View itemView) {
            super(itemView, AlbumAdapter.this);
            mAlbumIcon = ViewTools.findViewById(itemView, R.id.album_icon);
            mAlbumShield = ViewTools.findViewById(itemView, R.id.album_shield);
            mAlbumSelected = ViewTools.findViewById(itemView, R.id.album_selected);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Uses the position reported by the base holder to look the item up again, so the
            // click acts on the item now at that position.
            int position = getPositionImpl();
            MediaItem mediaItem = AlbumAdapter.this.getItem(position);
            if (isShieldMedia(mediaItem)) {
                L.i("AlbumAdapter :ViewHolder: mediaItem is shield");
            } else {
                AlbumAdapter.this.preformClick(v, mediaItem);
            }
        }
    }

    /**
     * Called at the end of every bind, after icon and overlays are set, so a listener can adjust
     * the cell further.
     */
    public interface OnItemBindListener {
        void onItemBind(ViewHolder v, MediaItem mediaItem);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, MediaItem mediaItem);
    }
}
