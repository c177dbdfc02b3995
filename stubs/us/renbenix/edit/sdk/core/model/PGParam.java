// Stand-in for the maker's edit SDK: one effect parameter; max is integer text.
package us.renbenix.edit.sdk.core.model;

public class PGParam {
    public String max;

    public PGParam(String max) {
        this.max = max;
    }
}
