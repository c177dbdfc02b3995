/*
 * Marker view type for the edit module; it adds nothing to IView.
 */
package us.renbenix.puzzle.module.edit.view;

import us.renbenix.puzzle.appbase.mvp.IView;

public interface IEditView extends IView {

}
