/*
 * Binds store cards into grid items that each show an icon loaded through GlideView and a delete
 * button. It reads mCardGroup and mStoreAssist from BaseCardAdapter. For a HistoryGroup,
 * switchOperate flips the PosterAssist delete mode, and binding shows or hides the delete buttons
 * to match. For other groups, switchOperate rotates the group's current items through the lists
 * held in its maps. Tapping delete removes a history card from StoreManager and from every list of
 * the group, then refreshes the grid.
 */
package us.renbenix.puzzle.module.store.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.Iterator;
import java.util.List;

import us.renbenix.puzzle.appbase.glide.DisplayConfig;
import us.renbenix.puzzle.appbase.glide.GlideView;
import us.renbenix.puzzle.appbase.glide.ImageSize;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.store.model.AbstractCard;
import us.renbenix.puzzle.module.store.model.AbstractCardGroup;
import us.renbenix.puzzle.module.store.model.HistoryCard;
import us.renbenix.puzzle.module.store.model.HistoryGroup;
import us.renbenix.puzzle.module.store.model.PosterAssist;
import us.renbenix.puzzle.module.store.model.PosterGroup;
import us.renbenix.puzzle.module.store.model.StoreManager;
import us.renbenix.puzzle.module.store.tools.StoreTools;
import us.renbenix.puzzle.module.tools.PathTools;

public class PosterCardAdapter extends BaseCardAdapter<PosterCardAdapter.CardHolder> {

    public PosterCardAdapter(Context context) {
        super(context);
    }

    @Override
    public void switchOperate() {
        // For a history group the operation toggles delete mode instead of switching lists; the
        // buttons change only when the items are next bound.
        if (mCardGroup instanceof HistoryGroup) {
            if (mStoreAssist instanceof PosterAssist) {
                PosterAssist posterAssist = (PosterAssist)mStoreAssist;
                boolean historyDelete = posterAssist.isHistoryDelete();
                posterAssist.setHistoryDelete(!historyDelete);
            }
        } else {
            if (mCardGroup.getMaps() != null) {
                List<AbstractCardGroup> items = mCardGroup.getItems();
                SparseArray<List<AbstractCardGroup>> maps = mCardGroup.getMaps();
                int size = maps.size();
                // indexOfValue compares list references, so items must be the very list object
                // stored in maps; if it is not found the index is -1 and switchIndex becomes 0,
                // the first entry. Example: size 3 and index 2 give (2+1)%3 = 0, wrapping back to
                // the start. maps needs at least one entry, since its size is the divisor.
                int index = maps.indexOfValue(items);
                int switchIndex = (index + 1) % size;
                if (mCardGroup instanceof PosterGroup) {
                    // Only a PosterGroup records the key of the newly current list in itemKey.
                    int nextKey = maps.keyAt(switchIndex);
                    ((PosterGroup)mCardGroup).setItemKey(nextKey);
                }
                mCardGroup.setItems(maps.valueAt(switchIndex));
            }
        }
    }

    @Override
    public PosterCardAdapter.CardHolder onCreateViewHolderImpl(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.poster_card_item, null);
        final PosterCardAdapter.CardHolder posterHolder = new PosterCardAdapter.CardHolder(view);
        posterHolder.mCardDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not when the holder is created, because a
                // recycled holder is rebound to other positions.
                int position = posterHolder.getLayoutPosition();
                preformHistoryDelete(position);
            }
        });
        return posterHolder;
    }

    @Override
    public void onBindViewHolderImpl(PosterCardAdapter.CardHolder holder, int position) {
        AbstractCard abstractCard = getItem(position);
        String uri = PathTools.getIconUri(abstractCard);
        GlideView imageLoaderView = (GlideView) holder.mCardIcon;
        ImageSize imageSize = StoreTools.getImageSizeFromStoreCard(abstractCard);
        imageLoaderView.load(Uri.parse(uri), imageSize, DisplayConfig.CACHE_ALL);
        if (mStoreAssist instanceof PosterAssist) {
            PosterAssist posterAssist = (PosterAssist)mStoreAssist;
            if (mCardGroup instanceof HistoryGroup) {
                // Visibility is written only when it differs from the wanted state: visible while
                // delete mode is on, invisible otherwise. When the assist is not a PosterAssist,
                // the button keeps whatever state the recycled view already had.
                int visibility = holder.mCardDelete.getVisibility();
                if (visibility == View.VISIBLE && !posterAssist.isHistoryDelete()) {
                    holder.mCardDelete.setVisibility(View.INVISIBLE);
                }
                if (visibility != View.VISIBLE && posterAssist.isHistoryDelete()) {
                    holder.mCardDelete.setVisibility(View.VISIBLE);
                }
            } else {
                // Groups other than history never show the delete button.
                int visibility = holder.mCardDelete.getVisibility();
                if (visibility == View.VISIBLE) {
                    holder.mCardDelete.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private void preformHistoryDelete(int position) {
        // Assumes delete is reached only from a history group, whose items are HistoryCards; the
        // record is removed from StoreManager before the in-memory lists.
        HistoryCard historyCard = (HistoryCard)getItem(position);
        StoreManager.getInstance().deleteHistory(historyCard);

        List<HistoryCard> historyCards = mCardGroup.getItems();
        if (historyCards != null) {
            deleteListItem(historyCard, historyCards);
        }

        // The card is also removed from every list in maps, so a later switch does not bring the
        // deleted card back.
        SparseArray<List<HistoryCard>> historyMap = mCardGroup.getMaps();
        if (historyMap != null) {
            int count = historyMap.size();
            for (int i = 0; i < count; i++) {
                List<HistoryCard> waitHistoryCards = historyMap.valueAt(i);
                deleteListItem(historyCard, waitHistoryCards);
            }
        }
        notifyDataSetChanged();
    }

    private void deleteListItem(HistoryCard historyCard, List<HistoryCard> array) {
        // Removes only the first card equal to historyCard, and AbstractCard equality compares
        // class, name and icon, not identity.
        Iterator<HistoryCard> iterator = array.iterator();
        while (iterator.hasNext()) {
            HistoryCard card = iterator.next();
            if (card.equals(historyCard)) {
                iterator.remove();
                break;
            }
        }
    }

    public static class CardHolder extends BaseCardAdapter.CardHolder {

        public View mCardDelete;

        public CardHolder(View itemView) {
            super(itemView);
            // The delete button is looked up once per holder, so binding does not search the view
            // tree again.
            mCardDelete = ViewTools.findViewById(itemView, R.id.card_delete);
        }
    }
}
