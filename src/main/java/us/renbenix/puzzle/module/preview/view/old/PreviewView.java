/*
 * Builds the preview strip from an indicator, the horizontal item scroller and an empty-state
 * text, stacked in one RelativeLayout. setPreviewSource hands a list of PreviewRelativeLayout
 * items to a ScrollAdapter. notifySourceChange both rebuilds the scroller's row and switches
 * between the scroller and the empty text. Every touch goes to a PreviewViewHandle first, which
 * can consume it to resize this view. After each layout the handle re-centres the scroll, and one
 * queued layout task runs.
 */
package us.renbenix.puzzle.module.preview.view.old;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import us.renbenix.puzzle.appbase.tools.CollectionTools;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;

/**
 * @desc 预览View
 */
public class PreviewView extends RelativeLayout {
    private TextView mPreviewToast;
    private PreviewScrollView mPreviewSv;
    private PreviewIndicator mPreviewIndicator;

    /**
     * Tasks waiting for a layout pass; onLayout runs at most one per pass, in the order they were
     * added.
     */
    private LinkedList<Runnable> mLayoutQueue;

    private ScrollAdapter mSvAdapter;

    private PreviewViewHandle mPreviewViewHandle;

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPreviewView();
        initPreviewData();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // By now the base layout has set the sizes, so the handle can derive the scroll position
        // from the new height during a resize.
        if (mPreviewViewHandle != null) {
            mPreviewViewHandle.layoutComplete();
        }
        // Only one task is taken per layout, so several queued tasks need as many layout passes to
        // drain.
        if (!CollectionTools.isEmpty(mLayoutQueue)) {
            Runnable layoutRunnable = mLayoutQueue.removeFirst();
            layoutRunnable.run();
        }
    }

    //------------------ init ---------------------------------

    private void initPreviewView() {
        mLayoutQueue = new LinkedList<Runnable>();
        mPreviewViewHandle = new PreviewViewHandle(this);

        mPreviewToast = new TextView(getContext());
        mPreviewSv = new PreviewScrollView(getContext());
        mPreviewIndicator = new PreviewIndicator(getContext());

        mPreviewToast.setText(R.string.preview_empty);
        mPreviewToast.setTextColor(ViewTools.getInstance().getColor(R.color.preview_empty));
        mPreviewToast.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewTools.getInstance().getDimensionPixelSize(R.dimen.preview_empty));

        LayoutParams piLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LayoutParams psvLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        LayoutParams ptLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ptLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // The order of the addView calls sets drawing order: the empty text, added last, draws
        // above the scroller, and the scroller draws above the indicator.
        addView(mPreviewIndicator, piLayoutParams);
        addView(mPreviewSv, psvLayoutParams);
        addView(mPreviewToast, ptLayoutParams);
    }

    public void addLayoutTask(Runnable layoutRunnable) {
        mLayoutQueue.add(layoutRunnable);
    }

    public void scrollPosition(int index) {
        mPreviewSv.scrollPosition(index);
    }

    private void initPreviewData() {
        mSvAdapter = new ScrollAdapter();
        // Registering here means that later notifySourceChange calls rebuild the scroller's row.
        mPreviewSv.setAdapter(mSvAdapter);
    }

    //---------------SetSource---------------------------------

    public void setPreviewSource(List<PreviewRelativeLayout> mPreviewRlList) {
        mSvAdapter.setSvSource(mPreviewRlList);
    }

    public void setOnScaleListener(PreviewViewHandle.OnScaleListener onScaleListener) {
        mPreviewViewHandle.setOnScaleListener(onScaleListener);
    }

    //------------------ Style ----------------------------------

    public void notifySourceChange() {
        // The observer rebuilds the row synchronously, so the empty-state switch that follows
        // reads the new count.
        mSvAdapter.notifyDataSetChanged();
        switchScrollToast();
    }

    public int getItemScrollX() {
        return mPreviewSv.getScrollX();
    }

    /**
     * Used by the handle to set the scroll position while the height changes.
     */
    public void setItemScrollX(int scrollX) {
        mPreviewSv.setScrollX(scrollX);
    }

    public int getItemCount() {
        return mSvAdapter.getCount();
    }

    public float getItemRate(int position) {
        return mPreviewSv.getChildRate(position);
    }

    public int getItemPosition(int relativeOffsetX) {
        return mPreviewSv.getPositionByRelativeOffset(relativeOffsetX);
    }

    public int getLinearMeasureWidth() {
        return mPreviewSv.getLinearMeasureWidth();
    }

    //------------------ Touch ----------------------------------

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The handle sees each event first; while it reports scaling, the event is not passed to
        // the children, so the scroller stops receiving the gesture.
        if (!mPreviewViewHandle.handleTouchEvent(ev)) {
            return super.dispatchTouchEvent(ev);
        }
        return true;
    }

    //------------------ Other ----------------------------------

    private void switchScrollToast() {
        // INVISIBLE, unlike GONE, keeps the hidden view's layout space, so switching does not move
        // the other children.
        if (mSvAdapter.getCount() == 0) {
            mPreviewSv.setVisibility(INVISIBLE);
            mPreviewToast.setVisibility(VISIBLE);
        } else {
            mPreviewSv.setVisibility(VISIBLE);
            mPreviewToast.setVisibility(INVISIBLE);
        }
    }
}
