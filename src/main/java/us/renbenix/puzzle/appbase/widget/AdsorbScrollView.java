/*
 * Vertical scroller that, while attached to a window, makes every direct child of its first child
 * tappable. A tap scrolls smoothly until the tapped item's vertical center meets the scroller's
 * center, then hands the item to the optional listener. Attaching installs the listeners and
 * detaching clears them, both through one child walk fed by a factory that gives a fresh
 * forwarding listener or null. Children added after attach are not wired until the view is
 * attached again.
 */
package us.renbenix.puzzle.appbase.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import us.renbenix.common.log.L;
import us.renbenix.puzzle.appbase.tools.ViewCompatImpl;

/**
 * 竖直滚动中心View
 */
public class AdsorbScrollView extends ScrollView {

    private OnAdsorbClickListener mOnAdsorbClickListener;

    public AdsorbScrollView(Context context) {
        this(context, null);
    }

    public AdsorbScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerAdsorbListener();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterAdsorbListener();
    }

    public void setOnAdsorbClickListener(OnAdsorbClickListener l) {
        mOnAdsorbClickListener = l;
    }

    /**
     * The scroll is started first and the listener is called afterwards, while the animation is
     * still running.
     */
    private void preformAdsorbClick(View v) {
        scrollToCenter(v);
        if (mOnAdsorbClickListener != null) {
            mOnAdsorbClickListener.onAdsorbClick(v);
        }
    }

    /**
     * 滚动到中心View
     */
    private void scrollToCenter(View v) {

        Rect rect = ViewCompatImpl.getGlobalVisibleRect(v);
        Rect root = ViewCompatImpl.getGlobalVisibleRect(this);

        // Example: item center y 1200 and scroller center y 800 give 400, scrolling down 400
        // pixels; items above center give a negative value and scroll up.
        int scrollBy = rect.centerY() - root.centerY();
        smoothScrollBy(0, scrollBy);
    }

    private View getFirstChildView() {
        return getChildAt(0);
    }

    private void registerAdsorbListener() {

        IClickFactory factory = new IClickFactory() {
            @Override
            public OnClickListener createOnClickListener() {
                return new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        preformAdsorbClick(v);
                    }
                };
            }
        };

        registerAdsorbListener(factory);
    }

    private void unregisterAdsorbListener() {
        IClickFactory factory = new IClickFactory() {
            @Override
            public OnClickListener createOnClickListener() {
                // Returning null clears each child's listener on detach, so no tap reaches this
                // detached view.
                return null;
            }
        };

        registerAdsorbListener(factory);
    }

    /**
     * Stops early when there is no first child, and skips it silently when it is not a ViewGroup.
     * Each child gets a separate listener from its own factory call.
     */
    private void registerAdsorbListener(IClickFactory factory) {
        View firstView = getFirstChildView();

        if (firstView == null) {
            L.i("AdsorbHorizontalScrollView :registerAdsorbListener: firstView is null");
            return;
        }

        if (firstView instanceof ViewGroup) {

            ViewGroup parent = (ViewGroup) firstView;

            int childCount = parent.getChildCount();

            if (childCount > 0) {

                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    OnClickListener onClickListener = factory.createOnClickListener();
                    child.setOnClickListener(onClickListener);
                }
            } else {
                L.i("AdsorbHorizontalScrollView :registerAdsorbListener: firstChildCount == 0");
            }
        }
    }

    public interface OnAdsorbClickListener {
        void onAdsorbClick(View view);
    }

    public interface IClickFactory {
        OnClickListener createOnClickListener();
    }
}
