// Stand-in for the maker's edit SDK façade, whose GPU renderer is not available. It renders the
// added effects on the CPU, synchronously on the caller's thread, into a new ARGB_8888 bitmap of
// the input's size; the input bitmap is never changed. Filters come from the built-in catalog of
// PGEftResMgr, which needs no installed package.
package us.renbenix.edit.sdk.core;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.edit.sdk.core.effect.PGAbsEffect;
import us.renbenix.edit.sdk.core.model.PGEftDispInfo;
import us.renbenix.edit.sdk.core.model.PGEftPkgDispInfo;
import us.renbenix.edit.sdk.core.resource.PGEftResMgr;

public class PGEditCoreAPI {
    /** Code given to the callback when nothing could be rendered. */
    private static final int ERROR = -1;
    /** Pixels converted per strip, so a large photo needs no full-size int array. */
    private static final int STRIP_PIXELS = 1 << 16;

    private final List<PGAbsEffect> mEffects = new ArrayList<>();
    private boolean mDestroyed;

    public PGEditCoreAPI(Context context) {
    }

    /** Prepares the built-in filter catalog. */
    public static void init(Context context) {
        PGEftResMgr.instance();
    }

    /** Registers the built-in catalog (done once) and reports success. */
    public static void installEffects(IPGInstallCallback callback) {
        callback.onInstallStart();
        PGEftResMgr.instance();
        callback.onInstallFinish(0);
    }

    public static List<PGEftPkgDispInfo> loadFilterPkgs() {
        return PGEftResMgr.instance().loadPkgs();
    }

    /** The same list and instances on every call; an unknown package gives an empty list. */
    public static List<PGEftDispInfo> loadEffects(String pkgKey) {
        return PGEftResMgr.instance().loadEffects(pkgKey);
    }

    public void onCreate(Object state) {
        mDestroyed = false;
    }

    public void onResume(Context context, Object state) {
    }

    public void onPause() {
    }

    public void onDestroy() {
        mDestroyed = true;
        mEffects.clear();
    }

    public void clearEffect() {
        mEffects.clear();
    }

    public void addEffect(PGAbsEffect effect) {
        mEffects.add(effect);
    }

    /**
     * Applies the added effects in order to a copy of src and passes it to the callback with code
     * 0. A null or recycled src, or a call after onDestroy, gives a non-zero code and no bitmap.
     */
    public void preview(Bitmap src, int unused, IPGEditCallback callback) {
        if (mDestroyed || src == null || src.isRecycled()) {
            callback.onEditFinish(ERROR, null);
            return;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int rows = Math.max(1, Math.min(height, STRIP_PIXELS / width));
        int[] pixels = new int[width * rows];
        for (int y = 0; y < height; y += rows) {
            int n = Math.min(rows, height - y);
            src.getPixels(pixels, 0, width, 0, y, width, n);
            for (PGAbsEffect effect : mEffects) {
                effect.apply(pixels, width * n);
            }
            out.setPixels(pixels, 0, width, 0, y, width, n);
        }
        callback.onEditFinish(0, out);
    }
}
