/*
 * Animates a view between two on-screen rectangles with property animators. It scales the view by
 * the ratio of their sizes and translates it by the offset between their centres, with all four
 * animators running together over the given time. animPositiveView moves a view drawn at the start
 * rectangle out to the change rectangle. animReverseView, for a view already laid out at the
 * change rectangle, starts it looking like the start rectangle and settles it back to no
 * transform. Both use a decelerating curve unless another interpolator is passed.
 */
package us.renbenix.puzzle.appbase.tools;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import us.renbenix.common.log.L;

public class AnimatorTools {
    public static void animPositiveView(View view, Rect startVisibleRect, Rect changeVisibleRect, long time, TimeInterpolator timeInterpolator, Animator.AnimatorListener animatorListener) {
        // The pivot is logged because the scale animators act about it. With the default centre
        // pivot, the centre-to-centre translation lands the view exactly on the target.
        L.i("AnimatorTools :animPositiveView: pivotX = " + view.getPivotX() + ", pivotY = " + view.getPivotY());
        // Float division; a start rectangle of width 0 gives an infinite or NaN ratio.
        float scaleXRatio = (float) changeVisibleRect.width() / startVisibleRect.width();
        float scaleYRatio = (float) changeVisibleRect.height() / startVisibleRect.height();
        // Example: start (0,0,100,100) and change (100,100,300,300) give a scale of 2 on both axes
        // and a translation of (150,150).
        float translateXValue = (float) (changeVisibleRect.centerX() - startVisibleRect.centerX());
        float translateYValue = (float) (changeVisibleRect.centerY() - startVisibleRect.centerY());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator fromXScaleAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, scaleXRatio);
        ObjectAnimator fromYScaleAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, scaleYRatio);
        ObjectAnimator fromXTranslateAnimator = ObjectAnimator.ofFloat(view, "translationX", 0.0f, translateXValue);
        ObjectAnimator fromYTranslateAnimator = ObjectAnimator.ofFloat(view, "translationY", 0.0f, translateYValue);
        animatorSet.playTogether(fromXScaleAnimator, fromYScaleAnimator, fromXTranslateAnimator, fromYTranslateAnimator);
        if (animatorListener != null) {
            animatorSet.addListener(animatorListener);
        }
        if (timeInterpolator != null) {
            // Replaces the DecelerateInterpolator set above.
            animatorSet.setInterpolator(timeInterpolator);
        }
        // Applies to every child animator, overriding their own durations.
        animatorSet.setDuration(time);
        animatorSet.start();
    }

    public static void animReverseView(View view, Rect startVisibleRect, Rect changeVisibleRect, long time, TimeInterpolator timeInterpolator, Animator.AnimatorListener animatorListener) {
        L.i("AnimatorTools :animReverseView: pivotX = " + view.getPivotX() + ", pivotY = " + view.getPivotY());
        float scaleXRatio = (float) changeVisibleRect.width() / startVisibleRect.width();
        float scaleYRatio = (float) changeVisibleRect.height() / startVisibleRect.height();
        float translateXValue = (float) (changeVisibleRect.centerX() - startVisibleRect.centerX());
        float translateYValue = (float) (changeVisibleRect.centerY() - startVisibleRect.centerY());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new DecelerateInterpolator());
        // With the example above, the view starts at scale 0.5 and translation (-150,-150), that
        // is over the start rectangle, and ends at scale 1 and translation 0.
        ObjectAnimator fromXScaleAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1.0f / scaleXRatio, 1.0f);
        ObjectAnimator fromYScaleAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1.0f / scaleYRatio, 1.0f);
        ObjectAnimator fromXTranslateAnimator = ObjectAnimator.ofFloat(view, "translationX", -translateXValue, 0.0f);
        ObjectAnimator fromYTranslateAnimator = ObjectAnimator.ofFloat(view, "translationY", -translateYValue, 0.0f);
        animatorSet.playTogether(fromXScaleAnimator, fromYScaleAnimator, fromXTranslateAnimator, fromYTranslateAnimator);
        if (animatorListener != null) {
            animatorSet.addListener(animatorListener);
        }
        if (timeInterpolator != null) {
            animatorSet.setInterpolator(timeInterpolator);
        }
        animatorSet.setDuration(time);
        animatorSet.start();
    }
}
