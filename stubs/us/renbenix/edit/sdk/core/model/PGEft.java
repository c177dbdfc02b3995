// Stand-in for the maker's edit SDK: one effect of the catalog, its parameters and (stand-in
// only) the 4x5 colour matrix the CPU renderer applies.
package us.renbenix.edit.sdk.core.model;

import java.util.HashMap;
import java.util.Map;

public class PGEft {
    public Map<String, PGParam> eft_param_map = new HashMap<>();
    public float[] color_matrix;

    public PGEft(float[] colorMatrix) {
        color_matrix = colorMatrix;
    }
}
