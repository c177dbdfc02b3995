/*
 * Stores the soft keyboard height in a private preferences file, so it can be read back later;
 * reads fall back to the edit_keyboard_default_height dimension when nothing has been saved.
 * apply() updates the in-memory value at once and writes to disk in the background, without
 * returning a result.
 */
package us.renbenix.puzzle.module.view.keyboard;

import android.content.Context;
import android.content.SharedPreferences;

import us.renbenix.puzzle.module.R;

public class KeyboardPreferences {

    private static final String FILE_NAME = "sp_keyboard";
    private static final String KEY_KEYBOARD_HEIGHT = "key_keyboard_height";

    public static void setKeyboardHeight(Context context, int keyboardHeight) {
        SharedPreferences sp = getSharedPreferences(context);
        SharedPreferences.Editor editable = sp.edit();
        editable.putInt(KEY_KEYBOARD_HEIGHT, keyboardHeight);
        editable.apply();
    }

    public static int getKeyboardHeight(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        int defaultValue = context.getResources().getDimensionPixelOffset(R.dimen.edit_keyboard_default_height);
        return sp.getInt(KEY_KEYBOARD_HEIGHT, defaultValue);
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
