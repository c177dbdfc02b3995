// Stand-in for the maker's edit SDK: a catalog filter (PGEftResMgr) blended by its strength.
// An unknown key leaves the pixels unchanged.
package us.renbenix.edit.sdk.core.effect;

import us.renbenix.edit.sdk.core.model.PGEft;
import us.renbenix.edit.sdk.core.model.PGParam;
import us.renbenix.edit.sdk.core.resource.PGEftResMgr;

public class PGFilterEffect extends PGAbsEffect {
    private String mKey;
    private int mOpacity;

    public void setEffectKey(String key) {
        mKey = key;
    }

    /** Strength from 0 to the filter's "EffectOpacity" max (100 without one). */
    public void setOpacity(int opacity) {
        mOpacity = opacity;
    }

    @Override
    public void apply(int[] argb, int count) {
        PGEft eft = mKey == null ? null : PGEftResMgr.instance().loadEftByEftKey(mKey);
        if (eft == null) {
            return;
        }
        PGParam param = eft.eft_param_map.get("EffectOpacity");
        int max = param == null ? 100 : Integer.parseInt(param.max);
        float s = Math.max(0f, Math.min(1f, mOpacity / (float) max));
        float[] m = eft.color_matrix;
        for (int i = 0; i < count; i++) {
            int c = argb[i];
            int a = c >>> 24;
            int r = (c >> 16) & 0xff;
            int g = (c >> 8) & 0xff;
            int b = c & 0xff;
            float nr = m[0] * r + m[1] * g + m[2] * b + m[3] * a + m[4];
            float ng = m[5] * r + m[6] * g + m[7] * b + m[8] * a + m[9];
            float nb = m[10] * r + m[11] * g + m[12] * b + m[13] * a + m[14];
            argb[i] = (a << 24) | (blend(r, nr, s) << 16) | (blend(g, ng, s) << 8) | blend(b, nb, s);
        }
    }

    private static int blend(int from, float to, float s) {
        return Math.max(0, Math.min(255, Math.round(from + (to - from) * s)));
    }
}
