/*
 * Layout adjustments for card views that depend on view padding and, below API level 21, on the
 * card elevation dimension.
 */
package us.renbenix.puzzle.module.tools;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import us.renbenix.puzzle.module.R;

public class CompatTools {

    // 用View的padding作为卡片的padding
    public static Rect getSelectedRect(View view) {
        // Starts from an all-zero rect, so left and top become the paddings and right and bottom
        // their negatives; the result holds offsets, not a screen area.
        Rect rect = new Rect();
        rect.left += view.getPaddingLeft();
        rect.right -= view.getPaddingRight();
        rect.top += view.getPaddingTop();
        rect.bottom -= view.getPaddingBottom();
        return rect;
    }

    // API < 5.0 (不含5.0) 时要把相应的elevation 去掉
    public static void measureCardLayoutParams(ViewGroup.LayoutParams lp, Context context) {
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Below level 21, the left and top margins are pulled back by the elevation rounded to
        // whole pixels; lp must then be a MarginLayoutParams, or the cast throws.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            int padding = Math.round(context.getResources().getDimension(R.dimen.all_cardview_elevation));
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            mlp.leftMargin -= padding;
            mlp.topMargin -= padding;
        }
    }

    /**
     * Shifts the rect's left and top in place by the rounded elevation and leaves right and bottom
     * untouched.
     */
    public static void measureEditRect(Rect rect, Context context) {
        // elevation is only subtracted before 5.0
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            int padding = Math.round(context.getResources().getDimension(R.dimen.all_cardview_elevation));
            rect.left -= padding;
            rect.top -= padding;
        }
    }
}
