/*
 * Turns a list of history beans into a list of history cards in input order, handing each element
 * to HistoryCardMap.
 */
package us.renbenix.puzzle.module.store.model.Interface;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.puzzle.appbase.tools.CollectionTools;
import us.renbenix.puzzle.module.store.model.HistoryCard;
import us.renbenix.puzzle.module.store.model.db.HistoryBean;

public class HistoryListMap implements ICollectMap<List<HistoryBean>,
        List<HistoryCard>> {

    @Override
    public List<HistoryCard> map(List<HistoryBean> historyBeans) {
        List<HistoryCard> historyCards = null;
        // An empty input returns null rather than an empty list, so callers must check for null
        // before iterating.
        if (CollectionTools.isEmpty(historyBeans)) {
            return historyCards;
        }
        historyCards = new ArrayList<HistoryCard>();
        // One mapper serves the whole loop because HistoryCardMap holds no fields.
        HistoryCardMap historyCardMap = new HistoryCardMap();
        for (HistoryBean historyBean : historyBeans) {
            HistoryCard historyCard = historyCardMap.map(historyBean);
            historyCards.add(historyCard);
        }
        return historyCards;
    }
}
