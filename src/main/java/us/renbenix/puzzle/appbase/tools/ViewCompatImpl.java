/*
 * Static helpers for a view's layout params, position, scale, visibility and selection. Most clamp
 * to a two-element limit array {min, max} and write only when the value really changes. The height
 * helpers share setLayoutParamsHeight, which postAnimator calls on each animation frame to move a
 * view's height toward a target.
 */
package us.renbenix.puzzle.appbase.tools;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;

import us.renbenix.common.log.L;

public class ViewCompatImpl {

    public static void offsetMarginTop(final View view, final int topMargin) {
        if (topMargin != 0) {
            // Requires MarginLayoutParams; a zero offset returns before the params are touched.
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            marginLayoutParams.topMargin = marginLayoutParams.topMargin + topMargin;
            view.setLayoutParams(marginLayoutParams);
        }
    }

    public static void offsetMarginTopLimit(final View view, final int topMargin, final int[] limit) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (topMargin != 0 && marginLayoutParams != null) {
            int updateMarginTop = marginLayoutParams.topMargin;
            // Clamped to [limit[0], limit[1]]: a margin of 10 plus 50 with limit {0, 40} gives 40.
            updateMarginTop = Math.max(limit[0], Math.min(limit[1], updateMarginTop + topMargin));
            // Skips setLayoutParams, and the layout request it triggers, when clamping leaves the
            // margin unchanged.
            if (updateMarginTop != marginLayoutParams.topMargin) {
                marginLayoutParams.topMargin = updateMarginTop;
                view.setLayoutParams(marginLayoutParams);
            }
        }
    }

    public static void insetMeasureHeightLimit(final View view, final int heightPadding, final int[] limit) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (heightPadding != 0 && layoutParams != null) {
            // height may hold the MATCH_PARENT (-1) or WRAP_CONTENT (-2) constants; these are then
            // offset and clamped like any pixel value.
            int measureHeight = layoutParams.height;
            int updateHeight = Math.max(limit[0], Math.min(limit[1], measureHeight + heightPadding));
            if (updateHeight != measureHeight) {
                layoutParams.height = updateHeight;
                view.setLayoutParams(layoutParams);
            }
        }
    }

    public static void measureHeightLimit(final View view, final int height, final int[] limit) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        int measureHeight = layoutParams.height;
        // An absolute target rather than a delta, so a height of 0 is still applied.
        int updateHeight = Math.max(limit[0], Math.min(limit[1], height));
        if (updateHeight != measureHeight) {
            layoutParams.height = updateHeight;
            view.setLayoutParams(layoutParams);
        }
    }


    public static void offsetTopAndBottomLimit(final View view, final int offset, final int[] limit) {
        int top = view.getTop();
        int bottom = view.getBottom();
        int offsetTop = top + offset;
        int offsetBottom = bottom + offset;
        int updateOffset = offset;
        // The top bound is checked first. With top 10, bottom 110, offset -30 and limit {0, 500},
        // offsetTop is -20, so the offset shrinks to -10 and the top lands on 0.
        if (offsetTop < limit[0]) {
            updateOffset = limit[0] - top;
        } else if (offsetBottom > limit[1]) {
            updateOffset = limit[1] - bottom;
        }
        // Moves the view directly, without a layout pass.
        ViewCompat.offsetTopAndBottom(view, updateOffset);
    }

    public static void scale(final View view, final float scale) {
        float preScaleX = ViewCompat.getScaleX(view);
        float preScaleY = ViewCompat.getScaleY(view);
        // Multiplies the current scale, so two calls with 1.2 leave 1.44.
        ViewCompat.setScaleX(view, preScaleX * scale);
        ViewCompat.setScaleY(view, preScaleY * scale);
    }

    public static double getScale(final View view) {
        float scaleX = view.getScaleX();
        float scaleY = view.getScaleY();
        // Length of the (scaleX, scaleY) vector, so an unscaled view reports about 1.414, not 1.
        return Math.sqrt(scaleX * scaleX + scaleY * scaleY);
    }

    public static void setVisibility(final View v, final int visibility) {
        // Calls the setter only when the state differs; setSelected below does the same.
        if (v.getVisibility() != visibility) {
            v.setVisibility(visibility);
        }
    }


    public static void setSelected(final View v, final boolean selected) {
        if (v.isSelected() != selected) {
            v.setSelected(selected);
        }
    }

    public static Rect getLocalVisibleRect(final View view) {
        Rect mVisibilityRect = new Rect();
        // Coordinates relative to the view itself; getGlobalVisibleRect below gives coordinates in
        // the root view.
        view.getLocalVisibleRect(mVisibilityRect);
        return mVisibilityRect;
    }

    public static Rect getGlobalVisibleRect(final View view) {
        Rect mVisibilityRect = new Rect();
        view.getGlobalVisibleRect(mVisibilityRect);
        return mVisibilityRect;
    }

    public static void setLayoutParamsHeight(View view, int finalHeight) {
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            L.i("ViewCompatImpl :setLayoutParamsHeight: layoutParams is null");
        } else if (finalHeight == layoutParams.height) {
            L.i("ViewCompatImpl :setLayoutParamsHeight: layoutParams complete");
        } else {
            layoutParams.height = finalHeight;
            view.setLayoutParams(layoutParams);
        }

    }

    public static void postAnimator(final View view, final int finalHeight) {
        // Default duration of 300 ms.
        postAnimator(view, finalHeight, 300);
    }

    public static void postAnimator(final View view, final int finalHeight, final int duration) {
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            L.i("ViewCompatImpl :postAnimator: layoutParams is null");
        } else if (finalHeight == layoutParams.height) {
            L.i("ViewCompatImpl :postAnimator: layoutParams complete");
        } else {
            // Animates from the current params height, so a WRAP_CONTENT or MATCH_PARENT start
            // begins at -2 or -1.
            final int startHeight = layoutParams.height;
            ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int updateValue = (Integer) valueAnimator.getAnimatedValue();
                    // Each frame sets the height and requests a new layout.
                    setLayoutParamsHeight(view, updateValue);
                }
            };

            Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // onAnimationEnd also fires after a cancel, so the view still ends at
                    // finalHeight.
                    setLayoutParamsHeight(view, finalHeight);
                }
            };

            ValueAnimator valueAnimator = ValueAnimator.ofInt(startHeight, finalHeight);
            valueAnimator.setDuration(duration);
            valueAnimator.addListener(animatorListener);
            valueAnimator.addUpdateListener(animatorUpdateListener);
            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            // Starts at once on the calling thread; nothing is posted.
            valueAnimator.start();
        }
    }

    public static View getParentView(View view, int level) {
        View parentView = view;
        // Climbs up to level parents and stops early at the top of the chain; a level of 0 or less
        // returns the view itself.
        for (int i = 0; i < level; i++) {
            ViewParent viewParent = parentView.getParent();
            if (viewParent != null) {
                parentView = (View) viewParent;
            } else {
                break;
            }
        }
        return parentView;
    }
}
