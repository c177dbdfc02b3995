/*
 * Lists albums, each row showing a cover thumbnail from the album's first media item, the
 * uppercased album name and its media count, and highlights one selected row. The selected
 * position starts at the first row and moves to whichever row is clicked. A click records the new
 * position, reports the album to the listener, then rebinds every row, so that only the row at
 * that position shows the selected state. Covers use the same cache-first, load-otherwise path as
 * the album grid.
 */
package us.renbenix.puzzle.module.gallery.adapter;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import us.renbenix.puzzle.appbase.glide.DisplayConfig;
import us.renbenix.puzzle.appbase.glide.DisplayOptions;
import us.renbenix.puzzle.appbase.glide.GlideLoaderView;
import us.renbenix.puzzle.appbase.tools.CollectionTools;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.gallery.GalleryManager;
import us.renbenix.puzzle.module.gallery.GalleryTools;
import us.renbenix.puzzle.module.gallery.model.bean.Album;
import us.renbenix.puzzle.module.gallery.model.bean.MediaItem;
import us.renbenix.puzzle.module.gallery.model.cache.Key;

public class AlbumSetAdapter extends SpanAdapter<AlbumSetAdapter.ViewHolder> {

    public static final int DEFAULT_SELECTED_POSITION = 0;

    private LayoutInflater mInflater;
    /**
     * Index of the highlighted row; it is not checked against the list size, so if the list
     * shrinks below it no row is highlighted.
     */
    private int mSelectPosition = DEFAULT_SELECTED_POSITION;

    private ArrayList<Album> mSourceArray;

    private OnItemClickListener mOnItemClickListener;
    private GlideLoaderView.OnLoaderListener mOnGlideListener;

    public AlbumSetAdapter(LayoutInflater inflater) {
        mInflater = inflater;
    }

    @Override
    public ViewHolder onCreateViewHolderImpl(ViewGroup viewGroup, int position) {
        View view = mInflater.inflate(R.layout.album_set_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolderImpl(ViewHolder viewHolder, int position) {
        // No bounds or null check on the source list.
        Album album = mSourceArray.get(position);
        // load icon from cache or asynchronously
        Uri uri = getIconUri(album);
        Bitmap cacheBitmap = getCacheBitmap(uri);
        if (cacheBitmap == null) {
            DisplayOptions options = GalleryTools.getGalleryOptions(position);
            viewHolder.mAlbumSetIcon.load(uri, DisplayConfig.SMALL_SIZE, options, mOnGlideListener);
        } else {
            viewHolder.mAlbumSetIcon.cancel();
            viewHolder.mAlbumSetIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewHolder.mAlbumSetIcon.setImageBitmap(cacheBitmap);
        }

        // get album name and image count
        String name = album.getName().toUpperCase();
        String count = String.valueOf(album.getSubMediaCount());
        // set album name and image count
        viewHolder.mAlbumSetName.setText(name);
        viewHolder.mAlbumSetCount.setText(count);

        // Both branches are needed because a recycled holder may still carry the selected state
        // from its previous position.
        if (mSelectPosition == position) {
            if (!viewHolder.itemView.isSelected()) {
                viewHolder.itemView.setSelected(true);
            }
        } else {
            if (viewHolder.itemView.isSelected()) {
                viewHolder.itemView.setSelected(false);
            }
        }
    }

    private Uri getIconUri(Album album) {
        // An album with no first item gives a null cover uri.
        MediaItem mediaItem = album.getFirstMediaItem();
        return mediaItem == null ? null : mediaItem.getContentUri();
    }

    @Override
    public int getItemCountImpl() {
        return CollectionTools.isEmpty(mSourceArray) ? 0 : mSourceArray.size();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeAllViewsInLayout();
    }

    public void setAlbumSetSource(ArrayList<Album> source) {
        mSourceArray = source;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnGlideListener(GlideLoaderView.OnLoaderListener listener) {
        mOnGlideListener = listener;
    }

    private Bitmap getCacheBitmap(Uri uri) {
        Key key = new Key(uri, DisplayConfig.SMALL_SIZE);
        return GalleryManager.getInstance().getCache(key);
    }

    private void preformClick(View view, int position) {
        // The position is stored before notifyDataSetChanged so the rebind highlights the new row;
        // the listener runs before that refresh.
        mSelectPosition = position;
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(view, mSourceArray.get(position));
        }
        notifyDataSetChanged();
    }

    /**
     * The whole row is the click target, wired in initViewHolderData.
     */
    public class ViewHolder extends SpanAdapter.SpanHolder implements View.OnClickListener {

        public GlideLoaderView mAlbumSetIcon;
        public TextView mAlbumSetName;
        public TextView mAlbumSetCount;

        public ViewHolder(View itemView) {
            super(itemView, AlbumSetAdapter.this);
            initViewHolderView();
            initViewHolderData();
        }

        @Override
        public void onClick(View v) {
            AlbumSetAdapter.this.preformClick(v, getPositionImpl());
        }

        private void initViewHolderView() {
            mAlbumSetIcon = ViewTools.findViewById(itemView, R.id.album_set_icon);
            mAlbumSetName = ViewTools.findViewById(itemView, R.id.album_set_name);
            mAlbumSetCount = ViewTools.findViewById(itemView, R.id.album_set_count);
        }

        private void initViewHolderData() {
            itemView.setOnClickListener(this);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, Album album);
    }
}
