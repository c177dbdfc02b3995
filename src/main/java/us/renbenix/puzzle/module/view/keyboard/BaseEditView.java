/*
 * Base for views that wrap an EditText with id keyboard_base_edit, where each text change is
 * passed to the OnTextChangeListener with emoji filtered out, and the hint comes from the
 * keyboard_hint attribute. The constructor calls the subclass's inflate first, then looks up the
 * EditText and attaches the watcher, then reads attributes, so inflate must add a view with that
 * id. Because inflate runs from this constructor, subclass field initializers have not run yet
 * when it is called.
 */
package us.renbenix.puzzle.module.view.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;

import us.renbenix.common.log.L;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.tools.DataTools;

public abstract class BaseEditView extends FrameLayout {
    /**
     * Set once in the constructor from the inflated layout, and every edit method here uses it.
     */
    protected EditText mKeyboardEdit;
    protected OnTextChangeListener mOnTextChangeListener;
    private TextWatcher mOnEditChangeListener = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            L.i("BaseEditView :onTextChanged: s = "+s);
            // Fires for every change, including changes made by setEditText.
            preformTextChange();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };
    public BaseEditView(Context context) {
        this(context, null);
    }

    public BaseEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseEditView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        inflate();
        initBaseEditView();
        initAttributeSet(attrs, defStyle);
    }

    public void setEditText(String text){
        // setText notifies the listener through the watcher before the cursor moves to the end.
        mKeyboardEdit.setText(text);
        setCursorEnd();
    }

    public void setCursorEnd() {
        Editable edit = mKeyboardEdit.getEditableText();
        if (null == edit) {
            setCursorIndex(0);
        } else {
            setCursorIndex(edit.length());
        }
    }

    public void setCursorIndex(int index) {
        Editable edit = mKeyboardEdit.getEditableText();
        if (null == edit) {
            mKeyboardEdit.setSelection(0);
        } else {
            int textLen = edit.length();
            // Clamps into 0..length, e.g. index 10 on text of length 4 gives 4, and -3 gives 0.
            mKeyboardEdit.setSelection(Math.max(0, Math.min(textLen, index)));
        }
    }

    public void setEditTypeface(Typeface typeface) {
        mKeyboardEdit.setTypeface(typeface);
    }

    public void setEditColor(int color) {
        mKeyboardEdit.setTextColor(color);
    }

    public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener){
        this.mOnTextChangeListener = onTextChangeListener;
    }

    private void preformTextChange(){
        if (null != mOnTextChangeListener) {
            String text = mKeyboardEdit.getText().toString();
            // Only the reported string is filtered; the EditText itself keeps what was typed.
            text = DataTools.filterEmoji(text);
            mOnTextChangeListener.onTextChanged(text);
        }
    }

    abstract void inflate();

    private void initBaseEditView() {
        mKeyboardEdit = (EditText) ViewTools.findViewById(this, R.id.keyboard_base_edit);
        mKeyboardEdit.addTextChangedListener(mOnEditChangeListener);
    }

    private void initAttributeSet(AttributeSet attrs, int defStyle) {
        Resources.Theme theme = getContext().getTheme();
        // defStyle is passed as the default style attribute, and the hint is read before recycle
        // and applied after it.
        TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.BaseEditView, defStyle, 0);
        CharSequence hint = a.getText(R.styleable.BaseEditView_keyboard_hint);
        a.recycle();
        mKeyboardEdit.setHint(hint);
    }

    /**
     * Receives the full filtered text, not the changed range.
     */
    public interface OnTextChangeListener {
        void onTextChanged(String text);
    }

    public static class TextChangeEvent {
        public String text;
    }
}
