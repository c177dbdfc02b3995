/*
 * Presenter for the edit screen that keeps the context given at construction and holds the
 * attached view, cast to IEditView, until detachView clears it.
 */
package us.renbenix.puzzle.module.edit.presenter;

import android.content.Context;

import us.renbenix.puzzle.appbase.mvp.IView;
import us.renbenix.puzzle.module.edit.view.IEditView;

public class EditPresenterImpl implements IEditPresenter {

    private IEditView mEditView;
    private Context mContext;

    public EditPresenterImpl(Context context) {
        mContext = context;
    }

    @Override
    public void attachView(IView view) {
        mEditView = (IEditView)view;

    }

    @Override
    public void detachView() {
        mEditView = null;
    }
}
