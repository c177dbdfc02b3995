/*
 * A FrameLayout that inflates a horizontal recycler, its indicator and an empty placeholder, then
 * routes every touch itself. dispatchTouchEvent asks CaptureMotion to classify the gesture and
 * sends each event either to the recycler for scrolling and plain touches or to PreviewTouch for
 * resizing, and drops all input while a snap animation runs. Adapter item clicks are filtered by
 * the same classification, then forwarded at once or after a partly visible item is scrolled into
 * full view.
 */
package us.renbenix.puzzle.module.preview.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

import us.renbenix.common.log.L;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.preview.adapter.PreviewData;
import us.renbenix.puzzle.module.preview.adapter.PreviewRecyclerAdapter;
import us.renbenix.puzzle.module.store.tools.RecyclerViewTools;

public class PreviewView extends FrameLayout {

    private PreviewIndicator mMultiIndicator;
    private MultiRecyclerView mMultiRecyclerView;
    private View mPreviewEmpty;

    private PreviewTouch mPreviewTouch;
    private CaptureMotion mCaptureMotion;

    private PreviewRecyclerAdapter mPreviewRecyclerAdapter;
    private PreviewRecyclerAdapter.OnItemClickListener mExternalItemClickListener;
    /**
     * The adapter keeps this fixed listener, which forwards to mExternalItemClickListener, so the
     * external listener can be swapped or cleared at any time.
     */
    private PreviewRecyclerAdapter.OnItemClickListener mOnItemClickListener = new PreviewRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View root, View view, PreviewRecyclerAdapter adapter, int position) {
            preformItemClick(root, view, adapter,position);
        }
    };

    public PreviewView(Context context) {
        this(context, null);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPreviewRecyclerView();
        initPreviewRecyclerData();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The indicator refreshes after every layout, since PreviewTouch switches the recycler
        // type as the height changes.
        mMultiIndicator.updateRecyclerType();
    }

    /**
     * The empty state is recomputed only here; notifySourceChanged does not update it.
     */
    public void setPreviewSource(List<PreviewData> previewDataList) {
        mPreviewRecyclerAdapter.setSource(previewDataList);
        updateDisplayState();
    }

    public void notifySourceChanged() {
        mMultiIndicator.notifyDataSetChanged();
        mPreviewRecyclerAdapter.notifyDataSetChanged();
    }

    private void updateDisplayState() {
        int count = mPreviewRecyclerAdapter.getItemCount();
        if (count > 0) {
            // INVISIBLE rather than GONE keeps both views occupying their layout space.
            mPreviewEmpty.setVisibility(View.INVISIBLE);
            mMultiRecyclerView.setVisibility(View.VISIBLE);
        }
        else {
            mPreviewEmpty.setVisibility(View.VISIBLE);
            mMultiRecyclerView.setVisibility(View.INVISIBLE);
        }
    }

    public MultiRecyclerView getMultiRecyclerView() {
        return mMultiRecyclerView;
    }

    public void setOnZoomListener(PreviewTouch.OnZoomListener onZoomListener) {
        mPreviewTouch.setOnZoomListener(onZoomListener);
    }

    public void setEmptyVisibility(int visibility) {
        mPreviewEmpty.setVisibility(visibility);
    }

    public void setOnItemClickListener(PreviewRecyclerAdapter.OnItemClickListener listener) {
        mExternalItemClickListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Always returns true, so this view consumes every event, even those ignored during an
        // animation.
        if (!mPreviewTouch.isAnimation()) {
            mCaptureMotion.onCaptureMotion(ev);
            PreviewConstant.CaptureType recyclerType = mCaptureMotion.getCurrentCaptureType();
            PreviewConstant.CaptureType previousType = mCaptureMotion.getPreviousCaptureType();

            if (recyclerType == PreviewConstant.CaptureType.CAPTURE_NONE) {
                mMultiRecyclerView.dispatchTouchEvent(ev);
            }
            if (recyclerType == PreviewConstant.CaptureType.CAPTURE_SCALE) {
                // First scale event starts a fresh gesture for the touch handler
                if (previousType == PreviewConstant.CaptureType.CAPTURE_NONE) {
                    // The caller's event is rewritten in place, so PreviewTouch sees a DOWN. That
                    // attaches LayoutOffset to the recycler and starts a new gesture in the
                    // detector.
                    ev.setAction(MotionEvent.ACTION_DOWN);
                }

                mPreviewTouch.dispatchTouchEvent(ev, PreviewConstant.CaptureType.CAPTURE_SCALE);
            }
            if (recyclerType == PreviewConstant.CaptureType.CAPTURE_SCROLL) {
                mMultiRecyclerView.dispatchTouchEvent(ev);
            }
            // Cancel goes to whichever handler owned the gesture: after a scale it reaches
            // PreviewTouch, which then snaps the height; otherwise it goes to the recycler.
            if (recyclerType == PreviewConstant.CaptureType.CAPTURE_CANCEL) {
                if (previousType == PreviewConstant.CaptureType.CAPTURE_SCALE) {
                    mPreviewTouch.dispatchTouchEvent(ev, PreviewConstant.CaptureType.CAPTURE_SCALE);
                }
                else {
                    mMultiRecyclerView.dispatchTouchEvent(ev);
                }
            }
        }

        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching clears the zoom listener, so PreviewTouch no longer refers to the outside
        // listener.
        setOnZoomListener(null);
    }

    private void initPreviewRecyclerView() {
        inflate(getContext(), R.layout.preview_recycler_view, this);
        mMultiIndicator = ViewTools.findViewById(this, R.id.preview_multi_indicator);
        mMultiRecyclerView = ViewTools.findViewById(this, R.id.preview_multi_recycler);
        mPreviewEmpty = ViewTools.findViewById(this, R.id.preview_empty);
    }

    private void initPreviewRecyclerData() {
        mPreviewTouch = new PreviewTouch(this);
        mCaptureMotion = new CaptureMotion();

        // 0 = horizontal orientation
        MultiLayoutManager multiLayoutManager = new MultiLayoutManager(getContext(), 0, false);
        multiLayoutManager.setSmoothScrollbarEnabled(false);

        mPreviewRecyclerAdapter = new PreviewRecyclerAdapter(getContext());
        mPreviewRecyclerAdapter.setOnItemClickListener(mOnItemClickListener);

        mMultiRecyclerView.setHasFixedSize(true);
        mMultiRecyclerView.setLayoutManager(multiLayoutManager);
        mMultiRecyclerView.setAdapter(mPreviewRecyclerAdapter);
        // Starts in the normal layout; PreviewTouch switches to the gallery layout when the height
        // reaches the maximum.
        mMultiRecyclerView.setRecyclerType(MultiRecyclerView.RecyclerType.TYPE_NORMAL);

        mMultiIndicator.setupWithMultiRecyclerView(mMultiRecyclerView);
    }

    private void preformItemClick(final View root, final View view, final PreviewRecyclerAdapter adapter, final int position) {
        if (filterItemClick(root, view)) return ;

        // An item at least as wide as the preview cannot be revealed further by scrolling, so its
        // click is forwarded at once.
        if (root.getMeasuredWidth() >= getMeasuredWidth()) {
            if (mExternalItemClickListener != null) {
                mExternalItemClickListener.onItemClick(root, view, adapter, position);
            }
        }
        else {
            // A result of -1 scrolls the item to the start edge and 1 to the end edge. Any other
            // value leaves scrollTime at 0, so the click is posted with no delay.
            int visible = RecyclerViewTools.isCompletelyVisibleItem(mMultiRecyclerView, root);
            int scrollTime = 0;
            if (visible == -1) {
                scrollTime = RecyclerViewTools.smoothScrollToStartX(mMultiRecyclerView, root);
            }
            else if (visible == 1) {
                scrollTime = RecyclerViewTools.smoothScrollToEndX(mMultiRecyclerView, root);
            }

            // The delay equals the scroll duration, so the listener runs after the item has moved.
            // The listener is checked again at run time because it may be cleared meanwhile.
            root.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mExternalItemClickListener != null) {
                        mExternalItemClickListener.onItemClick(root, view, adapter, position);
                    }
                }
            }, scrollTime);
        }
    }

    // Returns true when the click should be ignored
    private boolean filterItemClick(final View root, final View view) {
        PreviewConstant.CaptureType recyclerType = mCaptureMotion.getCurrentCaptureType();
        PreviewConstant.CaptureType previousType = mCaptureMotion.getPreviousCaptureType();
        L.i("PreviewView :preformItemClick: recyclerType = "
                + recyclerType + ", previousType = " + previousType);
        // A click passes only if the current type is CANCEL or the previous type is NONE. For
        // example, current SCROLL with previous SCROLL is ignored, while current CANCEL passes
        // whatever came before.
        return recyclerType != PreviewConstant.CaptureType.CAPTURE_CANCEL
                && previousType != PreviewConstant.CaptureType.CAPTURE_NONE;
    }
}
