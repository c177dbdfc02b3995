/*
 * A LinearLayout subclass that adds no behaviour of its own; both constructors pass straight to
 * LinearLayout, so it lays out exactly like one.
 */
package us.renbenix.puzzle.appbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout base for the tab bars.
 */
public class ConstrainLinearLayout extends LinearLayout {

    public ConstrainLinearLayout(Context context) {
        super(context);
    }

    public ConstrainLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
