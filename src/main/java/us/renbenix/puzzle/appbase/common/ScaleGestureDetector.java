/*
 * Scale detector that keeps the last touch event it was given, so scale listener callbacks can
 * read it through getCurrentMotionEvent.
 */
package us.renbenix.puzzle.appbase.common;

import android.content.Context;
import android.view.MotionEvent;

public class ScaleGestureDetector  extends android.view.ScaleGestureDetector  {

    private MotionEvent mMotionEvent;

    public ScaleGestureDetector(Context context, OnScaleGestureListener listener) {
        super(context, listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Stored before super runs, because the listener callbacks fire inside that call.
        mMotionEvent = ev;
        return super.onTouchEvent(ev);
    }

    public MotionEvent getCurrentMotionEvent() {
        return mMotionEvent;
    }
}
