/*
 * Assertion helpers that throw AssertionError directly, so they hold whether or not JVM assertions
 * are enabled.
 */
package us.renbenix.puzzle.module.tools;

public class AssertTools {

    public static void assertTrue(boolean expression) {
        if(!expression) {
            throw new AssertionError();
        }
    }

    /**
     * Returns its argument so that the check can wrap an expression inline.
     */
    public static <T> T assertNotNull(T obj) {
        if (obj == null) {
            throw new AssertionError();
        }
        return obj;
    }
}
