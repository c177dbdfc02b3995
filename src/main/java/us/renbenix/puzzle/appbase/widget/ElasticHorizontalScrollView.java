package us.renbenix.puzzle.appbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Direct HorizontalScrollView subclass (subclasses reflect its private scroller).
 */
public class ElasticHorizontalScrollView extends HorizontalScrollView {

    public ElasticHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
