/*
 * Detects the soft keyboard opening and closing by watching global layout passes of a decor view,
 * and broadcasts each change to registered listeners. The register and unregister methods attach
 * and detach one layout listener, and the listener list is guarded by the same lock that dispatch
 * uses. A layout is acted on only when the visible display height has changed; then a system
 * keyboard height above KeyboardTools.KEYBOARD_HEIGHT_LIMIT means shown, anything else hidden.
 * Both events carry the largest keyboard height seen so far, not the current one.
 */
package us.renbenix.puzzle.module.view.keyboard;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

import us.renbenix.common.log.L;
import us.renbenix.puzzle.module.tools.KeyboardTools;

public class KeyboardDetector {

    private View mDecorView;

    private ArrayList<OnKeyboardListener> mKeyboardArray;

    public KeyboardDetector(View decorView) {
        mDecorView = decorView;
    }

    public void registerKeyboardDetector() {
        // Must be paired with unregisterKeyboardDetector, which removes this same listener
        // instance.
        mDecorView.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    public void unregisterKeyboardDetector() {
        mDecorView.getViewTreeObserver().removeGlobalOnLayoutListener(mOnGlobalLayoutListener);
    }

    public synchronized void addOnKeyboardListener(OnKeyboardListener onKeyboardListener) {
        // The list is created on the first add, so dispatch and remove must allow it to be null.
        if(mKeyboardArray == null) {
            mKeyboardArray = new ArrayList<OnKeyboardListener>();
        }

        // Adding a listener twice has no effect, so it is never called twice per event.
        if(!mKeyboardArray.contains(onKeyboardListener)) {
            mKeyboardArray.add(onKeyboardListener);
        }
    }

    public synchronized void removeOnKeyboardListener(OnKeyboardListener onKeyboardListener) {
        if(mKeyboardArray != null && mKeyboardArray.contains(onKeyboardListener)) {
            mKeyboardArray.remove(onKeyboardListener);
        }
    }

    private synchronized void preformShowKeyboard(int keyboardHeight) {
        if(mKeyboardArray != null) {
            // A listener that adds or removes listeners from inside this callback alters the list
            // during iteration, which ArrayList's iterator rejects with
            // ConcurrentModificationException.
            for(OnKeyboardListener listener : mKeyboardArray) {
                listener.showKeyboard(keyboardHeight);
            }
        }
    }

    private synchronized void preformHideKeyboard(int keyboardHeight) {
        if(mKeyboardArray != null) {
            for(OnKeyboardListener listener : mKeyboardArray) {
                listener.hideKeyboard(keyboardHeight);
            }
        }
    }

    public interface OnKeyboardListener {
        void showKeyboard(int keyboardHeight);
        void hideKeyboard(int keyboardHeight);
    }

    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        public static final int UNKNOWN_HEIGHT = -1;

        // Only ever grows, so a hide reports the last open height: a layout at 800 followed by one
        // at 0 sends hide(800).
        private int mKeyboardHeight = UNKNOWN_HEIGHT;
        private int mPreviousDisplayHeight = UNKNOWN_HEIGHT;

        @Override
        public void onGlobalLayout() {
            int currentDisplayHeight = KeyboardTools.getDisplayFrameHeight(mDecorView);
            int systemKeyboardHeight = KeyboardTools.getSystemKeyboardHeight(mDecorView);
            L.i("BaseKeyboardView :onGlobalLayout: keyboardHeight = " + systemKeyboardHeight);
            L.i("KeyboardDetector :onGlobalLayout: keyboardHeight = " + systemKeyboardHeight);
            // Layout passes that leave the visible height unchanged send nothing, so repeated
            // layouts do not repeat events.
            if(mPreviousDisplayHeight != currentDisplayHeight) {
                mPreviousDisplayHeight = currentDisplayHeight;
                if(mKeyboardHeight < systemKeyboardHeight) {
                    mKeyboardHeight = systemKeyboardHeight;
                }

                if (systemKeyboardHeight > KeyboardTools.KEYBOARD_HEIGHT_LIMIT) {
                    preformShowKeyboard(mKeyboardHeight);
                } else {
                    preformHideKeyboard(mKeyboardHeight);
                }
            }
        }
    };
}
