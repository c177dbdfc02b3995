/*
 * The auto-scroll loop runs on a main-looper Handler. startAutoScroll posts one delayed
 * MSG_SCROLL, and each handled message advances one page and posts the next; stopAutoScroll clears
 * the flag and any pending message. sendScrollMessage removes a pending message before posting, so
 * at most one is queued and repeated starts do not quicken the pace. Scroll speed comes from a
 * DurationScroller put into ViewPager by reflection at construction; setAutoScrollDurationFactor
 * updates that scroller in place.
 */
package us.renbenix.puzzle.appbase.widget.viewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

import us.renbenix.common.log.L;

/**
 * PeepViewPager that moves to the next page every interval while auto-scroll runs, wrapping from
 * the last page to the first when cycling. Page scrolls take factor times their normal duration.
 */
public class AutoPeepViewPager extends PeepViewPager {

    private static final int MSG_SCROLL = 0;

    /**
     * Delay in milliseconds between auto-scroll steps; a message already queued keeps the old
     * delay, and a new value applies from the next one posted.
     */
    private long mInterval = 1500;
    private boolean mCycle;
    private boolean mAutoScroll;
    private double mAutoScrollDurationFactor = 1.0;
    private DurationScroller mScroller;

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Checking mAutoScroll as well means a message delivered after the flag is cleared
            // neither scrolls nor reposts.
            if (msg.what == MSG_SCROLL && mAutoScroll) {
                scrollOnce();
                sendScrollMessage(mInterval);
            }
        }
    };

    public AutoPeepViewPager(Context context) {
        this(context, null);
    }

    public AutoPeepViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setViewPagerScroller();
    }

    public void setInterval(long interval) {
        mInterval = interval;
    }

    public void setCycle(boolean cycle) {
        mCycle = cycle;
    }

    public void setAutoScrollDurationFactor(double factor) {
        mAutoScrollDurationFactor = factor;
        if (mScroller != null) {
            mScroller.mFactor = factor;
        }
    }

    public void startAutoScroll() {
        mAutoScroll = true;
        sendScrollMessage(mInterval);
    }

    public void stopAutoScroll() {
        mAutoScroll = false;
        mHandler.removeMessages(MSG_SCROLL);
    }

    private void sendScrollMessage(long delay) {
        mHandler.removeMessages(MSG_SCROLL);
        mHandler.sendEmptyMessageDelayed(MSG_SCROLL, delay);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        // With no adapter or a single page there is nothing to move to, but handleMessage still
        // reposts, so the loop keeps polling at the interval.
        int count = adapter == null ? 0 : adapter.getCount();
        if (count <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        if (next >= count) {
            // Without cycling the pager stays on the last page; messages keep arriving but do
            // nothing until cycling is turned on or the current page is no longer last.
            if (!mCycle) {
                return;
            }
            // The jump back to the first page is not animated.
            setCurrentItem(0, false);
        } else {
            setCurrentItem(next, true);
        }
    }

    /**
     * Puts a scroller with a duration factor into ViewPager's private mScroller; if the field
     * cannot be set, pages scroll at the normal speed.
     */
    private void setViewPagerScroller() {
        try {
            Field scrollerField = android.support.v4.view.ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = android.support.v4.view.ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            // sInterpolator is static, so get(null) reads it; reusing ViewPager's interpolator
            // keeps the easing curve and changes only the duration.
            mScroller = new DurationScroller(getContext(), (Interpolator) interpolatorField.get(null));
            mScroller.mFactor = mAutoScrollDurationFactor;
            scrollerField.set(this, mScroller);
        } catch (Exception e) {
            L.e(e);
        }
    }

    private static class DurationScroller extends Scroller {

        private double mFactor = 1.0;

        DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Example: a 600 ms scroll with factor 2.0 runs for 1200 ms; the int cast truncates,
            // so factor 0.5 on 251 ms gives 125 ms.
            super.startScroll(startX, startY, dx, dy, (int) (duration * mFactor));
        }
    }
}
