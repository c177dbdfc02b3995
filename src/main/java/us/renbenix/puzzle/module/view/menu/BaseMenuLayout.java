/*
 * Base for bottom menus that swap themselves into a shared bottom container, with slide
 * animations. show uses the container's child at index 0 as the menu on screen. It slides that
 * child out fast, adds this menu, slides it in and removes the old child at once, so afterwards
 * this menu sits at index 0 for the next swap. With an empty container, the container itself is
 * animated in. All touches are consumed so they do not fall through to views below.
 */
package us.renbenix.puzzle.module.view.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import us.renbenix.puzzle.module.tools.JigsawAnimatorTools;

public class BaseMenuLayout extends FrameLayout {

    protected ViewGroup mBottomLayout;

    public BaseMenuLayout(Context context) {
        super(context);
    }

    public BaseMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void show(ViewGroup bottomLayout) {
        this.mBottomLayout = bottomLayout;
        if (mBottomLayout.getChildCount() != 0) {
            final View lastView = mBottomLayout.getChildAt(0);
            JigsawAnimatorTools.fastSlideBottomOut(getContext(), lastView, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mBottomLayout.addView(this);
            JigsawAnimatorTools.slideBottomIn(getContext(), this);
            // The old view is removed right after its slide-out starts; the empty animation
            // listener does not wait for the animation to end.
            mBottomLayout.removeView(lastView);
        } else {
            mBottomLayout.addView(this);
            JigsawAnimatorTools.slideBottomIn(getContext(), mBottomLayout);
        }

    }

    public void hide() {
        // The menu is detached first and then given the slide-out animation, so mBottomLayout must
        // have been set by an earlier show.
        mBottomLayout.removeView(this);
        JigsawAnimatorTools.slideBottomOut(getContext(), this, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch, including ones on empty areas, so it never reaches
        // views underneath.
        return true;
    }
}
