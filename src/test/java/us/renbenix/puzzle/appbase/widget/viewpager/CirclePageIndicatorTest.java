/*
 * Checks that a CirclePageIndicator with wrap_content width grows wider when its ViewPager's
 * adapter reports more pages. The adapter's page count comes from the mutable field mPages. The
 * test measures and lays out once with two pages and records the width. It then raises mPages to
 * four, calls notifyDataSetChanged on the indicator, and measures and lays out again before
 * comparing widths.
 */
package us.renbenix.puzzle.appbase.widget.viewpager;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CirclePageIndicatorTest {

    /**
     * Read live by the adapter's getCount, so changing it changes the count with no new adapter.
     */
    private int mPages = 2;

    @Test
    public void aWrapContentIndicatorWidensWhenPagesAreAdded() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override public int getCount() { return mPages; }
            @Override public boolean isViewFromObject(View view, Object object) { return view == object; }
        });
        CirclePageIndicator indicator = new CirclePageIndicator(activity);
        // The indicator is bound to the pager before it is added and measured, so its first
        // measure already sees two pages.
        indicator.setViewPager(pager);
        // wrap_content inside a 1000 px root gives the indicator room up to 1000 px, so its width
        // follows its own content rather than the parent.
        root.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1000, 1000);
        int twoPages = indicator.getWidth();

        mPages = 4;
        // Tells the indicator that the count changed before the second measure; the adapter itself
        // is never notified.
        indicator.notifyDataSetChanged();
        root.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1000, 1000);
        // Only growth is asserted, not an exact width for four circles.
        assertTrue(indicator.getWidth() > twoPages);
    }
}
