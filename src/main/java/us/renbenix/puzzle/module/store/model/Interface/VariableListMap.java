/*
 * Groups poster cards by name. A name seen once passes through as its own card, while a name
 * shared by several cards becomes one VariableCard that holds all of them. Grouping happens in a
 * HashMap first and the groups are emitted afterwards, so the output order follows the map's
 * iteration rather than the input order.
 */
package us.renbenix.puzzle.module.store.model.Interface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.renbenix.puzzle.appbase.tools.CollectionTools;
import us.renbenix.puzzle.module.store.model.AbstractCard;
import us.renbenix.puzzle.module.store.model.PosterCard;
import us.renbenix.puzzle.module.store.model.VariableCard;

/**
 * 将同名的变种模板合并为一个可变卡片,
 * 其照片数量取各变种中最大的照片数量
 */
public class VariableListMap implements ICollectMap<List<PosterCard>, List<AbstractCard>> {

    @Override
    public List<AbstractCard> map(List<PosterCard> fromArray) {
        List<AbstractCard> filterList;

        if (CollectionTools.isEmpty(fromArray)) {
            return null;
        }

        // The card name is the key. Equal names, including two null names, land in the same list
        // in input order.
        Map<String, List<PosterCard>> filterMap = new HashMap<String, List<PosterCard>>();
        for (PosterCard card : fromArray) {
            String key = card.getName();
            if (filterMap.containsKey(key)) {
                List<PosterCard> value = filterMap.get(key);
                value.add(card);
            } else {
                List<PosterCard> value = new ArrayList<PosterCard>();
                value.add(card);
                filterMap.put(key, value);
            }
        }

        filterList = new ArrayList<AbstractCard>();
        for (Map.Entry<String, List<PosterCard>> entry : filterMap.entrySet()) {
            List<PosterCard> value = entry.getValue();
            // The first card of the group supplies the name, icon, size, type and group for the
            // merged card.
            PosterCard posterCard = value.get(0);
            if (value.size() == 1) {
                filterList.add(posterCard);
            } else {
                int maxPhotoCount = getMaxPhotoCount(value);
                VariableCard variableCard = new VariableCard();
                variableCard.setName(posterCard.getName());
                variableCard.setIcon(posterCard.getIcon());
                variableCard.setWidth(posterCard.getWidth());
                variableCard.setHeight(posterCard.getHeight());
                variableCard.setTypeName(posterCard.getTypeName());
                variableCard.setGroupName(posterCard.getGroupName());
                // photoCount is the largest count among the variants, stored back as a string: for
                // counts "2", "4" and "3" the merged card gets "4".
                variableCard.setPhotoCount(String.valueOf(maxPhotoCount));
                variableCard.setVariableItem(value);
                filterList.add(variableCard);
            }
        }

        return filterList;
    }

    // 获取变种模板中最大适应的图片数量
    private int getMaxPhotoCount(List<PosterCard> cardArray) {
        // Every photo count must parse as a decimal integer, or Integer.parseInt throws
        // NumberFormatException. Negative counts never beat the starting value 0.
        int photoCount = 0;

        if (CollectionTools.isEmpty(cardArray)) {
            return photoCount;
        }

        for (AbstractCard card : cardArray) {
            int count = Integer.parseInt(card.getPhotoCount());
            if (count > photoCount) {
                photoCount = count;
            }
        }
        return photoCount;
    }
}
