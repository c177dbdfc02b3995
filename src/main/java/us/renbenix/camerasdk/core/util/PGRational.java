package us.renbenix.camerasdk.core.util;

/**
 * An immutable fraction numerator/denominator, e.g. an exposure compensation step of 1/2 EV.
 */
public final class PGRational {

    private final int mNumerator;
    private final int mDenominator;

    public PGRational(int numerator, int denominator) {
        mNumerator = numerator;
        mDenominator = denominator;
    }

    public float floatValue() {
        return (float) mNumerator / (float) mDenominator;
    }
}
