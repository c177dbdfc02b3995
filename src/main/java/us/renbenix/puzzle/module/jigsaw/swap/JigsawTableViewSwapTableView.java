/*
 * Implements drag-to-swap for the cells of a jigsaw table. swapStart records every cell's
 * on-screen rect and lifts a snapshot of the pressed cell into a floating ImageView. move drags
 * that copy and tracks which other cell lies under the finger. swapView then either springs the
 * copy back or rebuilds the layout with the two cells' data exchanged. Calls must come in the
 * order swapStart, any number of move calls, then swapView. mAnimator blocks a new gesture while
 * the spring-back animation runs, and enable reports it.
 */
package us.renbenix.puzzle.module.jigsaw.swap;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.common.log.L;
import us.renbenix.puzzle.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.puzzle.module.jigsaw.data.JigsawData;
import us.renbenix.puzzle.module.jigsaw.data.JigsawDataTools;
import us.renbenix.puzzle.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.puzzle.module.jigsaw.tableview.JigsawEditTableView;
import us.renbenix.puzzle.module.jigsaw.view.JigsawImageView2;
import us.renbenix.puzzle.module.jigsaw.view.JigsawItemView;
import us.renbenix.puzzle.module.layout.data.LayoutBitmapManager;
import us.renbenix.puzzle.module.tools.JigsawAnimatorTools;

/**
 * 九宫格的拖动交换实现
 *
 */
public class JigsawTableViewSwapTableView implements SwapTableView {

    /**
     * Alpha of the floating copy while it is dragged; springBack animates it from this value back
     * to 1.
     */
    private static final float ALPHA = 0.5f;

    /**
     * Scale of the floating copy while it is dragged; springBack animates it from this value back
     * to 1.
     */
    private static final float SCALE = 1.2f;

    private static final long ANIMATOR_TIME = 300;

    private List<SwapView> mSwapViewList;

    /**
     * Screen rects of the swap views, captured in swapStart and indexed like mSwapViewList, so an
     * index from getContains maps straight to a SwapView.
     */
    private List<Rect> mGlobalVisibleRectList;

    /**
     * Rect of the current target; while the finger stays inside it, move keeps the target without
     * searching again.
     */
    private Rect mSwapRect;

    /**
     * Current drop target; null when swapView runs means spring back instead of swapping.
     */
    private SwapView mSwapView;

    private SwapView mStartSwapView;

    private View mStartView;

    /**
     * Raw screen position of the touch-down; springBack uses it to get the total drag distance.
     */
    private float mStartX;

    private float mStartY;

    /**
     * Raw position of the previous move event; move offsets the copy by the change since then.
     */
    private float mChangeX;

    private float mChangeY;

    private ImageView mImageView;

    private JigsawEditTableView mJigsawEditTableView;

    private Context mContext;

    /**
     * Translation that puts the copy exactly over the start view inside the photo table view.
     */
    private int mInitTranslateX;

    private int mInitTranslateY;

    /**
     * True while the spring-back animation runs; swapStart ignores new gestures then.
     */
    private boolean mAnimator;

    public JigsawTableViewSwapTableView(List<SwapView> swapViewList, JigsawEditTableView jigsawEditTableView, Context context) {
        mSwapViewList = swapViewList;
        mJigsawEditTableView = jigsawEditTableView;
        this.mContext = context;
    }

    /**
     * Drops the gesture state after swapView. mStartView and mGlobalVisibleRectList are kept, so
     * the spring-back end listener can still restore mStartView.
     */
    private void clear() {
        mSwapView = null;
        mSwapRect = null;
        mImageView = null;

        mStartSwapView = null;
        mStartX = 0;
        mStartY = 0;
        mChangeX = 0;
        mChangeY = 0;
    }

    @Override
    public void swapStart(@NonNull SwapView startSwapView, @NonNull MotionEvent event) {
        // While spring-back runs the whole start is skipped and mImageView stays null, so move
        // only logs.
        if (!mAnimator) {
            mStartSwapView = startSwapView;
            mStartView = startSwapView.getView();
            // Rects are rebuilt on every drag so they match the current layout.
            mGlobalVisibleRectList = new ArrayList<Rect>();
            for (int i = 0; i < mSwapViewList.size(); i++) {
                SwapView swapView = mSwapViewList.get(i);
                View view = swapView.getView();
                Rect rect = new Rect();
                view.getGlobalVisibleRect(rect);
                mGlobalVisibleRectList.add(rect);
            }

            showSwapView();
            mStartX = event.getRawX();
            mStartY = event.getRawY();
            // Previous position starts at touch-down, so the first move offsets by its distance
            // from there.
            mChangeX = mStartX;
            mChangeY = mStartY;
        }
    }

    private void showSwapView() {
        // Turning the cache off and on again discards any old cached bitmap, so the snapshot shows
        // the current content.
        mStartView.setDrawingCacheEnabled(false);
        mStartView.setDrawingCacheEnabled(true);
        mStartView.buildDrawingCache();
        Bitmap bitmap = mStartView.getDrawingCache();
        mImageView = new ImageView(mContext);
        mImageView.setImageBitmap(bitmap);
        mJigsawEditTableView.getJigsawPhotoTableView().addView(mImageView, mStartView.getWidth
                (), mStartView.getHeight());
        Rect rect = new Rect();
        mStartView.getGlobalVisibleRect(rect);

        Rect rectParent = new Rect();
        mJigsawEditTableView.getJigsawPhotoTableView().getGlobalVisibleRect(rectParent);

        // Example: start view at global (100,300) and table at (0,200) give a translation of
        // (100,100), which sits the copy over the original.
        mInitTranslateY = rect.top - rectParent.top;
        mInitTranslateX = rect.left - rectParent.left;

        mImageView.setTranslationY(mInitTranslateY);
        mImageView.setTranslationX(mInitTranslateX);

        JigsawAnimatorTools.swapBiggerAnimator(mImageView, SCALE, ALPHA);
        // The original is hidden so that only the floating copy appears to move.
        mStartView.setAlpha(0);

        mJigsawEditTableView.getSelectedViewManager().hideView();
    }


    public void swapView(MotionEvent moveEvent) {
        if (mImageView == null || mStartSwapView == null) {
            L.i("时序问题，没有调用swapStart就调用swapView了");
        }
        if (mSwapView == null) {
            L.i("mSwapView is null, no swap");
            // No target, so the copy is animated back; springBack removes it when the animation
            // ends.
            springBack(moveEvent);
        } else {
            int tableWidth = mJigsawEditTableView.getJigsawPhotoTableView().getTableViewWidth();
            int tableHeight = mJigsawEditTableView.getJigsawPhotoTableView().getTableViewHeight();

            List<JigsawItemView> jigsawItemViewList = mJigsawEditTableView.getJigsawPhotoTableView().getJigsawItemViewList();
            // These indices are also used on the item data list, which shares this list's order.
            int startIndex = jigsawItemViewList.indexOf(mStartSwapView.getView());
            int swapIndex = jigsawItemViewList.indexOf(mSwapView.getView());


            // Takes the current layout as data; after editing, it is passed to showJigsawView,
            // which rebuilds the views.
            JigsawData jigsawData = JigsawDataTools.getCurrentJigsawData(mJigsawEditTableView
                    .getJigsawPhotoTableView(), tableWidth, tableHeight, LayoutBitmapManager.instance().getBigBitmapMap(), LayoutBitmapManager.instance().getBigBitmapMap());

            JigsawData.JigsawItemData startJigsawItemData = jigsawData.getJigsawItemDataList().get(startIndex);
            JigsawData.JigsawItemData swapJigsawItemData = jigsawData.getJigsawItemDataList().get(swapIndex);

            RectF startRectF = startJigsawItemData.getRectF();
            RectF swapRectF = swapJigsawItemData.getRectF();
            // Swapping the frames and the four border flags moves each item into the other's slot
            // while it keeps its own content.
            startJigsawItemData.setRectF(swapRectF);
            swapJigsawItemData.setRectF(startRectF);

            boolean left = startJigsawItemData.isLeftBorder();
            boolean right = startJigsawItemData.isRightBorder();
            boolean top = startJigsawItemData.isTopBorder();
            boolean bottom = startJigsawItemData.isBottomBorder();

            boolean swapLeft = swapJigsawItemData.isLeftBorder();
            boolean swapRight = swapJigsawItemData.isRightBorder();
            boolean swapTop = swapJigsawItemData.isTopBorder();
            boolean swapBottom = swapJigsawItemData.isBottomBorder();

            startJigsawItemData.setLeftBorder(swapLeft);
            startJigsawItemData.setRightBorder(swapRight);
            startJigsawItemData.setTopBorder(swapTop);
            startJigsawItemData.setBottomBorder(swapBottom);

            swapJigsawItemData.setLeftBorder(left);
            swapJigsawItemData.setRightBorder(right);
            swapJigsawItemData.setTopBorder(top);
            swapJigsawItemData.setBottomBorder(bottom);

            // Swapping the list positions as well keeps the list order matching the slot order.
            jigsawData.getJigsawItemDataList().set(startIndex, swapJigsawItemData);
            jigsawData.getJigsawItemDataList().set(swapIndex, startJigsawItemData);

            // These views are fetched before showJigsawView rebuilds the table, so they still show
            // the old arrangement.
            JigsawItemView startView = mJigsawEditTableView
                    .getJigsawPhotoTableView()
                    .getJigsawItemViewList().get(startIndex);
            JigsawItemView swapView = mJigsawEditTableView
                    .getJigsawPhotoTableView()
                    .getJigsawItemViewList().get(swapIndex);

            // Each photo gets a new matrix, made from its bitmap and current matrix, fitted to the
            // other cell's width and height. The cast assumes photo items are shown by
            // JigsawImageView2.
            if (startJigsawItemData instanceof PhotoItemData) {
                Matrix startReplaceMatrix = JigsawDataTools.getReplaceMatrix(((JigsawImageView2) startView).getBitmap(), ((JigsawImageView2) startView).getCurrentMatrix(), swapView.getView().getWidth(), swapView.getView().getHeight());
                ((PhotoItemData) startJigsawItemData).setMatrix(startReplaceMatrix);
            }

            if (swapJigsawItemData instanceof PhotoItemData) {
                Matrix swapReplaceMatrix = JigsawDataTools.getReplaceMatrix(((JigsawImageView2) swapView).getBitmap(), ((JigsawImageView2) swapView).getCurrentMatrix(), startView.getView().getWidth(), startView.getView().getHeight());
                ((PhotoItemData) swapJigsawItemData).setMatrix(swapReplaceMatrix);
            }

            mJigsawEditTableView.showJigsawView(jigsawData, JigsawItemViewMaker.getEditMaker(tableWidth, tableHeight, mContext));

            // On a successful swap the copy is removed at once, with no animation.
            mJigsawEditTableView.getJigsawPhotoTableView().removeView(mImageView);
        }
        // Runs on both branches; springBack keeps its own reference to the copy because mImageView
        // is nulled here before the animation ends.
        clear();
    }

    /**
     * move shifts the copy's layout position, not its translation. So animating the translation to
     * the initial value minus the drag undoes the drag. Example: dragged 50 px right, translationX
     * goes to mInitTranslateX - 50, and the copy lands back over the start view.
     */
    protected void springBack(MotionEvent event) {
        mAnimator = true;
        float cX = event.getRawX() - mStartX;
        float cY = event.getRawY() - mStartY;
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(mImageView, "translationX", mInitTranslateX - cX);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(mImageView, "translationY", mInitTranslateY - cY);
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(mImageView, "alpha", ALPHA, 1);
        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(mImageView, "scaleX", SCALE, 1);
        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(mImageView, "scaleY", SCALE, 1);
        final View imageView = mImageView;
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorX, animatorY, animatorAlpha, animatorScaleX, animatorScaleY);
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // On end the original cell reappears and the copy is removed; on cancel only the
                // flag is cleared.
                mAnimator = false;
                mStartView.setAlpha(1);
                mJigsawEditTableView.getJigsawPhotoTableView().removeView(imageView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mAnimator = false;
            }
        });
        animatorSet.start();
    }

    @Override
    public void move(MotionEvent event) {
        float currentX = event.getRawX();
        float currentY = event.getRawY();

        float cX = currentX - mChangeX;
        float cY = currentY - mChangeY;
        if (mImageView != null) {
            // Moves the view's position by the rounded change since the last event.
            mImageView.offsetLeftAndRight(Math.round(cX));
            mImageView.offsetTopAndBottom(Math.round(cY));
        } else {
            L.i("时序问题，没有调用swapStart就调用move了");
        }
        mChangeX = currentX;
        mChangeY = currentY;

        // Leaving the current target's rect drops it and hides the highlight, so the search below
        // can pick another cell during the same event.
        if (mSwapRect != null
                && !mSwapRect.contains(Math.round(event.getRawX()), Math
                .round(event.getRawY()))) {
            mSwapView = null;
            mJigsawEditTableView.getSelectedViewManager().hideView();
        }
        if (mSwapView == null) {
            int containsIndex = getContains(event);
            if (containsIndex != -1) {
                SwapView temp = mSwapViewList.get(containsIndex);
                // The start cell is never a target, so hovering back over it leaves mSwapView
                // null.
                if (temp != mStartSwapView) {
                    mSwapView = temp;
                    mSwapRect = mGlobalVisibleRectList.get(containsIndex);
                    mJigsawEditTableView.getSelectedViewManager().showSelectedView(mSwapView.getView(), mSwapView.getJigsawItemData());
                }
            }
        }
    }

    /**
     * Returns the index of the first stored rect that holds the raw touch point, or -1; where
     * rects overlap, the lowest index wins.
     */
    protected int getContains(MotionEvent event) {
        for (int i = 0; i < mGlobalVisibleRectList.size(); i++) {
            Rect rect = mGlobalVisibleRectList.get(i);
            if (rect.contains(Math.round(event.getRawX()), Math.round(event.getRawY()))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean enable() {
        return !mAnimator;
    }
}
