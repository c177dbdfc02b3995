/*
 * Copies one stored history row into a new HistoryCard, field by field, so later code works with
 * the card instead of the database bean.
 */
package us.renbenix.puzzle.module.store.model.Interface;

import us.renbenix.puzzle.module.store.model.HistoryCard;
import us.renbenix.puzzle.module.store.model.db.HistoryBean;

public class HistoryCardMap implements IMap<HistoryBean, HistoryCard> {
    @Override
    public HistoryCard map(HistoryBean historyBean) {
        HistoryCard historyCard = new HistoryCard();
        // The row's primary key is kept on the card as dbId. A null bean throws
        // NullPointerException at this first getter.
        historyCard.setDbId(historyBean.getId());
        historyCard.setName(historyBean.getName());
        historyCard.setIcon(historyBean.getIcon());
        historyCard.setWidth(historyBean.getWidth());
        historyCard.setHeight(historyBean.getHeight());
        historyCard.setGroupName(historyBean.getGroupName());
        historyCard.setContent(historyBean.getContent());
        historyCard.setPhotoCount(historyBean.getPhotoCount());
        return historyCard;
    }
}
