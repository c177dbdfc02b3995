/*
 * Shows a horizontal strip of texture thumbnails and reports the chosen texture to an
 * OnTextureChangeListener. A list position indexes both ICON_ARRAY (the thumbnail drawn) and
 * TEXTURE_ARRAY (the drawable reported), and position 0 stands for no texture. A tap on an item
 * that is not yet selected makes it current and reports a reset or a texture with its cached
 * opacity. A second tap on a selected non-zero item opens the adjustment scroller with that item's
 * stored opacity. Opacity values live per position in mBgCacheMap, written by cacheOpacity and
 * clickTexture and read back with a default of 100.
 */
package us.renbenix.puzzle.module.view.menu;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.view.adapter.ClickSelectedScrollRecyclerViewAdapter;
import us.renbenix.puzzle.module.view.recycler.DampRecyclerView;

public class TextureMenuLayout extends ScrollerMenuLayout {

    /**
     * Full opacity value; getOpacityProgress falls back to the same 100 for any position with no
     * cached value.
     */
    public static final float DEFAULT_OPACITY = 100f;
    /**
     * Thumbnails shown in the strip, 23 entries. Entry 0 is the no-texture item, and the order
     * must match TEXTURE_ARRAY because one adapter position indexes both arrays.
     */
    private static final Integer[] ICON_ARRAY = new Integer[] {
            R.drawable.bg_menu_icon1,
            R.drawable.texture_icon_1, R.drawable.texture_icon_2, R.drawable.texture_icon_3, R.drawable.texture_icon_4, R.drawable.texture_icon_5,
            R.drawable.texture_icon_6, R.drawable.texture_icon_7, R.drawable.texture_icon_8, R.drawable.texture_icon_9, R.drawable.texture_icon_10,
            R.drawable.texture_icon_11, R.drawable.texture_icon_12, R.drawable.texture_icon_13, R.drawable.texture_icon_14, R.drawable.texture_icon_15,
            R.drawable.texture_icon_16, R.drawable.texture_icon_17, R.drawable.texture_icon_18, R.drawable.texture_icon_19, R.drawable.texture_icon_20,
            R.drawable.texture_icon_21, R.drawable.texture_icon_22
    };

    /**
     * Textures reported through onTextureChange, indexed by adapter position. Entry 0 is never
     * reported because position 0 triggers onTextureReset instead; clickTexture searches this
     * array to turn a drawable id back into a position.
     */
    private static final Integer[] TEXTURE_ARRAY = new Integer[] {
            R.drawable.bg_menu_icon1,
            R.drawable.texture_1, R.drawable.texture_2, R.drawable.texture_3, R.drawable.texture_4, R.drawable.texture_5,
            R.drawable.texture_6, R.drawable.texture_7, R.drawable.texture_8, R.drawable.texture_9, R.drawable.texture_10,
            R.drawable.texture_11, R.drawable.texture_12, R.drawable.texture_13, R.drawable.texture_14, R.drawable.texture_15,
            R.drawable.texture_16, R.drawable.texture_17, R.drawable.texture_18, R.drawable.texture_19, R.drawable.texture_20,
            R.drawable.texture_21, R.drawable.texture_22
    };

    /**
     * Position 0 yields onTextureReset; any other new selection yields onTextureChange with the
     * texture resource and that position's cached opacity, 100 if none was stored.
     */
    public interface OnTextureChangeListener {

        void onTextureReset();

        void onTextureChange(int drawableId, int opacity);
    }

    /**
     * Looks up the item layout's child views once per inflated item so binding does not search the
     * view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public ImageView scrollerImageView;
        public TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView)itemView.findViewById(R.id.image);
            scrollerImageView= (ImageView) itemView.findViewById(R.id.scroller);
            textView = (TextView) itemView.findViewById(R.id.text);
        }
    }

    /**
     * Each item view is tagged with its position and shares this adapter as its click listener. A
     * tap goes to the outer listener first, then the adapter's own click state is updated and
     * every item is rebound.
     */
    public static class TextureRecyclerViewAdapter extends ClickSelectedScrollRecyclerViewAdapter<ViewHolder> implements View.OnClickListener {

        private Context mContext;
        private List<Integer> mImageList;
        private View.OnClickListener mOnClickListener;

        public TextureRecyclerViewAdapter(Context context) {
            mContext = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing the parent with false gives the item the parent's layout params without
            // attaching it; the RecyclerView attaches it itself.
            View v = LayoutInflater.from(mContext).inflate(R.layout.texture_menu_layout_item, parent, false);
            // One listener serves every item; the position comes from the view tag set in
            // onBindViewHolder.
            v.setOnClickListener(this);
            ViewHolder viewHolder = new ViewHolder(v);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The tag is rewritten on every bind, so a recycled view always carries the position
            // it currently shows.
            holder.itemView.setTag(position);
            holder.imageView.setBackgroundResource(mImageList.get(position));
            // Position 0 shows the no_effect overlay; every other item shows the scroller overlay.
            if(position == 0) {
                holder.scrollerImageView.setImageResource(R.drawable.no_effect);
            } else {
                holder.scrollerImageView.setImageResource(R.drawable.texture_scroller);
            }
            // The adapter's click state for this position becomes the view's selected state.
            holder.itemView.setSelected(getClick(position));
        }

        @Override
        public int getItemCount() {
            return mImageList.size();
        }

        /**
         * Must run before the adapter is attached: getItemCount dereferences mImageList, and the
         * click array is sized to the list here.
         */
        public void setImageList(List<Integer> list) {
            mImageList = list;
            createClickArray(getItemCount());
        }

        public void setOnClickListener(View.OnClickListener listener) {
            mOnClickListener = listener;
        }

        /**
         * The outer listener runs before click(position, v), so it sees the click state as it was
         * before this tap. notifyDataSetChanged then rebinds all items, so the selected state
         * moves to the new item.
         */
        @Override
        public void onClick(View v) {
            if(mOnClickListener != null) {
                mOnClickListener.onClick(v);
            }


            int position = (Integer) v.getTag();
            click(position, v);
            notifyDataSetChanged();
        }
    }

    private OnTextureChangeListener mOnTextureChangeListener;
    private TextureRecyclerViewAdapter mTextureRecyclerViewAdapter;
    private DampRecyclerView mRecyclerView;
    /**
     * Opacity progress per adapter position. A key is present only after cacheOpacity or
     * clickTexture stored it.
     */
    private Map<Integer, Integer> mBgCacheMap = new HashMap<Integer, Integer>();
    /**
     * Stays -1 until a user tap or clickTexture picks an item. cacheOpacity called before that
     * stores under key -1.
     */
    private int mCurrentPosition = -1;
    /**
     * Passed to showAdjust on a repeat tap; stays null until setScrollerViewGroup is called.
     */
    private ViewGroup mScrollerViewGroup;

    public TextureMenuLayout(Context context) {
        super(context);
        init();
    }

    public TextureMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextureMenuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Each constructor calls this after super(), when field initializers such as mOnClickListener
     * and mBgCacheMap have already run, so the adapter receives a non-null listener here.
     */
    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.bg_menu_layout, this, true);

        mRecyclerView = (DampRecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new DampRecyclerView.ScrollSpeedLinearLayoutManger(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mTextureRecyclerViewAdapter = new TextureRecyclerViewAdapter(getContext());
        mTextureRecyclerViewAdapter.setOnClickListener(mOnClickListener);

        // Copies the static array into a fresh list, so the adapter does not hold ICON_ARRAY
        // itself.
        List<Integer> imageList = new ArrayList<Integer>();
        Collections.addAll(imageList, ICON_ARRAY);
        mTextureRecyclerViewAdapter.setImageList(imageList);
        // The adapter gets the RecyclerView before it is installed as that view's adapter.
        mTextureRecyclerViewAdapter.setRecyclerView(mRecyclerView);
        mRecyclerView.setAdapter(mTextureRecyclerViewAdapter);
    }

    /**
     * Nothing happens until setOnTextureChangeLister has been called. Example: the first tap on
     * position 3 sets mCurrentPosition to 3 and reports TEXTURE_ARRAY[3] with opacity 100. A
     * second tap on position 3 opens the adjustment scroller and sets the seek bar to whatever
     * cacheOpacity stored for 3.
     */
    private  View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(mOnTextureChangeListener != null) {
                int position = (Integer) v.getTag();
                // True means the item was already in the clicked state before this tap, because
                // the adapter updates its state only after this listener returns.
                if(mTextureRecyclerViewAdapter.getClick(position)) {
                    // The no-texture item has no opacity to adjust, so a repeat tap on it does
                    // nothing.
                    if(position != 0) {
                        showAdjust(mScrollerViewGroup);
                        int i = getOpacityProgress(position);
                        setSeekBarValue(i);
                    }
                } else {
                    // Recorded first, so later cacheOpacity calls store under the newly chosen
                    // item.
                    mCurrentPosition = position;
                    int i = getOpacityProgress(position);
                    setSeekBarValue(i);
                    if(position == 0) {
                        mOnTextureChangeListener.onTextureReset();
                    } else {
                        mOnTextureChangeListener.onTextureChange(TEXTURE_ARRAY[position], i);
                    }
                }
            }
        }
    };

    /**
     * Restores a selection from a drawable id, for example when reopening an edit. Unknown ids are
     * ignored. A restored position also becomes mCurrentPosition.
     */
    public void clickTexture(int drawableId, int opacity) {
        // The loop does not stop at a match, so if an id appeared twice the last position would
        // win.
        int position = - 1;
        for (int i = 0; i < TEXTURE_ARRAY.length; i++) {
            if(drawableId == TEXTURE_ARRAY[i]) {
                position = i;
            }
        }
        if(position != -1) {
            // The supplied opacity is cached before selecting, so a later getOpacityProgress or
            // repeat tap on this item returns it.
            mBgCacheMap.put(position, opacity);
            mCurrentPosition = position;
            mTextureRecyclerViewAdapter.click(position);
            // Estimates how many items fit across the screen. Example: a 1080 px screen with 120
            // px items gives 9.
            int showCount = ViewTools.getInstance().getScreenWidth() / ViewTools.getInstance().getDimensionPixelSize(R.dimen.color_view_width);
            // Aims to put the restored item near the middle: with 9 visible items, position 10
            // scrolls to 10 - 4 = 6.
            int scrollToPosition = position - showCount / 2;
            // Items already within the first half-screen give 0 or less and need no scroll.
            if(scrollToPosition > 0) {
                mRecyclerView.scrollToPosition(scrollToPosition);
            }
        }
    }

    public void setOnTextureChangeLister(OnTextureChangeListener onTextureChangeListener) {
        mOnTextureChangeListener = onTextureChangeListener;
    }

    public void setScrollerViewGroup(ViewGroup scrollerViewGroup) {
        mScrollerViewGroup = scrollerViewGroup;
    }

    /**
     * Stores the slider value under whichever item was last tapped or restored by clickTexture.
     */
    public void cacheOpacity(int progress) {
        mBgCacheMap.put(mCurrentPosition, progress);
    }

    /**
     * Returns the cached progress for the position, or 100 when nothing is stored. Example: a
     * position never tapped or restored returns 100.
     */
    public int getOpacityProgress(int position) {
        Integer integer = mBgCacheMap.get(position);
        if(integer == null) {
            integer = 100;
        }
        return integer;
    }
}
