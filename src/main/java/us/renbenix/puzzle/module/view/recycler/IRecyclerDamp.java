/*
 * Declares one setter that takes a float damping ratio.
 */
package us.renbenix.puzzle.module.view.recycler;

public interface IRecyclerDamp {

    void setDampRatio(float ratio);
}
