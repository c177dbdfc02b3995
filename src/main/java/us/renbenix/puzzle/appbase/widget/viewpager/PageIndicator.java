package us.renbenix.puzzle.appbase.widget.viewpager;

import android.support.v4.view.ViewPager;

/**
 * Indicator for a pager's pages. As a page change listener it receives the pager's scroll and
 * selection events, and it can forward them to a listener set through setOnPageChangeListener.
 */
public interface PageIndicator extends PeepViewPager.OnPageChangeListener {
    /**
     * Bind the indicator to a ViewPager.
     */
    void setViewPager(ViewPager view);

    /**
     * Bind the indicator to a ViewPager.
     */
    void setViewPager(ViewPager view, int initialPosition);

    /**
     * <p>Set the current page of both the ViewPager and indicator.</p> <p> This <strong>must</strong> be used if you
     * need to set the page before the views are drawn on screen (e.g., default start page).</p>
     */
    void setCurrentItem(int item);

    /**
     * Set a page change listener which will receive forwarded events.
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * Notify the indicator that the fragment list has changed.
     */
    void notifyDataSetChanged();

}
