/*
 * Pager adapter that keeps the view for each page in an array indexed by position.
 * notifyDataSetChanged rebuilds that array at getCount length, instantiateItem fills a slot from
 * the subclass's createItem, and destroyItem empties it. Each page's view is also its key object,
 * so isViewFromObject compares by identity.
 */
package us.renbenix.puzzle.appbase.common;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class BasePagerAdapter extends PagerAdapter {

    private View[] mPagerArray;

    protected abstract View createItem(int position);

    public View getItemView(int position){
        if (mPagerArray != null && position < mPagerArray.length) {
            return mPagerArray[position];
        }
        return null;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container,final int position) {
        mPagerArray[position] = createItem(position);
        container.addView(mPagerArray[position]);
        return mPagerArray[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (null != mPagerArray[position]) {
            container.removeView(mPagerArray[position]);
            mPagerArray[position] = null;
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        resetPagerItems();
    }

    /**
     * The array is null until this first runs, so it must run before the pager asks for items. A
     * new array has all slots null, so getItemView returns null until a page is instantiated
     * again.
     */
    protected void resetPagerItems() {
        int count = getCount();
        mPagerArray = new View[count];
    }
}
