/*
 * A GlideView subclass that adds only the XML-inflation constructor and no behaviour of its own.
 */
package us.renbenix.puzzle.module.preview.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import us.renbenix.puzzle.appbase.glide.GlideView;

public class TransitionView extends GlideView {
    public TransitionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
