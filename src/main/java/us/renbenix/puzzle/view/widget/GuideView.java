/*
 * Plays a one-time guide animation once the view has been inflated and laid out. After inflation
 * the children are looked up, and a Condition keyed on inflate and layout triggers startAnim,
 * which posts three steps on a Handler at 500, 1000 and 1500 ms. The first step grows each card-2
 * image out of the on-screen rectangle of its card-1 counterpart, hides the card-1 image and fades
 * in the two card-2 images that have no counterpart. The second step pops the skip button in from
 * zero scale, and the third fades in the two shadows. Detaching cancels any step that has not yet
 * run.
 */
package us.renbenix.puzzle.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import us.renbenix.common.log.L;
import us.renbenix.puzzle.R;
import us.renbenix.puzzle.appbase.common.Condition;
import us.renbenix.puzzle.appbase.tools.ViewCompatImpl;
import us.renbenix.puzzle.appbase.tools.ViewTools;

public class GuideView extends RelativeLayout {


    private ImageView mCard1First;
    private ImageView mCard1Second;
    private ImageView mCard1Third;
    private ImageView mCard1Six;

    private ImageView mCard2First;
    private ImageView mCard2Second;
    private ImageView mCard2Third;
    /**
     * Four and Five have no card-1 counterpart, so they fade in instead of moving.
     */
    private ImageView mCard2Four;
    private ImageView mCard2Five;
    private ImageView mCard2Six;
    private ImageView mGuideSkip;
    private ImageView mGuideCardShadow;
    private ImageView mGuideSkipShadow;

    private Condition mAnimCondition;
    private static final int CONDITION_INFLATE = 0;
    private static final int CONDITION_LAYOUT = 1;

    public GuideView(Context context) {
        super(context);
    }

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // mAnimCondition exists only after onFinishInflate, so a GuideView built directly in code
        // skips this call. onLayout can run many times, which is why the completion listener
        // clears itself.
        if(mAnimCondition != null) {
            mAnimCondition.executeCondition(CONDITION_LAYOUT);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        L.i("GuideView :onFinishInflate:");
        // initView runs before initAnim so every image field is set before any animation step can
        // use it.
        initView();
        initAnim();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        L.i("GuideView :onDetachedFromWindow:");
        // Removes the steps that have not run yet so none fire after the view leaves the window;
        // steps that already ran are not undone.
        mHandler.removeCallbacks(mFirstRunnable);
        mHandler.removeCallbacks(mSecondRunnable);
        mHandler.removeCallbacks(mThirdRunnable);
    }

    private void initAnim() {
        mAnimCondition = new Condition();
        mAnimCondition.addCondition(CONDITION_INFLATE);
        mAnimCondition.addCondition(CONDITION_LAYOUT);
        mAnimCondition.setOnConditionListener(new Condition.OnConditionListener() {
            @Override
            public void onCompleteCondition() {
                // Clearing the listener first means later LAYOUT executions from repeated onLayout
                // calls cannot schedule the sequence a second time.
                mAnimCondition.setOnConditionListener(null);
                startAnim();
            }
        });
        // INFLATE is executed here because initAnim is called from onFinishInflate; LAYOUT comes
        // from onLayout.
        mAnimCondition.executeCondition(CONDITION_INFLATE);
    }

    private void initView() {
        mCard1First = ViewTools.findViewById(this, R.id.guide_1_first);
        mCard1Second = ViewTools.findViewById(this, R.id.guide_1_second);
        mCard1Third = ViewTools.findViewById(this, R.id.guide_1_third);
        mCard1Six = ViewTools.findViewById(this, R.id.guide_1_six);

        mCard2First = ViewTools.findViewById(this, R.id.guide_2_first);
        mCard2Second = ViewTools.findViewById(this, R.id.guide_2_second);
        mCard2Third = ViewTools.findViewById(this, R.id.guide_2_third);
        mCard2Four = ViewTools.findViewById(this, R.id.guide_2_four);
        mCard2Five = ViewTools.findViewById(this, R.id.guide_2_five);
        mCard2Six = ViewTools.findViewById(this, R.id.guide_2_six);
        mGuideSkip = ViewTools.findViewById(this, R.id.guide_skip);
        mGuideCardShadow = ViewTools.findViewById(this, R.id.guide_2_shadow);
        mGuideSkipShadow = ViewTools.findViewById(this, R.id.guide_skip_shadow);
    }

    private void startAnim() {
        // Delays are measured from now and each step lasts 500 ms, so each step begins as the
        // previous one ends.
        mHandler.postDelayed(mFirstRunnable, 500);
        mHandler.postDelayed(mSecondRunnable, 1000);
        mHandler.postDelayed(mThirdRunnable, 1500);
    }

    private void startFirstAnim() {
        final long time = 500;
        // Pivot fractions of 0.5 centre the scale on the end view; executeTransScaleAnim turns
        // them into pixels.
        executeTransScaleAnim(mCard1First, mCard2First, 0.5f, 0.5f, time);
        executeTransScaleAnim(mCard1Second, mCard2Second, 0.5f, 0.5f, time);
        executeTransScaleAnim(mCard1Third, mCard2Third, 0.5f, 0.5f, time);
        executeTransScaleAnim(mCard1Six, mCard2Six, 0.5f, 0.5f, time);

        executeAlphaAnim(mCard2Four, 1f, time);
        executeAlphaAnim(mCard2Five, 1f, time);
    }


    private void startSecondAnim() {
        final long time = 500;
        // Width and height are read when the step runs, after layout, so the pivot is the button's
        // centre: an 80x40 button scales around (40, 20).
        executeScaleAnim(mGuideSkip, 0f, 0f, mGuideSkip.getWidth() / 2,
                mGuideSkip.getHeight() / 2, time);
    }

    private void startThirdAnim() {
        final long time = 500;
        // The skip shadow ends at 20% opacity and the card shadow at full opacity; fill-after in
        // executeAlphaAnim holds these values.
        executeAlphaAnim(mGuideSkipShadow, 0.2f, time);
        executeAlphaAnim(mGuideCardShadow, 1f, time);
    }

    /**
     * Bound to the looper of the thread that builds the view, normally the main thread, so posted
     * steps run there and may touch views.
     */
    private Handler mHandler = new Handler();
    private Runnable mFirstRunnable = new Runnable() {
        @Override
        public void run() {
            startFirstAnim();
        }
    };

    private Runnable mSecondRunnable = new Runnable() {
        @Override
        public void run() {
            startSecondAnim();
        }
    };

    private Runnable mThirdRunnable = new Runnable() {
        @Override
        public void run() {
            startThirdAnim();
        }
    };

    /**
     * Uses the two views' global visible rectangles to find the centre offset and size ratio, so
     * the end view starts drawn over the start view and animates back to its own place. For
     * example, start 100x50 centred at (200,300) and end 200x100 centred at (300,500) give dx
     * -100, dy -200, scale 0.5 both ways and pivot (100,50).
     */
    private void executeTransScaleAnim(View pStartView, View pEndView, float pivotXF, float pivotYF, long pDuration) {
        Rect startRect = ViewCompatImpl.getGlobalVisibleRect(pStartView);
        Rect endRect = ViewCompatImpl.getGlobalVisibleRect(pEndView);
        int dx = startRect.centerX() - endRect.centerX();
        int dy = startRect.centerY() - endRect.centerY();
        float scaleHorizontal = (float) startRect.width() / endRect.width();
        float scaleVertical = (float) startRect.height() / endRect.height();
        // The pivot is in end-view pixels, so 0.5 picks its centre; the scale keeps that point
        // fixed while the translation does the moving.
        float pivotX = pivotXF * endRect.width();
        float pivotY = pivotYF * endRect.height();
        executeTransScaleAnim(pEndView, dx, dy, scaleHorizontal, scaleVertical, pivotX, pivotY, pDuration);
        // The start view is hidden right after the end view's animation starts, so the card is not
        // shown twice.
        pStartView.setVisibility(View.INVISIBLE);
    }

    private void executeAlphaAnim(View pView, float pAlpha, long pDuration) {
        // Fades from fully transparent to pAlpha; fill-after keeps pAlpha once the animation ends,
        // otherwise the view would snap back to full opacity.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, pAlpha);
        alphaAnimation.setDuration(pDuration);
        alphaAnimation.setFillAfter(true);
        pView.startAnimation(alphaAnimation);
        pView.setVisibility(View.VISIBLE);
    }

    private void executeScaleAnim(View pView, float pScaleHorizontal, float pScaleVertical, float pivotX, float pivotY, long pDuration) {
        // Scales from the given factors up to 1 about a pixel pivot inside the view; the overshoot
        // interpolator passes full size before settling back.
        ScaleAnimation scaleAnimation = new ScaleAnimation(pScaleHorizontal, 1, pScaleVertical, 1, pivotX, pivotY);
        scaleAnimation.setDuration(pDuration);
        scaleAnimation.setInterpolator(new OvershootInterpolator());
        pView.startAnimation(scaleAnimation);
        pView.setVisibility(View.VISIBLE);
    }

    private void executeTransScaleAnim(View pView, int dx, int dy, float pScaleHorizontal, float pScaleVertical, float pivotX, float pivotY, long pDuration) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(pScaleHorizontal, 1, pScaleVertical, 1, pivotX, pivotY);
        // Offsets are absolute pixels and end at 0, so the view finishes at its laid-out position.
        TranslateAnimation translateAnimation = new TranslateAnimation(dx, 0, dy, 0);
        // Passing true makes both children use the set's accelerate interpolator, and the set's
        // duration applies to both, so scaling and moving finish together.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setDuration(pDuration);
        animationSet.setInterpolator(new AccelerateInterpolator());
        pView.startAnimation(animationSet);
        pView.setVisibility(View.VISIBLE);
    }
}
