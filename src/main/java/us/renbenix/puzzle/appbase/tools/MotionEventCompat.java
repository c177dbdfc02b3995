package us.renbenix.puzzle.appbase.tools;

import android.view.MotionEvent;

/**
 * MotionEvent helpers.
 */
public class MotionEventCompat {

    /**
     * A copy of the event in screen coordinates, so it stays valid while the view moves or resizes.
     * The caller owns the copy.
     */
    public static MotionEvent obtainRaw(MotionEvent event) {
        MotionEvent raw = MotionEvent.obtain(event);
        raw.offsetLocation(event.getRawX() - event.getX(), event.getRawY() - event.getY());
        return raw;
    }
}
