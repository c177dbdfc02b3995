/*
 * Shows a horizontal, scrollable strip of jigsaw layout previews and tracks which layout is
 * selected. The outer view stores the item listener, frame rates, the show-more flag and the
 * initial JigsawData through its setters. addTableList then copies those values into a new
 * LayoutRecyclerViewAdapter, so those setters must run before it. Once the adapter is attached,
 * clickLayout finds the initial layout, scrolls it toward the middle and selects it. Tapping a
 * card calls the outer listener first, then updates the selection and rebinds every row.
 */
package us.renbenix.puzzle.module.view.menu;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.puzzle.module.jigsaw.data.JigsawData;
import us.renbenix.puzzle.module.jigsaw.tableview.JigsawPhotoCardView;
import us.renbenix.puzzle.module.layout.data.LayoutBitmapManager;
import us.renbenix.puzzle.module.tools.PhotoTools;
import us.renbenix.puzzle.module.view.adapter.ClickSelectedScrollRecyclerViewAdapter;
import us.renbenix.puzzle.module.view.recycler.DampRecyclerView;

public class LayoutMenuLayout extends BaseMenuLayout{

    /**
     * Uses DampRecyclerView's own linear layout manager, set up in init with horizontal
     * orientation.
     */
    private DampRecyclerView mRecyclerView;
    private LayoutRecyclerViewAdapter mLayoutRecyclerViewAdapter;

    private View mMoreView;

    // 拼图的属性
    private float mRoundedRate;
    /**
     * These rates reach the adapter only through setFrameRate in addTableList, so changing them
     * later does not affect an adapter that already exists.
     */
    private float mEdgeRate;
    private float mInSideRate;

    /**
     * Read once when addTableList builds the adapter, so it must be set before that call.
     */
    private View.OnClickListener mItemClickListener;

    /**
     * clickLayout matches this by reference (==), so it must be the same instance that is in the
     * list passed to addTableList.
     */
    private JigsawData mInitJigsawData;
    private boolean mShowMore;

    public LayoutMenuLayout(Context context) {
        super(context);
        init();
    }

    public LayoutMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LayoutMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this. Inflating with attachToRoot true puts the children inside this
     * view, which lets the findViewById calls below find them.
     */
    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_menu_layout, this, true);
        mRecyclerView = (DampRecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new DampRecyclerView.ScrollSpeedLinearLayoutManger(this.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mMoreView = findViewById(R.id.more);
    }

    /**
     * A null list is ignored and any previous adapter stays in place. Each non-null call builds a
     * fresh adapter from the current fields and then selects the initial layout.
     */
    public void addTableList(List<JigsawData> layoutDataList, LayoutBitmapManager layoutBitmapManager) {
        if(layoutDataList != null) {
            mLayoutRecyclerViewAdapter = new LayoutRecyclerViewAdapter(this.getContext(), layoutDataList);
            mLayoutRecyclerViewAdapter.setFrameRate(mInSideRate, mEdgeRate, mRoundedRate);
            mLayoutRecyclerViewAdapter.setOnClickListener(mItemClickListener);
            mLayoutRecyclerViewAdapter.setMore(mShowMore);
            mLayoutRecyclerViewAdapter.setRecyclerView(mRecyclerView);
            mLayoutRecyclerViewAdapter.setLayoutBitmapManager(layoutBitmapManager);
            mRecyclerView.setAdapter(mLayoutRecyclerViewAdapter);
            clickLayout(layoutDataList);
        }
    }

    /**
     * The adapter is only created by addTableList with a non-null list, so that call must come
     * first.
     */
    public void refreshWaterMark(List<JigsawData.WaterMarkData> jigsawWaterMarkItemDataList) {
        mLayoutRecyclerViewAdapter.refreshWaterMark(jigsawWaterMarkItemDataList);
    }

    /**
     * Needs the adapter from addTableList. If mInitJigsawData is not in the list, position stays
     * -1 and nothing is scrolled or selected.
     */
    public void clickLayout(List<JigsawData> layoutDataList) {
        int position = -1;
        for (int i = 0; i < layoutDataList.size(); i++) {
            if(layoutDataList.get(i) == mInitJigsawData) {
                position = i;
                break;
            }
        }

        if(position != -1) {
            // Integer division gives how many whole cards fit across the screen. For example, a
            // 1080 px screen with 200 px cards gives 5.
            int showCount = ViewTools.getInstance().getScreenWidth() / ViewTools.getInstance().getDimensionPixelSize(R.dimen.layout_table_view_size);
            // Scrolls so the selected card sits about mid-screen. With showCount 5, position 7
            // scrolls to 5, while position 2 gives 0, so no scroll happens and the list stays at
            // its start.
            int scrollToPosition = position - showCount/2;
            if(scrollToPosition > 0) {
                mRecyclerView.scrollToPosition(scrollToPosition);
            }
            mLayoutRecyclerViewAdapter.click(position);
        }
    }

    public void setOnItemClickListener(View.OnClickListener onClickListener) {
        mItemClickListener = onClickListener;
    }

    public void setOnMoreClickListener(View.OnClickListener onClickListener) {
        mMoreView.setOnClickListener(onClickListener);
    }

    /**
     * Besides showing the button, it pushes the flag to an existing adapter and rebinds it,
     * because the first item's left margin depends on it.
     */
    public void showMoreView() {
        mMoreView.setVisibility(View.VISIBLE);
        mShowMore = true;
        if(mLayoutRecyclerViewAdapter != null) {
            mLayoutRecyclerViewAdapter.setMore(mShowMore);
            mLayoutRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    public void setInitJigsawData(JigsawData jigsawData) {
        mInitJigsawData = jigsawData;
    }

    public void setEdgeRate(float edgeRate) {
        mEdgeRate = edgeRate;
    }

    public void setInSideRate(float inSideRate) {
        mInSideRate = inSideRate;
    }

    public void setRoundedRate(float roundedRate) {
        mRoundedRate = roundedRate;
    }

    /**
     * Each row is a JigsawPhotoCardView preview. Selection state comes from the
     * ClickSelectedScrollRecyclerViewAdapter base class through createClickArray, getClick and
     * click.
     */
    public static class LayoutRecyclerViewAdapter extends ClickSelectedScrollRecyclerViewAdapter<ViewHolder> {

        private Context mContext;
        private List<JigsawData> mLayoutDataList;

        private float mRoundedRate;
        private float mEdgeRate;
        private float mInSideRate;

        private boolean mShowMore;
        private View.OnClickListener mOnClickListener;
        private JigsawData mCurrentJigsawData;
        private LayoutBitmapManager mLayoutBitmapManager;

        /**
         * Left gap between cards, and the first card's left gap when the show-more view is
         * visible.
         */
        private int mOtherMargin;
        /**
         * Gap at the outer ends of the strip: the first card's left side without show-more, and
         * the last card's right side.
         */
        private int mFirstEndMargin;

        /**
         * Shared by all rows. The outer listener runs before the selection changes. The position
         * comes from the tag set in onBindViewHolder, and the full rebind refreshes every row's
         * selected state.
         */
        private View.OnClickListener mOnDefaultClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnClickListener != null) {
                    mOnClickListener.onClick(v);
                }
                int position = (Integer) v.getTag();
                click(position, v);
                LayoutRecyclerViewAdapter.this.notifyDataSetChanged();
            }
        };

        public LayoutRecyclerViewAdapter(Context context, List<JigsawData> layoutDataList) {
            mContext = context;
            mLayoutDataList = layoutDataList;

            mOtherMargin = ViewTools.getInstance().getDimensionPixelSize(R.dimen.edit_layout_middle_margin);
            mFirstEndMargin = ViewTools.getInstance().getDimensionPixelSize(R.dimen.edit_layout_first_end_margin);

            // The selection array is sized to the list's count at the moment the adapter is built.
            createClickArray(getItemCount());
        }

        /**
         * Gives the same watermark list to every layout, then rebinds so all previews redraw.
         */
        public void refreshWaterMark(List<JigsawData.WaterMarkData> jigsawWaterMarkItemDataList) {
            for (JigsawData jigsawData : mLayoutDataList) {
                jigsawData.setJigsawWaterMarkItemDataList(jigsawWaterMarkItemDataList);
            }
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_menu_item, parent, false);
            rootView.setOnClickListener(mOnDefaultClickListener);
            ViewHolder viewHolder = new ViewHolder(rootView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The click listener reads this tag back to find which position was tapped.
            holder.itemView.setTag(position);
            holder.itemView.setSelected(getClick(position));
            JigsawData jigsawData = mLayoutDataList.get(position);
            // Card size is worked out from the layout's own width and height, so cards with
            // different aspect ratios get different dimensions.
            int[] tableSizes = PhotoTools.getLayoutTableSize(jigsawData.getWidth(), jigsawData.getHeight());
            int tableViewWidth = tableSizes[0];
            int tableViewHeight = tableSizes[1];

            holder.jigsawPhotoCardView.showJigsawView(jigsawData, JigsawItemViewMaker.getPreviewMaker(
                    tableViewWidth, tableViewHeight, false, null, mContext, mLayoutBitmapManager, false));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(tableViewWidth, tableViewHeight);
            holder.jigsawPhotoCardView.setLayoutParams(layoutParams);
            RecyclerView.LayoutParams recyclerLayoutParams = (RecyclerView.LayoutParams)holder.itemView.getLayoutParams();
            // Centres the card vertically in the space left after taking the script height from
            // the bottom menu height. For example, (300 - 200 - 40) / 2 = 30 px.
            recyclerLayoutParams.topMargin = (ViewTools.getInstance().getDimensionPixelSize(R.dimen.edit_bottom_menu_bottom_height) - tableViewHeight - ViewTools.getInstance().getDimensionPixelSize(R.dimen.layout_script_height))/2;
            // A one-item list takes this branch, so its only card gets no right end margin.
            if(position == 0) {
                recyclerLayoutParams.leftMargin = mShowMore ? mOtherMargin : mFirstEndMargin;
                recyclerLayoutParams.rightMargin = 0;
            } else if(position == mLayoutDataList.size() - 1) {
                recyclerLayoutParams.leftMargin = mOtherMargin;
                recyclerLayoutParams.rightMargin = mFirstEndMargin;
            } else {
                recyclerLayoutParams.leftMargin = mOtherMargin;
                recyclerLayoutParams.rightMargin = 0;
            }
            holder.itemView.setLayoutParams(recyclerLayoutParams);
        }

        @Override
        public int getItemCount() {
            return mLayoutDataList.size();
        }


        public void setOnClickListener(View.OnClickListener onClickListener) {
            mOnClickListener = onClickListener;
        }

        public void setLayoutBitmapManager(LayoutBitmapManager layoutBitmapManager) {
            mLayoutBitmapManager = layoutBitmapManager;
        }

        /**
         * Arguments are stored in the order inside, edge, rounded, matching the call in
         * addTableList.
         */
        public void setFrameRate(float InSideRate, float Edgerate, float Roundedrate) {
            mInSideRate = InSideRate;
            mEdgeRate = Edgerate;
            mRoundedRate = Roundedrate;
        }

        public void setMore(boolean showMore) {
            mShowMore = showMore;
        }

        public void setJigsawData(JigsawData jigsawData) {
            mCurrentJigsawData = jigsawData;
        }
    }

    /**
     * Holds the card view from the item layout so binding does not have to look it up again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public JigsawPhotoCardView jigsawPhotoCardView;

        public ViewHolder(View itemView) {
            super(itemView);
            jigsawPhotoCardView = (JigsawPhotoCardView)itemView.findViewById(R.id.table_view);
        }
    }
}
