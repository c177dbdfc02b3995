/*
 * Marker presenter contract for the edit screen, adding nothing to IPresenter.
 */
package us.renbenix.puzzle.module.edit.presenter;

import us.renbenix.puzzle.appbase.mvp.IPresenter;

public interface IEditPresenter extends IPresenter {
}
