/*
 * Base for store screens that show a toolbar over a tabbed pager of cards. On view creation it
 * inflates the subclass layout and hooks the toolbar, card and page listeners, then builds the
 * controller and presenter. The presenter loads the store and hands the result back through
 * refreshPoster, which fills the pager. Starting and stopping the view slide the toolbar and
 * content in and out through the controller, and destroying it unhooks the listeners and detaches
 * the presenter. Subclasses supply the layout, controller, presenter, back handling and card-click
 * handling, and may override switchToolbarState.
 */
package us.renbenix.puzzle.module.store.view;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import us.renbenix.common.log.L;
import us.renbenix.puzzle.appbase.module.BaseModuleView;
import us.renbenix.puzzle.appbase.module.Bundle;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.appbase.widget.CommonToolBar;
import us.renbenix.puzzle.appbase.widget.ImageToolbar;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.store.adapter.BaseCardAdapter;
import us.renbenix.puzzle.module.store.model.AbstractCard;
import us.renbenix.puzzle.module.store.model.CardLib;
import us.renbenix.puzzle.module.store.presenter.IPosterStorePresenter;

public abstract class BaseStoreModule extends BaseModuleView implements IPosterStoreView {

    protected ImageToolbar mStoreToolbar;
    protected PosterPagerView mPosterView;

    protected BaseStoreController mStoreController;
    protected IPosterStorePresenter mStorePresenter;

    /**
     * Views are wired first because the data step attaches the presenter and starts loading, and
     * refreshPoster uses the toolbar and pager fields.
     */
    @Override
    public View onCreateViewImpl(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = onInflateView(inflater, viewGroup, savedInstanceState);
        initBaseStoreView(view);
        initBaseStoreData(view, savedInstanceState);
        return view;
    }

    @Override
    public void onStartView() {
        super.onStartView();
        // The null listeners mean nothing is notified when the slides finish.
        mStoreController.slideInTop(null);
        mStoreController.slideInBottom(null);
    }

    @Override
    public void onStopView() {
        super.onStopView();
        mStoreController.slideOutTop();
        mStoreController.slideOutBottom();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the listeners and detaching the presenter drops the references that the
        // toolbar, pager and presenter hold back to this module.
        mStoreToolbar.setOnTitleActionListener(null);
        mPosterView.removeOnPageChangeListener(mOnPageChangeListener);
        mStorePresenter.detachView();
    }

    @Override
    public void refreshPoster(CardLib posterLib) {
        // The toolbar is updated before the new library reaches the pager. The subclass hook reads
        // the current page from the pager and the group from the presenter, not from the new
        // library.
        switchToolbarState();
        mPosterView.setSource(posterLib);
        mPosterView.notifySourceChanged();
    }

    private CommonToolBar.OnExpandActionListener mOnActionListener = new CommonToolBar.OnExpandActionListener() {
        @Override
        public void onBackClick() {
            preformBackClick();
        }

        @Override
        public void onTitleClick() {
        }

        // The expand button first switches the current page's display mode, then refreshes the
        // toolbar icon.
        @Override
        public void onExpandClick(View view) {
            switchOperate();
            switchToolbarState();
        }
    };

    private BaseCardAdapter.OnCardListener mOnPosterListener = new BaseCardAdapter.OnCardListener() {
        @Override
        public void onCardClick(View parent, View view, AbstractCard card) {
            L.i("PosterStoreModule onItemClick AbstractCard : " + card);
            preformCardClick(parent, view, card);
        }
    };

    /**
     * Each page change refreshes the toolbar so that its expand button matches the newly selected
     * group.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            L.i("PosterStoreModule :onPageSelected: position = " + position);
            switchToolbarState();
        }
    };

    private void initBaseStoreView(View view) {
        mStoreToolbar = ViewTools.findViewById(view, R.id.store_toolbar);
        mPosterView = ViewTools.findViewById(view, R.id.store_content);

        mStoreToolbar.setOnTitleActionListener(mOnActionListener);
        mPosterView.setOnCardListener(mOnPosterListener);
        mPosterView.addOnPageChangeListener(mOnPageChangeListener);
    }

    /**
     * The controller is created and initialised before the presenter, so anything the presenter
     * asks of the controller during loadStore finds it ready.
     */
    protected void initBaseStoreData(View view, Bundle savedInstanceState) {
        mStoreController = createBaseStoreController();
        mStoreController.init(view, savedInstanceState);

        mStorePresenter = createPosterStorePresenter();
        mStorePresenter.attachView(this);
        mStorePresenter.loadStore();
    }

    private void switchOperate() {
        mPosterView.switchOperate();
    }

    /**
     * Empty by default. It is called on data refresh, on page change and after an expand click.
     */
    protected void switchToolbarState() {

    }


    abstract BaseStoreController createBaseStoreController();

    abstract IPosterStorePresenter createPosterStorePresenter();

    abstract View onInflateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState);

    abstract void preformBackClick();

    abstract void preformCardClick(View parent, View view, AbstractCard card);

}
