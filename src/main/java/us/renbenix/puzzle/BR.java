/*
 * Holds the data-binding id constant _all, whose value is 0.
 */
package us.renbenix.puzzle;

public class BR {
  public static final int _all = 0;
}
