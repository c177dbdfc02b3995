package us.renbenix.puzzle.appbase.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager whose neighbouring pages peep in at the sides: its children are not clipped to the
 * padding, so side padding in the layout leaves part of each neighbour visible.
 */
public class PeepViewPager extends ViewPager {

    public PeepViewPager(Context context) {
        this(context, null);
    }

    public PeepViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipToPadding(false);
    }
}
