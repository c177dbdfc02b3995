// Stand-in for the maker's edit SDK: the "no filter" effect; the photo is rendered unchanged.
package us.renbenix.edit.sdk.core.effect;

public class PGNormalEffect extends PGAbsEffect {
    @Override
    public void apply(int[] argb, int count) {
    }
}
