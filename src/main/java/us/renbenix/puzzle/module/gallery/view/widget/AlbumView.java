/*
 * Four-column grid of media items built on DampRecyclerView. The constructor builds an
 * AlbumAdapter, a GridLayoutManager whose span lookup stretches an optional head and foot across
 * the full row, and a GridDecoration that spaces the cells. Source, shield and selection lists,
 * listeners and refreshes are passed on to the adapter. Setting the source also updates the
 * decoration's child count, so the source should go through setAlbumSource and not straight to the
 * adapter.
 */
package us.renbenix.puzzle.module.gallery.view.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import java.util.List;

import us.renbenix.puzzle.appbase.glide.GlideLoaderView;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.gallery.adapter.AlbumAdapter;
import us.renbenix.puzzle.module.gallery.adapter.SpanAdapter;
import us.renbenix.puzzle.module.gallery.model.bean.MediaItem;
import us.renbenix.puzzle.module.gallery.model.bean.SelectedBean;
import us.renbenix.puzzle.module.view.recycler.DampRecyclerView;

public class AlbumView extends DampRecyclerView {
    private AlbumAdapter mAlbumAdapter;
    /**
     * Kept as a field so its child count can be updated whenever the source changes.
     */
    private GridDecoration mAlbumDecoration;

    public AlbumView(Context context) {
        this(context, null);
    }

    public AlbumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAlbumData();
    }

    public void setAlbumSource(List<MediaItem> source) {
        mAlbumAdapter.setAlbumSource(source);
        // The count is read after the source is set. It includes any head and foot, because the
        // span lookup treats the last position as the foot. For example, 10 items plus a head and
        // a foot give 12.
        mAlbumDecoration.setChildCount(mAlbumAdapter.getItemCount());
    }


    /**
     * Unlike setAlbumSource, this does not redraw the grid or update the decoration. The caller
     * must call notifySourceChange afterwards.
     */
    public void setShieldSource(List<MediaItem> source) {
        mAlbumAdapter.setShieldSource(source);
    }

    public List<MediaItem> getAlbumSource() {
        return mAlbumAdapter.getAlbumSource();
    }

    /**
     * Creates the head span view once, then resizes that same view on later calls.
     */
    public void setSpanTop(int span) {
        if (mAlbumAdapter.hasHead()) {
            mAlbumAdapter.setHead(span);
        } else {
            mAlbumAdapter.setHead(SpanAdapter.createSpanView(getContext(), span));
        }
    }

    public void setSpanBottom(int span) {
        if (mAlbumAdapter.hasFoot()) {
            mAlbumAdapter.setFoot(span);
        } else {
            mAlbumAdapter.setFoot(SpanAdapter.createSpanView(getContext(), span));
        }
    }

    public void setSelectedSource(List<SelectedBean> mediaItems) {
        mAlbumAdapter.setSelectedSource(mediaItems);
    }

    public void setOnItemBindListener(AlbumAdapter.OnItemBindListener listener) {
        mAlbumAdapter.setOnItemBindListener(listener);
    }

    public void setOnItemClickListener(AlbumAdapter.OnItemClickListener listener) {
        mAlbumAdapter.setOnItemClickListener(listener);
    }

    public void setOnGlideListener(GlideLoaderView.OnLoaderListener listener) {
        mAlbumAdapter.setOnGlideListener(listener);
    }

    public void notifySourceChange() {
        mAlbumAdapter.notifyDataSetChanged();
    }

    private void initAlbumData() {
        int space = ViewTools.getInstance().getDimensionPixelSize(R.dimen.gallery_span_item);
        // The column count is shared by the layout manager and the decoration, so both must change
        // together.
        final int spanCount = 4;
        mAlbumAdapter = new AlbumAdapter(LayoutInflater.from(getContext()));
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount, GridLayoutManager.VERTICAL, false);
        gridLayoutManager.setSmoothScrollbarEnabled(false);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // The head at position 0 and the foot at the last position take all 4 columns;
                // every other cell takes 1. For example, a head, 9 items and a foot make 11
                // positions: positions 0 and 10 span 4 columns, and positions 1 to 9 span 1 each.
                return mAlbumAdapter.hasHead() && position == 0 ? gridLayoutManager.getSpanCount() : mAlbumAdapter.hasFoot() && position ==
                        mAlbumAdapter.getItemCount() - 1 ? gridLayoutManager.getSpanCount() : 1;
            }
        });
        // Head and footer counts are passed as 0, so the decoration's position checks treat every
        // adapter position as a grid cell. The child count is replaced later by setAlbumSource.
        mAlbumDecoration = new GridDecoration(0, 0, spanCount, space);
        setHasFixedSize(true);
        setLayoutManager(gridLayoutManager);
        setAdapter(mAlbumAdapter);
        addItemDecoration(mAlbumDecoration);
    }

}
