/*
 * Places a subclass's data rows between an optional head and foot spacer. getItemCount adds one
 * for each spacer present, getItemViewType and onBindViewHolder map adapter positions back to data
 * positions by subtracting the head, and onCreateViewHolder wraps the stored spacer views in plain
 * SpanHolders. Setting or clearing a spacer view notifies a full data change; resizing a spacer
 * only changes its layout height.
 */
package us.renbenix.puzzle.module.gallery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * A RecyclerView adapter with an optional full-width spacer row above and below the data rows.
 * Subclasses deal in data positions only; the spacers are added around them here.
 */
public abstract class SpanAdapter<VH extends SpanAdapter.SpanHolder> extends RecyclerView.Adapter<SpanAdapter.SpanHolder> {

    /**
     * Spacer types sit at the bottom of the int range, so they do not clash with small subclass
     * types such as 0 or 1.
     */
    private static final int TYPE_HEAD = Integer.MIN_VALUE;
    private static final int TYPE_FOOT = Integer.MIN_VALUE + 1;

    private View mHeadView;
    private View mFootView;

    public abstract int getItemCountImpl();

    public abstract VH onCreateViewHolderImpl(ViewGroup viewGroup, int viewType);

    public abstract void onBindViewHolderImpl(VH viewHolder, int position);

    /**
     * The view type of a data row; one type unless a subclass says otherwise.
     */
    public int getItemViewTypeImpl(int position) {
        return 0;
    }

    /**
     * A full-width view span pixels tall.
     */
    public static View createSpanView(Context context, int span) {
        View view = new View(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, span));
        return view;
    }

    @Override
    public int getItemCount() {
        return getItemCountImpl() + (hasHead() ? 1 : 0) + (hasFoot() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHead() && position == 0) {
            return TYPE_HEAD;
        }
        // Checked after the head, so with both spacers and no data rows, position 0 is the head
        // and position 1 is the foot.
        if (hasFoot() && position == getItemCount() - 1) {
            return TYPE_FOOT;
        }
        // Example: with a head present, adapter position 3 is data position 2.
        return getItemViewTypeImpl(position - (hasHead() ? 1 : 0));
    }

    @Override
    public SpanHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEAD) {
            // Spacer holders reuse the views passed to setHead/setFoot rather than inflating new
            // ones.
            return new SpanHolder(mHeadView, this);
        }
        if (viewType == TYPE_FOOT) {
            return new SpanHolder(mFootView, this);
        }
        return onCreateViewHolderImpl(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(SpanHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType != TYPE_HEAD && viewType != TYPE_FOOT) {
            // Spacer rows are skipped because their view needs no data.
            onBindViewHolderImpl((VH) holder, position - (hasHead() ? 1 : 0));
        }
    }

    public boolean hasHead() {
        return mHeadView != null;
    }

    public boolean hasFoot() {
        return mFootView != null;
    }

    public void setHead(View view) {
        mHeadView = view;
        notifyDataSetChanged();
    }

    public void setFoot(View view) {
        mFootView = view;
        notifyDataSetChanged();
    }

    /**
     * Resizes the head spacer to span pixels.
     */
    public void setHead(int span) {
        resize(mHeadView, span);
    }

    public void setFoot(int span) {
        resize(mFootView, span);
    }

    private void resize(View view, int span) {
        if (view != null) {
            // Expects the view to have layout params already, as createSpanView gives it; the new
            // height applies on the next layout pass.
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = span;
            view.setLayoutParams(params);
        }
    }

    public static class SpanHolder extends RecyclerView.ViewHolder {

        private SpanAdapter mAdapter;

        public SpanHolder(View itemView, SpanAdapter adapter) {
            super(itemView);
            mAdapter = adapter;
        }

        /**
         * The data position: the adapter position less the head row.
         */
        public int getPositionImpl() {
            // Yields -1 minus the head offset when the holder has no adapter position, and -1 for
            // the head row itself, so callers check the range.
            return getAdapterPosition() - (mAdapter.hasHead() ? 1 : 0);
        }
    }
}
