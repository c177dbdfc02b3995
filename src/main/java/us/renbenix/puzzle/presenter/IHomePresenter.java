/*
 * Adds page selection to the shared presenter contract for the home screen.
 */
package us.renbenix.puzzle.presenter;

import us.renbenix.puzzle.appbase.mvp.IPresenter;

public interface IHomePresenter extends IPresenter {

    public void selectedPage(int position);
}
