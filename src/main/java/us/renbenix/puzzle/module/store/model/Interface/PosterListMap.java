/*
 * Converts a list of poster beans to poster cards in input order, using one PosterCardMap for
 * every element.
 */
package us.renbenix.puzzle.module.store.model.Interface;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.puzzle.appbase.tools.CollectionTools;
import us.renbenix.puzzle.module.store.model.PosterCard;
import us.renbenix.puzzle.module.store.model.db.PosterBean;

public class PosterListMap implements ICollectMap<List<PosterBean>, List<PosterCard>> {

    @Override
    public List<PosterCard> map(List<PosterBean> posterBeans) {
        List<PosterCard> posterCards = null;
        // Empty input yields null, not an empty list. A non-empty input yields a list of the same
        // size.
        if (CollectionTools.isEmpty(posterBeans)) {
            return posterCards;
        }
        posterCards = new ArrayList<PosterCard>();
        PosterCardMap posterCardMap = new PosterCardMap();
        for (PosterBean posterBean : posterBeans) {
            PosterCard posterCard = posterCardMap.map(posterBean);
            posterCards.add(posterCard);
        }
        return posterCards;
    }
}
