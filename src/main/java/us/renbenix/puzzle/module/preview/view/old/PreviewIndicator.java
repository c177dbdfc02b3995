/*
 * Shows one fixed indicator drawable centred in a RelativeLayout, with 8dp of margin above and
 * below it, so the layout's wrap-content height is the drawable's height plus 16dp.
 */
package us.renbenix.puzzle.module.preview.view.old;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;

/**
 * @desc 预览缩放指示器
 */
public class PreviewIndicator extends RelativeLayout {

    public PreviewIndicator(Context context) {
        this(context, null);
    }

    public PreviewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        ImageView indicatorView = new ImageView(context);
        indicatorView.setImageResource(R.drawable.preview_indicator_bg);
        int margin = ViewTools.getInstance().dpToPixel(8);
        LayoutParams imLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imLayoutParams.setMargins(0, margin, 0, margin);
        // Centring in the parent keeps the drawable in the middle for whatever width PreviewView
        // gives this layout.
        imLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(indicatorView, imLayoutParams);
    }
}
