/*
 * Base for bottom menus that slide an extra adjust panel up over the menu, and slide it back down.
 * showAdjust inflates the subclass layout into a caller-given container, pinned to its bottom. It
 * then runs the show animation across the subclass's moving view, the bottom container, the top
 * bar, the panel's top strip and the mask. hideAdjust plays the reverse animation, and only when
 * it ends does it detach the panel and clear mShow. setMenuTopLayout, setMaskView and
 * setQuitClickListener must be called before showAdjust, because the animations and the strip's
 * click handler use those values.
 */
package us.renbenix.puzzle.module.view.menu;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.tools.JigsawAnimatorTools;

public abstract class AnimatorMenuLayout extends BaseMenuLayout {
    /**
     * Holds the most recent show or hide animation; hideAdjust checks it so it does not start
     * while another animation runs.
     */
    protected AnimatorSet mAnimatorSet;

    protected ViewGroup mScrollerViewGroup;

    protected View mMenuTopLayout;

    protected View mMaskView;

    /**
     * Set as soon as showing begins, and cleared only when the hide animation ends, so a second
     * showAdjust during hiding is ignored.
     */
    protected boolean mShow;

    protected View mScrollerView;

    protected View mMenuScrollerTop;

    protected OnClickListener mQuitClickListener;

    public AnimatorMenuLayout(Context context) {
        super(context);
    }

    public AnimatorMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatorMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMenuTopLayout(View menuTopLayout) {
        this.mMenuTopLayout = menuTopLayout;
    }

    public void setMaskView(View maskView) {
        this.mMaskView = maskView;
    }

    public void setQuitClickListener(OnClickListener onClickListener) {
        this.mQuitClickListener = onClickListener;
    }

    /**
     * 初始化下调scrollview布局
     */
    protected void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with no parent, so the layout params of the XML root are dropped and replaced
        // by the bottom-aligned params built below.
        mScrollerView = inflater.inflate(getLayout(), null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                ViewTools.getInstance().getDimensionPixelSize(R.dimen.edit_bottom_menu_height));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // mScrollerViewGroup must already be set; showAdjust assigns it just before calling this
        // method.
        mScrollerViewGroup.addView(mScrollerView, layoutParams);
    }

    public void showAdjust(ViewGroup scrollerViewGroup) {
        if (!mShow) {
            this.mScrollerViewGroup = scrollerViewGroup;
            initView();
            // The subclass layout must contain a view with id menu_scroller_top; it is used as the
            // quit target and is passed to both animations.
            mMenuScrollerTop = mScrollerView.findViewById(R.id.menu_scroller_top);
            mMenuScrollerTop.setOnClickListener(mQuitClickListener);

            mShow = true;
            // A leftover animation is cancelled so two animator sets do not drive the same views
            // at once.
            if (mAnimatorSet != null) {
                mAnimatorSet.cancel();
            }
            mAnimatorSet = JigsawAnimatorTools.showScroller(getContext(), getBottomLayout(), mBottomLayout, mMenuTopLayout,
                    mMenuScrollerTop, mMaskView, new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Once the panel has slid in, the top bar is hidden; hideAdjust makes
                            // it visible again before animating back.
                            mMenuTopLayout.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
        }
    }

    public void hideAdjust() {
        // A hide request made while a show or hide animation is still running is dropped, not
        // queued.
        if (mAnimatorSet != null && mAnimatorSet.isRunning()) {
            return;
        }
        mMenuTopLayout.setVisibility(View.VISIBLE);
        mAnimatorSet = JigsawAnimatorTools.hideScroller(getContext(), getBottomLayout(), mBottomLayout, mMenuTopLayout,
                mMenuScrollerTop, mMaskView, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The panel is detached only after the slide-out ends, so it stays visible
                        // for the whole animation.
                        mScrollerViewGroup.removeView(mScrollerView);
                        mShow = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
    }

    public boolean isShowAdjust() {
        return mShow;
    }

    /**
     * 获取布局
     *
     * @return
     */
    public abstract int getLayout();

    /**
     * 滑动过程中view
     *
     * @return
     */
    public abstract View getBottomLayout();
}
