/*
 * Copies a stored poster template bean into a new PosterCard, one property at a time, including
 * its background and item list.
 */
package us.renbenix.puzzle.module.store.model.Interface;

import us.renbenix.puzzle.module.store.model.PosterCard;
import us.renbenix.puzzle.module.store.model.db.PosterBean;

public class PosterCardMap implements IMap<PosterBean, PosterCard> {

    @Override
    public PosterCard map(PosterBean posterBean) {
        PosterCard posterCard = new PosterCard();
        // Unlike the history mapper, the key goes into setId here. A null bean throws
        // NullPointerException at this first getter.
        posterCard.setId(posterBean.getId());
        posterCard.setName(posterBean.getName());
        posterCard.setIcon(posterBean.getIcon());
        posterCard.setWidth(posterBean.getWidth());
        posterCard.setHeight(posterBean.getHeight());
        posterCard.setGroupName(posterBean.getGroupName());
        posterCard.setTypeName(posterBean.getTypeName());
        posterCard.setPhotoCount(posterBean.getPhotoCount());
        posterCard.setBackground(posterBean.getBackground());
        posterCard.setItems(posterBean.getItems());
        return posterCard;
    }
}
