/*
 * Presenter side of a model-view-presenter pair, bound to an IView through attachView and released
 * with detachView.
 */
package us.renbenix.puzzle.appbase.mvp;

public interface IPresenter {

    void attachView(IView iView);

    void detachView();
}
