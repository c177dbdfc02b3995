/*
 * Supplies one PosterCardView page for each card group of an AbstractCardLib, with tab titles and
 * icons derived from each group's name. setSource stores the library and has the base class reset
 * its pages. createItem then builds each view and hands it the group, the shared StoreAssist and
 * the card listener before telling it to load. The assist and listener are copied into a page only
 * when it is created, so they must be set before pages are built to reach them all. switchOperate
 * and notifyDataSetChanged(int) forward to the view already present at the given position.
 */
package us.renbenix.puzzle.module.store.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.view.View;

import java.util.List;

import us.renbenix.common.log.L;
import us.renbenix.puzzle.appbase.common.BasePagerAdapter;
import us.renbenix.puzzle.appbase.tools.CollectionTools;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.store.model.AbstractCardGroup;
import us.renbenix.puzzle.module.store.model.AbstractCardLib;
import us.renbenix.puzzle.module.store.model.StoreAssist;
import us.renbenix.puzzle.module.store.view.PosterCardView;

/**
 * Description : 海报页Adapter
 */
public class PosterPagerAdapter extends BasePagerAdapter {

    /**
     * Context used to create every page view.
     */
    private Context mContext;

    // 抽象卡片库
    private AbstractCardLib mCardLib;

    // 卡片监听
    private BaseCardAdapter.OnCardListener mOnCardListener;

    // 页面辅助数据
    private StoreAssist mStoreAssist;

    public PosterPagerAdapter(Context context) {
        this.mContext = context;
    }

    public void setOnCardListener(BaseCardAdapter.OnCardListener onCardListener) {
        this.mOnCardListener = onCardListener;
    }

    public void setStoreAssist(StoreAssist data) {
        this.mStoreAssist = data;
    }

    public void switchOperate(int currentItem) {
        View view = getItemView(currentItem);
        // getItemView gives null when no page exists at that position, and the call is then
        // ignored; the cast assumes pages come from createPosterCardView.
        if (view != null) {
            ((PosterCardView)view).switchOperate();
        }
    }

    public void notifyDataSetChanged(int currentItem) {
        View view = getItemView(currentItem);
        if (view != null) {
            ((PosterCardView)view).notifySourceChanged();
        }
    }

    /**
     * Subclasses may supply another view here, but it must stay a PosterCardView for the casts in
     * the forwarding methods.
     */
    protected PosterCardView createPosterCardView(Context context) {
        return new PosterCardView(context);
    }

    @Override
    public View createItem(int position) {
        PosterCardView posterView = createPosterCardView(mContext);
        AbstractCardGroup posterCollect = getItem(position);
        // A missing group still yields an empty, unbound view, so the pager always receives a
        // page.
        if (posterCollect == null) {
            L.i("PosterPagerAdapter :: PosterGroup is null !!!!");
        } else {
            posterView.setSource(posterCollect);
            posterView.setStoreAssist(mStoreAssist);
            posterView.setOnCardListener(mOnCardListener);
            posterView.notifySourceChanged();
        }
        return posterView;
    }

    void setSourceImpl(AbstractCardLib source) {
        this.mCardLib = source;
    }

    @Override
    public int getCount() {
        // Zero when no library is set or its list is null or empty, which also keeps getItem from
        // touching a null library.
        int count = 0;
        if (mCardLib != null) {
            List<AbstractCardGroup> collectArray = mCardLib.getItems();
            if (!CollectionTools.isEmpty(collectArray)) {
                count = collectArray.size();
            }
        }
        return count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        AbstractCardGroup posterCollect = getItem(position);
        // Positions past the end get the title "unknown".
        return posterCollect == null ? "unknown" : posterCollect.getName();
    }

    public Drawable getPageIcon(int position) {
        Drawable drawable = null;
        AbstractCardGroup posterCollect = getItem(position);
        if (posterCollect != null) {
            String name = posterCollect.getName();
            try {
                // Icons follow a naming pattern: a group named history looks up the drawable
                // store_history_selector. Any failure in the lookup is logged and leaves the icon
                // null.
                int id = ViewTools.getInstance().getIdentifier("store_" + name + "_selector", "drawable");
                drawable = ViewTools.getInstance().getDrawable(id);
            } catch (Exception e) {
                L.i("PosterPagerAdapter :getPageIcon: " + name + " not found !!!");
            }
        }
        return drawable;
    }

    public AbstractCardGroup getItem(int position) {
        AbstractCardGroup group;
        // Positions at or past getCount return null, and a count of 0 also covers a missing
        // library.
        if (position < getCount()) {
            List<AbstractCardGroup> cardGroupList = mCardLib.getItems();
            group = cardGroupList.get(position);
        }else  {
            group = null;
        }
        return group;
    }

    public void setSource(AbstractCardLib source) {
        // The library is stored before the base class resets its pages, so pages built afterwards
        // come from the new groups.
        setSourceImpl(source);
        resetPagerItems();
    }
}
