/*
 * Poster preview presenter: takes the card to lay out and an explicit redraw request.
 */
package us.renbenix.puzzle.module.preview.presenter;

import us.renbenix.puzzle.module.store.model.AbstractCard;

public interface IPosterPreviewPresenter extends IBasePreviewPresenter {

    void setAbstractCard(AbstractCard abstractCard);

    void refreshPreview();
}
