/*
 * Replace-mode gallery view that inflates its own layout. It gives the base view a replace
 * presenter and a replace controller through the factory hooks, and keeps typed references to both
 * so replace-only calls can reach them. Picking a media item is passed to the presenter. A shield
 * list is passed to the controller's album refresh.
 */
package us.renbenix.puzzle.module.gallery.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.gallery.model.bean.MediaItem;
import us.renbenix.puzzle.module.gallery.presenter.IBaseGalleryPresenter;
import us.renbenix.puzzle.module.gallery.presenter.IReplaceGalleryPresenter;
import us.renbenix.puzzle.module.gallery.presenter.ReplaceGalleryPresenterImpl;

public class ReplaceGalleryView extends BaseGalleryView implements IReplaceGalleryView {
    private IReplaceGalleryPresenter mReplaceGalleryPresenter;
    private ReplaceGalleryController mReplaceGalleryController;

    public ReplaceGalleryView(Context context) {
        this(context, null);
    }

    public ReplaceGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.replace_gallery_layout, this);
    }

    @Override
    IBaseGalleryPresenter createBaseGalleryPresenter() {
        // The typed field is filled only inside this factory hook, so it stays null until the base
        // class calls the hook. setCurrentItem depends on it being filled.
        mReplaceGalleryPresenter = new ReplaceGalleryPresenterImpl(getContext());
        return mReplaceGalleryPresenter;
    }

    @Override
    BaseGalleryController createBaseGalleryController() {
        // The controller reference is stored the same way and is needed by setShieldMedia. It
        // stays null until the base class calls this hook.
        mReplaceGalleryController = new ReplaceGalleryController(this);
        return mReplaceGalleryController;
    }

    @Override
    public void setCurrentItem(MediaItem uri) {
        // The pick is routed through the presenter's clickMediaItem instead of being applied to a
        // view directly.
        mReplaceGalleryPresenter.clickMediaItem(uri);
    }

    @Override
    public void setShieldMedia(List<MediaItem> mediaItems) {
        mReplaceGalleryController.refreshAlbumByShield(mediaItems);
    }
}
