/*
 * A tab strip over a view pager of card groups, built from its own layout in the constructor with
 * an adapter that subclasses may replace. The owner passes a card library and then calls
 * notifySourceChanged. That call rebuilds the tabs and their icons and, once only, jumps to a
 * starting page described by the StoreAssist given earlier. Card clicks, page changes and the
 * expand action are relayed between the owner and the pager and its adapter.
 */
package us.renbenix.puzzle.module.store.view;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import us.renbenix.common.log.L;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.store.adapter.BaseCardAdapter;
import us.renbenix.puzzle.module.store.adapter.PosterPagerAdapter;
import us.renbenix.puzzle.module.store.model.CardLib;
import us.renbenix.puzzle.module.store.model.PosterAssist;
import us.renbenix.puzzle.module.store.model.StoreAssist;

public class PosterPagerView extends FrameLayout {

    protected TabLayout mCardTab;
    protected ViewPager mCardPager;

    protected PosterPagerAdapter mCardPagerAdapter;

    /**
     * Starting-state hint set by setStoreAssist. mInitAssist records that it has been applied, so
     * later refreshes do not move the pager again.
     */
    protected StoreAssist mStoreAssist;
    protected boolean mInitAssist;

    public PosterPagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PosterPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initCardView();
        initCardData();
    }

    public void setOnCardListener(BaseCardAdapter.OnCardListener onCardListener) {
        mCardPagerAdapter.setOnCardListener(onCardListener);
    }

    /**
     * Only hands the library to the adapter; tabs and pages change when notifySourceChanged is
     * called.
     */
    public void setSource(CardLib posterLib) {
        mCardPagerAdapter.setSource(posterLib);
    }

    public void setStoreAssist(StoreAssist data) {
        mStoreAssist = data;
        mCardPagerAdapter.setStoreAssist(data);
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        mCardPager.addOnPageChangeListener(onPageChangeListener);
    }

    public void removeOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        mCardPager.removeOnPageChangeListener(onPageChangeListener);
    }

    /**
     * Tabs are rebuilt from the adapter before icons are set, since getTabAt only covers tabs that
     * exist. The starting page is applied last, once the pages exist.
     */
    public void notifySourceChanged() {
        mCardTab.setTabsFromPagerAdapter(mCardPagerAdapter);
        mCardPagerAdapter.notifyDataSetChanged();
        for (int i = 0; i < mCardTab.getTabCount(); i++) {
            mCardTab.getTabAt(i).setIcon(mCardPagerAdapter.getPageIcon(i));
        }
        checkInitAssist();
    }

    /**
     * Toggles the mode of the visible page only and refreshes that page through the adapter's
     * position-based notify.
     */
    public void switchOperate() {
        int position = mCardPager.getCurrentItem();
        mCardPagerAdapter.switchOperate(position);
        mCardPagerAdapter.notifyDataSetChanged(position);
    }

    public int getCurrentItem() {
        return mCardPager.getCurrentItem();
    }

    public void setCurrentItem(int position) {
        mCardPager.setCurrentItem(position);
    }

    protected PosterPagerAdapter createPosterPagerAdapter() {
        return new PosterPagerAdapter(getContext());
    }


    private void initCardView() {
        inflate(getContext(), R.layout.card_pager_view, this);

        mCardTab = ViewTools.findViewById(this, R.id.cpv_tab);
        mCardPager = ViewTools.findViewById(this, R.id.cpv_pager);
    }

    private void initCardData() {
        mCardPagerAdapter = createPosterPagerAdapter();
        // The adapter is set before setupWithViewPager, so the tab strip links to a pager that
        // already has an adapter.
        mCardPager.setAdapter(mCardPagerAdapter);

        mCardTab.setTabMode(TabLayout.MODE_SCROLLABLE);
        mCardTab.setupWithViewPager(mCardPager);
    }

    protected void checkInitAssist() {
        // A starting position at or past the page count falls back to the first page. For example,
        // position 5 with 3 pages selects page 0.
        if (!mInitAssist && mStoreAssist != null && mStoreAssist instanceof PosterAssist) {
            mInitAssist = true;

            PosterAssist posterAssist = (PosterAssist) mStoreAssist;
            int initPosition = posterAssist.getPosition();
            //check position
            int pageCount = mCardPagerAdapter.getCount();
            if (initPosition >= pageCount) {
                L.i("PosterPagerView :checkInitAssist: initPosition is over");
                setCurrentItem(0);
            } else {
                setCurrentItem(initPosition);
            }
        }
    }

}
