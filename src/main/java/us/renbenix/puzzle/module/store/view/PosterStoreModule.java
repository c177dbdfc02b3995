/*
 * Poster variant of the store screen: it supplies the layout, its controller and its presenter to
 * the base module, and reacts to lifecycle changes and clicks. Becoming alive fades the store in
 * and refreshes every pager page; going idle fades it out. A card click records the tapped view in
 * the controller, then opens a PosterPreviewModule with a bundle holding the card and the cover's
 * on-screen rect. switchToolbarState sets the toolbar's expand icon and its visibility from the
 * group on the current page.
 */
package us.renbenix.puzzle.module.store.view;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import us.renbenix.puzzle.appbase.module.Bundle;
import us.renbenix.puzzle.appbase.tools.CollectionTools;
import us.renbenix.puzzle.appbase.tools.ViewCompatImpl;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.preview.view.PosterPreviewModule;
import us.renbenix.puzzle.module.store.StoreToPreviewBundle;
import us.renbenix.puzzle.module.store.model.AbstractCard;
import us.renbenix.puzzle.module.store.model.AbstractCardGroup;
import us.renbenix.puzzle.module.store.model.HistoryGroup;
import us.renbenix.puzzle.module.store.model.PosterGroup;
import us.renbenix.puzzle.module.store.presenter.IPosterStorePresenter;
import us.renbenix.puzzle.module.store.presenter.PosterStorePresenterImpl;
import us.renbenix.puzzle.module.store.tools.StoreTools;

public class PosterStoreModule extends BaseStoreModule implements IPosterStoreView{

    private PosterStoreController mPosterStoreController;

    @Override
    View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.poster_store_layout, container, false);
        return v;
    }

    @Override
    public void onAliveView() {
        super.onAliveView();
        // fadeIn also restores the card view that the last card click hid.
        mPosterStoreController.fadeIn();
        // Pages built before the store was left, such as history, show the cards saved since.
        for (int i = 0; i < mPosterView.mCardPagerAdapter.getCount(); i++) {
            mPosterView.mCardPagerAdapter.notifyDataSetChanged(i);
        }
    }

    @Override
    public void onIdleView() {
        super.onIdleView();
        mPosterStoreController.fadeOut();
    }

    @Override
    protected BaseStoreController createBaseStoreController() {
        // Kept in a typed field as well as returned, so the poster-specific calls (click view,
        // fades, delete mode) need no cast.
        mPosterStoreController = new PosterStoreController(this);
        return mPosterStoreController;
    }

    @Override
    IPosterStorePresenter createPosterStorePresenter() {
        return new PosterStorePresenterImpl(getActivity());
    }

    @Override
    protected void preformBackClick() {
        getModuleManager().finishActivity();
    }

    @Override
    protected void preformCardClick(View clickView,View ivPosterCover, AbstractCard card) {
        mPosterStoreController.setClickView(clickView);
        StoreToPreviewBundle storeBundle = new StoreToPreviewBundle();
        storeBundle.setCard(card);
        // The cover's global visible rect travels with the card in the bundle, so the preview
        // module receives where the cover sits on screen.
        Rect rect = ViewCompatImpl.getGlobalVisibleRect(ivPosterCover);
        storeBundle.setCardRect(rect);
        processStorePreviewModule(storeBundle);
    }

    @Override
    protected void switchToolbarState() {
        int position = mPosterView.getCurrentItem();
        AbstractCardGroup cardGroup = mStorePresenter.getAbstractCardGroup(position);
        // On a history page the icon shows done while delete mode is on and delete otherwise, and
        // it is hidden when the history holds no cards.
        if (cardGroup instanceof HistoryGroup) {
            List<AbstractCard> cards = cardGroup.getItems();
            boolean isHistoryDelete = mPosterStoreController.isHistoryDelete();
            int res = isHistoryDelete ? R.drawable.store_toolbar_done: R.drawable.store_toolbar_delete;
            mStoreToolbar.setExpandImage(res);
            mStoreToolbar.setExpandVisibility(CollectionTools.isEmpty(cards)
                    ? View.INVISIBLE : View.VISIBLE);
        } else if (cardGroup instanceof PosterGroup) {
            PosterGroup group = (PosterGroup) cardGroup;
            SparseArray<List<AbstractCard>> maps = group.getMaps();
            int currentKey = group.getItemKey();
            // On a poster page the icon reflects the key that follows the current one in the
            // group's map. A result of -1 keeps the current icon, and a map with a single key
            // hides it. A group of any other type leaves the toolbar unchanged.
            int nextKey = StoreTools.nextKey(currentKey, maps);
            int res = StoreTools.getExpandImage(nextKey);
            // 设置标题栏的展开图标
            if (res != -1) {
                mStoreToolbar.setExpandImage(res);
            }
            mStoreToolbar.setExpandVisibility(maps.size() == 1
                    ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private void processStorePreviewModule(StoreToPreviewBundle storeBundle) {
        Bundle bundle = new Bundle();
        // Stored under "key_store_to_preview", in the same way the controller reads
        // "key_home_to_store" from its own bundle.
        bundle.put("key_store_to_preview", storeBundle);
        PosterPreviewModule previewModule = new PosterPreviewModule();
        getModuleManager().addModuleView(previewModule, bundle);
    }
}
