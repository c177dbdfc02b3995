/*
 * Live-store screen that inflates the live layout, uses LiveStoreController and
 * LiveStorePresenterImpl, and closes itself on back or on a card click. A clicked card and its
 * on-screen bounds are kept and returned to the previous screen as the result bundle. The
 * toolbar's expand button steps the current poster group through its keyed card lists.
 */
package us.renbenix.puzzle.module.store.view;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import us.renbenix.puzzle.appbase.module.Bundle;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.store.StoreToPreviewBundle;
import us.renbenix.puzzle.module.store.model.AbstractCard;
import us.renbenix.puzzle.module.store.model.AbstractCardGroup;
import us.renbenix.puzzle.module.store.model.PosterGroup;
import us.renbenix.puzzle.module.store.presenter.IPosterStorePresenter;
import us.renbenix.puzzle.module.store.presenter.LiveStorePresenterImpl;
import us.renbenix.puzzle.module.store.tools.StoreTools;

public class LiveStoreModule extends BaseStoreModule {

    private StoreToPreviewBundle mResultBundle;

    @Override
    View onInflateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.live_store_layout, viewGroup, false);
    }

    @Override
    protected BaseStoreController createBaseStoreController() {
        return new LiveStoreController(this);
    }

    @Override
    IPosterStorePresenter createPosterStorePresenter() {
        // The presenter asks for the required photo count through this callback, which reads it
        // from the controller. The cast holds because createBaseStoreController returns a
        // LiveStoreController.
        return new LiveStorePresenterImpl(getActivity(), new LiveStorePresenterImpl.IObtainCount() {
            @Override
            public int obtainCount() {
                LiveStoreController liveStoreController = (LiveStoreController) mStoreController;
                int liveCount = liveStoreController.getLiveCount();
                return liveCount;
            }
        });
    }

    @Override
    void preformBackClick() {
        getModuleManager().dispatchBackPressed();
    }

    @Override
    protected void preformCardClick(View parent, View view, AbstractCard card) {
        // Records the card and its global visible rectangle before closing, so the previous screen
        // receives where the card was shown. PosterCardView delays this call until any scroll has
        // settled.
        mResultBundle = new StoreToPreviewBundle();
        mResultBundle.setCard(card);
        mResultBundle.setCardRect(ViewTools.getGlobalVisibleRect(view));
        getModuleManager().dispatchBackPressed();
    }

    @Override
    public long delayRemove() {
        // Removal is delayed by the preview-edit switch animation time, read from resources.
        return ViewTools.getInstance().getInteger(R.integer.preview_edit_switch_animator_time);
    }

    @Override
    public Bundle resultBundle() {
        // Null when the screen closes without a card being picked, for example on back.
        if (mResultBundle != null) {
            Bundle bundle = new Bundle();
            bundle.put("key_preview_to_store", mResultBundle);
            return bundle;
        }
        return null;
    }

    /**
     * Each call tries to advance the current poster group to the next key in its map and, when
     * that key has an icon, shows it on the expand button.
     */
    @Override
    protected void switchToolbarState() {
        int currentItem = mPosterView.getCurrentItem();
        AbstractCardGroup cardGroup = mStorePresenter.getAbstractCardGroup(currentItem);
        if (cardGroup instanceof PosterGroup) {

            PosterGroup posterGroup = (PosterGroup) cardGroup;
            SparseArray<List<AbstractCard>> maps = posterGroup.getMaps();

            int currentKey = posterGroup.getItemKey();
            int nextKey = StoreTools.nextKey(currentKey, maps);
            int expandImage = StoreTools.getExpandImage(nextKey);

            //没有对应的显示效果，不切换Key
            if (expandImage != -1) {
                posterGroup.setItemKey(nextKey);
                mStoreToolbar.setExpandImage(expandImage);
            }

            // With a single key there is nothing to step through, so the expand button is hidden
            // but keeps its space.
            mStoreToolbar.setExpandVisibility(maps.size() == 1 ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
