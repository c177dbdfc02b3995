/*
 * Hosts the poster preview screen. It builds the views, presenter and controller from the incoming
 * bundle, runs the entry animations, and routes toolbar and tap actions to either the template
 * store or the poster editor. The two entry animations each mark a key in a Condition; the
 * listener then shows the card's empty preview, loads the gallery, and hides the overlay on the
 * next idle pass. While the template store is open, mTemplatePage suppresses the alive/idle
 * callbacks. onModuleResult clears the flag and pushes the returned card to the controller, the
 * gallery limit and the presenter. refreshPreview(JigsawData) is the view-interface method the
 * attached presenter can call with built preview data.
 */
package us.renbenix.puzzle.module.preview.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.net.Uri;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import java.util.List;

import us.renbenix.common.log.L;
import us.renbenix.puzzle.appbase.common.Condition;
import us.renbenix.puzzle.appbase.common.SimpleAnimationListener;
import us.renbenix.puzzle.appbase.module.Bundle;
import us.renbenix.puzzle.appbase.tools.CollectionTools;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.appbase.widget.CommonToolBar;
import us.renbenix.puzzle.appbase.widget.TextToolbar;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.edit.view.EditModule;
import us.renbenix.puzzle.module.edit.view.PosterEditModule;
import us.renbenix.puzzle.module.jigsaw.data.JigsawData;
import us.renbenix.puzzle.module.preview.PreviewToEditBundle;
import us.renbenix.puzzle.module.preview.PreviewToStoreBundle;
import us.renbenix.puzzle.module.preview.presenter.IBasePreviewPresenter;
import us.renbenix.puzzle.module.preview.presenter.IPosterPreviewPresenter;
import us.renbenix.puzzle.module.preview.presenter.PosterPreviewPresenterImpl;
import us.renbenix.puzzle.module.store.StoreToPreviewBundle;
import us.renbenix.puzzle.module.store.view.LiveStoreModule;

public class PosterPreviewModule extends BasePreviewModule implements IPosterPreviewView {

    /**
     * Keys registered in mAnimCondition. Each animation's end listener executes its own key.
     */
    public static final int ANIM_SLIDE_IN_RIGHT = 0;
    public static final int ANIM_TRANS_ZOOM_IN = 1;

    private IPosterPreviewPresenter mPosterPreviewPresenter;
    private PosterPreviewController mPosterPreviewController;

    private PosterPreviewView mPosterPreviewView;
    private TextToolbar mPosterToolbar;

    private StoreToPreviewBundle mStoreBundle;

    private Condition mAnimCondition;

    /**
     * Set just before the template store opens and cleared in onModuleResult. While true,
     * onAliveView and onIdleView skip the base behaviour.
     */
    private boolean mTemplatePage;

    private View.OnClickListener mOnNextListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            preformNextClick();
        }
    };

    private CommonToolBar.OnExpandActionListener mOnToolbarListener = new CommonToolBar.OnExpandActionListener() {
        @Override
        public void onBackClick() {
            getModuleManager().dispatchBackPressed();
        }

        @Override
        public void onTitleClick() {
            preformTemplateClick();
        }

        @Override
        public void onExpandClick(View expandView) {
            preformNextClick();
        }
    };

    /**
     * Set as the Condition's listener after both keys are added. It is what finally shows the
     * preview and loads the gallery once the entry animations are done.
     */
    private Condition.OnConditionListener mOnConditionListener = new Condition.OnConditionListener() {
        @Override
        public void onCompleteCondition() {
            refreshPreview();
            mPreviewGallery.loadData();
        }
    };

    private Animation.AnimationListener mSlideInRightListener = new SimpleAnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            mAnimCondition.executeCondition(ANIM_SLIDE_IN_RIGHT);
        }
    };


    private Animator.AnimatorListener mTransitionZoomInListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            mAnimCondition.executeCondition(ANIM_TRANS_ZOOM_IN);
        }
    };

    @Override
    IBasePreviewPresenter getBasePreviewPresenter() {
        return mPosterPreviewPresenter;
    }

    @Override
    BasePreviewController getBasePreviewController() {
        return mPosterPreviewController;
    }

    @Override
    View onInflateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View view = inflater.inflate(R.layout.preview_poster_layout, viewGroup, false);
        initPosterPreviewView(view);
        initPosterPreviewData(view, bundle);
        return view;
    }

    @Override
    public void refreshPreview(JigsawData tableData) {
        mPosterPreviewController.refreshPreview(tableData);
    }

    @Override
    public void onStartView() {
        super.onStartView();
        // Both animations start together. The fade's end marks ANIM_SLIDE_IN_RIGHT and the zoom's
        // end marks ANIM_TRANS_ZOOM_IN.
        mPosterPreviewController.fadeIn(mSlideInRightListener);
        mPosterPreviewController.transitionZoomIn(mTransitionZoomInListener);
    }

    @Override
    public void onAliveView() {
        if (mTemplatePage) {
            return;
        }
        super.onAliveView();
    }

    @Override
    public void onIdleView() {
        if (mTemplatePage) {
            return;
        }
        super.onIdleView();
    }

    @Override
    public void onStopView() {
        super.onStopView();
        // No listener is needed here; delayRemove keeps the module attached long enough for exit
        // animations to play.
        mPosterPreviewController.fadeOut(null);
    }

    @Override
    public long delayRemove() {
        // Transition time plus a 200 ms margin.
        return ViewTools.getInstance().getInteger(R.integer.preview_edit_switch_animator_time) + 200;
    }

    @Override
    public void onModuleResult(Bundle bundle) {
        super.onModuleResult(bundle);
        mTemplatePage = false;
        if (bundle != null) {
            // The returned value is read under "key_preview_to_store" and cast to
            // StoreToPreviewBundle. It becomes the new card source for both module and controller.
            mStoreBundle = (StoreToPreviewBundle) bundle.get("key_preview_to_store");
            mPosterPreviewController.setStorePosterBundle(mStoreBundle);

            mPosterPreviewController.refreshPreviewDefault();
            resetGalleryMaxSelect();

            // The current selection is kept and fed to the presenter with the new card, so the
            // preview is rebuilt for the new template with the same photos.
            List<Uri> updateUri = mPreviewGallery.getSelectUris();
            mPosterPreviewPresenter.setAbstractCard(mStoreBundle.getCard());
            mPosterPreviewPresenter.updateItems(updateUri);
        }
    }

    private void refreshPreview() {
        mPosterPreviewController.refreshPreviewDefault();
        Looper.getMainLooper();
        // The handler runs when the calling thread's queue runs out of messages, which is after
        // the empty preview has been laid out. Returning false removes it after that single run.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                mPosterPreviewController.hideTransitionView();
                return false;
            }
        });
    }

    @Override
    protected void refreshGallery() {
        resetGalleryMaxSelect();
    }

    /**
     * The gallery limit follows the current card's photo count. It is reapplied whenever the card
     * changes.
     */
    private void resetGalleryMaxSelect() {
        int maxCount = mPosterPreviewController.getMaxCount();
        mPreviewGallery.setMaxSelect(maxCount);
    }

    private void initPosterPreviewView(View view) {
        mPosterToolbar = (TextToolbar) ViewTools.findViewById(view, R.id.preview_toolbar);
        mPosterPreviewView = (PosterPreviewView) ViewTools.findViewById(view, R.id.preview_preview);

        // The toolbar's expand action and a tap on the preview table both go to preformNextClick.
        mPosterToolbar.setOnTitleActionListener(mOnToolbarListener);
        mPosterPreviewView.getPreviewLayout().setOnClickListener(mOnNextListener);
    }

    /**
     * Order matters: the Condition gets both keys and its listener before any animation can end,
     * and the presenter gets the card before attachView.
     */
    private void initPosterPreviewData(View view, Bundle bundle) {
        mStoreBundle = (StoreToPreviewBundle) bundle.get("key_store_to_preview");
        mAnimCondition = new Condition();
        mAnimCondition.addCondition(ANIM_SLIDE_IN_RIGHT);
        mAnimCondition.addCondition(ANIM_TRANS_ZOOM_IN);
        mAnimCondition.setOnConditionListener(mOnConditionListener);
        mPosterPreviewPresenter = new PosterPreviewPresenterImpl(getActivity());
        mPosterPreviewPresenter.setAbstractCard(mStoreBundle.getCard());
        mPosterPreviewPresenter.attachView(this);
        mPosterPreviewController = new PosterPreviewController(this);
        mPosterPreviewController.init(view, bundle);
        ViewTools.findViewById(view, R.id.preview_preview);
    }

    private void preformTemplateClick() {
        // With no photos selected nothing happens. Otherwise mTemplatePage is set before the store
        // opens, so the lifecycle callbacks it triggers are skipped.
        List<Uri> selectUris = mPreviewGallery.getSelectUris();
        if (CollectionTools.isEmpty(selectUris)) {
            L.i("PosterPreviewModule :preformTemplateClick: selectUris is null");
            return;
        }
        mTemplatePage = true;
        PreviewToStoreBundle bundle = new PreviewToStoreBundle();
        bundle.setLiveUri(selectUris);
        bundle.setAbstractCard(mStoreBundle.getCard());
        Bundle moduleBundle = new Bundle();
        moduleBundle.put("key_preview_to_store", bundle);
        // The store is opened for a result, which comes back through onModuleResult.
        getModuleManager().addModuleViewForResult(new LiveStoreModule(), moduleBundle);
    }

    private void preformNextClick() {
        // Nothing happens with an empty selection. Otherwise the controller snapshots the preview
        // and the poster editor is added with it.
        List<Uri> selectData = mPreviewGallery.getSelectUris();
        if (CollectionTools.isEmpty(selectData)) {
            L.i("PosterPreviewModule :preformNextClick: selectData is null");
            return;
        }

        PreviewToEditBundle editBundle = mPosterPreviewController.getPreviewBundle();

        Bundle bundle = new Bundle();
        bundle.put("key_preview_to_edit", editBundle);
        EditModule editModule = new PosterEditModule();
        getModuleManager().addModuleView(editModule, bundle);
    }
}
