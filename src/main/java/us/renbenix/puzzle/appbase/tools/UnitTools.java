/*
 * Converts a value to its fraction of a maximum and back.
 */
package us.renbenix.puzzle.appbase.tools;

public class UnitTools {

    public static double unit(int value, int max) {
        // Example: unit(50, 200) = 0.25 and invert(0.25, 200) = 50.0. A max of 0 gives Infinity or
        // NaN rather than an exception.
        return (double) value / max;
    }

    public static double unit(float value, int max) {
        // Float division, widened to double only afterwards, so the result has float precision.
        return value / max;
    }

    public static double invert(double ratio, int value) {
        return ratio * value;
    }
}
