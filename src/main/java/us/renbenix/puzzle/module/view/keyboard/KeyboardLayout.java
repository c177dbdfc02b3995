/*
 * Measures a RelativeLayout taller than its parent offers, so that room for a keyboard panel stays
 * below the content. When the height lost from the full root (screen minus status bar) is at most
 * the panel height, it takes the whole root height; otherwise it adds the panel height to the size
 * given. With a root of 1800 and a panel of 600, 1500 gives 1800, while 1000 leaves a gap of 800
 * and gives 1600. Unspecified height specs pass through unchanged.
 */
package us.renbenix.puzzle.module.view.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import us.renbenix.common.log.L;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;

public class KeyboardLayout extends RelativeLayout {

    /**
     * Both sizes are computed once when the class loads and are not recalculated afterwards.
     */
    private static final int DEFAULT_APPEND_HEIGHT = ViewTools.getInstance().getDimensionPixelSize(R.dimen.edit_keyboard_default_height);
    private static final int DEFAULT_ROOT_HEIGHT = ViewTools.getInstance().getScreenHeight() - ViewTools.getInstance().getStatusBarHeight();

    public KeyboardLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, this.measureHeight(heightMeasureSpec));
    }

    private int measureHeight(int heightMeasureSpec) {
        L.i("KeyboardLayout :measureHeight: heightMeasureSpec = " + MeasureSpec.getSize(heightMeasureSpec));
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        if (mode != MeasureSpec.UNSPECIFIED) {
            int size = MeasureSpec.getSize(heightMeasureSpec);

            float currentSystemHeight = DEFAULT_ROOT_HEIGHT - size;

            if (currentSystemHeight <= DEFAULT_APPEND_HEIGHT) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(DEFAULT_ROOT_HEIGHT, MeasureSpec.EXACTLY);
            } else {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(size + DEFAULT_APPEND_HEIGHT, MeasureSpec.EXACTLY);
            }
        } else {
            L.i("KeyboardLayout :measureHeight: UNSPECIFIED");
        }
        return heightMeasureSpec;
    }
}
