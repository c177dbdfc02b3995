/*
 * Base module for preview panels: the subclass supplies the layout, controller and presenter, and
 * this class wires the PreviewGalleryView to the presenter and ties both to the module lifecycle.
 * Creation inflates the view, connects the gallery and the camera observer, then lets the subclass
 * fill the gallery. The show and hide stages play the controller's slide animations, and resume
 * and pause pass through to the gallery. Destroy tears down, in order, the gallery, the gallery
 * cache, the camera subscription and the layout bitmap stores.
 */
package us.renbenix.puzzle.module.preview.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Observable;
import java.util.Observer;

import us.renbenix.common.log.L;
import us.renbenix.puzzle.appbase.event.EventObservable;
import us.renbenix.puzzle.appbase.module.BaseModuleView;
import us.renbenix.puzzle.appbase.module.Bundle;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.camera.CameraActivity;
import us.renbenix.puzzle.module.gallery.GalleryManager;
import us.renbenix.puzzle.module.gallery.model.bean.MediaItem;
import us.renbenix.puzzle.module.gallery.view.PreviewGalleryView;
import us.renbenix.puzzle.module.layout.data.IconMaskBitmapManager;
import us.renbenix.puzzle.module.layout.data.LayoutBitmapManager;
import us.renbenix.puzzle.module.preview.presenter.IBasePreviewPresenter;

/**
 * Module : 拼接预览面板, View业务展示区域
 */
public abstract class BasePreviewModule extends BaseModuleView implements IPreviewView {

    protected PreviewGalleryView mPreviewGallery;

    /**
     * Album图片列表 :
     * 替换/选中/删除/清空图片时转交给Presenter处理
     */
    private PreviewGalleryView.OnPreviewGalleryListener mOnMediaItemListener = new PreviewGalleryView.OnPreviewGalleryListener() {
        @Override
        public void onReplace(MediaItem add, MediaItem delete, boolean changeSource) {
            getBasePreviewPresenter().replaceItem(add, delete, changeSource);
        }

        @Override
        public void onSelected(MediaItem mediaItem) {
            getBasePreviewPresenter().selectedItem(mediaItem);
        }

        @Override
        public void onDelete(MediaItem mediaItem) {
            getBasePreviewPresenter().releaseItem(mediaItem);
        }

        @Override
        public void onClear() {
            getBasePreviewPresenter().clearAll();
        }
    };

    @Override
    public View onCreateViewImpl(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // initPreviewView sets mPreviewGallery and its listener, so refreshGallery runs after it
        // and any selection it triggers already reaches the presenter.
        View rootView = onInflateView(inflater, parent, savedInstanceState);
        initPreviewView(rootView);
        refreshGallery();
        return rootView;
    }

    @Override
    public void onStartView() {
        super.onStartView();
    }

    /**
     * 面板展示后播放面板进入动画
     */
    @Override
    public void onAliveView() {
        super.onAliveView();
        // The root animated here comes from the controller's init, which must have run by this
        // point.
        getBasePreviewController().slideInLeft();
    }

    @Override
    public void onResumeView() {
        super.onResumeView();
        mPreviewGallery.onResume();
    }

    @Override
    public void onPauseView() {
        super.onPauseView();
        mPreviewGallery.onPause();
        L.i("FreePreviewModule :onPauseView:");
    }

    @Override
    public void onIdleView() {
        super.onIdleView();
        // 播放面板退出动画
        getBasePreviewController().slideOutLeft();
    }

    @Override
    public void onStopView() {
        super.onStopView();
        L.i("FreePreviewModule :onStopView:");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPreviewGallery.onDestroy();
        GalleryManager.getInstance().clearCache(); // UI/Model层进行资源回收/销毁
        // Pairs with the addObserver in initPreviewView; without it EventObservable would keep
        // holding this module through the anonymous observer.
        EventObservable.getInstance().deleteObserver(mCameraObserver); // 取消订阅
        releaseLayoutBitmap();
    }

    private void initPreviewView(View rootView) {
        // The layout returned by onInflateView must contain a PreviewGalleryView with id
        // preview_gallery.
        mPreviewGallery = (PreviewGalleryView) ViewTools.findViewById(rootView, R.id.preview_gallery);
        mPreviewGallery.onCreate();

        EventObservable.getInstance().addObserver(mCameraObserver); // 订阅
        mPreviewGallery.setOnGalleryListener(mOnMediaItemListener);
    }

    private void releaseLayoutBitmap() {
        IconMaskBitmapManager.instance().clear();
        LayoutBitmapManager.instance().clear();
    }

    abstract View onInflateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState);

    abstract BasePreviewController getBasePreviewController();

    abstract IBasePreviewPresenter getBasePreviewPresenter();

    abstract void refreshGallery();

    /**
     * 相机按钮事件订阅
     */
    private Observer mCameraObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            if (data instanceof CameraClickEvent) {
                CameraActivity.startActivityForResult(BasePreviewModule.this.getActivity());
            }
        }
    };

    /**
     * Marker type; the observer checks only its class.
     */
    public static class CameraClickEvent {
    }
}
