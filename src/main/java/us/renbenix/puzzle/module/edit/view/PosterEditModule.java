/*
 * Builds the same edit screen as EditModule but creates a PosterEditController in place of the
 * base controller. It keeps the presenter, the lifecycle forwarding and the entry-animation
 * condition.
 */
package us.renbenix.puzzle.module.edit.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import us.renbenix.edit.sdk.core.PGEditCoreAPI;
import us.renbenix.puzzle.appbase.common.Condition;
import us.renbenix.puzzle.appbase.module.Bundle;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.edit.presenter.EditPresenterImpl;

/**
 * Edit module that uses PosterEditController.
 */
public class PosterEditModule extends EditModule {

    private PosterEditController mPosterEditController;

    @Override
    public View onCreateViewImpl(LayoutInflater inflater, ViewGroup rootView, Bundle args) {
        // Same steps as the base class; initEditData here dispatches to the override below.
        View root = inflater.inflate(R.layout.edit_layout, rootView, false);
        initEditView(root);
        initEditData(root, args);
        return root;
    }

    @Override
    protected void initEditData(View root, Bundle args) {
        PGEditCoreAPI api = (PGEditCoreAPI) getModuleManager().getTag();
        // Both fields point at the one controller, and the inherited lifecycle code reaches it
        // through mEditController.
        mEditController = mPosterEditController = new PosterEditController(this);
        mEditController.setPGEditCoreAPI(api);
        mEditController.init(root, args);


        mEditPresenter = new EditPresenterImpl(getActivity());
        mEditPresenter.attachView(this);

        // The entry animations report to this condition, as in EditModule.
        mAnimCondition = new Condition();
        mAnimCondition.addCondition(ANIM_SLIDE_IN_RIGHT);
        mAnimCondition.addCondition(ANIM_TRANS_ZOOM_IN);
        mAnimCondition.setOnConditionListener(mOnConditionListener);
    }
}
