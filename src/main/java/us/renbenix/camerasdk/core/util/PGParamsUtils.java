package us.renbenix.camerasdk.core.util;

public final class PGParamsUtils {

    /**
     * Denominator used when a float is turned into a fraction; exact for steps such as 1/2, 1/3
     * (to 1e-4), 1/6 and 0.1.
     */
    private static final int RATIONAL_DENOMINATOR = 1000000;

    private PGParamsUtils() {
    }

    /**
     * The fraction closest to {@code value} over a fixed denominator, reduced by the greatest
     * common divisor; e.g. 0.5f gives 1/2.
     */
    public static PGRational createRational(float value) {
        int numerator = Math.round(value * RATIONAL_DENOMINATOR);
        int denominator = RATIONAL_DENOMINATOR;
        int gcd = gcd(Math.abs(numerator), denominator);
        return new PGRational(numerator / gcd, denominator / gcd);
    }

    private static int gcd(int a, int b) {
        while (b != 0) {
            int t = a % b;
            a = b;
            b = t;
        }
        return a;
    }
}
