/*
 * Calls a home presenter uses to push a template list and a backdrop bitmap into the home screen.
 */
package us.renbenix.puzzle.view;

import android.graphics.Bitmap;

import java.util.List;

import us.renbenix.puzzle.appbase.mvp.IView;
import us.renbenix.puzzle.model.TemplateBean;

public interface IHomeView extends IView {
    void refreshTemplate(List<TemplateBean> templateBean);
    void refreshMarkBg(Bitmap bitmap);
}
