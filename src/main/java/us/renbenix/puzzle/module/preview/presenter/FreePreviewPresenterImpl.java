/*
 * Free-layout preview presenter: turns the uris in LayoutBitmapManager.instance() into layout data
 * for the current layout type, then pushes it and the layout button icon to an attached
 * IFreePreviewView. switchLayoutType cycles the type and redraws.
 */
package us.renbenix.puzzle.module.preview.presenter;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import java.util.List;

import us.renbenix.puzzle.appbase.mvp.IView;
import us.renbenix.puzzle.appbase.tools.CollectionTools;
import us.renbenix.puzzle.module.jigsaw.data.JigsawData;
import us.renbenix.puzzle.module.layout.data.LayoutBitmapManager;
import us.renbenix.puzzle.module.layout.data.LayoutDataMaker;
import us.renbenix.puzzle.module.preview.view.IFreePreviewView;

/**
 * 自由拼接预览展示面板Presenter
 * <p/>
 * ====== MVP 责任分析 ======
 * Model:
 * 暂无Model层来完成数据处理事务, 预览列表数据的处理在Presenter/对应Module里手动处理.
 * <p/>
 * View:
 * 实现类为: IFreePreviewView
 * <p/>
 * Presenter:
 * 完成单/多张图片选中/反选/替换/删除/清空后的排版刷新, 以及排版类型切换.
 */
public class FreePreviewPresenterImpl extends BasePreviewPresenterImpl implements IFreePreviewPresenter {

    private IFreePreviewView mFreePreviewView;

    /**
     * Static, so the chosen layout type is shared by every instance and kept when a new presenter
     * is created; it starts at MODULE_1_1.
     */
    private static LayoutDataMaker.LayoutType mLayoutType = LayoutDataMaker.LayoutType.MODULE_1_1;

    public FreePreviewPresenterImpl(Context context) {
        super(context);
    }

    @Override
    public LayoutDataMaker.LayoutType getLayoutType() {
        return mLayoutType;
    }

    @Override
    public void switchLayoutType() {
        mLayoutType = mLayoutType.next();
        notifyDataChange();
    }

    @Override
    void notifyDataChange() {
        List<Uri> uriArray = LayoutBitmapManager.instance().getUriList();
        // Layout data is built even with no view attached, and is then dropped.
        List<JigsawData> data = LayoutDataMaker.instance().getLayoutDataList(uriArray, mLayoutType);
        if (mFreePreviewView != null) {
            int drawableId = mLayoutType.getDrawable();
            // The layout switch button is hidden whenever the layout list is empty or null by
            // CollectionTools' check.
            int visibility = (CollectionTools.isEmpty(data) ? View.INVISIBLE : View.VISIBLE);
            mFreePreviewView.refreshLayoutBtn(drawableId, visibility);
            mFreePreviewView.refreshPreview(data);
        }
    }

    @Override
    public void attachView(IView view) {
        mFreePreviewView = (IFreePreviewView) view;
    }

    @Override
    public void detachView() {
        mFreePreviewView = null;
    }
}
