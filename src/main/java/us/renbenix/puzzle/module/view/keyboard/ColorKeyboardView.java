/*
 * Keyboard panel holding a ColorView, where color picks go to the OnContentListener. The keyboard
 * state adds the ColorView's own state, which is saved on hide and pushed back into the view on
 * show. For a popup, it launches KeyboardActivity with the edit-view class name, the current text,
 * the default font name and the ColorView's current color.
 */
package us.renbenix.puzzle.module.view.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.KeyboardActivity;
import us.renbenix.puzzle.module.R;

public class ColorKeyboardView<CK extends ColorKeyboardView.ColorKeyboardState> extends BaseKeyboardView<CK> {
    private ColorView mKeyboardColor;
    private OnContentListener mOnContentListener;
    /**
     * Makes mKeyboardState a ColorKeyboardState. It runs before mKeyboardColor is set, so it
     * touches no fields.
     */
    @Override
    protected CK defaultKeyboard(){
        return (CK) new ColorKeyboardState();
    }
    public ColorKeyboardView(Context context) {
        this(context, null);
    }

    public ColorKeyboardView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public ColorKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initColorKeyboardView();
    }

    @Override
    String getBaseEditView() {
        return "us.renbenix.puzzle.module.view.keyboard.KeyboardEditView";
    }

    @Override
    public void showSystemKeyboard() {
        // Always uses the default font name, not the state's font field.
        String fontName =  ColorKeyboardState.DEFAULT_FONT_NAME;
        // A fresh snapshot of the ColorView supplies the color.
        int color = mKeyboardColor.onSaveState().color_10;
        KeyboardActivity.launch(getContext(), getBaseEditView(), mKeyboardState.text, fontName, color);
    }

    protected void initColorKeyboardView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // attachToRoot is true, so the layout's views become children of this panel and can be
        // found below.
        inflater.inflate(R.layout.color_keyboard_view, this, true);
        mKeyboardColor = (ColorView) ViewTools.findViewById(this, R.id.keyboard_font_color);
        mKeyboardColor.setOnColorListener(new ColorView.OnColorListener(){

            // Alpha changes are ignored.
            @Override
            public void onAlpha(float alpha) {

            }

            @Override
            public void onColor(int color) {
                preformColor(color);
            }
        });
    }

    public void setOnContentListener(OnContentListener onContentListener){
        this.mOnContentListener = onContentListener;
    }

    @Override
    public void onSaveKeyboardState(CK state) {
        super.onSaveKeyboardState(state);
        // Replaces colorState with a new snapshot of the ColorView.
        state.colorState = mKeyboardColor.onSaveState();
    }

    @Override
    public void onRestoreKeyboardState(CK state) {
        super.onRestoreKeyboardState(state);
        ((ColorKeyboardState) mKeyboardState).colorState = state.colorState;
        // mKeyboardState and state are the same object when this is called from showKeyboard, so
        // on the first show this pushes the ColorState created with that object.
        mKeyboardColor.onRestoreState(state.colorState);
    }

    private void preformColor(int color){
        if (null != mOnContentListener) {
            mOnContentListener.onColor(color);
        }
    }

    public interface OnContentListener{
        void onColor(int color);
    }

    public static class ColorKeyboardState extends KeyboardState {
        public static final String DEFAULT_FONT_NAME = "BERNIER Distressed";
        public String font = DEFAULT_FONT_NAME;
        /**
         * Each state starts with its own new ColorState.
         */
        public ColorView.ColorState colorState = new ColorView.ColorState();
    }
}
