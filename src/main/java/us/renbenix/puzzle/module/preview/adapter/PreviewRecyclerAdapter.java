/*
 * Shows a list of prebuilt item views inside cards. Binding empties the holder's card and adds the
 * item's own view as its only child. That view gets a click listener that forwards the item root,
 * the clicked view, the adapter and the position to the registered listener. View types mark the
 * first and last positions, which get extra left or right margin respectively.
 */
package us.renbenix.puzzle.module.preview.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import us.renbenix.common.log.L;
import us.renbenix.puzzle.appbase.tools.CollectionTools;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;

public class PreviewRecyclerAdapter extends RecyclerView.Adapter<PreviewRecyclerAdapter.PreviewRecyclerHolder> {
    private Context mContext;
    private List<PreviewData> mPreviewSource;
    private OnItemClickListener mOnItemClickListener;
    public static final int TYPE_START = 0;
    public static final int TYPE_MID = 1;
    public static final int TYPE_END = 2;
    /**
     * Read once, when the class is first initialized, through the ViewTools instance.
     */
    public static final int HALF_SPAN = ViewTools.getInstance().getDimensionPixelSize(R.dimen.preview_half_span_size);

    public PreviewRecyclerAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Only the reference is stored. The caller must notify the adapter for an already shown list
     * to refresh.
     */
    public void setSource(List<PreviewData> sources) {
        this.mPreviewSource = sources;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is tested first, so a one-item list gets TYPE_START and only the left margin.
        // With three items the types are START, MID, END.
        if (position == 0) {
            return TYPE_START;
        } else if (position == getItemCount() - 1) {
            return TYPE_END;
        } else {
            return TYPE_MID;
        }
    }

    @Override
    public PreviewRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.preview_recycler_item, parent, false);
        PreviewRecyclerHolder holder = new PreviewRecyclerHolder(view);

        // Separate view types keep these margins from leaking. A holder built as START is only
        // ever rebound to a START position. The cast holds because the view is inflated against
        // the RecyclerView parent without being attached, which yields RecyclerView.LayoutParams,
        // a MarginLayoutParams subclass.
        if (viewType == TYPE_START) {

            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // Adds to the margin from the item layout rather than replacing it.
            marginLayoutParams.leftMargin += HALF_SPAN;
            view.setLayoutParams(marginLayoutParams);
        }
        if (viewType == TYPE_END) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            marginLayoutParams.rightMargin += (HALF_SPAN);
            view.setLayoutParams(marginLayoutParams);

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final PreviewRecyclerHolder holder, final int position) {
        PreviewData data = getItem(position);
        if (data == null) {
            L.i("PreviewRecyclerAdapter previewData is null !!!");
            return;
        } else {
            View tableView = data.getPreviewTable();
            ViewTools.removeViewFromParent(tableView);
            // A View can have only one parent. Emptying the card first leaves the table view as
            // its sole child even when a holder is rebound.
            holder.mRecyclerCard.removeAllViews();
            holder.mRecyclerCard.addView(tableView);
        }
        // The listener is replaced on every bind and captures the position as of this bind. The
        // root passed on is the holder's item view.
        data.getPreviewTable().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                L.i("PreviewRecyclerAdapter :onClick:");
                preformItemClick(holder.itemView, v, position);
            }
        });
    }

    public PreviewData getItem(int position) {
        int count = getItemCount();
        // Out-of-range positions, and every position when the source is null or empty, yield null
        // rather than throwing.
        if (position < 0 || position >= count) {
            return null;
        }
        return this.mPreviewSource.get(position);
    }

    @Override
    public int getItemCount() {
        return CollectionTools.isEmpty(mPreviewSource) ? 0 : mPreviewSource.size();
    }

    public void setOnItemClickListener(
            OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;

    }

    /**
     * Clicks are dropped while no listener is registered.
     */
    private void preformItemClick(View root, View v, int position) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(root, v, this, position);
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(View root, View v, PreviewRecyclerAdapter adapter, int position);
    }

    public class PreviewRecyclerHolder extends RecyclerView.ViewHolder {
        public CardView mRecyclerCard;

        public PreviewRecyclerHolder(View itemView) {
            super(itemView);
            // Looked up once per holder so each bind can reuse the card.
            mRecyclerCard = (CardView) ViewTools.findViewById(itemView, R.id.preview_recycler_card);
        }
    }

}
