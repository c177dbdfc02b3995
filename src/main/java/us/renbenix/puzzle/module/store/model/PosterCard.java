/*
 * Poster card that adds a background and a list of PosterItem contents to the common card fields.
 * of builds one from a stored PosterBean by copying each field across in turn, and the items list
 * is set exactly as the bean's getItems returns it.
 */
package us.renbenix.puzzle.module.store.model;

import java.util.List;

import us.renbenix.puzzle.module.store.model.db.PosterBean;
import us.renbenix.puzzle.module.store.model.db.PosterItem;

/**
 * Description : 海报卡片
 */
public class PosterCard extends AbstractCard {

    // poster背景
    private String background;

    // poster内容
    private List<PosterItem> items;

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public List<PosterItem> getItems() {
        return items;
    }

    public void setItems(List<PosterItem> items) {
        this.items = items;
    }

    /**
     * Expects a non-null bean; width, height and photo count stay strings here, so nothing is
     * parsed and no conversion can fail.
     */
    public static PosterCard of(PosterBean posterBean) {
        PosterCard posterCard = new PosterCard();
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
