/*
 * Supplies a ViewPager with two fixed pages, a SelectedView at index 0 and an AlbumView at index
 * 1, each built when the pager asks for it. Each page view is kept in an array slot so getPageView
 * can return the live view. A page's key object is its own root view. When the pager destroys a
 * page its slot is cleared, so getPageView returns null for pages that are not currently
 * instantiated, and the next instantiation builds a fresh view.
 */
package us.renbenix.puzzle.module.gallery.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import us.renbenix.common.log.L;
import us.renbenix.puzzle.module.gallery.view.widget.AlbumView;
import us.renbenix.puzzle.module.gallery.view.widget.SelectedView;

public class GalleryAdapter extends PagerAdapter {

    private Context mContext;
    private View[] mElementArray;

    public GalleryAdapter(Context context) {
        mContext = context;
        // One slot per page index.
        mElementArray = new View[GalleryData.DATA_ELEMENT_COUNT];
    }

    @Override
    public int getCount() {
        return GalleryData.DATA_ELEMENT_COUNT;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity comparison is enough.
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }

    @Override
    public void destroyItem(ViewGroup view, int position, Object object) {
        if (mElementArray[position] != null) {
            view.removeView(mElementArray[position]);
            mElementArray[position] = null;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        // The new view overwrites the slot; positions other than the two known ones produce null.
        View rootView = mElementArray[position] = createItem(position);
        view.addView(rootView);
        return rootView;
    }

    private View createItem(int position) {
        L.i("GalleryAdapter :createItem: position = " + position);
        if (position == GalleryData.ELEMENT_ALBUM) {
            return new AlbumView(mContext);
        } else if (position == GalleryData.ELEMENT_SELECTED) {
            return new SelectedView(mContext);
        }
        return null;
    }

    public View getPageView(int position) {
        return mElementArray[position];
    }

    /**
     * Page indices; DATA_ELEMENT_COUNT has to match the positions createItem handles.
     */
    public static class GalleryData {

        public static final int ELEMENT_SELECTED = 0;
        public static final int ELEMENT_ALBUM = 1;

        public static final int DATA_ELEMENT_COUNT = 2;
    }
}
