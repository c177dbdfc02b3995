/*
 * Presenter contract for a poster store: start a store load and fetch one card group by its
 * position.
 */
package us.renbenix.puzzle.module.store.presenter;

import us.renbenix.puzzle.appbase.mvp.IPresenter;
import us.renbenix.puzzle.module.store.model.AbstractCardGroup;

public interface IPosterStorePresenter extends IPresenter {
    void loadStore();
    AbstractCardGroup getAbstractCardGroup(int position);
}
