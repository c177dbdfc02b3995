// Stand-in for the maker's edit SDK geometry helper used by the watermark and zoom gestures.
package us.renbenix.edit.sdk.core.model.watermark;

public class MathExt {
    /**
     * Angle of the vector (x1,y1)->(x2,y2) in degrees within [0,360), in screen coordinates
     * (y down), so clockwise is positive as for Matrix.postRotate.
     */
    public static float calculate_degree(float x1, float y1, float x2, float y2) {
        double degree = Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
        float result = (float) (degree < 0 ? degree + 360 : degree);
        return result >= 360f ? 0f : result;
    }

    public static float calculate_distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }
}
