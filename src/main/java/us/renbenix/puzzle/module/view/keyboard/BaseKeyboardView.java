/*
 * Base keyboard panel that starts invisible. showKeyboard makes it visible, restores
 * mKeyboardState and calls onShow, while hideKeyboard hides it, calls onHide and then saves the
 * state. Subclasses choose the state type through defaultKeyboard and how a popup is shown through
 * showSystemKeyboard. The animated variants wrap these calls with slide animations from the
 * bottom.
 */
package us.renbenix.puzzle.module.view.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import us.renbenix.puzzle.appbase.tools.ViewCompatImpl;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;

public abstract class BaseKeyboardView<STATE extends BaseKeyboardView.KeyboardState> extends FrameLayout {
    /**
     * defaultKeyboard is called during this class's field initialization, before any subclass
     * fields are set, so overrides must not rely on them.
     */
    protected STATE mKeyboardState = defaultKeyboard();
    private OnKeyboardListener mOnKeyboardListener;

    public BaseKeyboardView(Context context) {
        this(context, null);
    }

    public BaseKeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewCompatImpl.setVisibility(this, INVISIBLE);
    }

    public void setEditText(String text){
        mKeyboardState.text = text;
    }

    protected STATE defaultKeyboard(){
        // Unchecked cast, so a subclass with a narrower STATE must override this method, as
        // ColorKeyboardView does.
        return (STATE) new KeyboardState();
    }

    public void setOnKeyboardListener(OnKeyboardListener onKeyboardListener){
        this.mOnKeyboardListener = onKeyboardListener;
    }

    public void showKeyboardWhitAnim(boolean popup){
        showKeyboard(popup);
        // A popup opens the system keyboard instead, so no slide-in plays.
        if (!popup) {
            slideBottomIn(this);
        }
    }

    public void hideKeyboardWhitAnim(){
        // When the panel is already hidden, there is no animation, no onHide and no state save.
        if (!isShow()) {
            return;
        }
        slideBottomOut(this);
        hideKeyboard();
    }

    public void showKeyboard(boolean popup){
        if(popup) {
            showSystemKeyboard();
        }
        ViewCompatImpl.setVisibility(this, VISIBLE);
        // Passes mKeyboardState itself, so the base copy does nothing and overrides use this call
        // to push state into child views.
        onRestoreKeyboardState(mKeyboardState);
        if(null != mOnKeyboardListener){
            mOnKeyboardListener.onShow(this);
        }
    }

    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }

    public void hideKeyboard(){
        ViewCompatImpl.setVisibility(this, INVISIBLE);
        if(null != mOnKeyboardListener){
            mOnKeyboardListener.onHide(this);
        }
        onSaveKeyboardState(mKeyboardState);
    }

    private void slideBottomIn(View v) {
        Animation am = AnimationUtils.loadAnimation(getContext(), R.anim.slide_bottom_in);
        v.startAnimation(am);
    }

    private void slideBottomOut(View v) {
        Animation am = AnimationUtils.loadAnimation(getContext(), R.anim.slide_bottom_out);
        v.startAnimation(am);
    }

    abstract String getBaseEditView();

    public abstract void showSystemKeyboard();

    public void onSaveKeyboardState(STATE state) {
        state.text = mKeyboardState.text;
    }

    public void onRestoreKeyboardState(STATE state) {
        mKeyboardState.text = state.text;
    }

    public static class KeyboardState {
        /**
         * Read once when the class is first initialized, so the resource lookup must already work
         * by then.
         */
        public static final String DEFAULT_EDIT_TEXT =  ViewTools.getInstance().getString(R.string.edit_modify_text);
        public String text = DEFAULT_EDIT_TEXT;
    }

    public interface OnKeyboardListener{
        void onShow(View keyboardView);
        void onHide(View keyboardView);
    }
}
