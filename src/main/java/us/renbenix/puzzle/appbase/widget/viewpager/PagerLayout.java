/*
 * Turns the views declared as children of this FrameLayout into the pages of a ViewPager it owns.
 * When the layout is attached to a window, initPagerLayout moves every child except the pager into
 * mPagerArray, empties the layout, adds the pager at full size and gives it an adapter that serves
 * pages from that list. setInitItem takes effect only if it is called before attachment, because
 * the stored index is applied during that setup.
 */
package us.renbenix.puzzle.appbase.widget.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class PagerLayout extends FrameLayout {

    private ViewPager mViewPager;
    /**
     * Page views in child order. The adapter takes its page count and positions from this list,
     * and addChildView keeps duplicates out.
     */
    private List<View> mPagerArray = new ArrayList<>();
    private int mInitItem;

    public PagerLayout(Context context) {
        this(context, null);
    }

    public PagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The pager is created in the constructor, so setCurrentItem, getCurrentItem and
        // setOnPageChangeListener work even before the layout is attached.
        mViewPager = new ViewPager(getContext());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initPagerLayout();
    }

    public void setInitItem(int initItem) {
        this.mInitItem = initItem;
    }

    public void setCurrentItem(int position) {
        mViewPager.setCurrentItem(position);
    }

    public int getCurrentItem() {
        return mViewPager.getCurrentItem();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPager.setOnPageChangeListener(listener);
    }

    private void initPagerLayout() {
        int childCount = getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View v = getChildAt(i);
                // On a later attach the pager is already a child, so it is skipped rather than
                // added as its own page.
                if (v != mViewPager) {
                    addChildView(v);
                }
            }
            // The children must lose their parent here because Android refuses to add a view that
            // still has one, and instantiateItem adds each page to the pager.
            removeAllViews();
        }

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mViewPager, params);

        mViewPager.setAdapter(new PagerLayoutAdapter());
        mViewPager.setCurrentItem(mInitItem);
    }

    private boolean addChildView(View v) {
        if (!mPagerArray.contains(v)) {
            return mPagerArray.add(v);
        }

        return false;
    }

    private boolean removeChildView(View v) {
        if (mPagerArray.contains(v)) {
            return mPagerArray.remove(v);
        }

        return false;
    }

    private class PagerLayoutAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPagerArray.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the view itself, since instantiateItem returns the view, so an
            // identity check matches them.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = mPagerArray.get(position);
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            // A page keeps its own layout params when it has them, for example params inflated
            // from XML.
            if (layoutParams == null) {
                container.addView(v);
            } else {
                container.addView(v, layoutParams);
            }

            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }


}
