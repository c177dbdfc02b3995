/*
 * Keyboard view with no panel of its own that keeps text, font name and color in a
 * FontKeyboardState and passes them to KeyboardActivity when the system keyboard is requested.
 */
package us.renbenix.puzzle.module.view.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import us.renbenix.puzzle.module.KeyboardActivity;

public class FontKeyboardView<FK extends FontKeyboardView.FontKeyboardState> extends BaseKeyboardView<FK> {

    public FontKeyboardView(Context context) {
        super(context);
    }

    public FontKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected FK defaultKeyboard() {
        return (FK)new FontKeyboardState();
    }

    @Override
    String getBaseEditView() {
        return "us.renbenix.puzzle.module.view.keyboard.KeyboardEditView";
    }

    @Override
    public void showSystemKeyboard() {
        // All three values come from the stored state, not from any child view.
        int color = ((FontKeyboardState)mKeyboardState).color;
        String font = ((FontKeyboardState)mKeyboardState).font;
        KeyboardActivity.launch(getContext(), getBaseEditView(), ((FontKeyboardState)mKeyboardState).text,font,color);
    }

    public static class FontKeyboardState extends KeyboardState {

        /**
         * Font name used until another one is stored.
         */
        public static final String DEFAULT_FONT_NAME = "BERNIER Distressed";

        /**
         * Starts as opaque black.
         */
        public int color = Color.BLACK;

        public String font = DEFAULT_FONT_NAME;
    }
}
