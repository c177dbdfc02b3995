package us.renbenix.puzzle.module.preview.view;

import us.renbenix.puzzle.appbase.mvp.IView;

/**
 * Extends IView and adds no methods of its own.
 */
public interface IPreviewView extends IView {

}
