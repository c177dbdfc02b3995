/*
 * Null checks that return the reference, so a caller can check and assign in one expression; the
 * second form puts its message into the exception.
 */
package us.renbenix.camerasdk.core.util;

public final class PGPreconditions {

    private PGPreconditions() {
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }
}
