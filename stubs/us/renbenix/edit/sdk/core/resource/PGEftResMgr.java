// Stand-in for the maker's edit SDK effect resource manager. Its installed effect packages are
// not available, so it holds a built-in catalog: one package of 39 named colour filters, keyed
// a1-a6, n1-n5, b1-b6, c1-c5, f1-f6, h1-h6, m1-m5 (the order of the app's filter icons). Each is
// a colour matrix: a group tint whose strength grows with the index.
package us.renbenix.edit.sdk.core.resource;

import android.graphics.ColorMatrix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.renbenix.edit.sdk.core.model.PGEft;
import us.renbenix.edit.sdk.core.model.PGEftDispInfo;
import us.renbenix.edit.sdk.core.model.PGEftPkgDispInfo;
import us.renbenix.edit.sdk.core.model.PGParam;

public class PGEftResMgr {
    private static final String FILTER_PKG = "filter";
    private static final String[] PREFIXES = {"a", "n", "b", "c", "f", "h", "m"};
    private static final String[] NAMES = {"Rose", "Amber", "Leaf", "Teal", "Frost", "Fade", "Mono"};
    /**
     * Per group: filter count, then per index step: red, green, blue gain, lift, saturation
     * change, contrast change; last the base saturation.
     */
    private static final float[][] GROUPS = {
            {6, .08f, 0, .03f, 4, .05f, 0, 1},
            {5, .07f, .04f, -.07f, 2, 0, .02f, 1},
            {6, -.03f, .08f, -.03f, 0, .04f, 0, 1},
            {5, -.06f, .05f, .07f, 0, 0, .02f, 1},
            {6, -.04f, 0, .08f, 2, -.05f, 0, 1},
            {6, 0, 0, 0, 7, -.08f, -.07f, 1},
            {5, .05f, .01f, -.06f, 0, 0, .03f, 0},
    };

    private static PGEftResMgr sInstance;

    private final List<PGEftPkgDispInfo> mPkgs;
    private final List<PGEftDispInfo> mEffects;
    private final Map<String, PGEft> mEfts = new HashMap<>();

    private PGEftResMgr() {
        List<PGEftDispInfo> effects = new ArrayList<>();
        for (int g = 0; g < GROUPS.length; g++) {
            for (int i = 1; i <= GROUPS[g][0]; i++) {
                String key = PREFIXES[g] + i;
                effects.add(new PGEftDispInfo(key, NAMES[g] + " " + i));
                PGEft eft = new PGEft(matrix(GROUPS[g], i));
                eft.eft_param_map.put("EffectOpacity", new PGParam("100"));
                mEfts.put(key, eft);
            }
        }
        mEffects = Collections.unmodifiableList(effects);
        mPkgs = Collections.singletonList(new PGEftPkgDispInfo(FILTER_PKG));
    }

    private static float[] matrix(float[] g, int i) {
        ColorMatrix m = new ColorMatrix();
        m.setSaturation(g[7] + g[5] * i);
        float contrast = 1 + g[6] * i;
        float offset = 128 * (1 - contrast) + g[4] * i;
        m.postConcat(new ColorMatrix(new float[]{
                contrast * (1 + g[1] * i), 0, 0, 0, offset,
                0, contrast * (1 + g[2] * i), 0, 0, offset,
                0, 0, contrast * (1 + g[3] * i), 0, offset,
                0, 0, 0, 1, 0}));
        return m.getArray();
    }

    public static synchronized PGEftResMgr instance() {
        if (sInstance == null) {
            sInstance = new PGEftResMgr();
        }
        return sInstance;
    }

    /** Null for a key not in the catalog. */
    public PGEft loadEftByEftKey(String key) {
        return mEfts.get(key);
    }

    public List<PGEftPkgDispInfo> loadPkgs() {
        return mPkgs;
    }

    public List<PGEftDispInfo> loadEffects(String pkgKey) {
        return FILTER_PKG.equals(pkgKey) ? mEffects : Collections.<PGEftDispInfo>emptyList();
    }
}
