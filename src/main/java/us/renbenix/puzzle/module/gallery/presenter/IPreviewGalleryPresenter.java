/*
 * Extends the base gallery contract with toggling a bean in the selected strip and clearing the
 * whole selection.
 */
package us.renbenix.puzzle.module.gallery.presenter;

import us.renbenix.puzzle.module.gallery.model.bean.SelectedBean;

public interface IPreviewGalleryPresenter extends IBaseGalleryPresenter {



    public void clickSelectedBean(SelectedBean selectedBean);

    public void clearAll();

}
