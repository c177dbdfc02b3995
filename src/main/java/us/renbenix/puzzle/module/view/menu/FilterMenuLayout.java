/*
 * Shows a horizontal, scrollable row of filter thumbnails with a leading "none" item, and
 * remembers an opacity progress for each item. addFilter must run first: it stores the display
 * list, reads each filter's maximum opacity and builds the FilterAdapter. A tap first updates the
 * adapter's selection, then reaches mClickListener, which looks up the cached progress, sets the
 * seek bar through setClickedSeekBar and reports the key and opacity to OnFilterClickListener.
 * Seek bar drags come back through onProgressChanged and onStopTrackingTouch, while clickFilter
 * selects a filter by key from code and scrolls it into view.
 */
package us.renbenix.puzzle.module.view.menu;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.renbenix.edit.sdk.core.model.PGEft;
import us.renbenix.edit.sdk.core.model.PGEftDispInfo;
import us.renbenix.edit.sdk.core.model.PGParam;
import us.renbenix.edit.sdk.core.resource.PGEftResMgr;
import us.renbenix.puzzle.appbase.glide.GlideView;
import us.renbenix.puzzle.appbase.glide.ImageSize;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.view.adapter.ClickSelectedScrollRecyclerViewAdapter;
import us.renbenix.puzzle.module.view.recycler.DampRecyclerView;

public class FilterMenuLayout extends ScrollerMenuLayout implements SeekBar.OnSeekBarChangeListener {
    /**
     * Name label background colours, paired by index with the display list: entry i colours the
     * item at adapter position i + 1, since position 0 is the "none" item. This array and ICONS
     * each hold 39 entries.
     */
    private static final int[] BOTTOM_COLOR = {Color.parseColor("#fbc3cc"), Color.parseColor("#f5afba"), Color.parseColor("#f59fac"), Color.parseColor("#f093a2"), Color.parseColor("#ea8999"), Color.parseColor("#ec798c"),
            Color.parseColor("#fedbbc"), Color.parseColor("#ffcc9f"), Color.parseColor("#ffbb7f"), Color.parseColor("#ffb370"), Color.parseColor("#ffa95d"),
            Color.parseColor("#d7ebcb"), Color.parseColor("#cce5bd"), Color.parseColor("#c3e1b0"), Color.parseColor("#b0d399"), Color.parseColor("#9bbf84"), Color.parseColor("#91b678"),
            Color.parseColor("#cfe6e2"), Color.parseColor("#b7e0d9"), Color.parseColor("#addad3"), Color.parseColor("#9dd1c9"), Color.parseColor("#90cbc2"),
            Color.parseColor("#cadde7"), Color.parseColor("#b7d5e5"), Color.parseColor("#a0c7db"), Color.parseColor("#92bfd6"), Color.parseColor("#82b4ce"), Color.parseColor("#74a8c3"),
            Color.parseColor("#fbc3cc"), Color.parseColor("#f5afba"), Color.parseColor("#f59fac"), Color.parseColor("#f093a2"), Color.parseColor("#ea8999"), Color.parseColor("#ec798c"),
            Color.parseColor("#fedbbc"), Color.parseColor("#ffcc9f"), Color.parseColor("#ffbb7f"), Color.parseColor("#ffb370"), Color.parseColor("#ffa95d")};

    /**
     * Thumbnail drawables, indexed the same way as BOTTOM_COLOR.
     */
    private static final int[] ICONS = new int[]{
            R.drawable.filter_icon_a1, R.drawable.filter_icon_a2, R.drawable.filter_icon_a3, R.drawable.filter_icon_a4, R.drawable.filter_icon_a5, R.drawable.filter_icon_a6,
            R.drawable.filter_icon_n1, R.drawable.filter_icon_n2, R.drawable.filter_icon_n3, R.drawable.filter_icon_n4, R.drawable.filter_icon_n5,
            R.drawable.filter_icon_b1, R.drawable.filter_icon_b2, R.drawable.filter_icon_b3, R.drawable.filter_icon_b4, R.drawable.filter_icon_b5, R.drawable.filter_icon_b6,
            R.drawable.filter_icon_c1, R.drawable.filter_icon_c2, R.drawable.filter_icon_c3, R.drawable.filter_icon_c4, R.drawable.filter_icon_c5,
            R.drawable.filter_icon_f1, R.drawable.filter_icon_f2, R.drawable.filter_icon_f3, R.drawable.filter_icon_f4, R.drawable.filter_icon_f5, R.drawable.filter_icon_f6,
            R.drawable.filter_icon_h1, R.drawable.filter_icon_h2, R.drawable.filter_icon_h3, R.drawable.filter_icon_h4, R.drawable.filter_icon_h5, R.drawable.filter_icon_h6,
            R.drawable.filter_icon_m1, R.drawable.filter_icon_m2, R.drawable.filter_icon_m3, R.drawable.filter_icon_m4, R.drawable.filter_icon_m5
    };

    private DampRecyclerView mRecyclerView;
    private OnFilterClickListener mOnFilterClickListener;
    private TextView mFilterOpacityTextView;
    /**
     * Opacity reported when the "none" item is tapped.
     */
    private int mDefaultOpacity = 100;
    /**
     * Opacity progress per adapter position rather than per list index, so keys are one higher
     * than indexes in mDispInfoList.
     */
    private Map<Integer, Integer> mBgCacheMap = new HashMap<>();
    /**
     * Filled by addFilter: filter key to the maximum of its opacity parameter, or 100 when the
     * filter has none.
     */
    private Map<String, Integer> mOpacityMaxMap;
    private List<PGEftDispInfo> mDispInfoList;
    private FilterAdapter mFilterAdapter;
    /**
     * Adapter position chosen by the latest setClickedSeekBar; -1 until then, so cacheOpacity
     * before any tap stores under key -1.
     */
    private int mCurrentPosition = -1;

    public FilterMenuLayout(Context context) {
        super(context);
        init();
    }

    public FilterMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FilterMenuLayout(Context context , AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The adapter is attached later by addFilter; here only the horizontal layout is set up.
     */
    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.filter_menu_layout, this, true);
        mRecyclerView = (DampRecyclerView) findViewById(R.id.filter_recycler);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new DampRecyclerView.ScrollSpeedLinearLayoutManger(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
    }
    /**
     * 设置点击的滤镜对应的Seekbar
     *
     * @return 透明度进度
     */
    public int setClickedSeekBar(String eftKey , int maxProgress) {
        // An unknown key gives -1, and reading the cache for -1 falls back to 100 unless
        // cacheOpacity has stored a value there.
        mCurrentPosition = getClickedFilterPosition(eftKey);
        int opacityProgress = getOpacityProgress(mCurrentPosition, eftKey);
        setSeekBarValue(opacityProgress, maxProgress);
        return opacityProgress;
    }

    /**
     * Selects a filter from code and caches the given opacity as a percentage of that filter's
     * maximum; a key not in the list changes nothing.
     */
    public void clickFilter(String eftKey , int opacity) {
        int position = getClickedFilterPosition(eftKey);
        if(position != -1) {
            // The key was found in the list, so addFilter has stored a maximum for it.
            int maxOpacity = mOpacityMaxMap.get(eftKey);

            // Example: opacity 60 with a maximum of 80 caches 60 / 80 * 100 = 75.
            mBgCacheMap.put(position , Math.round((float)opacity/maxOpacity * 100));
            mFilterAdapter.click(position);
            // Number of whole items that fit across the screen; scrolling to the position minus
            // half of that brings the item near the middle. Example: a 1080 px screen and 180 px
            // items give 6, so position 10 scrolls to 7, while positions up to 3 do not scroll.
            int showCount = ViewTools.getInstance().getScreenWidth() / ViewTools.getInstance().getDimensionPixelSize(R.dimen.filter_view_width);
            int scrollToPosition = position - showCount / 2;
            if(scrollToPosition > 0) {
                mRecyclerView.scrollToPosition(scrollToPosition);
            }
        }
    }

    /**
     * 缓存透明度
     */
    public void cacheOpacity(int progress) {
        // Stores under mCurrentPosition, so a filter must have been chosen through
        // setClickedSeekBar for the value to land on it.
        mBgCacheMap.put(mCurrentPosition , progress);
    }

    /**
     * 获取透明度
     */
    public int getOpacityProgress(int position, String eftKey) {
        // Positions never cached, including the "none" item at 0, give full progress 100.
        Integer opacityProgress = mBgCacheMap.get(position);
        if(opacityProgress == null) {
            opacityProgress = 100;
        }
        return opacityProgress;
    }

    /**
     * 获取点击的滤镜的位置
     */
    private int getClickedFilterPosition(String eftKey) {
        // Returns list index + 1 to match adapter positions; the first key that is equal wins.
        int position = -1;
        for(int i = 0; i < mDispInfoList.size(); i++) {
            if(mDispInfoList.get(i).eft_key.equals(eftKey)) {
                position = i + 1;
                break;
            }
        }
        return position;
    }

    /**
     * 添加滤镜显示列表
     */
    public void addFilter(List<PGEftDispInfo> dispInfoList) {
        // Rebuilt on each call, so maxima from an earlier list do not remain.
        mOpacityMaxMap = new HashMap<>();
        PGParam pgParam;
        PGEft eft;
        mDispInfoList = dispInfoList;
        for (PGEftDispInfo pgEftDispInfo : dispInfoList) {
            eft = PGEftResMgr.instance().loadEftByEftKey(pgEftDispInfo.eft_key);
            // The parameter's max string is parsed with Integer.parseInt, which throws
            // NumberFormatException on a non-numeric value.
            pgParam = eft.eft_param_map.get("EffectOpacity");
            if (pgParam != null) {
                mOpacityMaxMap.put(pgEftDispInfo.eft_key, Integer.parseInt(pgParam.max));
            } else {
                mOpacityMaxMap.put(pgEftDispInfo.eft_key, 100);
            }
        }
        // Each call replaces the adapter; taps reach mClickListener only after the adapter has
        // updated its selection.
        mFilterAdapter = new FilterAdapter(getContext());
        mFilterAdapter.setDispInfoList(dispInfoList);
        mFilterAdapter.setNameColorArray(BOTTOM_COLOR);
        mFilterAdapter.setIconArray(ICONS);
        mFilterAdapter.setRecyclerView(mRecyclerView);
        mFilterAdapter.setClickListener(mClickListener);
        mRecyclerView.setAdapter(mFilterAdapter);
    }

    /**
     * addFilter must have run, since the map is null before that; a key without an entry gives
     * 100.
     */
    public int getMaxOpacity(String eftKey) {
        Integer opacity = mOpacityMaxMap.get(eftKey);
        return opacity == null ? 100 : opacity;
    }

    public void setOnFilterClickListener(OnFilterClickListener onFilterClickListener) {
        this.mOnFilterClickListener = onFilterClickListener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if(mOnFilterClickListener != null) {
            mOnFilterClickListener.onFilterOpacityChange(progress);
            if(mFilterOpacityTextView != null) {
                mFilterOpacityTextView.setText(String.valueOf(progress));
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if(mOnFilterClickListener != null) {
            mOnFilterClickListener.onFilterOpacityConfirm();
        }
    }

    public static class FilterViewHolder extends RecyclerView.ViewHolder {
        public GlideView imageLoaderView;
        public TextView nameTextView;
        public View shadowView;

        public FilterViewHolder(View itemView) {
            super(itemView);
            imageLoaderView = (GlideView) itemView.findViewById(R.id.image);
            nameTextView = (TextView) itemView.findViewById(R.id.name);
            shadowView = itemView.findViewById(R.id.shadow);
        }
    }

    /**
     * Binds "none" at position 0 and list entry i at position i + 1; the selected state comes from
     * the base adapter's click array.
     */
    public static class FilterAdapter extends ClickSelectedScrollRecyclerViewAdapter<FilterViewHolder> implements View.OnClickListener{
        private List<PGEftDispInfo> mDispInfoList;
        private int[] mNameColorArray , mIconArray;
        private Context mContext;
        private View.OnClickListener mOnClickListener;
        private ImageSize mResizeOptions;

        public FilterAdapter(Context context) {
            mContext = context;
            int size = Math.round(context.getResources().getDimension(R.dimen.filter_item_image_size));
            mResizeOptions = new ImageSize(size,size);
        }

        @Override
        public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.filter_menu_layout_item, parent, false);
            // The adapter handles every item's click and finds the position again through the view
            // tag.
            v.setOnClickListener(this);
            FilterViewHolder viewHolder = new FilterViewHolder(v);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(FilterViewHolder viewHolder, int position) {
            // Views are recycled, so the image and selection are cleared before rebinding.
            viewHolder.imageLoaderView.setImageBitmap(null);
            viewHolder.itemView.setSelected(false);
            // The shadow shows selection on every item, but the item itself is marked selected
            // only for filters.
            viewHolder.shadowView.setSelected(getClick(position));
            if(position == 0) {
                viewHolder.imageLoaderView.setImageResource(R.drawable.filter_none_bg);
                viewHolder.nameTextView.setText(R.string.edit_filter_none);
                viewHolder.nameTextView.setBackgroundColor(Color.WHITE);
                // A null tag marks the "none" item for onClick and mClickListener.
                viewHolder.itemView.setTag(null);
            } else {
                viewHolder.itemView.setSelected(getClick(position));
                viewHolder.itemView.setTag(mDispInfoList.get(position - 1));
                viewHolder.imageLoaderView.setImageResource(mIconArray[position - 1]);
                viewHolder.nameTextView.setText(mDispInfoList.get(position - 1).getName(null));
                viewHolder.nameTextView.setBackgroundColor(mNameColorArray[position - 1]);
            }
        }

        @Override
        public int getItemCount() {
            // One extra row for the leading "none" item.
            return mDispInfoList.size() + 1;
        }

        public void setDispInfoList(List<PGEftDispInfo> dispInfoList) {
            this.mDispInfoList = dispInfoList;
            // The click array covers the "none" item too, so this must run before binding.
            createClickArray(this.mDispInfoList.size() + 1);
        }

        public void setNameColorArray(int[] nameColorArray) {
            this.mNameColorArray = nameColorArray;
        }

        public void setIconArray(int[] iconArray) {
            this.mIconArray = iconArray;
        }

        public void setClickListener(View.OnClickListener onClickListener) {
            this.mOnClickListener = onClickListener;
        }

        @Override
        public void onClick(View v) {
            PGEftDispInfo dispInfo = (PGEftDispInfo) v.getTag();
            if(dispInfo != null) {
                // indexOf finds the tagged entry with equals; adding 1 turns the list index back
                // into an adapter position.
                int position = mDispInfoList.indexOf(dispInfo);
                click(position + 1 , v);
            } else {
                click(0);
            }
            // Rebinds all rows so the previous selection is cleared before the outer listener is
            // called.
            notifyDataSetChanged();
            if(mOnClickListener != null) {
                mOnClickListener.onClick(v);
            }
        }
    }

    /**
     * Turns a tap into an onFilterClick call with the opacity to apply.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            PGEftDispInfo dispInfo = (PGEftDispInfo)v.getTag();
            if(mOnFilterClickListener != null) {
                if(dispInfo == null) {
                    // The "none" item reports a null key with the default opacity 100.
                    mOnFilterClickListener.onFilterClick(null , mDefaultOpacity);
                } else if(mOpacityMaxMap != null) {
                    // The tagged entry came from the list given to addFilter, so its maximum is in
                    // the map.
                    int maxOpacity = mOpacityMaxMap.get(dispInfo.eft_key);

                    // Also records this filter as mCurrentPosition and returns its cached
                    // progress, which is 100 the first time.
                    int opacity = setClickedSeekBar(dispInfo.eft_key , maxOpacity);

                    mOnFilterClickListener.onFilterClick(dispInfo.eft_key , opacity);
                }
            }
        }
    };

    /**
     * Host callbacks: a tapped filter with its opacity (null key for "none"), each seek bar
     * change, and the end of a drag.
     */
    public interface OnFilterClickListener {
        void onFilterClick(String eftKey, int opacity);
        void onFilterOpacityChange(int opacity);
        void onFilterOpacityConfirm();
    }
}
