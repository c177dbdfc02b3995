/*
 * Hides, shows and measures the soft keyboard through InputMethodManager and the window's visible
 * display frame. isHardKeyboardOpen treats any hidden bottom strip taller than 60 dp as an open
 * keyboard.
 */
package us.renbenix.puzzle.module.tools;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import us.renbenix.common.log.L;
import us.renbenix.puzzle.appbase.tools.ViewTools;

public class KeyboardTools {

    /**
     * Threshold in pixels, converted from 60 dp once when the class loads.
     */
    public static final int KEYBOARD_HEIGHT_LIMIT = ViewTools.getInstance().dpToPixel(60.0F);

    public static void hideSystemKeyboard(Context context, View v) {
        InputMethodManager inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input method is active, using the view's window token
        // to identify the window.
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    /**
     * toggleSoftInput flips the current state, so the outcome depends on whether the keyboard is
     * showing; showSystemKeyboard also toggles, but its hide flag only hides an implicitly shown keyboard.
     */
    public static void hideSystemKeyboard(Context context) {
        InputMethodManager imim = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imim.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void showSystemKeyboard(Context context) {
        InputMethodManager imim = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imim.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * The keyboard height is the screen height minus the visible frame's top and its height, that
     * is, the part hidden below the frame. For example, a screen of 1920 with a top of 60 and a
     * frame height of 1100 gives 760.
     */
    public static int getSystemKeyboardHeight(View view) {
        Rect r = new Rect();
        view.getWindowVisibleDisplayFrame(r);
        int statusBarHeight = r.top;
        int screenHeight = ViewTools.getInstance().getScreenHeight();
        int softInputHeight = screenHeight - statusBarHeight - r.height();
        L.i("KeyboardView getSystemKeyboardHeight = " + softInputHeight);
        return softInputHeight;
    }

    public static int getDisplayFrameHeight(View view) {
        Rect r = new Rect();
        view.getWindowVisibleDisplayFrame(r);
        return r.height();
    }

    /**
     * True only when the measured height exceeds KEYBOARD_HEIGHT_LIMIT, so small gaps below the
     * visible frame are not read as a keyboard.
     */
    public static boolean isHardKeyboardOpen(View v) {
        return getSystemKeyboardHeight(v) > KEYBOARD_HEIGHT_LIMIT;
    }

}
