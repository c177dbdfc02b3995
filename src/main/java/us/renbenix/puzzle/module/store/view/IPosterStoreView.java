/*
 * Callback through which the store presenter hands a loaded card library to the view.
 */
package us.renbenix.puzzle.module.store.view;

import us.renbenix.puzzle.appbase.mvp.IView;
import us.renbenix.puzzle.module.store.model.CardLib;

public interface IPosterStoreView extends IView {
    void refreshPoster(CardLib posterLib);
}
