/*
 * Hosts the edit screen as a module: it inflates the layout, builds an EditController and an
 * EditPresenter, and forwards module lifecycle calls to the controller and the replace gallery
 * view. On start, the controller runs two entry animations whose end listeners report
 * ANIM_SLIDE_IN_RIGHT and ANIM_TRANS_ZOOM_IN to mAnimCondition. The condition's completion
 * listener then syncs the table data and loads the replace gallery. Idle and alive push the table
 * up and pull it down, and stop hides it and slides it out. initEditView and initEditData must run
 * before the lifecycle calls, which use the objects they create.
 */
package us.renbenix.puzzle.module.edit.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import us.renbenix.common.log.L;
import us.renbenix.edit.sdk.core.PGEditCoreAPI;
import us.renbenix.puzzle.appbase.common.Condition;
import us.renbenix.puzzle.appbase.common.SimpleAnimationListener;
import us.renbenix.puzzle.appbase.module.BaseModuleView;
import us.renbenix.puzzle.appbase.module.Bundle;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.edit.presenter.EditPresenterImpl;
import us.renbenix.puzzle.module.edit.presenter.IEditPresenter;
import us.renbenix.puzzle.module.gallery.view.ReplaceGalleryView;
import us.renbenix.puzzle.module.share.ShareModule;
import us.renbenix.puzzle.module.store.StoreToPreviewBundle;

public class EditModule extends BaseModuleView implements IEditView {

    /**
     * These are the keys registered with mAnimCondition, one for each entry animation.
     */
    public static final int ANIM_SLIDE_IN_RIGHT = 0;
    public static final int ANIM_TRANS_ZOOM_IN = 1;
    protected EditController mEditController;
    protected IEditPresenter mEditPresenter;
    protected Condition mAnimCondition;
    private ReplaceGalleryView mReplaceView;

    /**
     * The listeners read mAnimCondition only when they fire, so initEditData can create it later,
     * as long as that happens before an animation ends.
     */
    private Animation.AnimationListener mSlideInRightListener = new SimpleAnimationListener() {

        @Override
        public void onAnimationEnd(Animation animation) {
            mAnimCondition.executeCondition(ANIM_SLIDE_IN_RIGHT);
        }
    };

    private Animator.AnimatorListener mTableInListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            mAnimCondition.executeCondition(ANIM_TRANS_ZOOM_IN);
        }
    };

    /**
     * This is protected so that PosterEditModule can give the same completion step to its own
     * condition.
     */
    protected Condition.OnConditionListener mOnConditionListener = new Condition.OnConditionListener() {
        @Override
        public void onCompleteCondition() {
            mEditController.syncTableData();
            mReplaceView.loadData();
        }
    };


    @Override
    public View onCreateViewImpl(LayoutInflater inflater, ViewGroup rootView, Bundle args) {
        View root = inflater.inflate(R.layout.edit_layout, rootView, false);
        initEditView(root);
        initEditData(root, args);
        return root;
    }

    @Override
    public void onModuleResult(Bundle args) {
        if (args != null) {
            // The result must sit under this key as a StoreToPreviewBundle. When args is null,
            // nothing is forwarded.
            StoreToPreviewBundle bundle = (StoreToPreviewBundle) args.get("key_preview_to_store");
            mEditController.onModuleResult(bundle);
        }
    }

    /**
     * Opens the share module on top through the module manager and passes args along.
     */
    public void processShareModule(Bundle args) {
        ShareModule shareModule = new ShareModule();
        getModuleManager().addModuleView(shareModule, args);
    }

    @Override
    public void onAliveView() {
        super.onAliveView();
        mEditController.pullDown();
        mReplaceView.onResume();
    }

    @Override
    public void onStartView() {
        super.onStartView();

        mEditController.showTable(mTableInListener);
        mEditController.slideInRight(mSlideInRightListener);
    }

    @Override
    public void onResumeView() {
        super.onResumeView();
        mReplaceView.onResume();
        mEditController.registerKeyboardListener();
    }

    @Override
    public void onPauseView() {
        super.onPauseView();
        mReplaceView.onPause();
        mEditController.unregisterKeyboardListener();
    }

    @Override
    public void onIdleView() {
        super.onIdleView();
        mEditController.pushUp();
        L.i("EditModule :onIdleView:");
    }

    @Override
    public void onStopView() {
        super.onStopView();
        mEditController.hideTable();
        mEditController.slideOutRight();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mEditPresenter.detachView();
        mReplaceView.onDestroy();
    }

    @Override
    public long delayRemove() {
        // The value is read from resources on each call and widened from int to long.
        return getActivity().getResources().getInteger(R.integer.preview_edit_switch_animator_time);
    }

    protected void initEditView(View root) {
        mReplaceView = ViewTools.findViewById(root, R.id.edit_replace_album);
        mReplaceView.onCreate();
    }

    protected void initEditData(View root, Bundle args) {
        // The module manager's tag is cast to the edit core API, so it must hold one when this
        // runs.
        PGEditCoreAPI api = (PGEditCoreAPI) getModuleManager().getTag();
        // The controller is built and initialised before the presenter attaches. The condition is
        // set up last, with both keys added before its listener.
        mEditController = new EditController(this);
        mEditController.setPGEditCoreAPI(api);
        mEditController.init(root, args);

        mEditPresenter = new EditPresenterImpl(getActivity());
        mEditPresenter.attachView(this);

        mAnimCondition = new Condition();
        mAnimCondition.addCondition(ANIM_SLIDE_IN_RIGHT);
        mAnimCondition.addCondition(ANIM_TRANS_ZOOM_IN);
        mAnimCondition.setOnConditionListener(mOnConditionListener);
    }

    @Override
    public boolean handleBackPressed() {
        // The controller's answer is returned unchanged, so the controller decides whether back is
        // handled.
        return mEditController.backPressed();
    }
}
