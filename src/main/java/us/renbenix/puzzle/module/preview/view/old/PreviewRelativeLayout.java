package us.renbenix.puzzle.module.preview.view.old;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * One item of the old preview row. Its preview ratio is width / height of its layout params, or 1
 * while either is not a fixed size.
 */
public class PreviewRelativeLayout extends RelativeLayout {

    public PreviewRelativeLayout(Context context) {
        super(context);
    }

    public PreviewRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getPreviewRatio() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null || params.width <= 0 || params.height <= 0) {
            return 1f;
        }
        return (float) params.width / params.height;
    }
}
