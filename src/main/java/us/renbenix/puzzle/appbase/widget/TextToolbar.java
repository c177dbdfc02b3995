/*
 * Adds to CommonToolBar a clickable TextView pinned to the right edge, styled from the TextToolbar
 * attributes. The text is centred vertically or aligned to the bottom, depending on the inherited
 * mAlignBottom flag. A click on it reaches the inherited title action listener only when that
 * listener also implements OnExpandActionListener. The setters change the text and its visibility
 * after construction.
 */
package us.renbenix.puzzle.appbase.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import us.renbenix.puzzle.bappbase.R;

public class TextToolbar extends CommonToolBar {

    private OnClickListener mOnExpandClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any other listener type gets nothing from this click.
            if (mOnTitleActionListener != null && mOnTitleActionListener instanceof OnExpandActionListener) {
                ((OnExpandActionListener) mOnTitleActionListener).onExpandClick(v);
            }
        }
    };
    private TextView mExpandText;

    public TextToolbar(Context context) {
        this(context, null);
    }

    public TextToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final Resources.Theme theme = context.getTheme();
        TypedArray typedArray = theme.obtainStyledAttributes(attrs, R.styleable.TextToolbar, defStyleAttr, 0);
        // Missing attributes give 0 for size and padding; a size of 0 keeps the TextView's
        // default size. A null colour keeps the TextView's default colour.
        int expandSize = typedArray.getDimensionPixelSize(R.styleable.TextToolbar_text_size, 0);
        int expandRightPadding = typedArray.getDimensionPixelSize(R.styleable.TextToolbar_text_right_padding, 0);
        CharSequence expandText = typedArray.getText(R.styleable.TextToolbar_text_content);
        ColorStateList expandColor = typedArray.getColorStateList(R.styleable.TextToolbar_text_color);
        typedArray.recycle();
        mExpandText = new TextView(context);
        mExpandText.setText(expandText);
        if (expandSize > 0) {
            mExpandText.setTextSize(TypedValue.COMPLEX_UNIT_PX, expandSize);
        }
        // Only right padding is set, so a missing attribute leaves the text with no padding at
        // all.
        mExpandText.setPadding(0, 0, expandRightPadding, 0);
        mExpandText.setOnClickListener(mOnExpandClickListener);
        if (expandColor != null) {
            mExpandText.setTextColor(expandColor);
        }
        RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_RIGHT);
        // mAlignBottom is read once, after the parent constructor has run, so the alignment is
        // fixed at construction.
        params.addRule(mAlignBottom ? ALIGN_PARENT_BOTTOM : CENTER_VERTICAL);
        addView(mExpandText, params);
    }

    /**
     * Replaces the text from the attributes but keeps its size, colour and padding.
     */
    public void setExpandText(String text) {
        mExpandText.setText(text);
    }

    public void setExpandVisibility(int visibility) {
        mExpandText.setVisibility(visibility);
    }

    public int getExpandVisibility() {
        return mExpandText.getVisibility();
    }
}
