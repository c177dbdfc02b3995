/*
 * Card standing for several poster layouts; it picks the one whose photo count lies nearest to a
 * requested count.
 */
package us.renbenix.puzzle.module.store.model;

import java.util.List;

import us.renbenix.puzzle.appbase.tools.CollectionTools;

/**
 * Description : 可变卡片
 */
public class VariableCard extends AbstractCard {

    // 模板卡片
    private List<PosterCard> mVariableItem;

    public List<PosterCard> getVariableItem() {
        return mVariableItem;
    }

    public void setVariableItem(List<PosterCard> variableItem) {
        mVariableItem = variableItem;
    }

    /**
     * 计算需要获取的卡片
     * @param realCount count
     * @return poster card
     */
    public PosterCard getPosterCardByCount(int realCount) {
        PosterCard posterCard = null;
        if (CollectionTools.isEmpty(mVariableItem)) {
            return posterCard;
        }
        // Starts at MAX_VALUE so any smaller gap replaces it, and the strict < keeps the earlier
        // card on a tie. Example: counts 2, 4, 6 with realCount 5 give gaps 3, 1, 1, so the card
        // with 4 is returned. A non-numeric photo count throws NumberFormatException.
        int difValue = Integer.MAX_VALUE;
        for (PosterCard card : mVariableItem) {
            int currentCount = Integer.parseInt(card.getPhotoCount());
            int currentDifValue = Math.abs(currentCount - realCount);
            if (currentDifValue < difValue) {
                difValue = currentDifValue;
                posterCard = card;
            }
        }
        return posterCard;
    }
}
