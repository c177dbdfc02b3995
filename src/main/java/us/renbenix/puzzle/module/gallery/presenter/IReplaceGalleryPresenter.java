/*
 * Marker for the single-pick replace gallery; it adds nothing to the base contract.
 */
package us.renbenix.puzzle.module.gallery.presenter;

public interface IReplaceGalleryPresenter extends IBaseGalleryPresenter {



}
