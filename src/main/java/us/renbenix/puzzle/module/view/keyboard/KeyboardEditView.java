/*
 * Adds a confirm button to an edit view; a tap or clickConfirm reads the inherited mKeyboardEdit
 * text, removes emoji with DataTools.filterEmoji and hands the result to the
 * OnTextConfirmListener. The layout comes from inflate(), and the constructor finds the button
 * inside this view, so that layout must be attached once the super constructor returns. A
 * keyboard_confirm style attribute can replace the button's icon.
 */
package us.renbenix.puzzle.module.view.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.tools.DataTools;

public class KeyboardEditView extends BaseEditView {

    public static final String CLASS = KeyboardEditView.class.getName();

    private ImageButton mKeyboardConfirm;

    private OnTextConfirmListener mOnTextConfirmListener;

    public KeyboardEditView(Context context) {
        this(context, null);
    }

    public KeyboardEditView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public KeyboardEditView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        // The button must be found first, because initAttributeSet sets its drawable.
        initKeyboardEditView();

        initAttributeSet(attributeSet, defStyle);
    }

    @Override
    public void inflate() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.keyboard_edit_view, this, true);
    }

    public void clickConfirm() {
        // Goes through the same click listener as a real tap, so the id check passes and the
        // confirm path is identical.
        mOnClickListener.onClick(mKeyboardConfirm);
    }

    public void setOnTextConfirmListener(OnTextConfirmListener onTextConfirmListener) {
        this.mOnTextConfirmListener = onTextConfirmListener;
    }

    private void preformConfirm() {
        // With no listener set, the text is not read or filtered at all.
        if (mOnTextConfirmListener != null) {
            String text = this.mKeyboardEdit.getText().toString();
            text = DataTools.filterEmoji(text);
            this.mOnTextConfirmListener.onTextConfirm(text);
        }
    }

    private void initKeyboardEditView() {
        this.mKeyboardConfirm = ((ImageButton) ViewTools.findViewById(this, R.id.keyboard_confirm));
        // Field initializers run once the super constructor returns, so mOnClickListener already
        // exists here.
        this.mKeyboardConfirm.setOnClickListener(mOnClickListener);
    }

    private void initAttributeSet(AttributeSet attributeSet, int defStyle) {
        Resources.Theme theme = getContext().getTheme();
        // defStyle is passed as the default style attribute, with no fallback style resource.
        TypedArray ta = theme.obtainStyledAttributes(attributeSet, R.styleable.KeyboardEditView, defStyle, 0);
        Drawable confirmDrawable = ta.getDrawable(R.styleable.KeyboardEditView_keyboard_confirm);
        // The drawable is read before recycle, since the TypedArray must not be used afterwards.
        ta.recycle();

        // 确认图标
        if (confirmDrawable != null) {
            this.mKeyboardConfirm.setImageDrawable(confirmDrawable);
        }
    }

    private View.OnClickListener mOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.keyboard_confirm) {
                preformConfirm();
            }
        }
    };

    public interface OnTextConfirmListener {
        void onTextConfirm(String text);
    }

    public static class TextConfirmEvent {
        public String text;
    }
}
