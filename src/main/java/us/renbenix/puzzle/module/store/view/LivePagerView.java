/*
 * A pager of card groups that uses the live pager adapter. On the first data refresh it opens the
 * tab holding the card passed in through a LiveAssist.
 */
package us.renbenix.puzzle.module.store.view;

import android.content.Context;
import android.util.AttributeSet;

import us.renbenix.common.log.L;
import us.renbenix.puzzle.module.store.adapter.LivePagerAdapter;
import us.renbenix.puzzle.module.store.adapter.PosterPagerAdapter;
import us.renbenix.puzzle.module.store.model.AbstractCard;
import us.renbenix.puzzle.module.store.model.AbstractCardGroup;
import us.renbenix.puzzle.module.store.model.LiveAssist;

public class LivePagerView extends PosterPagerView {

    public LivePagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected PosterPagerAdapter createPosterPagerAdapter() {
        return new LivePagerAdapter(getContext());
    }

    @Override
    protected void checkInitAssist() {
        // The flag is set before any lookup. A missing card or an unmatched group therefore still
        // uses up the one attempt, and later refreshes leave the selected page alone.
        if (!mInitAssist && mStoreAssist != null && mStoreAssist instanceof LiveAssist) {
            mInitAssist = true;

            LiveAssist liveData = (LiveAssist) mStoreAssist;
            AbstractCard initCard = liveData.getAbstractCard();
            if (initCard == null) {
                L.i("PosterPagerView :checkInitAssist: card is null:");
                return;
            }
            String groupName = initCard.getGroupName();
            //这里比较实时动态初始化位置
            int tabCount = mCardPagerAdapter.getCount();
            // Scans for the first group whose name equals the card's group. For example, groups
            // "A", "B" and "C" with card group "B" select page 1. With no match the pager keeps
            // its current page.
            for (int item = 0; item < tabCount; item++) {
                AbstractCardGroup group = mCardPagerAdapter.getItem(item);
                if (groupName.equals(group.getName())) {
                    setCurrentItem(item);
                    break;
                }
            }
        }
    }
}
