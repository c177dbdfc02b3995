/*
 * A gallery view for a preview screen that inflates its own layout and supplies a preview
 * presenter and a preview controller to the base class's factory methods. It keeps typed
 * references to both so it can reach their preview-only methods. Taps in the selected pane and on
 * the clear control go to the presenter. Presenter callbacks for selection, deletion and clearing
 * reach the host only when its listener implements OnPreviewGalleryListener, and are dropped
 * otherwise.
 */
package us.renbenix.puzzle.module.gallery.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.gallery.model.bean.MediaItem;
import us.renbenix.puzzle.module.gallery.model.bean.SelectedBean;
import us.renbenix.puzzle.module.gallery.presenter.IBaseGalleryPresenter;
import us.renbenix.puzzle.module.gallery.presenter.IPreviewGalleryPresenter;
import us.renbenix.puzzle.module.gallery.presenter.PreviewGalleryPresenterImpl;

/**
 * @file PreviewGalleryView.java
 * @classes PreviewGalleryView
 */
public class PreviewGalleryView extends BaseGalleryView implements IPreviewGalleryView {

    /**
     * presenter handling the preview gallery data
     */
    private IPreviewGalleryPresenter mPreviewGalleryPresenter;

    private PreviewGalleryController mPreviewGalleryController;

    /**
     * Both constructors inflate the layout, because the child views must exist before onCreate
     * runs the controller's view lookup.
     */
    public PreviewGalleryView(Context context) {
        super(context);
        inflate(getContext(), R.layout.preview_gallery_layout, this);
    }

    public PreviewGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.preview_gallery_layout, this);
    }

    @Override
    IBaseGalleryPresenter createBaseGalleryPresenter() {
        // Stored with its concrete type before it is returned, since the base class keeps only the
        // base presenter interface.
        mPreviewGalleryPresenter = new PreviewGalleryPresenterImpl(getContext());
        return mPreviewGalleryPresenter;
    }

    @Override
    BaseGalleryController createBaseGalleryController() {
        // Kept typed for the preview-only refresh methods; the base class stores it as
        // BaseGalleryController.
        mPreviewGalleryController = new PreviewGalleryController(this);
        return mPreviewGalleryController;
    }

    // api about ui data presenter

    /**
     * when Item is selected
     */
    protected void preformSelectedBeanClick(SelectedBean mediaItem) {
        // Same rule as for media clicks: a selected item is passed on only when its thumbnail is
        // already cached.
        if (isCacheBitmap(mediaItem.getMediaItem())) {
            mPreviewGalleryPresenter.clickSelectedBean(mediaItem);
        }
    }

    /**
     * preform delete all Click
     */
    protected void preformClearAllClick() {
        mPreviewGalleryPresenter.clearAll();
    }

    //api about preview view

    @Override
    public void refreshTab(List<SelectedBean> mediaItems) {
        mPreviewGalleryController.refreshSelectedTab(mediaItems);
    }

    @Override
    public void refreshSelected(List<SelectedBean> mediaItems) {
        mPreviewGalleryController.refreshSelected(mediaItems);
    }

    @Override
    public void refreshAll() {
    }

    @Override
    public void selectedItem(MediaItem mediaItem) {
        OnPreviewGalleryListener listener = getOnPreviewGalleryListener();
        if (listener != null) {
            listener.onSelected(mediaItem);
        }
    }

    @Override
    public void deleteItem(MediaItem mediaItem) {
        OnPreviewGalleryListener listener = getOnPreviewGalleryListener();
        if (listener != null) {
            listener.onDelete(mediaItem);
        }
    }

    @Override
    public void clearAll() {
        OnPreviewGalleryListener listener = getOnPreviewGalleryListener();
        if (listener != null) {
            listener.onClear();
        }
    }

    private OnPreviewGalleryListener getOnPreviewGalleryListener() {
        OnPreviewGalleryListener listener = null;
        // A plain OnGalleryListener yields null here, so the preview callbacks do nothing for
        // hosts that only handle replacements.
        if (mOnGalleryListener != null && mOnGalleryListener instanceof OnPreviewGalleryListener) {
            listener = (OnPreviewGalleryListener) mOnGalleryListener;
        }
        return listener;
    }

    /**
     * Adds selection, deletion and clear callbacks on top of replacement; register it through
     * setOnGalleryListener.
     */
    public interface OnPreviewGalleryListener extends OnGalleryListener {

        void onSelected(MediaItem mediaItem);

        void onDelete(MediaItem mediaItem);

        void onClear();
    }

}
