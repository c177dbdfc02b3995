/*
 * Lays out item views from an adapter side by side in one horizontal LinearLayout inside an
 * elastic horizontal scroll view, and converts between scroll coordinates and item positions. The
 * Adapter notifies an SvObserver: a change rebuilds the whole row, and an invalidate only asks for
 * a redraw. Position lookups add up the children's measured widths, so they only give useful
 * results after a measure pass. When a touch ends while the view is at its maximum preview height,
 * the framework's own scroller, reached by reflection, is restarted so that the item nearest the
 * centre ends up centred.
 */
package us.renbenix.puzzle.module.preview.view.old;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import java.lang.reflect.Field;

import us.renbenix.common.log.L;
import us.renbenix.puzzle.appbase.widget.ElasticHorizontalScrollView;

/**
 * @desc 预览横向滚动视图
 */
public class PreviewScrollView extends ElasticHorizontalScrollView {

    /**
     * The only direct child of this scroll view; every item view is added here, and every width
     * sum reads from it.
     */
    private LinearLayout mLinearLayout;

    private Adapter mAdapter;

    /**
     * The observer registered on mAdapter, kept so that setAdapter can unregister it before it
     * switches adapters.
     */
    private SvObserver mSvObserver;

    /**
     * HorizontalScrollView's private fling scroller, read by reflection in initPreviewSvData;
     * onTouchEvent reads its final position and restarts it to snap.
     */
    private OverScroller mParentScroller;

    public PreviewScrollView(Context context) {
        this(context, null);
    }

    public PreviewScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPreviewSvView();
        initPreviewSvData();
    }

    public void setAdapter(Adapter previewAdapter) {
        // Unregistering first stops the old adapter's notifications from rebuilding this row.
        // Registering does not build the row; items appear only once the adapter calls
        // notifyDataSetChanged.
        if (mAdapter != null && mSvObserver != null) {
            mAdapter.unregisterDataSetObserver(mSvObserver);
        }

        mAdapter = previewAdapter;
        mSvObserver = new SvObserver();
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mSvObserver);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The parent handles drag and fling first, so on ACTION_UP its scroller may already hold a
        // fling target that the snap below reads.
        boolean touch = super.onTouchEvent(event);
        final int action = event.getAction();
        final int actionCode = action & MotionEvent.ACTION_MASK;
        if (actionCode == MotionEvent.ACTION_UP || actionCode == MotionEvent.ACTION_CANCEL) {
            //普通状态也调用的 不能纠正位置
            if (getMeasuredHeight() != PreviewViewHandle.PREVIEW_MAX_SIZE) {
                return touch;
            }
            int srcollX = getScrollX();
            boolean scrollFinished = mParentScroller.isFinished();
            // If a fling is running, the snap is measured from where the fling would stop, not
            // from where the finger let go.
            int finalX = scrollFinished ? srcollX : mParentScroller.getFinalX();
            // The snap target is the item under the viewport's horizontal centre.
            int position = getPosition(finalX + getWidth() / 2);
            // The scroll value that centres that item; with 300px items, target 2 and a 600px
            // view, this gives 600 + 150 - 300 = 450.
            int scrollX = getOffsetX(position) + getChildWidth(position) / 2 - getWidth() / 2;
            // The duration is three milliseconds per pixel of travel, clamped to 500 to 3000 ms: a
            // 100px move takes 500 ms, 400px takes 1200 ms and 2000px takes 3000 ms.
            int duration = Math.min(Math.max(Math.abs((scrollX - srcollX) * 3), 500), 3000);

            L.i("PreviewScrollView : dispatchTouchEvent srcollX = " + srcollX + ", dx = " + (scrollX - srcollX) + ", duration = " + duration);
            // The fling is stopped before the scroller restarts from the current scrollX, so the
            // two motions do not overlap; postInvalidate lets the scroll view's computeScroll
            // animate the new motion.
            mParentScroller.forceFinished(true);
            mParentScroller.startScroll(srcollX, 0, scrollX - srcollX, 0, duration);
            postInvalidate();
        }
        return touch;
    }

    //------------------ Coordinate ----------------------------------

    /**
     * 获取上标offset
     */
    public int getPositionByRelativeOffset(int relativeOffsetX) {
        // Converts an x relative to the visible viewport into content coordinates before looking
        // up the item.
        return getPosition(relativeOffsetX + getScrollX());
    }

    /**
     * 获取index的所有item偏移位置
     */
    public int getOffsetX(int position) {
        int childCount = mLinearLayout.getChildCount();
        int offsetX = 0;
        // Adds up the widths of the items before position; position 0, a negative index, or an
        // index at or beyond the child count all give 0.
        if (position < childCount && position > 0) {
            for (int i = 0; i < position; i++) {
                int childWidth = getChildWidth(i);
                offsetX += childWidth;
            }
        }
        return offsetX;
    }

    /**
     * 获取点X的所在位置
     */
    public int getPosition(int scrollX) {
        int index = 0;
        int count = mLinearLayout.getChildCount();
        if (count > 0) {
            int countX = 0;
            for (int i = 0; i < count; i++) {
                int childWidth = getChildWidth(i);
                countX += childWidth;
                // Returns the first item whose right edge is at or past x. With widths 100,100, x
                // 150 gives 1 and x 100 gives 0. An x past the last edge returns count, one beyond
                // the last index; with no children the result is 0.
                if (scrollX <= countX) {
                    return i;
                }
            }
            index = count;
        }
        return index;
    }

    /**
     * 获取index位置宽度
     */
    private int getChildWidth(int childIndex) {
        int count = mLinearLayout.getChildCount();
        int childWidth = 0;
        // An index at or past the end gives width 0, so the summing loops never read a missing
        // child.
        if (childIndex < count) {
            View childAt = mLinearLayout.getChildAt(childIndex);
            childWidth = childAt.getMeasuredWidth();
        }
        return childWidth;
    }


    /**
     * 获取position位置缩放比例
     */
    public float getChildRate(int position) {
        float rate = 1;
        // Every child is cast to PreviewRelativeLayout; an out-of-range position gives a null
        // child, and the ratio stays 1.
        PreviewRelativeLayout childAt = (PreviewRelativeLayout) mLinearLayout.getChildAt(position);
        if (childAt != null) {
            rate = childAt.getPreviewRatio();
        }
        return rate;
    }

    public int getLinearMeasureWidth() {
        return mLinearLayout.getMeasuredWidth();
    }
    //------------------ Init ----------------------------------

    private void initPreviewSvView() {
        // Built before initPreviewSvData runs, so that preformChanged finds it.
        mLinearLayout = new LinearLayout(getContext());
        addView(mLinearLayout);
    }

    private void initPreviewSvData() {
        setHorizontalScrollBarEnabled(false);
        try {
            // Reads HorizontalScrollView's private scroller field so the snap can inspect and
            // restart the framework fling; if this throws, the stack trace is printed and
            // mParentScroller stays null.
            Field field = HorizontalScrollView.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            mParentScroller = (OverScroller) field.get(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // No adapter is set yet at construction, so this call returns at once.
        preformChanged();
    }

    //------------------ Style ----------------------------------

    public void scrollPosition(int index) {
        // Jumps to centre item index without animation, using the same centring formula as the
        // snap in onTouchEvent.
        int offsetX = getOffsetX(index);
        int scrollX = offsetX + getChildWidth(index) / 2 - getWidth() / 2 ;
        setScrollX(scrollX);
    }

    private int getScrollRange() {
        int scrollRange = 0;
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            scrollRange = Math.max(0, child.getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight()));
        }
        return scrollRange;
    }

    private static class SplineOverScroller {

        private static float DECELERATION_RATE = (float) (Math.log(0.78) / Math.log(0.9));
        private static final float INFLEXION = 0.35f; // Tension lines cross at (INFLEXION, 1)

        private float mFlingFriction = ViewConfiguration.getScrollFriction();
        private float mPhysicalCoeff;

        public SplineOverScroller(Context context) {
            final float ppi = context.getResources().getDisplayMetrics().density * 160.0f;
            mPhysicalCoeff = 386.0878f // g (m/s^2) * inch/meter
                    * ppi
                    * 0.84f; // look and feel tuning
        }

        private double getSplineDeceleration(int velocity) {
            return Math.log(INFLEXION * Math.abs(velocity) / (mFlingFriction * mPhysicalCoeff));
        }

        private int getSplineFlingDuration(int velocity) {
            final double l = getSplineDeceleration(velocity);
            final double decelMinusOne = DECELERATION_RATE - 1.0;
            return (int) (1000.0 * Math.exp(l / decelMinusOne));
        }
    }

    /**
     * Passes adapter notifications back to this scroll view: onChanged rebuilds every child, and
     * onInvalidated only redraws.
     */
    public class SvObserver extends android.database.DataSetObserver {

        @Override
        public void onChanged() {
            preformChanged();
        }

        @Override
        public void onInvalidated() {
            preformInvalidated();
        }
    }

    private void preformChanged() {
        if (mAdapter == null || mLinearLayout == null) {
            return;
        }
        // Clearing first detaches the old item views, so the adapter can return the same instances
        // without addView rejecting them for already having a parent.
        mLinearLayout.removeAllViews();
        int count = mAdapter.getCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                View child = mAdapter.getView(i, mLinearLayout);
                ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                // Keeps the item's own layout params when it has them; otherwise LinearLayout
                // supplies its default params.
                if (layoutParams != null) {
                    mLinearLayout.addView(child, layoutParams);
                } else {
                    mLinearLayout.addView(child);
                }
            }
        }
    }

    private void preformInvalidated() {
        postInvalidate();
    }

    /**
     * A minimal adapter with only a count and a view per position; observers are held in a
     * DataSetObservable and are called directly by both notify methods.
     */
    public static abstract class Adapter {
        private final DataSetObservable mDataSetObservable = new DataSetObservable();

        public void registerDataSetObserver(DataSetObserver observer) {
            mDataSetObservable.registerObserver(observer);
        }

        public void unregisterDataSetObserver(DataSetObserver observer) {
            mDataSetObservable.unregisterObserver(observer);
        }

        protected abstract int getCount();

        protected abstract View getView(int postion, ViewGroup itemlayout);

        public void notifyDataSetChanged() {
            mDataSetObservable.notifyChanged();
        }

        /**
         * Notifies the attached observers that the underlying data is no longer valid
         * or available. Once invoked this adapter is no longer valid and should
         * not report further data set changes.
         */
        public void notifyDataSetInvalidated() {
            mDataSetObservable.notifyInvalidated();
        }
    }
}
