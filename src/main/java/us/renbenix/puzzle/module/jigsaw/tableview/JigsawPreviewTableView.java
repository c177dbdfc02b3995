package us.renbenix.puzzle.module.jigsaw.tableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 预览用拼图View: shows a collage read-only. It takes every touch itself, so its cells get none and
 * its own click listener fires.
 */
public class JigsawPreviewTableView extends JigsawPhotoTableView {

    public JigsawPreviewTableView(Context context) {
        super(context);
    }

    public JigsawPreviewTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JigsawPreviewTableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
