/*
 * Holds two bounds fixed at construction; create only lets the type argument be inferred.
 */
package us.renbenix.camerasdk.core.util;

/**
 * An immutable inclusive range [lower, upper].
 */
public final class PGRange<T extends Comparable<? super T>> {

    private final T mLower;
    private final T mUpper;

    public PGRange(T lower, T upper) {
        // A null bound throws NullPointerException with this message before any field is set.
        PGPreconditions.checkNotNull(lower, "lower must not be null");
        PGPreconditions.checkNotNull(upper, "upper must not be null");
        mLower = lower;
        mUpper = upper;
    }

    public static <T extends Comparable<? super T>> PGRange<T> create(T lower, T upper) {
        return new PGRange<T>(lower, upper);
    }

    public T getLower() {
        return mLower;
    }

    public T getUpper() {
        return mUpper;
    }

    @Override
    public String toString() {
        // E.g. an ISO range of 100 to 800 prints as [100, 800].
        return "[" + mLower + ", " + mUpper + "]";
    }
}
