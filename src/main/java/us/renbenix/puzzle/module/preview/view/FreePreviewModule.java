package us.renbenix.puzzle.module.preview.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import us.renbenix.common.log.L;
import us.renbenix.puzzle.appbase.module.Bundle;
import us.renbenix.puzzle.appbase.tools.ViewCompatImpl;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.appbase.widget.CommonToolBar;
import us.renbenix.puzzle.appbase.widget.ImageToolbar;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.edit.view.EditModule;
import us.renbenix.puzzle.module.jigsaw.data.JigsawData;
import us.renbenix.puzzle.module.layout.data.LayoutDataMaker;
import us.renbenix.puzzle.module.preview.PreviewToEditBundle;
import us.renbenix.puzzle.module.preview.presenter.FreePreviewPresenterImpl;
import us.renbenix.puzzle.module.preview.presenter.IBasePreviewPresenter;
import us.renbenix.puzzle.module.preview.presenter.IFreePreviewPresenter;

/**
 * Free-layout preview screen: a photo gallery above a horizontal strip of layout previews.
 */
public class FreePreviewModule extends BasePreviewModule implements IFreePreviewView {

    /**
     * Most photos the gallery lets the user select.
     */
    public static final int DEFAULT_MAX_COUNT = 9;

    private ImageToolbar mFreeToolbar;
    private FreePreviewView mFreePreviewView;

    private IFreePreviewPresenter mFreePresenter;
    private FreePreviewController mFreeController;

    private CommonToolBar.OnExpandActionListener mOnToolbarListener = new CommonToolBar.OnExpandActionListener() {

        @Override
        public void onBackClick() {
        }

        @Override
        public void onTitleClick() {
        }

        @Override
        public void onExpandClick(View expandView) {
            // The presenter must switch the type first, because switchAnimator reads the new type
            // to pick the target height.
            mFreePresenter.switchLayoutType();
            switchAnimator();
        }
    };

    @Override
    IBasePreviewPresenter getBasePreviewPresenter() {
        return mFreePresenter;
    }

    @Override
    BasePreviewController getBasePreviewController() {
        return mFreeController;
    }

    @Override
    void refreshGallery() {
        mPreviewGallery.setMaxSelect(DEFAULT_MAX_COUNT);
        mPreviewGallery.loadData();
    }

    @Override
    View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View rootView = inflater.inflate(R.layout.preview_free_layout, container, false);
        initFreePreviewView(rootView);
        // Views must be looked up first, because switchLayout sizes mFreePreviewView.
        initFreePreviewData(rootView, bundle);
        return rootView;
    }

    @Override
    public void onIdleView() {
        super.onIdleView();
        // hide the preview tips
        mFreePreviewView.hidePreviewStub();
        L.i("FreePreviewModule :onIdleView:");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is detached here, after the base teardown.
        mFreePresenter.detachView();
        L.i("FreePreviewModule :onDestroyView:");
    }

    @Override
    public void refreshPreview(List<JigsawData> JigsawDataList) {
        mFreeController.refreshPreview(JigsawDataList);
    }

    @Override
    public void refreshLayoutBtn(int resourceId, int visibility) {
        mFreeToolbar.setExpandImage(resourceId);
        mFreeToolbar.setExpandVisibility(visibility);
    }

    /**
     * Does nothing once the module is no longer alive, so a late tap cannot push the edit module.
     */
    public void processEditModule(PreviewToEditBundle items) {
        if (!isAlive()) {
            return;
        }
        LayoutDataMaker.LayoutType layoutType = mFreePresenter.getLayoutType();
        items.setTableType(layoutType);
        Bundle bundle = new Bundle();
        // Key under which the bundle carries the preview-to-edit items.
        bundle.put("key_preview_to_edit", items);
        EditModule editModule = new EditModule();
        getModuleManager().addModuleView(editModule, bundle);
    }

    private void initFreePreviewView(View rootView) {
        mFreeToolbar = ViewTools.findViewById(rootView, R.id.preview_toolbar);
        mFreePreviewView = ViewTools.findViewById(rootView, R.id.preview_preview);
        mFreeToolbar.setOnTitleActionListener(mOnToolbarListener);
    }

    private void initFreePreviewData(View rootView, Bundle bundle) {
        mFreePresenter = new FreePreviewPresenterImpl(getActivity());
        mFreePresenter.attachView(this);
        mFreeController = new FreePreviewController(this);
        mFreeController.init(rootView, bundle);
        // Sets the initial strip height without animation, to match the presenter's current layout
        // type.
        switchLayout();
    }

    /**
     * MODULE_4_3 uses a 172.5dp strip and every other type 214dp. Keep these in step with
     * switchAnimator.
     */
    private void switchLayout() {
        LayoutDataMaker.LayoutType layoutType = mFreePresenter.getLayoutType();
        if (layoutType == LayoutDataMaker.LayoutType.MODULE_4_3) {
            int heightPx = ViewTools.getInstance().dpToPixel(172.5f);
            ViewCompatImpl.setLayoutParamsHeight(mFreePreviewView, heightPx);
        } else {
            int heightPx = ViewTools.getInstance().dpToPixel(214.0f);
            ViewCompatImpl.setLayoutParamsHeight(mFreePreviewView, heightPx);
        }
    }

    /**
     * Animates to the same heights that switchLayout sets directly.
     */
    private void switchAnimator() {
        LayoutDataMaker.LayoutType layoutType = mFreePresenter.getLayoutType();
        if (layoutType == LayoutDataMaker.LayoutType.MODULE_4_3) {
            int heightPx = ViewTools.getInstance().dpToPixel(172.5f);
            ViewCompatImpl.postAnimator(mFreePreviewView, heightPx);
        } else {
            int heightPx = ViewTools.getInstance().dpToPixel(214.0f);
            ViewCompatImpl.postAnimator(mFreePreviewView, heightPx);
        }
    }
}
