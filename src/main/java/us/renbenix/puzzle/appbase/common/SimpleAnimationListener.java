package us.renbenix.puzzle.appbase.common;

import android.view.animation.Animation;

/**
 * AnimationListener with empty callbacks; override only the ones needed.
 */
public class SimpleAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
