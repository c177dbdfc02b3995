/*
 * Static helpers that treat a null collection like an empty one: isEmpty returns true and getSize
 * returns 0 for null.
 */
package us.renbenix.puzzle.appbase.tools;

import java.util.Collection;

/**
 * Null-safe collection checks.
 */
public class CollectionTools {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static int getSize(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }
}
