/*
 * Starts the puzzle editor's view animations: slide and fade animations loaded from anim
 * resources, a cross-fade between two views, and paired show and hide transitions. The show
 * transition slides a scroller panel up from the bottom while it shifts the surrounding option
 * layouts, title and pager. Each animator method starts its AnimatorSet at once and returns it, so
 * the caller can cancel or query it. The hideScroller variants undo the offsets that the matching
 * showScroller variant applies, so the two are expected to be called in pairs.
 */
package us.renbenix.puzzle.module.tools;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;

public class JigsawAnimatorTools {

	/**
	 * Loads the resource animation and starts it at once; no listener is attached, so callers
	 * cannot observe its end.
	 */
	public static void slideBottomIn(Context context, View view) {

		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.slide_bottom_in);
		view.startAnimation(animation);
	}
	
	/**
	 * The listener is attached as given, with no null check, and gets the start, repeat and end
	 * callbacks of the slide-out.
	 */
	public static void slideBottomOut(Context context, View view,
			Animation.AnimationListener listener) {
		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.slide_bottom_out);
		animation.setAnimationListener(listener);
		view.startAnimation(animation);
	}
	
	/**
	 * Same as slideBottomOut but uses the fast_slide_bottom_out resource, which sets its own
	 * timing.
	 */
	public static void fastSlideBottomOut(Context context, View view,
			Animation.AnimationListener listener) {
		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.fast_slide_bottom_out);
		animation.setAnimationListener(listener);
		view.startAnimation(animation);
	}
	
	/**
	 * A null listener is allowed here; the animation then runs with no listener attached.
	 */
	public static void slideInRight(Context context, View view, Animation.AnimationListener listener) {

		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.slide_in_right);
		if(listener != null)
			animation.setAnimationListener(listener);
		view.startAnimation(animation);
	}
	
	public static void fadeOut(Context context, View view, Animation.AnimationListener listener) {

		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.fade_out);
		if(listener != null)
			animation.setAnimationListener(listener);
		view.startAnimation(animation);
	}

	public static void fadeSlideInRight(Context context, View view, Animation.AnimationListener listener) {

		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.fade_slide_in_half_right);
		if(listener != null)
			animation.setAnimationListener(listener);
		view.startAnimation(animation);
	}
	
	public static void slideInLeft(Context context, View view, Animation.AnimationListener listener) {

		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.slide_in_left);
		if(listener != null)
			animation.setAnimationListener(listener);
		view.startAnimation(animation);
	}
	
	public static void slideOutLeft(Context context, View view, Animation.AnimationListener listener) {

		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.slide_out_left);
		animation.setAnimationListener(listener);
		view.startAnimation(animation);
	}
	
	public static void slideOutRight(Context context, View view, Animation.AnimationListener listener) {

		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.slide_out_right);
		animation.setAnimationListener(listener);
		view.startAnimation(animation);
	}


	/**
	 * Cross-fades the two views: both alpha animators run at once under one decelerate curve, so
	 * the old view reaches 0 exactly as the new one reaches 1. Neither view's visibility changes,
	 * so the faded view keeps receiving touches unless the caller hides it, for example in the
	 * listener.
	 */
	public static AnimatorSet fadeChange(Context context, View oldFadeView,
			View newShowView, Animator.AnimatorListener listener) {

		ObjectAnimator objectAnimatorOld = ObjectAnimator.ofFloat(oldFadeView,
				"alpha", new float[] { 1.0f, 0.0f });
		ObjectAnimator objectAnimatorNew = ObjectAnimator.ofFloat(newShowView,
				"alpha", new float[] { 0.0f, 1.0f });

		// The duration is read from an integer resource and is used as milliseconds by
		// AnimatorSet.
		int time = context.getResources().getInteger(
				R.integer.preview_edit_switch_animator_time);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setDuration(time);
		animatorSet.setInterpolator(new DecelerateInterpolator());
		animatorSet.playTogether(objectAnimatorOld, objectAnimatorNew);
		animatorSet.addListener(listener);
		animatorSet.start();
		return animatorSet;
	}


	/**
	 * Shows the scroller, which rises from one edit_scroller_height below its place to its
	 * laid-out position. Meanwhile the bottom options, the pager and the top options all move up
	 * by the same delta, and the top options fade and collapse vertically.
	 */
	public static AnimatorSet showScroller(Context context,
			View scrollerLayoutAnimator, View optionBottom,
			View optionTopLayout, View scrollerTitle, View viewPagerAnimator, Animator.AnimatorListener listener) {

		int time = context.getResources().getInteger(
				R.integer.fast_animator_time);

		ObjectAnimator objectAnimatorShowScroller = ObjectAnimator.ofFloat(
				scrollerLayoutAnimator, "translationY", new float[] {
						ViewTools
								.getInstance()
								.getDimensionPixelSize(
										R.dimen.edit_scroller_height),
						0 });

		// The delta is the difference of two dimensions. For example, with a bottom menu top of
		// 100 px and a scroller top of 40 px the delta is 60, so the bottom layout ends at -60 and
		// the title starts 60 px low.
		int animatyTranslationY = ViewTools
				.getInstance()
				.getDimensionPixelSize(R.dimen.edit_bottom_menu_top_height)
				- ViewTools.getInstance().getDimensionPixelSize(
						R.dimen.edit_scroller_top_height);

		ObjectAnimator objectAnimatorOptionBottomLayout = ObjectAnimator
				.ofFloat(optionBottom, "translationY", new float[] {
						0, -animatyTranslationY });
		
		ObjectAnimator objectAnimatorViewPager = ObjectAnimator
				.ofFloat(viewPagerAnimator, "translationY", new float[] {
						0, -animatyTranslationY });
		
		ObjectAnimator objectAnimatorOptionTopLayout = ObjectAnimator.ofFloat(
				optionTopLayout, "translationY", new float[] { 0,
						-animatyTranslationY });
		
		ObjectAnimator objectAnimatoroptionTopLayoutAlpha = ObjectAnimator.ofFloat(
				optionTopLayout, "alpha", new float[] { 1.0f, 0.0f });
		
		
		ObjectAnimator objectAnimatoroptionTopScaleY = ObjectAnimator.ofFloat(
				optionTopLayout, "scaleY", new float[] { 1.0f, 0.0f });

		// The title moves opposite to the others, from +delta to 0, so it ends at its laid-out
		// position while the layouts around it end shifted up.
		ObjectAnimator objectAnimatorScrollerTitle = ObjectAnimator.ofFloat(
				scrollerTitle, "translationY", new float[] {
						animatyTranslationY, 0 });
		
		

		// playTogether runs all seven animators at once. The set's duration and interpolator
		// replace each child's own, so every child shares fast_animator_time and the decelerate
		// curve.
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(objectAnimatorShowScroller,
				objectAnimatorOptionBottomLayout, objectAnimatorOptionTopLayout,
				objectAnimatorScrollerTitle, objectAnimatoroptionTopLayoutAlpha, objectAnimatorViewPager, objectAnimatoroptionTopScaleY);
		animatorSet.setInterpolator(new DecelerateInterpolator());
		animatorSet.addListener(listener);
		animatorSet.setDuration(time);
		animatorSet.start();
		return animatorSet;
	}


	/**
	 * Same show transition as the overload above, plus the timeline view moving up by the caller's
	 * offset in pixels; hideScroller with the same offset moves it back.
	 */
	public static AnimatorSet showScroller(Context context,
			View scrollerLayoutAnimator, View optionBottom,
			View optionTopLayout, View scrollerTitle, 
			View viewPagerAnimator, View timelineView, int offset, Animator.AnimatorListener listener) {

		int time = context.getResources().getInteger(
				R.integer.fast_animator_time);

		ObjectAnimator objectAnimatorShowScroller = ObjectAnimator.ofFloat(
				scrollerLayoutAnimator, "translationY", new float[] {
						ViewTools.getInstance().
						getDimensionPixelSize(R.dimen.edit_scroller_height),
						0 });

		int animatyTranslationY = ViewTools
				.getInstance()
				.getDimensionPixelSize(R.dimen.edit_bottom_menu_top_height)
				- ViewTools.getInstance().getDimensionPixelSize(
						R.dimen.edit_scroller_top_height);

		ObjectAnimator objectAnimatorOptionBottomLayout = ObjectAnimator
				.ofFloat(optionBottom, "translationY", new float[] {
						0, -animatyTranslationY });
		
		ObjectAnimator objectAnimatorViewPager = ObjectAnimator
				.ofFloat(viewPagerAnimator, "translationY", new float[] {
						0, -animatyTranslationY });
		
		ObjectAnimator objectAnimatorOptionTopLayout = ObjectAnimator.ofFloat(
				optionTopLayout, "translationY", new float[] { 0,
						-animatyTranslationY
				});
		
		ObjectAnimator objectAnimatoroptionTopLayoutAlpha = ObjectAnimator.ofFloat(
				optionTopLayout, "alpha", new float[] { 1.0f, 0.0f
				});
		
		ObjectAnimator objectAnimatoroptionTopScaleY = ObjectAnimator.ofFloat(
				optionTopLayout, "scaleY", new float[] { 1.0f, 0.0f
				});
		
		// The offset is negated, so a positive offset lifts the timeline; for example, offset 120
		// animates translationY from 0 to -120.
		ObjectAnimator objectAnimatorTimeLine = ObjectAnimator.ofFloat(
				timelineView, "translationY", new float[] { 0, -offset });
		
		ObjectAnimator objectAnimatorScrollerTitle = ObjectAnimator.ofFloat(
				scrollerTitle, "translationY", new float[] {
						animatyTranslationY, 0
				});
		
		
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(objectAnimatorShowScroller,
				objectAnimatorOptionBottomLayout, objectAnimatorOptionTopLayout,
				objectAnimatorScrollerTitle, objectAnimatoroptionTopLayoutAlpha, 
				objectAnimatorViewPager, objectAnimatoroptionTopScaleY, objectAnimatorTimeLine);
		animatorSet.setInterpolator(new DecelerateInterpolator());
		animatorSet.addListener(listener);
		animatorSet.setDuration(time);
		animatorSet.start();
		return animatorSet;
	}
	

	/**
	 * Reverses the show transition that includes the timeline. The scroller drops back down by
	 * edit_scroller_height, the layouts and the timeline return from their raised offsets to 0,
	 * and the title slides down by the delta while it fades out.
	 */
	public static AnimatorSet hideScroller(Context context,
			View scrollerLayoutAnimator, View optionBottom,
			View optionTopLayout, View scrollerTitle, View viewPagerAnimator, View timelineView, 
			int offset, Animator.AnimatorListener listener) {

		int time = context.getResources().getInteger(
				R.integer.fast_animator_time);

		ObjectAnimator objectAnimatorHideScroller = ObjectAnimator.ofFloat(
				scrollerLayoutAnimator, "translationY", new float[] {
						0,
						ViewTools.getInstance().getDimensionPixelSize(
								R.dimen.edit_scroller_height) });

		int animatyTranslationY = ViewTools
				.getInstance()
				.getDimensionPixelSize(R.dimen.edit_bottom_menu_top_height)
				- ViewTools.getInstance().getDimensionPixelSize(
						R.dimen.edit_scroller_top_height);

		ObjectAnimator objectAnimatorOptionBottomLayout = ObjectAnimator
				.ofFloat(optionBottom, "translationY", new float[] {
						-animatyTranslationY, 0 });
		
		ObjectAnimator objectAnimatorViewPager = ObjectAnimator
				.ofFloat(viewPagerAnimator, "translationY", new float[] {
						-animatyTranslationY, 0 });
		
		ObjectAnimator objectAnimatorScrollerTitle = ObjectAnimator.ofFloat(
				scrollerTitle, "translationY", new float[] {
						0,
						animatyTranslationY });
		
		ObjectAnimator objectAnimatorScrollerTitleAlpha = ObjectAnimator.ofFloat(
				scrollerTitle, "alpha", new float[] { 1.0f, 0.0f });
		
		ObjectAnimator objectAnimatorOptionTopLayout = ObjectAnimator.ofFloat(
				optionTopLayout, "translationY", new float[] {
						-animatyTranslationY, 0});
		
		// The show transition leaves the top options at alpha 0 and scaleY 0, and no animator here
		// restores them. Resetting both to 1 before the set starts makes the top options visible
		// again while they slide back; without it they would stay hidden after the hide.
		optionTopLayout.setAlpha(1.0f);
		optionTopLayout.setScaleY(1.0f);
		
		ObjectAnimator objectAnimatorTimeLine = ObjectAnimator.ofFloat(
				timelineView, "translationY", new float[] { -offset, 0 });
		
		
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(objectAnimatorHideScroller,
				objectAnimatorOptionBottomLayout,
				objectAnimatorScrollerTitle, objectAnimatorOptionTopLayout, 
				objectAnimatorScrollerTitleAlpha, objectAnimatorViewPager, objectAnimatorTimeLine
						);

		animatorSet.setInterpolator(new DecelerateInterpolator());
		animatorSet.addListener(listener);
		animatorSet.setDuration(time);
		animatorSet.start();
		return animatorSet;
	}

	/**
	 * Hide counterpart of the show overload that has no timeline; it should follow that overload,
	 * because each start value here assumes the end values that overload left.
	 */
	public static AnimatorSet hideScroller(Context context,
			View scrollerLayoutAnimator, View optionBottom,
			View optionTopLayout, View scrollerTitle, View viewPagerAnimator, Animator.AnimatorListener listener) {

		int time = context.getResources().getInteger(
				R.integer.fast_animator_time);

		ObjectAnimator objectAnimatorHideScroller = ObjectAnimator.ofFloat(
				scrollerLayoutAnimator, "translationY", new float[] {
						0,
						ViewTools.getInstance().getDimensionPixelSize(
								R.dimen.edit_scroller_height) });

		int animatyTranslationY = ViewTools
				.getInstance()
				.getDimensionPixelSize(R.dimen.edit_bottom_menu_top_height)
				- ViewTools.getInstance().getDimensionPixelSize(
						R.dimen.edit_scroller_top_height);

		ObjectAnimator objectAnimatorOptionBottomLayout = ObjectAnimator
				.ofFloat(optionBottom, "translationY", new float[] {
						-animatyTranslationY, 0 });
		
		ObjectAnimator objectAnimatorViewPager = ObjectAnimator
				.ofFloat(viewPagerAnimator, "translationY", new float[] {
						-animatyTranslationY, 0 });
		
		ObjectAnimator objectAnimatorScrollerTitle = ObjectAnimator.ofFloat(
				scrollerTitle, "translationY", new float[] {
						0,
						animatyTranslationY });
		
		ObjectAnimator objectAnimatorScrollerTitleAlpha = ObjectAnimator.ofFloat(
				scrollerTitle, "alpha", new float[] { 1.0f, 0.0f });
		
		ObjectAnimator objectAnimatorOptionTopLayout = ObjectAnimator.ofFloat(
				optionTopLayout, "translationY", new float[] {
						-animatyTranslationY, 0
				});
		
		optionTopLayout.setAlpha(1.0f);
		optionTopLayout.setScaleY(1.0f);
		
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(objectAnimatorHideScroller,
				objectAnimatorOptionBottomLayout,
				objectAnimatorScrollerTitle, objectAnimatorOptionTopLayout, 
				objectAnimatorScrollerTitleAlpha, objectAnimatorViewPager
						);

		animatorSet.setInterpolator(new DecelerateInterpolator());
		animatorSet.addListener(listener);
		animatorSet.setDuration(time);
		animatorSet.start();
		return animatorSet;
	}


	/**
	 * Animates from the view's current scale and alpha to the given targets through
	 * ViewPropertyAnimator, so a call made during an earlier one continues from wherever that one
	 * stopped. The same scale is applied on both axes.
	 */
	public static void swapBiggerAnimator(View viewBig, float buttonScale,
			float buttonAlpha) {

		int animatorMiddleTime = viewBig.getContext().getResources()
				.getInteger(R.integer.fast_animator_time);

		viewBig.animate().scaleX(buttonScale).scaleY(buttonScale)
				.alpha(buttonAlpha)
				.setInterpolator(new DecelerateInterpolator())
				.setDuration(animatorMiddleTime).start();
	}

}
