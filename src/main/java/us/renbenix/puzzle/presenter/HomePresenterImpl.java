/*
 * Drives the home screen. Attaching pushes the template list from TemplateModel to the view, then
 * loads page 0's template image. selectedPage loads the image for a page as a bitmap scaled to a
 * twentieth of the screen, through GlideLoader's cache, and hands it to the view as the mark
 * background. detachView clears the view, and the load callback checks for that, so a bitmap that
 * arrives after detach is dropped.
 */
package us.renbenix.puzzle.presenter;

import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import us.renbenix.puzzle.appbase.glide.GlideLoader;
import us.renbenix.puzzle.appbase.glide.ImageSize;
import us.renbenix.puzzle.appbase.glide.SimpleGlideLoaderListener;
import us.renbenix.puzzle.appbase.mvp.IView;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.model.TemplateBean;
import us.renbenix.puzzle.model.TemplateModel;
import us.renbenix.puzzle.view.IHomeView;

public class HomePresenterImpl implements IHomePresenter {

    IHomeView mHomeView;
    TemplateModel mTemplateModel = new TemplateModel();

    public HomePresenterImpl() {

    }

    public void loadTemplate() {
        List<TemplateBean> templateSource = mTemplateModel.loadTemplate();
        mHomeView.refreshTemplate(templateSource);
    }

    @Override
    public void attachView(IView view) {
        // The view must implement IHomeView; any other IView fails this cast with a
        // ClassCastException.
        mHomeView = (IHomeView) view;
        // The view is stored before these calls because both loadTemplate and the load callback
        // use mHomeView.
        loadTemplate();
        selectedPage(0);
    }

    @Override
    public void detachView() {
        mHomeView = null;
    }

    @Override
    public void selectedPage(int position) {
        Uri uri  = Uri.parse(mTemplateModel.getTemplateUri(position));
        // A small target suits a background. Example: a 1080x1920 screen requests a 54x96 image.
        int width = ViewTools.getInstance().getScreenWidth() / 20;
        int height = ViewTools.getInstance().getScreenHeight() / 20;
        ImageSize imageSize = new ImageSize(width, height);
        GlideLoader.getInstance().getImageFromCache(uri, imageSize, DiskCacheStrategy.RESULT, new SimpleGlideLoaderListener() {
            @Override
            public void onError(String errorInfo) {

            }

            @Override
            public void onComplete(Bitmap bitmap) {
                // The load completes asynchronously, so the view may already be detached.
                if(mHomeView != null) {
                    mHomeView.refreshMarkBg(bitmap);
                }
            }
        });
    }
}
