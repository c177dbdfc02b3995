/*
 * Builds a bottom menu with two horizontal strips: a poster strip that stays in this layout, and a
 * strip of background color swatches inside a panel that slides in and out. addTextList fills the
 * poster strip from the first PosterGroup. clickMetro, clickMetroBg and clickMetroColor copy a
 * selection made elsewhere onto the strips. Both adapters keep adapter position 0 for a "none"
 * item, so data index i is shown at position i + 1, and the lookup helpers return positions in
 * that shifted scheme. showAdjust builds the panel through initView and animates it in; hideAdjust
 * animates it out and removes it from its parent.
 */
package us.renbenix.puzzle.module.view.menu;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.puzzle.appbase.glide.GlideRoundTransform;
import us.renbenix.puzzle.appbase.glide.GlideView;
import us.renbenix.puzzle.appbase.tools.ImageLoaderTools;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.jigsaw.data.JigsawData;
import us.renbenix.puzzle.module.jigsaw.data.item.MetroItemData;
import us.renbenix.puzzle.module.store.model.PosterCard;
import us.renbenix.puzzle.module.store.model.PosterGroup;
import us.renbenix.puzzle.module.store.model.StoreManager;
import us.renbenix.puzzle.module.store.tools.RecyclerViewTools;
import us.renbenix.puzzle.module.tools.JigsawAnimatorTools;
import us.renbenix.puzzle.module.view.adapter.ClickSelectedScrollRecyclerViewAdapter;
import us.renbenix.puzzle.module.view.recycler.DampRecyclerView;

public class MetroMenuLayout extends AnimatorMenuLayout {
    private DampRecyclerView mMetroRecyclerView;
    private DampRecyclerView mColorRecyclerView;
    private MetroColorRecyclerViewAdapter mMetroColorRecyclerViewAdapter;
    private MetroRecyclerViewAdapter mMetroRecyclerViewAdapter;
    /**
     * Read only when initView builds the color adapter, so setOnColorClickListener must be called
     * before the panel is first shown for the listener to reach the swatches.
     */
    private View.OnClickListener mColorClickListener;
    /**
     * Copied into the poster adapter inside addTextList, so it must be set before that call.
     */
    private View.OnClickListener mMetroClickListener;
    private List<PosterCard> mPosterCardList;
    /**
     * Kept so initView can preselect the matching swatch each time the panel is rebuilt, even if
     * clickMetroBg ran while the panel was closed.
     */
    private JigsawData mCurrentJigsawData;

    public MetroMenuLayout(Context context) {
        super(context);
        init();
    }

    public MetroMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MetroMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the poster strip into this view and gives it a horizontal layout manager; its
     * adapter is attached only later, in addTextList.
     */
    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.bg_menu_layout, this, true);
        mMetroRecyclerView = (DampRecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new DampRecyclerView.ScrollSpeedLinearLayoutManger(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mMetroRecyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * Shows the panel, then scrolls the color strip toward bgColor. Child 1 is used as the
     * reference view, and its Integer tag gives the adapter position it currently shows. The
     * scroll is skipped when the strip has fewer than two laid-out children or bgColor is not in
     * the palette. For example, COLOR_ARRAY[4] maps to target position 5.
     */
    public void showAdjust(ViewGroup viewGroup, int bgColor) {
        showAdjust(viewGroup);
        if (isShowAdjust()) {
            if (mColorRecyclerView != null) {
                if (mColorRecyclerView.getChildCount() > 1) {
                    View showView = mColorRecyclerView.getChildAt(1);
                    int showBgColor = (int) showView.getTag();
                    int showPosition = getClickedMetroColorPosition(showBgColor);
                    int scrollToPosition = getClickedMetroColorPosition(bgColor);
                    if (scrollToPosition != -1) {
                        RecyclerViewTools.smoothScrollToCenterX(mColorRecyclerView, showView, showPosition, scrollToPosition);
                    }
                }
            }
        }
    }

    @Override
    public void showAdjust(ViewGroup viewGroup) {
        // mShow is cleared only when the hide animation ends, so calls made while the panel is
        // shown or still hiding are ignored.
        if (!mShow) {
            mScrollerViewGroup = viewGroup;
            initView();

            mMenuScrollerTop = mScrollerView.findViewById(R.id.menu_scroller_top);
            mMenuScrollerTop.setOnClickListener(mQuitClickListener);

            mShow = true;
            // Cancels a running animation first, so two animations never drive the same views at
            // once.
            if (mAnimatorSet != null) {
                mAnimatorSet.cancel();
            }
            // The offset passed here is the poster item's top margin minus metro_space. It reads
            // mMetroRecyclerViewAdapter, so addTextList must have run before the panel is shown.
            mAnimatorSet = JigsawAnimatorTools.showScroller(getContext(), getBottomLayout(), mBottomLayout,
                    mMenuTopLayout, mMenuScrollerTop, mMaskView,
                    mMetroRecyclerView, mMetroRecyclerViewAdapter.getTopMargin() -
                            ViewTools.getInstance().getDimensionPixelSize(R.dimen.metro_space),
                    new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The top layout stays hidden while the panel is open; hideAdjust
                            // makes it visible again before animating back.
                            mMenuTopLayout.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
        }
    }

    @Override
    public void hideAdjust() {
        // Hiding is ignored while any animation is running, so a show in progress cannot be cut
        // off by a hide.
        if (mAnimatorSet == null || !mAnimatorSet.isRunning()) {
            mMenuTopLayout.setVisibility(View.VISIBLE);
            mAnimatorSet = JigsawAnimatorTools.hideScroller(getContext(), getBottomLayout(),
                    mBottomLayout, mMenuTopLayout, mMenuScrollerTop, mMaskView,
                    mMetroRecyclerView, mMetroRecyclerViewAdapter.getTopMargin() -
                            ViewTools.getInstance().getDimensionPixelSize(R.dimen.metro_space),
                    new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The panel view is detached and mShow is reset only here. The next
                            // showAdjust then rebuilds the views through initView.
                            mScrollerViewGroup.removeView(mScrollerView);
                            mShow = false;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
        }
    }

    /**
     * Each call replaces the poster adapter. Only the first group is read, so the list must hold
     * at least one group. Each PosterCard is wrapped in a MetroShowData in list order, so card i
     * is shown at adapter position i + 1.
     */
    public void addTextList(ArrayList<PosterGroup> posterCollectList) {
        if (posterCollectList != null) {
            mMetroRecyclerViewAdapter = new MetroRecyclerViewAdapter(getContext());
            mMetroRecyclerViewAdapter.setOnClickListener(mMetroClickListener);
            PosterGroup posterCollect = posterCollectList.get(0);
            mPosterCardList = posterCollect.getItems();
            List<MetroShowData> metroShowDataList = new ArrayList<>();
            for (PosterCard posterCard : mPosterCardList) {
                MetroShowData metroShowData = new MetroShowData();
                metroShowData.posterCard = posterCard;
                metroShowDataList.add(metroShowData);
            }
            mMetroRecyclerViewAdapter.setMetroShowDataList(metroShowDataList);
            mMetroRecyclerViewAdapter.setRecyclerView(mMetroRecyclerView);
            mMetroRecyclerView.setAdapter(mMetroRecyclerViewAdapter);
        }
    }

    /**
     * Finds the card whose id matches and selects position index + 1, skipping the none slot. The
     * loop does not stop at a match, so the last matching card wins. It then scrolls so the item
     * sits about half a screen in. For example, a 1080px screen with 180px items gives showCount
     * 6, and position 8 scrolls to position 5; positions at or below 3 do not scroll.
     */
    public void clickMetro(MetroItemData metroItemData) {
        if (mPosterCardList != null) {
            int position = -1;
            for (int i = 0; i < mPosterCardList.size(); i++) {
                if (metroItemData.getId() == mPosterCardList.get(i).getId()) {
                    position = i + 1;
                }
            }
            if (position != -1) {
                mMetroRecyclerViewAdapter.click(position);
                int showCount = ViewTools.getInstance().getScreenWidth() /
                        ViewTools.getInstance().getDimensionPixelSize(R.dimen.text_menu_item_size);

                int scrollToPosition = position - showCount / 2;
                if (scrollToPosition > 0) {
                    mMetroRecyclerView.scrollToPosition(scrollToPosition);
                }
            }
        }
    }

    public void setOnMetroClickListener(View.OnClickListener onClickListener) {
        mMetroClickListener = onClickListener;
    }

    /**
     * Holds the image view with id image inside each inflated metro_menu_item.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public GlideView imageLoaderView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.imageLoaderView = (GlideView) itemView.findViewById(R.id.image);
        }
    }

    /**
     * Stores the data first so a panel built later can still preselect it. If the panel exists,
     * all selections are cleared and the swatch matching the item's background color is selected.
     * When there is no item or its color is outside the palette, the none state is left with
     * nothing selected. Unlike clickMetroColor, this does not scroll.
     */
    public void clickMetroBg(JigsawData jigsawData) {
        mCurrentJigsawData = jigsawData;
        if (mMetroColorRecyclerViewAdapter != null) {
            MetroItemData metroItemData = StoreManager.getMetroItemData(jigsawData);
            int position = metroItemData == null ? -1 : getClickedMetroColorPosition(metroItemData.getBgColor());
            mMetroColorRecyclerViewAdapter.clearAll();
            if (position != -1) {
                mMetroColorRecyclerViewAdapter.click(position);
            }
            // A full rebind is needed because the selected state is applied only in
            // onBindViewHolder.
            mMetroColorRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Position 0 is a fixed "no effect" tile with a null tag. Positions 1..n show
     * mMetroShowDataList[position - 1] and carry that entry as the view tag, which the click
     * listener uses to find the item again.
     */
    public static class MetroRecyclerViewAdapter extends ClickSelectedScrollRecyclerViewAdapter<ViewHolder> {
        private Context mContext;
        private List<MetroShowData> mMetroShowDataList;
        private int mItemSize;
        private int mTopMargin;
        private int mOtherMargin;
        private View.OnClickListener mOnClickListener;
        /**
         * Shared by every item view. A null tag (the none tile) clears the selection; otherwise
         * the tagged entry's index + 1 is selected. The whole list is then rebound, and the same
         * view is passed to the outside listener, which can read the tag.
         */
        private View.OnClickListener mDefaultClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MetroShowData metroShowData = (MetroShowData) v.getTag();
                if (metroShowData == null) {
                    MetroRecyclerViewAdapter.this.clearClick();
                } else {
                    // getPosition returns 0 when the entry is missing, so an unknown tag selects
                    // position 1.
                    int position = MetroRecyclerViewAdapter.this.getPosition(metroShowData);
                    MetroRecyclerViewAdapter.this.click(position + 1, v);
                }
                MetroRecyclerViewAdapter.this.notifyDataSetChanged();
                if (MetroRecyclerViewAdapter.this.mOnClickListener != null) {
                    MetroRecyclerViewAdapter.this.mOnClickListener.onClick(v);
                }
            }
        };

        public MetroRecyclerViewAdapter(Context context) {
            mContext = context;
            // Sizes are fixed once per adapter. The top margin centers the square item inside the
            // bottom menu height: a height of 200 and an item of 160 give 20.
            mItemSize = Math.round(context.getResources().getDimension(R.dimen.text_menu_item_size));
            mOtherMargin = ViewTools.getInstance().getDimensionPixelSize(R.dimen.filter_menu_other_margin);
            mTopMargin = (ViewTools.getInstance().getDimensionPixelSize(R.dimen.edit_bottom_menu_bottom_height)
                    - mItemSize) / 2;
        }

        /**
         * Compares by reference, not equals, so only the exact MetroShowData instance bound to the
         * view matches.
         */
        public int getPosition(MetroShowData metroShowData) {
            for (int i = 0; i < mMetroShowDataList.size(); i++) {
                if (mMetroShowDataList.get(i) == metroShowData) {
                    return i;
                }
            }
            return 0;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(mContext).inflate(R.layout.metro_menu_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(rootView);
            // Every item is a fixed square with the same left margin; the right margin is decided
            // in onBindViewHolder because it depends on position.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(mItemSize, mItemSize);
            layoutParams.topMargin = mTopMargin;
            layoutParams.leftMargin = mOtherMargin;
            rootView.setLayoutParams(layoutParams);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)
                    holder.itemView.getLayoutParams();
            Context context = holder.imageLoaderView.getContext();
            // Selection comes from the base adapter's click state, indexed by adapter position
            // including the none slot.
            holder.itemView.setSelected(getClick(position));
            if (position == 0) {
                holder.itemView.setTag(null);
                Glide.with(context)
                        .load(Integer.valueOf(R.drawable.metro_on_effect))
                        .transform(new BitmapTransformation[]{new GlideRoundTransform(context, 10)})
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .dontAnimate()
                        .into(holder.imageLoaderView);
                // Holders are recycled, so the right margin is reset on every bind instead of
                // keeping a value from an earlier position.
                layoutParams.rightMargin = 0;
            } else {
                MetroShowData metroShowData = mMetroShowDataList.get(position - 1);
                // Icons are loaded from the app assets under the metro folder, using the card's
                // icon name.
                String uri = ImageLoaderTools.getAssetsUri("metro/" + metroShowData.posterCard.getIcon());
                holder.itemView.setTag(metroShowData);
                Glide.with(context)
                        .load(uri)
                        .transform(new BitmapTransformation[]{new GlideRoundTransform(context, 10)})
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .dontAnimate()
                        .into(holder.imageLoaderView);
                // Only the last item gets a right margin, so the strip ends with the same gap it
                // starts with.
                if (position == getItemCount() - 1) {
                    layoutParams.rightMargin = mOtherMargin;
                } else {
                    layoutParams.rightMargin = 0;
                }
            }
            holder.itemView.setOnClickListener(mDefaultClickListener);
            holder.itemView.setLayoutParams(layoutParams);
        }

        @Override
        public int getItemCount() {
            // One extra slot for the none tile. mMetroShowDataList must be set before the
            // RecyclerView asks for the count.
            return mMetroShowDataList.size() + 1;
        }

        public void setMetroShowDataList(List<MetroShowData> list) {
            mMetroShowDataList = list;
            // The click array is sized after the list is stored, so it covers the none slot plus
            // every entry.
            createClickArray(getItemCount());
        }

        public void setOnClickListener(View.OnClickListener onClickListener) {
            mOnClickListener = onClickListener;
        }

        public int getTopMargin() {
            return mTopMargin;
        }
    }

    /**
     * Per-item tag for the poster strip; addTextList fills only posterCard.
     */
    public static class MetroShowData {
        public PosterCard posterCard;
        public MetroItemData metroItemData;
    }

    @Override
    public int getLayout() {
        return R.layout.menu_metro_layout;
    }

    /**
     * Null until initView has built the panel.
     */
    @Override
    public View getBottomLayout() {
        return mColorRecyclerView;
    }

    /**
     * Each time the panel is built, a new color adapter is created, and the color listener is
     * captured at that moment. Swatch data comes from the two static palette arrays. If
     * clickMetroBg stored data earlier, its background color is preselected and scrolled to.
     */
    @Override
    protected void initView() {
        super.initView();
        mColorRecyclerView = (DampRecyclerView) mScrollerView.findViewById(R.id.recycler);
        LinearLayoutManager linearLayoutManager = new DampRecyclerView.ScrollSpeedLinearLayoutManger(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mColorRecyclerView.setLayoutManager(linearLayoutManager);
        mMetroColorRecyclerViewAdapter = new MetroColorRecyclerViewAdapter(getContext());
        mMetroColorRecyclerViewAdapter.setOnClickListener(mColorClickListener);
        mMetroColorRecyclerViewAdapter.setIconArray(ICON_ARRAY);
        mMetroColorRecyclerViewAdapter.setColorArray(COLOR_ARRAY);
        mMetroColorRecyclerViewAdapter.setRecyclerView(mColorRecyclerView);
        mColorRecyclerView.setAdapter(mMetroColorRecyclerViewAdapter);
        if (mCurrentJigsawData != null) {
            MetroItemData metroItemData = StoreManager.getMetroItemData(mCurrentJigsawData);
            if (metroItemData != null) {
                clickMetroColor(metroItemData.getBgColor(), mMetroColorRecyclerViewAdapter);
            }
        }
    }

    /**
     * Parallel to COLOR_ARRAY: the icon at index i shows the color at index i. Both hold 17
     * entries and must keep the same length and order.
     */
    private static final Integer[] ICON_ARRAY = {
            R.drawable.metro_color_1,
            R.drawable.metro_color_2,
            R.drawable.metro_color_3,
            R.drawable.metro_color_4,
            R.drawable.metro_color_5,
            R.drawable.metro_color_6,
            R.drawable.metro_color_7,
            R.drawable.metro_color_8,
            R.drawable.metro_color_9,
            R.drawable.metro_color_10,
            R.drawable.metro_color_11,
            R.drawable.metro_color_12,
            R.drawable.metro_color_13,
            R.drawable.metro_color_14,
            R.drawable.metro_color_15,
            R.drawable.metro_color_16,
            R.drawable.metro_color_17
    };

    /**
     * Background colors matched by value against item colors; the index into this array plus one
     * is the swatch's adapter position.
     */
    private static final Integer[] COLOR_ARRAY = {
            Color.parseColor("#E55847"),
            Color.parseColor("#F46E6E"),
            Color.parseColor("#DC727D"),
            Color.parseColor("#FEBCD8"),
            Color.parseColor("#FF9746"),
            Color.parseColor("#FEBD5E"),
            Color.parseColor("#FEE68A"),
            Color.parseColor("#CCE5BD"),
            Color.parseColor("#B9D395"),
            Color.parseColor("#89B889"),
            Color.parseColor("#ADDAD3"),
            Color.parseColor("#A0C7DB"),
            Color.parseColor("#8DC1D0"),
            Color.parseColor("#79B5C5"),
            Color.parseColor("#5A95B2"),
            Color.parseColor("#5DB0FE"),
            Color.parseColor("#695B7C")
    };

    public static class MetroColorViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public MetroColorViewHolder(View itemView) {
            super(itemView);
            this.imageView = (ImageView) itemView;
        }
    }

    /**
     * Maps a color to its adapter position, counting the none slot, or -1 if it is not in the
     * palette. For example, COLOR_ARRAY[0] gives 1. The Integer entry is unboxed, so the
     * comparison is by value.
     */
    private int getClickedMetroColorPosition(int bgColor) {
        for (int i = 0; i < COLOR_ARRAY.length; i++) {
            if (bgColor == COLOR_ARRAY[i]) {
                return i + 1;
            }
        }
        return -1;
    }

    /**
     * Selects the swatch for bgColor and scrolls about half a screen of swatches before it. A
     * 1080px screen with 90px color_view_width gives showCount 12, so position 10 scrolls to 4.
     * The scroll always targets mColorRecyclerView, whichever adapter is passed in. Colors outside
     * the palette change nothing.
     */
    public void clickMetroColor(int bgColor, MetroColorRecyclerViewAdapter metroColorRecyclerViewAdapter) {
        int position = getClickedMetroColorPosition(bgColor);
        if (position != -1) {
            metroColorRecyclerViewAdapter.click(position);
            int showCount = ViewTools.getInstance().getScreenWidth() /
                    ViewTools.getInstance().getDimensionPixelSize(R.dimen.color_view_width);

            int scrollToPosition = position - showCount / 2;
            if (scrollToPosition > 0) {
                mColorRecyclerView.scrollToPosition(scrollToPosition);
            }
        }
    }

    public void setOnColorClickListener(View.OnClickListener onClickListener) {
        mColorClickListener = onClickListener;
    }

    /**
     * The adapter is its own click listener and is attached to every swatch view when the view is
     * created.
     */
    public static class MetroColorRecyclerViewAdapter extends ClickSelectedScrollRecyclerViewAdapter<MetroColorViewHolder>
            implements View.OnClickListener {
        private Context mContext;
        private Integer[] mIconArray;
        private Integer[] mColorArray;
        private View.OnClickListener mOnClickListener;
        private int mWidth;

        public MetroColorRecyclerViewAdapter(Context context) {
            mContext = context;
            mWidth = ViewTools.getInstance().getDimensionPixelSize(R.dimen.metro_color_view_width);
        }

        @Override
        public MetroColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setOnClickListener(this);
            MetroColorViewHolder viewHolder = new MetroColorViewHolder(imageView);
            // Swatches have a fixed width and fill the strip's height.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(mWidth,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(layoutParams);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(MetroColorViewHolder holder, int position) {
            // Position 0 shows the none icon with a null tag. Other positions tag the view with
            // its Integer color, which onClick and showAdjust read back.
            holder.itemView.setSelected(getClick(position));
            if (position == 0) {
                holder.itemView.setTag(null);
                holder.imageView.setImageResource(R.drawable.metro_color_none);
            } else {
                int showPosition = position - 1;
                holder.itemView.setTag(mColorArray[showPosition]);
                holder.imageView.setImageResource(mIconArray[showPosition]);
            }
        }

        /**
         * The click array is sized from the icon array, so this must be called before the list is
         * shown. The color array must be at least as long.
         */
        public void setIconArray(Integer[] iconArray) {
            mIconArray = iconArray;
            this.createClickArray(getItemCount());
        }

        public void setColorArray(Integer[] colorArray) {
            mColorArray = colorArray;
        }

        @Override
        public int getItemCount() {
            return mIconArray.length + 1;
        }

        public void setOnClickListener(View.OnClickListener onClickListener) {
            mOnClickListener = onClickListener;
        }

        /**
         * Unboxes each entry for a value comparison; an unknown color returns index 0.
         */
        public int getPosition(int color) {
            for (int i = 0; i < mColorArray.length; i++) {
                if (mColorArray[i] == color) {
                    return i;
                }
            }
            return 0;
        }

        @Override
        public void onClick(View v) {
            Integer color = (Integer) v.getTag();
            if (color == null) {
                this.clearClick();
            } else {
                int position = getPosition(color);
                click(position + 1, v);
            }
            notifyDataSetChanged();
            if (mOnClickListener != null) {
                mOnClickListener.onClick(v);
            }
        }
    }
}
