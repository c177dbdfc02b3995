/*
 * Adds reading and cycling of the free layout type to the base preview presenter operations.
 */
package us.renbenix.puzzle.module.preview.presenter;

import us.renbenix.puzzle.module.layout.data.LayoutDataMaker;

/**
 * 自由拼接预览面板 - 展示Presenter接口
 */
public interface IFreePreviewPresenter extends IBasePreviewPresenter {

    LayoutDataMaker.LayoutType getLayoutType();

    void switchLayoutType();
}
