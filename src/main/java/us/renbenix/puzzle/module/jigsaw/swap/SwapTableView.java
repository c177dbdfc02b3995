/*
 * Container side of drag-to-swap: swapStart begins a drag, move follows each event, swapView
 * finishes it, enable allows starting.
 */
package us.renbenix.puzzle.module.jigsaw.swap;

import android.support.annotation.NonNull;
import android.view.MotionEvent;

/**
 * SwapView所在的容器SwapTableView
 *
 */
public interface SwapTableView {

    void swapStart(@NonNull SwapView startSwapView, @NonNull MotionEvent event);

    void swapView(MotionEvent moveEvent);

    void move(MotionEvent moveEvent);

    boolean enable();

}
