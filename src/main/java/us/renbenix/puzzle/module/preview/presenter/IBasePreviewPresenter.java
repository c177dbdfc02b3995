package us.renbenix.puzzle.module.preview.presenter;

import android.net.Uri;

import java.util.List;

import us.renbenix.puzzle.appbase.mvp.IPresenter;
import us.renbenix.puzzle.module.gallery.model.bean.MediaItem;

/**
 * 预览列表Presenter - 接口
 */
public interface IBasePreviewPresenter extends IPresenter{

    // 替换Item的操作
    void replaceItem(MediaItem add, MediaItem delete, boolean changeSource);

    // 选中追加Item的操作
    void selectedItem(MediaItem mediaItem);

    // 删除照片
    void releaseItem(MediaItem mediaItem);

    // 更新全量数据
    void updateItems(List<Uri> items);

    // 清空所有照片
    void clearAll();
}
