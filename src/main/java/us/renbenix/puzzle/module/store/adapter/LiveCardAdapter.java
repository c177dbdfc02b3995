/*
 * Shows live card previews. For each card it builds a jigsaw preview from the card's template,
 * filled with the live URIs held by a LiveAssist, and caches the resulting view by position in
 * mLiveGroup. Binding moves the cached view into whichever holder shows that position, so each
 * preview is built at most once per item list. setSource and switchOperate both reset the cache;
 * switchOperate first rotates the group's items to the next list in its map.
 */
package us.renbenix.puzzle.module.store.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import us.renbenix.puzzle.appbase.tools.CollectionTools;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.puzzle.module.jigsaw.data.JigsawData;
import us.renbenix.puzzle.module.jigsaw.tableview.JigsawPreviewTableView;
import us.renbenix.puzzle.module.store.model.AbstractCard;
import us.renbenix.puzzle.module.store.model.AbstractCardGroup;
import us.renbenix.puzzle.module.store.model.HistoryCard;
import us.renbenix.puzzle.module.store.model.LiveAssist;
import us.renbenix.puzzle.module.store.model.PosterCard;
import us.renbenix.puzzle.module.store.model.PosterGroup;
import us.renbenix.puzzle.module.store.model.StoreManager;
import us.renbenix.puzzle.module.store.model.VariableCard;
import us.renbenix.puzzle.module.tools.PhotoTools;

public class LiveCardAdapter extends BaseCardAdapter<BaseCardAdapter.CardHolder> {
    final int screenWidth = ViewTools.getInstance().getScreenWidth();
    //卡片之间的间距
    final int internalSpace = ViewTools.getInstance().getDimensionPixelSize(R.dimen.store_internal_space);
    //卡片外部的间距
    final int externalSpace = ViewTools.getInstance().getDimensionPixelSize(R.dimen.store_horizontal_external_space);
    //卡片内部扩展的视觉空间
    final int marginSpace = ViewTools.getInstance().getDimensionPixelSize(R.dimen.store_card_margin);
    /**
     * On API 21 and above the elevation term is zero; below that, the store_card_elevation size is
     * subtracted four times, like the margin.
     */
    final int elevation = Build.VERSION.SDK_INT >= 21 ? 0 : ViewTools.getInstance().getDimensionPixelSize(R.dimen
            .store_card_elevation);
    /**
     * Card width for two columns. Example: screen 1080, internal 20, external 30, margin 4 and
     * elevation 0 give (1080 - 20 - 60 - 16 - 0) / 2 = 492.
     */
    final int cardWidth = (screenWidth - internalSpace - externalSpace * 2 - marginSpace * 4 - elevation * 4) / 2;
    /**
     * Cached preview per item position; null until built, and reallocated whenever the item list
     * changes.
     */
    private View[] mLiveGroup;

    public LiveCardAdapter(Context context) {
        super(context);
    }

    @Override
    public void setSource(AbstractCardGroup posterCollect) {
        super.setSource(posterCollect);
        initLiveGroup();
    }

    @Override
    public void switchOperate() {
        SparseArray<List<AbstractCardGroup>> maps = mCardGroup.getMaps();
        if (maps != null) {
            List<AbstractCardGroup> items = mCardGroup.getItems();
            int size = maps.size();
            //换一组数据
            int index = maps.indexOfValue(items);
            // Wraps around: with 3 groups, index 2 goes to 0.
            int switchIndex = ((index + 1) % size);
            if (mCardGroup instanceof PosterGroup) {
                int nextKey = maps.keyAt(switchIndex);
                ((PosterGroup) mCardGroup).setItemKey(nextKey);
            }
            //noinspection ConstantConditions
            mCardGroup.setItems(maps.valueAt(switchIndex));
        }
        // The new item list may differ in length and content, so the old previews are discarded.
        initLiveGroup();
    }

    @Override
    public BaseCardAdapter.CardHolder onCreateViewHolderImpl(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.live_card_item, null);
        return new CardHolder(view);
    }

    @Override
    public void onBindViewHolderImpl(BaseCardAdapter.CardHolder holder, int position) {
        // A recycled holder may still show the preview of its previous position.
        ViewGroup iconGroup = (ViewGroup) holder.mCardIcon;
        // Iterating backward keeps the indices of unvisited children stable while removing.
        for (int i = iconGroup.getChildCount() - 1; i >= 0; i--) {
            if (iconGroup.getChildAt(i) instanceof JigsawPreviewTableView) {
                iconGroup.removeViewAt(i);
            }
        }
        // Skips positions beyond the array sized at the last reset.
        if (position < mLiveGroup.length) {
            if (mLiveGroup[position] == null) {
                JigsawData jigsawData;
                jigsawData =getJigsawData(position);
                // When no data can be built, the slot stays null and building is retried on the
                // next bind.
                if (jigsawData != null) {
                    float jigsawWidth = jigsawData.getWidth();
                    float jigsawHeight = jigsawData.getHeight();
                    int cardHeight = PhotoTools.measureHeight(cardWidth, jigsawWidth, jigsawHeight);
                    JigsawPreviewTableView tableView = new JigsawPreviewTableView(mContext);
                    JigsawItemViewMaker previewMaker = JigsawItemViewMaker.getPreviewMaker(cardWidth, cardHeight,
                            null, mContext);
                    tableView.showJigsawView(jigsawData, previewMaker);
                    mLiveGroup[position] = tableView;
                }
            }
            if (mLiveGroup[position] != null) {
                // A view can have only one parent, so it is detached from the holder it was last
                // shown in before being added here.
                ViewTools.removeViewFromParent(mLiveGroup[position]);
                ((ViewGroup) holder.mCardIcon).addView(mLiveGroup[position]);
            }
        }
    }

    private JigsawData getJigsawData(int position) {
        JigsawData jigsawData=null;
        // Without a LiveAssist, or with no live URIs, no preview is built and null is returned.
        if (mStoreAssist != null && mStoreAssist instanceof LiveAssist) {
            LiveAssist liveAssist = (LiveAssist) mStoreAssist;
            AbstractCard abstractCard=getItem(position);
            List<Uri> uriList=liveAssist.getLiveUri();
            if (liveAssist != null && !CollectionTools.isEmpty(uriList)) {
                if(abstractCard instanceof PosterCard){
                    jigsawData = StoreManager.getInstance().getPosterJigsawData(uriList, (PosterCard) abstractCard);
                }else if(abstractCard instanceof HistoryCard){
                    jigsawData = StoreManager.getInstance().getPosterHistoryJigsawData(uriList, (HistoryCard) abstractCard);
                }else if(abstractCard instanceof VariableCard){
                    // A variable card picks the poster layout matching the number of live URIs.
                    int count= uriList.size();
                    PosterCard posterCard=((VariableCard) abstractCard).getPosterCardByCount(count);
                    jigsawData = StoreManager.getInstance().getPosterJigsawData(uriList, posterCard);
                }

            }
        }
        return jigsawData;
    }

    private void initLiveGroup() {
        List<AbstractCard> items = getItems();
        // Requires a non-null group, since getItems dereferences it.
        mLiveGroup = new View[items.size()];
    }
}
