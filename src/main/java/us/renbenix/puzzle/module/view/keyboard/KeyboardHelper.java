/*
 * Converts an edit model into the state objects the keyboard views restore from. One method copies
 * a TextMark's content, font name, alignment, direction, spacing, colour and opacity into a
 * combined font, align and colour state; the other wraps plain text in a font-keyboard state with
 * default values.
 */
package us.renbenix.puzzle.module.view.keyboard;

import us.renbenix.puzzle.module.edit.model.TextMark;

public class KeyboardHelper {

    public static FontAlignColorKeyboardView.FontAlignColorKeyboardState getFontAlignColorKeyboardState(TextMark textMark) {
        FontView.FontState fontState = new FontView.FontState();
        fontState.font = textMark.getFontName();

        AlignView.AlignState alignState = new AlignView.AlignState();
        alignState.align = textMark.getFontAlign();
        alignState.direction = textMark.getDirection();
        alignState.lineSpace = textMark.getLineSpace();
        alignState.columnSpace = textMark.getColumnSpace();

        ColorView.ColorState colorState = new ColorView.ColorState();
        colorState.color_10 = textMark.getTextColor();
        // Opacity is scaled from a fraction to a whole percentage and truncated: 0.555 becomes 55.
        colorState.alpha = (int) (textMark.getAlpha() * 100f);

        FontAlignColorKeyboardView.FontAlignColorKeyboardState state = new FontAlignColorKeyboardView.FontAlignColorKeyboardState();
        state.text = textMark.getContent();
        // The combined keyboard always starts on tab 0, whatever tab was open before.
        state.tab = 0;
        state.fontState = fontState;
        state.alignState = alignState;
        state.colorState = colorState;

        return state;
    }

    public static FontKeyboardView.FontKeyboardState getFontKeyboardState(String text) {
        FontKeyboardView.FontKeyboardState state = new FontKeyboardView.FontKeyboardState();
        state.text = text;
        return state;
    }
}
