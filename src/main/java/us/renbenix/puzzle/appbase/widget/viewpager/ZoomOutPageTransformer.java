package us.renbenix.puzzle.appbase.widget.viewpager;

import android.view.View;

import us.renbenix.common.log.L;

public class ZoomOutPageTransformer implements PeepViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.95f;
    private static final float MIN_ALPHA = 0.8f;

    public static final String TAG = "ZoomOutPageTransformer";

    @Override
    public void transformPage(View view, float position) {
        L.i(TAG + view + " , " + position);
        // Position 0 is the centred page and ±1 a page fully beside it; pages beyond that keep the
        // minimum scale and alpha.
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setScaleX(MIN_SCALE);
            view.setScaleY(MIN_SCALE);
            view.setAlpha(MIN_ALPHA);
        } else if (position <= 1) { // [-1,1]
            // Modify the default slide transition to shrink the page as well
            float scaleFactor = MIN_SCALE + (1 - Math.abs(position)) * (1 - MIN_SCALE);
            // Example: position 0.5 gives scale 0.95 + 0.5 × 0.05 = 0.975 and alpha 0.8 + 0.5 ×
            // 0.2 = 0.9.
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
            view.setAlpha(MIN_ALPHA + (1 - Math.abs(position)) * (1 - MIN_ALPHA));
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setScaleX(MIN_SCALE);
            view.setScaleY(MIN_SCALE);
            view.setAlpha(MIN_ALPHA);
        }
    }
}
