/*
 * Loads the store library once from the StoreManager singleton and hands its poster library to an
 * attached view. loadStore pushes the posters to the view, while getAbstractCardGroup reads one
 * group by index; both go through ensureStoreLib, which subclasses override to change what gets
 * cached. A view can be attached or detached at any time, and a refresh with no view only logs a
 * warning.
 */
package us.renbenix.puzzle.module.store.presenter;

import android.content.Context;

import java.util.List;

import us.renbenix.common.log.L;
import us.renbenix.puzzle.appbase.mvp.IView;
import us.renbenix.puzzle.appbase.tools.CollectionTools;
import us.renbenix.puzzle.module.store.model.AbstractCardGroup;
import us.renbenix.puzzle.module.store.model.CardLib;
import us.renbenix.puzzle.module.store.model.StoreLib;
import us.renbenix.puzzle.module.store.model.StoreManager;
import us.renbenix.puzzle.module.store.view.IPosterStoreView;

public class PosterStorePresenterImpl implements IPosterStorePresenter {
    private IPosterStoreView mStoreView;
    protected StoreLib mStoreLib;
    private Context mContext;

    public PosterStorePresenterImpl(Context context) {
        mContext = context;
    }

    @Override
    public void attachView(IView view) {
        mStoreView = (IPosterStoreView) view;
    }

    @Override
    public void detachView() {
        mStoreView = null;
    }

    @Override
    public void loadStore() {
        refreshStore();
    }

    @Override
    public AbstractCardGroup getAbstractCardGroup(int index) {
        StoreLib storeLib;
        ensureStoreLib();

        storeLib = mStoreLib;
        CardLib posterLib = storeLib.getPosterLib();

        List<AbstractCardGroup> abstractCardGroups = posterLib.getItems();
        // When CollectionTools.isEmpty reports the list empty, this message and the index message
        // below are both logged and null is returned; an index at or past the size also returns
        // null, while a negative index reaches List.get and throws.
        if (CollectionTools.isEmpty(abstractCardGroups)) {
            L.i("PosterStorePresenterImpl :getAbstractCardGroup: abstractCardGroups is null !!!");
        } else {
            if (index < abstractCardGroups.size()) {
                return abstractCardGroups.get(index);
            }
        }
        L.i("PosterStorePresenterImpl :getAbstractCardGroup: index is over !!!");
        return null;
    }

    private void refreshStore() {
        refreshPoster();
    }
    private void refreshPoster() {
        ensureStoreLib();
        // Checked because ensureStoreLib may leave the field null, and in that case nothing is
        // refreshed or logged.
        if (mStoreLib != null) {
            CardLib posterLib = mStoreLib.getPosterLib();
            if (posterLib == null) {
                L.w("posterLib is null !!!");
                return;
            }
            if (mStoreView != null) {
                mStoreView.refreshPoster(posterLib);
            } else {
                L.w("mStoreView is detachView !!!");
            }
        }
    }

    protected void ensureStoreLib() {
        if (mStoreLib == null) {
            mStoreLib = StoreManager.getInstance().load();
        }
    }
}
