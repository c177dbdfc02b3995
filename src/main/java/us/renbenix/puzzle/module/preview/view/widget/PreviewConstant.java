/*
 * Pixel sizes for the preview screen, each read once from a dimension resource through ViewTools
 * when the class is first loaded, plus the CaptureType states that CaptureMotion reports. Because
 * these are static finals, later resource or configuration changes are not picked up.
 */
package us.renbenix.puzzle.module.preview.view.widget;

import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;

/**
 * Description:制作预览页的常量静态类
 */
public class PreviewConstant {
    // 触发手势的最小值
    public static final int PREVIEW_ZOOM_SIZE = ViewTools.getInstance().getDimensionPixelSize(R.dimen.preview_scale_size);
    /**
     * Distance in pixels a move must exceed on its dominant axis before CaptureMotion classifies
     * the gesture.
     */
    public static final int PREVIEW_CAPTURE_SIZE = ViewTools.getInstance().getDimensionPixelSize(R.dimen.preview_capture_size);
    // 预览页的最小高度
    public static final int PREVIEW_MIN_HEIGHT= ViewTools.getInstance().getDimensionPixelSize(R.dimen.preview_view_min_height);
    public static final int PREVIEW_MAX_HEIGHT = ViewTools.getInstance().getDimensionPixelSize(R.dimen.preview_view_max_height);

    public static final int PREVIEW_INDICATOR_HEIGHT = ViewTools.getInstance().getDimensionPixelSize(R.dimen
            .preview_view_indicator_height);
    public static final int PREVIEW_CONTENT_MIN_HEIGHT = ViewTools.getInstance().getDimensionPixelSize(R.dimen
            .preview_view_content_min_height);
    public static final int PREVIEW_CONTENT_MAX_HEIGHT = ViewTools.getInstance().getDimensionPixelSize(R.dimen
            .preview_view_content_max_height);

    public static final int PREVIEW_TABLE_SIZE = ViewTools.getInstance().getDimensionPixelSize(R.dimen
            .preview_table_view_size);

    /**
     * NONE until a gesture is classified, SCALE for mostly vertical, SCROLL for mostly horizontal,
     * CANCEL after up or cancel.
     */
    public static enum CaptureType {
        CAPTURE_NONE, CAPTURE_SCALE, CAPTURE_SCROLL, CAPTURE_CANCEL;
    }
}
