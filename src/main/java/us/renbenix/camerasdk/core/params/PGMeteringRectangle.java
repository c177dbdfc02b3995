package us.renbenix.camerasdk.core.params;

import android.graphics.Rect;

import java.io.Serializable;

/**
 * A focus or metering region in active-array pixels with its weight. Serializable so that arrays
 * of it can travel in a Bundle; the rectangle is kept as its four edges.
 */
public final class PGMeteringRectangle implements Serializable {

    private final int mLeft;
    private final int mTop;
    private final int mRight;
    private final int mBottom;
    private final int mWeight;

    public PGMeteringRectangle(Rect rect, int meteringWeight) {
        mLeft = rect.left;
        mTop = rect.top;
        mRight = rect.right;
        mBottom = rect.bottom;
        mWeight = meteringWeight;
    }

    /**
     * A new Rect on each call, so callers may clamp it freely.
     */
    public Rect getRect() {
        return new Rect(mLeft, mTop, mRight, mBottom);
    }

    public int getMeteringWeight() {
        return mWeight;
    }
}
