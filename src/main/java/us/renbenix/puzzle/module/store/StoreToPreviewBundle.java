/*
 * Pairs a store card with a Rect so both travel as one object; the setter keeps the given Rect
 * reference rather than a copy.
 */
package us.renbenix.puzzle.module.store;

import android.graphics.Rect;

import us.renbenix.puzzle.module.store.model.AbstractCard;

public class StoreToPreviewBundle {
    private AbstractCard card;
    private Rect cardRect;

    public Rect getCardRect() {
        return cardRect;
    }

    public void setCardRect(Rect tableRect) {
        cardRect = tableRect;
    }

    public AbstractCard getCard() {
        return card;
    }

    public void setCard(AbstractCard card) {
        this.card = card;
    }
}
