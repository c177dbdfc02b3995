/*
 * Background color picker menu, shown as a horizontal list of swatches. ICON_ARRAY, BG_COLOR_ARRAY
 * and TEXTURE_COLOR_ARRAY are parallel tables indexed by list position, and position 0 is the
 * reset entry. A tap records the position, restores that position's cached opacity to the seek bar
 * and reports the colors to the listener. Tapping a position for which the adapter's getClick
 * returns true opens the adjust panel instead. clickBgColor selects a swatch from an existing
 * color, caches its alpha as a 0–100 opacity and scrolls the list toward it.
 */
package us.renbenix.puzzle.module.view.menu;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.tools.ColorTools;
import us.renbenix.puzzle.module.view.recycler.DampRecyclerView;

/**
 * 背景选择
 */
public class BackgroundMenuLayout extends ScrollerMenuLayout {

    /**
     * Opacity is measured on a 0–100 scale; positions with no cached value fall back to this full
     * value.
     */
    public static final float DEFAULT_OPACITY = 100;//默认透明度

    //icon
    private static final Integer[] ICON_ARRAY = {
            R.drawable.bg_menu_icon1,
            R.drawable.bg_color_1,
            R.drawable.bg_color_2,
            R.drawable.bg_color_3,
            R.drawable.bg_color_4,
            R.drawable.bg_color_5,
            R.drawable.bg_color_6,
            R.drawable.bg_color_7,
            R.drawable.bg_color_8,
            R.drawable.bg_color_9,
            R.drawable.bg_color_10,
            R.drawable.bg_color_11,
    };

    //背景颜色色值
    private static final Integer[] BG_COLOR_ARRAY = {
            0xFFFFFFFF,
            Color.parseColor("#fbf5f2"),
            Color.parseColor("#ffede9"),
            Color.parseColor("#fcdfdc"),
            Color.parseColor("#fbe3bb"),
            Color.parseColor("#fbf5d7"),
            Color.parseColor("#ebf4cb"),
            Color.parseColor("#d0eaf6"),
            Color.parseColor("#d3f1f6"),
            Color.parseColor("#e2f2ec"),
            Color.parseColor("#dfdff1"),
            Color.parseColor("#ebd2e2"),

    };

    //纹理颜色色值
    private static final Integer[] TEXTURE_COLOR_ARRAY = {
            Color.TRANSPARENT,
            Color.parseColor("#ac8579"),
            Color.parseColor("#9a5c52"),
            Color.parseColor("#c86b7a"),
            Color.parseColor("#cf6d32"),
            Color.parseColor("#434030"),
            Color.parseColor("#73b157"),
            Color.parseColor("#478aa9"),
            Color.parseColor("#496d9e"),
            Color.parseColor("#45a9b2"),
            Color.parseColor("#8e7aa0"),
            Color.parseColor("#8a688b"),
    };

    private DampRecyclerView mRecyclerView;

    private ViewGroup mScrollerViewGroup;

    /**
     * Maps a list position to its last opacity on the 0–100 scale, so each swatch remembers its
     * own setting.
     */
    private Map<Integer, Integer> mBgCacheMap = new HashMap<>();//背景色透明度

    private TextureMenuLayout.TextureRecyclerViewAdapter mTextureRecyclerViewAdapter;

    private OnColorChangeListener mOnColorChangeListener;

    /**
     * Stays -1 until a color is tapped or matched by clickBgColor, so cacheOpacity called before
     * that stores under key -1.
     */
    private int mCurrentPosition = -1;

    public interface OnColorChangeListener {
        void onColorChange(int bgColor, int shadeColor, int textureColor, int opacity);

        void onColorReset();
    }

    public BackgroundMenuLayout(Context context) {
        super(context);
        init();
    }

    public BackgroundMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BackgroundMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setScrollerViewGroup(ViewGroup scrollerViewGroup) {
        this.mScrollerViewGroup = scrollerViewGroup;
    }

    protected void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.bg_menu_layout, this, true);
        mRecyclerView = (DampRecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new DampRecyclerView.ScrollSpeedLinearLayoutManger(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mTextureRecyclerViewAdapter = new TextureMenuLayout.TextureRecyclerViewAdapter(getContext());
        // init runs after the super constructor returns, and by then field initializers, including
        // mOnClickListener declared below, have been assigned.
        mTextureRecyclerViewAdapter.setOnClickListener(mOnClickListener);
        List<Integer> imageList = new ArrayList<>();
        Collections.addAll(imageList, ICON_ARRAY);
        mTextureRecyclerViewAdapter.setImageList(imageList);
        mTextureRecyclerViewAdapter.setRecyclerView(mRecyclerView);
        mRecyclerView.setAdapter(mTextureRecyclerViewAdapter);
    }

    public void setOnColorChangeLister(OnColorChangeListener onColorChangeLister) {
        mOnColorChangeListener = onColorChangeLister;
    }

    //缓存透明度
    public void cacheOpacity(int opacity) {
        // Overwrites any earlier value stored for the current position.
        mBgCacheMap.put(mCurrentPosition, opacity);
    }

    //背景色透明度获取
    public int getOpacityProgress(int position) {
        Integer integer = mBgCacheMap.get(position);
        if (integer == null) {
            integer = (int) DEFAULT_OPACITY;
        }
        return integer;
    }

    /**
     * 点击背景色
     *
     * @param bgColor
     */
    public void clickBgColor(int bgColor) {
        int colorWithoutAlpha = ColorTools.getColorWithoutAlpha(bgColor);
        int alpha = ColorTools.getAlpha(bgColor);
        // Converts 0–255 alpha to 0–100; for example, alpha 128 gives 128 / 255 × 100 ≈ 50.2,
        // which rounds to 50.
        int curOpacity = Math.round(alpha / 255.f * 100);
        int position = -1;
        // Compares the alpha-stripped color with each table entry and keeps the first match; a
        // match at index 0 selects the reset entry.
        for (int i = 0; i < BG_COLOR_ARRAY.length; i++) {
            if (colorWithoutAlpha == BG_COLOR_ARRAY[i]) {
                position = i;
                break;
            }
        }
        // A color not in the table changes nothing: no cache entry, no selection and no scroll.
        if (position != -1) {
            mBgCacheMap.put(position, curOpacity);
            mCurrentPosition = position;
            //点击
            mTextureRecyclerViewAdapter.click(position);
            int screenWidth = ViewTools.getInstance().getScreenWidth();
            int dimensionPixelSize = ViewTools.getInstance().getDimensionPixelSize(R.dimen.color_view_width);
            // Example: a screen width of 1080 and a swatch width of 180 give showCount 6, so
            // position 8 scrolls to 8 - 3 = 5, which places it near the middle.
            int showCount = screenWidth / dimensionPixelSize;
            int scrollValue = position - showCount / 2;
            if (scrollValue > 0) {
                mRecyclerView.scrollToPosition(scrollValue);
            }
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tapped view's tag is read as its list position; a missing tag would make this
            // unboxing throw.
            int position = (int) v.getTag();
            // When getClick is true, a non-zero position opens the adjust panel and restores its
            // cached opacity, and the listener is not called. Position 0 does nothing here.
            if (mTextureRecyclerViewAdapter.getClick(position)) {
                if (position != 0) {
                    // mScrollerViewGroup must be set through setScrollerViewGroup before this
                    // point, because it becomes the panel's container.
                    showAdjust(mScrollerViewGroup);
                    //缓存取值
                    int opacity = getOpacityProgress(position);
                    setSeekBarValue(opacity);
                }
                return;
            }
            mCurrentPosition = position;
            //缓存取值
            int opacity = getOpacityProgress(position);
            setSeekBarValue(opacity);
            if (mOnColorChangeListener != null) {
                if (position == 0) {
                    //reset
                    mOnColorChangeListener.onColorReset();
                } else {
                    //颜色变化
                    mOnColorChangeListener.onColorChange(
                            BG_COLOR_ARRAY[position],
                            Color.GREEN,
                            TEXTURE_COLOR_ARRAY[position], opacity);
                }
            }
        }
    };
}
