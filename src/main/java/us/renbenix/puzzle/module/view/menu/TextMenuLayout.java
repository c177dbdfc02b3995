/*
 * Bottom-sheet menu for a puzzle editor, with three tabs: a horizontal list of text poster
 * templates, a paged grid of watermark icons, and a text button that only forwards its click. The
 * host sets the click listeners first, feeds poster data with addTextList, then calls show to
 * attach the menu to the bottom of a parent layout and hide to slide it out and detach it. onClick
 * switches between the recycler list and the watermark pager, both built lazily on first use.
 * Clicked poster items carry their PosterCard as the view tag, and watermark cells carry their SVG
 * path.
 */
package us.renbenix.puzzle.module.view.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.puzzle.appbase.glide.DisplayConfig;
import us.renbenix.puzzle.appbase.glide.GlideView;
import us.renbenix.puzzle.appbase.glide.ImageSize;
import us.renbenix.puzzle.appbase.tools.ImageLoaderTools;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.store.model.PosterCard;
import us.renbenix.puzzle.module.store.model.PosterGroup;
import us.renbenix.puzzle.module.tools.JigsawAnimatorTools;
import us.renbenix.puzzle.module.view.recycler.DampRecyclerView;

public class TextMenuLayout extends RelativeLayout implements View.OnClickListener {
    /**
     * Parallel to SVGS: the icon at index i is the preview for the vector at the same index, so
     * both arrays must keep the same length and order.
     */
    private static final String[] ICONS = new String[]{"A1-Icon.png", "A2-Icon.png", "A3-Icon.png", "A4-Icon.png",
            "A5-Icon.png", "A6-Icon.png", "A8-Icon.png", "A9-Icon.png", "A10-Icon.png", "A11-Icon.png"
            , "B1-Icon.png", "B2-Icon.png", "B3-Icon.png", "B4-Icon.png", "B5-Icon.png", "B6-Icon.png",
            "B7-Icon.png", "B8-Icon.png", "B9-Icon.png", "B10-Icon.png"};
    private static final String[] SVGS = new String[]{"A1.svg", "A2.svg", "A3.svg", "A4.svg",
            "A5.svg", "A6.svg", "A8.svg", "A9.svg", "A10.svg", "A11.svg"
            , "B1.svg", "B2.svg", "B3.svg", "B4.svg", "B5.svg", "B6.svg", "B7.svg", "B8.svg", "B9.svg", "B10.svg"};
    private RelativeLayout mParentLayout;
    private View.OnClickListener mTextClickListener;
    private View mWaterMarkLayout;
    private DampRecyclerView mRecyclerView;
    private ViewPager mViewPager;
    private View.OnClickListener mMetroClickListener;
    private AdapterView.OnItemClickListener mWaterMarkClickListener;
    private TextRecyclerViewAdapter mTextRecyclerViewAdapter;
    private WaterMarkAdapter mWaterMarkAdapter;
    private List<View> mRoundViewList;
    private ViewGroup mRoundLayout;
    /**
     * Watermark icons per grid page, which is also the column count, so each page is one row; the
     * 20 entries give four pages.
     */
    private static final int GRID_COUNT = 5;

    /**
     * 选中的文字view
     */
    private View mLastClickTextView;
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        // Moves the page indicator: every dot is cleared and the dot at the selected page index is
        // set, which relies on mRoundViewList holding one dot per page in page order.
        @Override
        public void onPageSelected(int position) {
            for (View mRoundView : mRoundViewList) {
                mRoundView.setSelected(false);
                mRoundViewList.get(position).setSelected(true);
            }

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    public TextMenuLayout(Context context) {
        super(context);
        init();
    }

    public TextMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All constructors share this setup: inflates the menu into this view, routes the three tab
     * clicks to onClick, and gives the recycler a horizontal layout; no adapters are attached
     * here.
     */
    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.text_menu_layout, this, true);
        findViewById(R.id.metro).setOnClickListener(this);
        findViewById(R.id.watermark).setOnClickListener(this);
        findViewById(R.id.text).setOnClickListener(this);
        mWaterMarkLayout = findViewById(R.id.watermark_layout);
        mRoundLayout = (ViewGroup) findViewById(R.id.round_layout);
        mRecyclerView = (DampRecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    /**
     * 根据图片张数 设置
     */
    public void isShowMetro(int currentPhotoSize, int totalSize) {
        // Hides the metro tab once the photo count reaches the limit, for example 9 of 9; it does
        // not make the tab visible again when the count drops.
        if (currentPhotoSize >= totalSize) {
            findViewById(R.id.metro).setVisibility(View.GONE);
        }
    }


    /**
     * Builds the poster adapter from the first group only, capturing the metro listener at this
     * moment, so setOnMetroClickListener must be called first; the adapter is attached to the
     * recycler only when the metro tab is first clicked.
     */
    public void addTextList(ArrayList<PosterGroup> posterCollectList) {

        if (posterCollectList != null) {
            mTextRecyclerViewAdapter = new TextRecyclerViewAdapter(getContext());
            mTextRecyclerViewAdapter.setOnClickListener(mMetroClickListener);
            PosterGroup posterCollect = posterCollectList.get(0);
            mTextRecyclerViewAdapter.setPosterBeanList(posterCollect.getItems());
        }
    }

    public void setOnMetroClickListener(OnClickListener onClickListener) {
        this.mMetroClickListener = onClickListener;

    }

    /**
     * Must be set before the watermark tab is first opened, because each grid page copies this
     * listener when it is created.
     */
    public void setOnWaterMarkClickListener(AdapterView.OnItemClickListener onClickListener) {
        this.mWaterMarkClickListener = onClickListener;

    }

    public void setOnTextClickListener(OnClickListener onClickListener) {
        this.mTextClickListener = onClickListener;

    }

    /**
     * Adds this menu to the parent aligned to its bottom at full width, then plays the slide-in
     * animation; the parent is kept so hide can remove the menu later.
     */
    public void show(RelativeLayout parentLayout) {
        mParentLayout = parentLayout;
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mParentLayout.addView(this, layoutParams);
        JigsawAnimatorTools.slideBottomIn(getContext(), this);
    }

    /**
     * The view is removed only in onAnimationEnd, so it stays attached while sliding out; show
     * must have run first or mParentLayout is null.
     */
    public void hide() {
        JigsawAnimatorTools.slideBottomOut(getContext(), this, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mParentLayout.removeView(TextMenuLayout.this);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Opens the watermark tab through the same path as a user tap, including the selection change.
     */
    public void clickWatermark() {
        onClick(findViewById(R.id.watermark));
    }

    public void setBottomClickListener(OnClickListener onClickListener) {
        findViewById(R.id.menu_bottom).setOnClickListener(onClickListener);
    }

    /**
     * One selected tab at a time: the previous tab is cleared, then the clicked view is marked.
     * The text tab is marked selected as well, even though it only forwards the click.
     */
    @Override
    public void onClick(View view) {

        if (mLastClickTextView != null) {
            mLastClickTextView.setSelected(false);
        }
        if (view.getId() == R.id.metro) {
            // The adapter is attached once; if addTextList has not run yet it is still null, and
            // the next click tries again.
            if (mRecyclerView.getAdapter() == null) {
                mRecyclerView.setAdapter(mTextRecyclerViewAdapter);
            }
            mRecyclerView.setVisibility(View.VISIBLE);
            mWaterMarkLayout.setVisibility(View.GONE);
        } else if (view.getId() == R.id.watermark) {
            showWaterMark();
        } else if (view.getId() == R.id.text) {
            if (mTextClickListener != null) {
                mTextClickListener.onClick(view);
            }
        }
        view.setSelected(true);
        mLastClickTextView = view;
    }

    /**
     * Shows the watermark pager and hides the poster list; the pages and indicator dots are built
     * only the first time, when the pager has no adapter.
     */
    private void showWaterMark() {
        mWaterMarkLayout.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        if (mViewPager.getAdapter() == null) {
            List<GridView> gridViewList = new ArrayList<GridView>();
            if (mWaterMarkAdapter == null) {
                int index = 0;
                GridView gridView = null;
                List<String> iconList = null;
                List<String> pathList = null;
                // Fills the grids in runs of GRID_COUNT: a new grid and fresh icon and path lists
                // start whenever index is 0, and the grid gets its adapter once index reaches 5,
                // for example entries 0 to 4 on page one and 5 to 9 on page two.
                for (int i = 0; i < ICONS.length; i++) {
                    if (index == 0) {
                        gridView = new GridView(getContext());
                        gridView.setPadding(ViewTools.getInstance().getDimensionPixelSize(R.dimen.watermark_item_left_right_margin),
                                ViewTools.getInstance().getDimensionPixelSize(R.dimen.watermark_item_top_margin),
                                ViewTools.getInstance().getDimensionPixelSize(R.dimen.watermark_item_left_right_margin), 0);
                        gridView.setNumColumns(GRID_COUNT);
                        gridView.setVerticalSpacing(ViewTools.getInstance().getDimensionPixelSize(R.dimen.watermark_item_vertical_spacing));
                        gridView.setGravity(Gravity.CENTER);
                        gridView.setOnItemClickListener(mWaterMarkClickListener);
                        gridViewList.add(gridView);
                        iconList = new ArrayList<String>();
                        pathList = new ArrayList<String>();
                    }
                    // Two path forms are kept side by side: an assets URI for loading the preview
                    // image and an asset file path that becomes the grid cell's tag.
                    iconList.add("assets://watermark/" + ICONS[i]);
                    pathList.add("/assets/watermark/" + SVGS[i]);
                    index++;
                    if (index >= GRID_COUNT) {
                        index = 0;
                        WaterMarkGridAdapter waterMarkGridAdapter = new WaterMarkGridAdapter(getContext());
                        waterMarkGridAdapter.setGridItemList(iconList);
                        waterMarkGridAdapter.setSvgPathList(pathList);
                        gridView.setAdapter(waterMarkGridAdapter);
                    }
                }

                // Gives a partly filled last grid its adapter. Because index resets to 0 after
                // each full page, the test is true after the loop; with 20 entries it sets a fresh
                // adapter on the fourth grid over the same two lists.
                if (index != GRID_COUNT) {
                    WaterMarkGridAdapter waterMarkGridAdapter = new WaterMarkGridAdapter(getContext());
                    waterMarkGridAdapter.setGridItemList(iconList);
                    waterMarkGridAdapter.setSvgPathList(pathList);
                    gridView.setAdapter(waterMarkGridAdapter);

                }

                mWaterMarkAdapter = new WaterMarkAdapter(gridViewList);
            }
            mViewPager.setAdapter(mWaterMarkAdapter);
            mViewPager.addOnPageChangeListener(mOnPageChangeListener);
            mRoundViewList = new ArrayList<View>();
            // Each dot is a square of this size with the same size as left margin, and one dot is
            // added per grid page, so the dot count matches the page count.
            int roundSize = ViewTools.getInstance().getDimensionPixelSize(R.dimen.watermark_round_item_size);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(roundSize, roundSize);
            layoutParams.leftMargin = roundSize;
            for (int i = 0; i < gridViewList.size(); i++) {

                ImageView imageView = new ImageView(getContext());
                imageView.setImageResource(R.drawable.watermark_scroll_round);
                mRoundLayout.addView(imageView, layoutParams);
                mRoundViewList.add(imageView);
            }

            // The pager starts on page 0, so the first dot is marked by hand; the page listener
            // handles later changes.
            mRoundViewList.get(0).setSelected(true);
        }
    }

    /**
     * Pager over ready-made GridViews: each page object is the GridView itself, added to the
     * container when instantiated and removed when destroyed.
     */
    public static class WaterMarkAdapter extends PagerAdapter {
        private List<GridView> list;

        public WaterMarkAdapter(List<GridView> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return (list == null || list.size() <= 0) ? 0 : list.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity check works because instantiateItem returns the same GridView it added.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(list.get(position));
            return list.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager treat every page as changed on a data-set
            // change and rebuild them all.
            return POSITION_NONE;
        }
    }

    /**
     * Adapter for one watermark page: cell i shows icon i and carries SVG path i as its tag, so
     * both lists must be set and of equal length before the grid first asks for views.
     */
    public static class WaterMarkGridAdapter extends BaseAdapter {
        private List<String> mGridItemList;
        private Context mContext;
        private ImageSize mImageSize;
        private AbsListView.LayoutParams mLayoutParams;
        private List<String> mSvgPathList;

        public WaterMarkGridAdapter(Context context) {
            this.mContext = context;
            // The dimension is rounded to whole pixels and used for both the load size and the
            // cell's fixed square layout.
            int imageSize = Math.round(context.getResources().getDimension(R.dimen.watermark_item_size));
            mImageSize = new ImageSize(imageSize, imageSize);
            mLayoutParams = new AbsListView.LayoutParams(imageSize, imageSize);
        }

        public void setGridItemList(List<String> gridItemList) {
            mGridItemList = gridItemList;
        }

        public void setSvgPathList(List<String> svgPathList) {
            mSvgPathList = svgPathList;
        }

        @Override
        public int getCount() {
            // Counts only the icon list; the path list is read at the same positions in getView.
            return mGridItemList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            // A recycled cell is reused; the new image, layout params and tag are applied every
            // time, so nothing from its earlier position remains.
            if (convertView == null) {
                convertView = new GlideView(mContext);
            }

            GlideView imageLoaderView = (GlideView) convertView;
            imageLoaderView.load(mGridItemList.get(position), mImageSize);
            imageLoaderView.setLayoutParams(mLayoutParams);
            imageLoaderView.setTag(mSvgPathList.get(position));
            return convertView;
        }
    }

    /**
     * Horizontal poster list with an extra remove entry at position 0; poster entries follow at
     * positions 1 to n, each backed by list index position minus 1.
     */
    public static class TextRecyclerViewAdapter extends RecyclerView.Adapter<ViewHolder> {
        private Context mContext;
        private int mRound;
        private ImageSize mImageSize;
        private int mRemoveColor;
        private Bitmap mRemoveBitmap;
        private OnClickListener mOnClickListener;
        private int mFirstEndMargin;
        private int mOtherMargin;
        private List<PosterCard> mPosterBeanList;

        public TextRecyclerViewAdapter(Context context) {
            this.mContext = context;
            mRound = Math.round(mContext.getResources().getDimension(R.dimen.text_item_round));
            int imageSize = Math.round(context.getResources().getDimension(R.dimen.text_menu_image_size));
            mRemoveColor = context.getResources().getColor(R.color.text_menu_item_bg);
            mImageSize = new ImageSize(imageSize, imageSize);
            // Decoded once here and shared by every bind of the remove entry.
            mRemoveBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.edit_remove);
            mFirstEndMargin = ViewTools.getInstance().getDimensionPixelSize(R.dimen.filter_menu_first_end_margin);
            mOtherMargin = ViewTools.getInstance().getDimensionPixelSize(R.dimen.filter_menu_other_margin);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemVIew = LayoutInflater.from(mContext).inflate(R.layout.text_menu_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(itemVIew);
            // Each item gets its own rounded-rectangle background so onBindViewHolder can recolor
            // it per item without affecting other rows; all eight radii are the same value.
            ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(new float[]{mRound, mRound, mRound, mRound, mRound, mRound, mRound, mRound},
                    null, null));
            shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
            itemVIew.setBackgroundDrawable(shapeDrawable);
            return viewHolder;
        }


        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            ShapeDrawable shapeDrawable = (ShapeDrawable) holder.itemView.getBackground();
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            // The remove entry has a null tag, which lets a click handler tell it apart from
            // poster entries whose tag is a PosterCard.
            if (position == 0) {
                holder.itemView.setTag(null);
                holder.imageLoaderView.setImageBitmap(mRemoveBitmap);
                holder.textView.setText(R.string.edit_remove);
                shapeDrawable.getPaint().setColor(mRemoveColor);
                layoutParams.leftMargin = mFirstEndMargin;
                layoutParams.rightMargin = 0;

            } else {
                // Position is shifted by one for the remove entry: with three posters, positions
                // 1, 2 and 3 read list indices 0, 1 and 2.
                PosterCard posterBean = mPosterBeanList.get(position - 1);
                Uri uri = Uri.parse(ImageLoaderTools.getAssetsUri("metro/" + posterBean.getIcon()));
                holder.itemView.setTag(posterBean);
                holder.imageLoaderView.load(uri, mImageSize, DisplayConfig.CACHE_RESULT);
                holder.textView.setText(posterBean.getName());
                // The background field is expected as a hex color without the leading hash;
                // Color.parseColor throws on any other form.
                shapeDrawable.getPaint().setColor(Color.parseColor("#" + posterBean.getBackground()));
                // The last entry also gets the outer right margin so the list ends with the same
                // gap it starts with; with three posters that is position 3, since getItemCount is
                // 4.
                if (position == this.getItemCount() - 1) {
                    layoutParams.leftMargin = mOtherMargin;
                    layoutParams.rightMargin = mFirstEndMargin;
                } else {
                    layoutParams.leftMargin = mOtherMargin;
                    layoutParams.rightMargin = 0;
                }

            }
            // Every item, the remove entry included, uses the same listener; the tag set above is
            // what tells the items apart.
            holder.itemView.setOnClickListener(mOnClickListener);
            // Layout params are written back because the margins are changed in place and recycled
            // views must not keep another position's margins.
            holder.itemView.setLayoutParams(layoutParams);
        }

        @Override
        public int getItemCount() {
            // Adds one for the remove entry; the poster list must be set before the list is shown.
            return mPosterBeanList.size() + 1;
        }

        public void setPosterBeanList(List<PosterCard> posterBeanList) {
            this.mPosterBeanList = posterBeanList;
        }

        public void setOnClickListener(OnClickListener onClickListener) {
            this.mOnClickListener = onClickListener;
        }
    }

    /**
     * Caches the image and label views of a text_menu_item so binding does not look them up on
     * each bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public GlideView imageLoaderView;
        public TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageLoaderView = (GlideView) itemView.findViewById(R.id.image);
            textView = (TextView) itemView.findViewById(R.id.text);
        }
    }
}
