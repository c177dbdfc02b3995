/*
 * Card group for which PosterCardAdapter toggles delete mode instead of switching lists.
 */
package us.renbenix.puzzle.module.store.model;

public class HistoryGroup<HistoryCard> extends AbstractCardGroup {

    public static final String HISTORY_NAME = "history";
}
