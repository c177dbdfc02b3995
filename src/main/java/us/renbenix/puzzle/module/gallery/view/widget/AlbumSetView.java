/*
 * Vertical list of album sets built on DampRecyclerView. The constructor wires an AlbumSetAdapter,
 * a linear layout manager and a divider decoration. The public methods pass data, listeners and
 * refresh requests on to the adapter. Space above and below the list is added as head and foot
 * span views of the adapter, not as padding.
 */
package us.renbenix.puzzle.module.gallery.view.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import java.util.ArrayList;

import us.renbenix.puzzle.appbase.glide.GlideLoaderView;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.gallery.adapter.AlbumSetAdapter;
import us.renbenix.puzzle.module.gallery.adapter.SpanAdapter;
import us.renbenix.puzzle.module.gallery.model.bean.Album;
import us.renbenix.puzzle.module.view.recycler.DampRecyclerView;

public class AlbumSetView extends DampRecyclerView {

    /**
     * Created during construction in initAlbumSetData, so every public method can use it once the
     * view exists.
     */
    private AlbumSetAdapter mAlbumSetAdapter;

    public AlbumSetView(Context context) {
        this(context, null);
    }

    public AlbumSetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAlbumSetData();
    }

    /**
     * Only gives the list to the adapter. This method does not call notifySourceChange itself.
     */
    public void setAlbumSetSource(ArrayList<Album> source) {

        mAlbumSetAdapter.setAlbumSetSource(source);

    }


    /**
     * The first call creates a span view as the adapter's head. Later calls pass only the new size
     * to the existing head, so repeated calls reuse that view.
     */
    public void setSpanTop(int span) {
        if (mAlbumSetAdapter.hasHead()) {
            mAlbumSetAdapter.setHead(span);
        } else {
            mAlbumSetAdapter.setHead(SpanAdapter.createSpanView(getContext(), span));
        }
    }

    /**
     * The foot follows the same create-once, then resize pattern as the head.
     */
    public void setSpanBottom(int span) {
        if (mAlbumSetAdapter.hasFoot()) {
            mAlbumSetAdapter.setFoot(span);
        } else {
            mAlbumSetAdapter.setFoot(SpanAdapter.createSpanView(getContext(), span));
        }
    }

    public void notifySourceChange() {
        mAlbumSetAdapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(AlbumSetAdapter.OnItemClickListener listener) {
        mAlbumSetAdapter.setOnItemClickListener(listener);
    }

    public void setOnGlideListener(GlideLoaderView.OnLoaderListener listener) {
        mAlbumSetAdapter.setOnGlideListener(listener);
    }

    private void initAlbumSetData() {
        // Resource values for the divider: its span and size in pixels, and a resolved colour.
        int spanSize = ViewTools.getInstance().getDimensionPixelSize(R.dimen.gallery_album_set_divider_span);
        int spaceSize = ViewTools.getInstance().getDimensionPixelSize(R.dimen.gallery_album_set_divider_size);
        int spaceColor = ViewTools.getInstance().getColor(R.color.gallery_album_set_divider);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setSmoothScrollbarEnabled(false);
        mAlbumSetAdapter = new AlbumSetAdapter(LayoutInflater.from(getContext()));
        // Tells RecyclerView that adapter changes do not change this view's own size, so it can
        // skip relayout of itself on updates.
        setHasFixedSize(true);
        setLayoutManager(linearLayoutManager);
        setAdapter(mAlbumSetAdapter);
        addItemDecoration(new LineDecoration(spanSize, spaceSize, spaceColor));
    }


}
