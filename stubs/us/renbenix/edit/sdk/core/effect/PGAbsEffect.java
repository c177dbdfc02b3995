// Stand-in for the maker's edit SDK: the common type of the effects PGEditCoreAPI.addEffect takes.
package us.renbenix.edit.sdk.core.effect;

public abstract class PGAbsEffect {
    /** Transforms the first count ARGB pixels in place. */
    public abstract void apply(int[] argb, int count);
}
