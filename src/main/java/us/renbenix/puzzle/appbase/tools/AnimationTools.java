/*
 * Static helpers that each build one view Animation (fade, translate or scale). Each gives it a
 * duration in milliseconds and an optional listener, and starts it on the view at once.
 */
package us.renbenix.puzzle.appbase.tools;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Animation动画帮助类
 */
public class AnimationTools {
	/**
	 * 透明度动画
     */
	public static void animAlpha(View view, float fromAlpha, float toAlpha, long duration, Animation.AnimationListener animationListener) {
		// From 1 to 0 fades out. Since fillAfter is not set, the view draws normally again when
		// the animation ends.
		AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
		alphaAnimation.setDuration(duration);
		alphaAnimation.setAnimationListener(animationListener);
		view.startAnimation(alphaAnimation);
	}

	/**
	 * 线性移动动画
     */
	public static void animTranslate(View view, float fromXDelta, float toXDelta, float fromYDelta, float toYDelta, long duration, Animation.AnimationListener animationListener) {
		// Deltas are pixel offsets from the view's own position; for example, an X delta from 0 to
		// 100 moves it 100 px right.
		TranslateAnimation alphaAnimation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
		alphaAnimation.setDuration(duration);
		alphaAnimation.setAnimationListener(animationListener);
		view.startAnimation(alphaAnimation);
	}

	/**
	 * 缩放动画
     */
	public static void animScale(View view, float fromX, float toX, float fromY, float toY, long duration, Animation.AnimationListener animationListener) {
		// This constructor scales around the view's top-left corner (pivot 0,0), so a scale from 1
		// to 2 grows right and down.
		ScaleAnimation alphaAnimation = new ScaleAnimation(fromX, toX, fromY, toY);
		alphaAnimation.setDuration(duration);
		alphaAnimation.setAnimationListener(animationListener);
		view.startAnimation(alphaAnimation);
	}
}
