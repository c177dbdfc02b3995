/*
 * Shows one of two indicators for a MultiRecyclerView: a row of round dots, one per item with the
 * current page selected, or a separate recycler indicator view. setupWithMultiRecyclerView
 * registers this view as the list's page listener, so gallery page changes select the matching
 * dot. notifyDataSetChanged rebuilds the dots when the item count differs, and updateRecyclerType
 * follows the list's mode. Dots are shown only outside TYPE_NORMAL with at most eight of them;
 * otherwise the recycler indicator is visible.
 */
package us.renbenix.puzzle.module.preview.view.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import us.renbenix.common.log.L;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;

public class PreviewIndicator extends RelativeLayout implements MultiRecyclerView.OnPageChangedListener{
    private ViewGroup mPagerIndicator;
    private View mRecyclerIndicator;
    private MultiRecyclerView mMultiRecyclerView;
    private MultiRecyclerView.RecyclerType mRecyclerType = MultiRecyclerView.RecyclerType.TYPE_NORMAL;

    public PreviewIndicator(Context context) {
        this(context, null);
    }

    public PreviewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initPreviewIndicatorView();
        this.initPreviewIndicatorData();
    }

    /**
     * 初始化预览页标头
     */
    private void initPreviewIndicatorView() {
        inflate(getContext(), R.layout.preview_indicator, this);
        mPagerIndicator = (ViewGroup)ViewTools.findViewById(this, R.id.preview_pager_indicator);
        mRecyclerIndicator = ViewTools.findViewById(this, R.id.preview_recycler_indicator);
    }

    /**
     * 初始化预览页标头数据
     */
    private void initPreviewIndicatorData() {
    }

    public void setupWithMultiRecyclerView(MultiRecyclerView multiRecyclerView) {
        mMultiRecyclerView = multiRecyclerView;
        mMultiRecyclerView.setOnPageChangedListener(this);
    }

    public void notifyDataSetChanged() {
        if (mMultiRecyclerView != null) {
            RecyclerView.Adapter adapter = mMultiRecyclerView.getAdapter();

            if (adapter == null) {
                L.i("PreviewIndicator :notifyDataChanged: adapter is null !!!");
            } else {
                // Dots are rebuilt only when their count differs from the item count, so repeated
                // notifies with unchanged data keep the existing dots.
                int galleryCount = mPagerIndicator.getChildCount();
                int itemCount = adapter.getItemCount();

                if (galleryCount != itemCount) {
                    updateGalleryIndicator(itemCount);
                }
            }
        }
        switchIndicator();
    }

    public void updateRecyclerType() {
        if (mMultiRecyclerView == null) {
            L.i("PreviewIndicator :updateRecyclerType: MultiRecyclerView is null!!!");
        } else {
            MultiRecyclerView.RecyclerType multiType = mMultiRecyclerView.getRecyclerType();
            if (multiType != mRecyclerType) {
                mRecyclerType = multiType;
                switchIndicator();
            }
        }
    }

    private void switchIndicator() {
        // Example: 10 items in gallery mode show the recycler indicator instead of dots. Leaving
        // TYPE_NORMAL needs a non-null list, so the dereference below has one.
        if (mRecyclerType != MultiRecyclerView.RecyclerType.TYPE_NORMAL && mPagerIndicator.getChildCount() <= 8) {
            mRecyclerIndicator.setVisibility(INVISIBLE);
            mPagerIndicator.setVisibility(VISIBLE);
            // Reselects the dot for the list's current page so freshly shown dots match it.
            onPageChanged(mMultiRecyclerView.getCurrentPosition());
        } else {
            mRecyclerIndicator.setVisibility(VISIBLE);
            mPagerIndicator.setVisibility(INVISIBLE);
        }
    }

    private void updateGalleryIndicator(int itemCount) {
        // With zero items this returns before removing anything, so dots from an earlier count
        // stay.
        if (itemCount == 0) return;

        mPagerIndicator.removeAllViews();

        int size = ViewTools.getInstance().getDimensionPixelSize(R.dimen.preview_indicator_round_size);
        int span = ViewTools.getInstance().getDimensionPixelSize(R.dimen.preview_indicator_round_span);

        // One shared LayoutParams gives every dot the same size, with span on each side, so
        // adjacent dots sit 2×span apart.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.leftMargin = span;
        lp.rightMargin = span;
        for (int i = 0; i <itemCount;i++) {
            ImageView childView = new ImageView(getContext());
            childView.setImageResource(R.drawable.preview_indicator_round_selector);
            mPagerIndicator.addView(childView, lp);
        }
    }

    @Override
    public void onPageChanged(int currentPosition) {
        int galleryCount = mPagerIndicator.getChildCount();

        // Positions at or beyond the dot count are ignored. A position of -1 passes this check and
        // deselects every dot.
        if (galleryCount > currentPosition) {
            for (int i = 0; i < galleryCount; i++) {
                View childView = mPagerIndicator.getChildAt(i);

                if (i == currentPosition) {
                    // State is changed only when it differs, avoiding redundant selection updates.
                    if (!childView.isSelected()) {
                        childView.setSelected(true);
                    }
                } else {
                    if (childView.isSelected()) {
                        childView.setSelected(false);
                    }
                }
            }
        }
    }
}
