/*
 * A two-column grid of cards with an empty-state view, built in the constructor from its own
 * layout. The owner feeds it a card group with setSource and notifySourceChanged, which update the
 * adapter, the spacing and the empty view. A card click first scrolls a partly hidden card fully
 * into view. It then forwards the click, after the scroll time, to the listener set with
 * setOnCardListener. Subclasses replace only the adapter.
 */
package us.renbenix.puzzle.module.store.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.store.adapter.BaseCardAdapter;
import us.renbenix.puzzle.module.store.adapter.PosterCardAdapter;
import us.renbenix.puzzle.module.store.model.AbstractCard;
import us.renbenix.puzzle.module.store.model.AbstractCardGroup;
import us.renbenix.puzzle.module.store.model.StoreAssist;
import us.renbenix.puzzle.module.store.tools.RecyclerViewTools;
import us.renbenix.puzzle.module.view.recycler.DampRecyclerView;

public class PosterCardView extends FrameLayout {

    /**
     * Shown instead of the grid when the adapter has no items.
     */
    private View mCardEmpty;
    private DampRecyclerView mCardRecycler;

    private BaseCardAdapter mPosterAdapter;
    private SpacesItemDecoration mSpacesItemDecoration;

    /**
     * Outer listener, which may be null. The adapter reports clicks to mOnPosterListener, which
     * relays them here.
     */
    private BaseCardAdapter.OnCardListener mOnStoreListener;

    private BaseCardAdapter.OnCardListener mOnPosterListener = new BaseCardAdapter.OnCardListener() {
        @Override
        public void onCardClick(final View parent, final View view, final AbstractCard card) {
            // The visibility result picks the scroll. Values -1 and 1 trigger a scroll whose
            // duration becomes the delay, and any other value leaves the delay at 0.
            int result = RecyclerViewTools.isCompletelyVisibleItem(mCardRecycler, parent);
            int delay = 0;
            if (result == -1) {
                //如果在顶端显示部分则需要向上滚动
                delay = RecyclerViewTools.smoothScrollToStartY(mCardRecycler, parent);
            } else if (result == 1) {
                //如果在底部显示部分则需要向下滚动
                delay = RecyclerViewTools.smoothScrollToEndY(mCardRecycler, parent);
            }
            // Forwarding after the delay lets the listener read the card view's final position,
            // such as the global visible rectangle LiveStoreModule takes. With a delay of 0 it
            // still runs on a later message-loop pass. The listener is checked when the runnable
            // runs, so clearing it in the meantime drops the click.
            parent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mOnStoreListener != null) {
                        mOnStoreListener.onCardClick(parent, view, card);
                    }
                }
            }, delay);
        }
    };

    public PosterCardView(Context context) {
        this(context, null);
    }

    public PosterCardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Views must be looked up before the data step, which attaches the adapter and decoration
        // to the recycler.
        initPosterCardView();
        initPosterCardData();
    }

    public void setOnCardListener(BaseCardAdapter.OnCardListener onCardListener) {
        mOnStoreListener = onCardListener;
    }

    public void setSource(AbstractCardGroup posterCollect) {
        //确保group数据已经更新到了adapter中
        mPosterAdapter.setSource(posterCollect);
        // The empty view is switched at once, and again with the grid on notifySourceChanged.
        checkCardState();
    }

    public void setStoreAssist(StoreAssist storeAssist) {
        mPosterAdapter.setStoreAssist(storeAssist);
    }

    public void switchOperate() {
        mPosterAdapter.switchOperate();
    }

    /**
     * The decoration's count is updated before the redraw, so spacing is computed for the new
     * number of items.
     */
    public void notifySourceChanged() {
        //设置每页真正item数量
        mSpacesItemDecoration.setChildCount(mPosterAdapter.getItemCount());
        mPosterAdapter.notifyDataSetChanged();
        checkCardState();
    }

    /**
     * Called during construction, so overrides must not depend on subclass fields, which are not
     * yet initialised.
     */
    protected BaseCardAdapter createBaseCardAdapter() {
        return new PosterCardAdapter(getContext());
    }


    private void initPosterCardView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.poster_card_view, this, true);

        mCardEmpty = ViewTools.findViewById(this, R.id.card_empty);
        mCardRecycler = ViewTools.findViewById(this, R.id.card_recycler);
    }

    private void initPosterCardData() {

        final int internalSpace = ViewTools.getInstance().getDimensionPixelSize(R.dimen.store_internal_space);
        final int horizontalExternalSpace = ViewTools.getInstance().getDimensionPixelSize(R.dimen.store_horizontal_external_space);
        final int verticalExternalSpace = ViewTools.getInstance().getDimensionPixelSize(R.dimen.store_vertical_external_space);

        //custom space
        mSpacesItemDecoration = new SpacesItemDecoration(2,
                internalSpace, horizontalExternalSpace, verticalExternalSpace);

        //custom adapter
        mPosterAdapter = createBaseCardAdapter();
        // Clicks from the adapter go to the internal relay, never straight to the owner.
        mPosterAdapter.setOnCardListener(mOnPosterListener);

        //custom layout
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2, LinearLayoutManager.VERTICAL, false);

        //recycler
        mCardRecycler.setHasFixedSize(true);
        // The decoration's column count of 2 has to match this grid's span count of 2, or spacing
        // is computed for the wrong column.
        mCardRecycler.setLayoutManager(layoutManager);
        mCardRecycler.setAdapter(mPosterAdapter);
        mCardRecycler.addItemDecoration(mSpacesItemDecoration);
    }

    /**
     * A count of 0 shows the empty view, and any other count shows the grid. Both use INVISIBLE,
     * so the hidden view keeps its layout space.
     */
    private void checkCardState() {
        int count = mPosterAdapter.getItemCount();
        if (count == 0) {
            mCardEmpty.setVisibility(VISIBLE);
            mCardRecycler.setVisibility(INVISIBLE);
        } else {
            mCardEmpty.setVisibility(INVISIBLE);
            mCardRecycler.setVisibility(VISIBLE);
        }
    }

}
