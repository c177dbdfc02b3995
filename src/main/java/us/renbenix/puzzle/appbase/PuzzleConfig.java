/*
 * Holds a compile-time debug switch, set to false.
 */
package us.renbenix.puzzle.appbase;

public class PuzzleConfig {
    public static final boolean DEBUG = false;
}
