/*
 * Adds a center-snapping smooth scroller to GalleryLayoutManager, used only while the owning list
 * is in gallery mode. MultiRecyclerView pushes its mode in through setRecyclerType.
 * smoothScrollToPosition always runs the base behavior first; in gallery mode it then aims the
 * private scroller at the same position and starts it. The scroller is built once in the
 * constructor and reused for every gallery scroll, so its target is reset on each call.
 */
package us.renbenix.puzzle.module.preview.view.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.lang.reflect.Field;

import us.renbenix.puzzle.appbase.widget.gallery.GalleryLayoutManager;

public class MultiLayoutManager extends GalleryLayoutManager {
    /**
     * Duration bounds, in milliseconds, for the deceleration phase of the gallery scroller.
     */
    private static final int MIN_SETTLE_DURATION = 200;
    private static final int MAX_SETTLE_DURATION = 600;

    private BaseGallerySmoothScroller mSmoothScroller;
    private MultiRecyclerView.RecyclerType mRecyclerType = MultiRecyclerView.RecyclerType.TYPE_NORMAL;

    public MultiLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        initSmoothScroller(context);
    }

    public void setRecyclerType(MultiRecyclerView.RecyclerType recyclerType) {
        mRecyclerType = recyclerType;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        super.smoothScrollToPosition(recyclerView, state, position);

        if (mRecyclerType == MultiRecyclerView.RecyclerType.TYPE_GALLERY) {
            mSmoothScroller.setTargetPosition(position);
            startSmoothScroll(mSmoothScroller);
        }
    }

    private void initSmoothScroller(final Context context) {
        mSmoothScroller = new BaseGallerySmoothScroller(context) {
            @Override
            protected int calculateTimeForDeceleration(int dx) {
                // To ensure minimum settle time
                float pageWidth = getWidth();
                // Example: page width 1000, dx 500 gives proportion 0.5 and 150, clamped up to
                // 200. The 600 cap is reached only when dx is at least five widths. With a zero
                // width, dx 0 gives NaN, cast to 0, so 200; any other dx gives the 600 cap.
                final float proportion = Math.abs(dx) / pageWidth;
                int durationRatio = (int) (100 * (1 + proportion));
                durationRatio = Math.min(MAX_SETTLE_DURATION, Math.max(MIN_SETTLE_DURATION, durationRatio));
                return durationRatio;
            }
        };
    }

    /**
     * Scroller that places each target so its center lines up with the center of the parent's box,
     * on both axes.
     */
    private abstract class BaseGallerySmoothScroller extends LinearSmoothScroller {
        public static final int SNAP_TO_CENTER = 2;

        private Field consecutiveUpdates;

        public BaseGallerySmoothScroller(Context context) {
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Direction toward the target comes from the layout manager, so the scroller can move
            // before the target view is laid out.
            return MultiLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
            super.onTargetFound(targetView, state, action);
            // After each found target, the Action's private consecutiveUpdates counter is reset to
            // 0 through reflection, so the count does not build up across repeated updates. The
            // Field is looked up once and cached; if the field is missing or inaccessible, the
            // stack trace is printed and the counter is left unchanged.
            try {
                if (consecutiveUpdates == null) {
                    consecutiveUpdates = Action.class.getDeclaredField("consecutiveUpdates");
                    consecutiveUpdates.setAccessible(true);
                }
                consecutiveUpdates.setInt(action, 0);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected int getHorizontalSnapPreference() {
            return SNAP_TO_CENTER;
        }

        @Override
        protected int getVerticalSnapPreference() {
            return SNAP_TO_CENTER;
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            if (snapPreference == SNAP_TO_CENTER) {
                // Distance that moves the view's center onto the box's center, with integer
                // halves. Example: box 0..1000, view 600..800 gives 500 - 700 = -200, moving the
                // view 200px toward the start.
                return (boxEnd - boxStart) / 2 + boxStart - ((viewEnd - viewStart) / 2 + viewStart);
            }
            return super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference);
        }
    }
}
