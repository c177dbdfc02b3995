/*
 * Declares setWhRatio, one float ratio setter for implementing layouts.
 */
package us.renbenix.puzzle.appbase.widget;

public interface ISquareLayout {

    void setWhRatio(float ratio);
}
