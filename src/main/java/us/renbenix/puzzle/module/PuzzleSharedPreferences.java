/*
 * Keeps one boolean, whether the preview toast should be shown, in the private "puzzle_module"
 * SharedPreferences file. The value reads false until it is set, and writes use apply, so the call
 * returns before the value reaches disk.
 */
package us.renbenix.puzzle.module;

import android.content.Context;
import android.content.SharedPreferences;

public class PuzzleSharedPreferences {

    private static final String NAME = "puzzle_module";
    private static final String IS_SHOW_PREVIEW_TOAST = "is_show_preview_toast";

    public static void setShowPreviewToast(Context context, boolean isShowPreviewToast) {
        SharedPreferences sp = getSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();

        editor.putBoolean(IS_SHOW_PREVIEW_TOAST, isShowPreviewToast);
        editor.apply();
    }

    public static boolean isShowPreviewToast(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getBoolean(IS_SHOW_PREVIEW_TOAST, false);
    }

    /**
     * Both accessors go through this helper, so they always use the same file name and mode.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        SharedPreferences sp = context
                .getSharedPreferences(NAME, Context.MODE_PRIVATE);

        return sp;
    }
}
