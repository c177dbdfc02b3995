/*
 * Title bar built in code. The constructor reads styled attributes, then adds a back button at the
 * left and a title text centered horizontally. Both are centered vertically, or pinned to the
 * bottom when align_bottom is set. Taps on either are forwarded to the optional
 * OnTitleActionListener as onBackClick or onTitleClick. mAlignBottom, mTitleText and the listener
 * are protected, so subclasses can add views aligned the same way and route their own taps through
 * the same listener.
 */
package us.renbenix.puzzle.appbase.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.bappbase.R;

public class CommonToolBar extends RelativeLayout {

    /**
     * Read from align_bottom; it selects ALIGN_PARENT_BOTTOM instead of CENTER_VERTICAL for every
     * child this bar adds.
     */
    protected boolean mAlignBottom;
    protected OnTitleActionListener mOnTitleActionListener;
    protected TextView mTitleText;

    /**
     * Field initializers run right after the super constructor returns, so these listeners already
     * exist when the constructor attaches them.
     */
    private View.OnClickListener mBackListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnTitleActionListener != null) {
                mOnTitleActionListener.onBackClick();
            }
        }
    };

    private View.OnClickListener mTitleListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnTitleActionListener != null) {
                mOnTitleActionListener.onTitleClick();
            }
        }
    };

    public CommonToolBar(Context context) {
        this(context, null);
    }

    public CommonToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonToolBar(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        final Resources.Theme theme = context.getTheme();
        // defStyle is passed as the default style attribute; attributes missing from both the XML
        // and the style fall back to the defaults given below.
        TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.CommonToolBar, defStyle, 0);

        mAlignBottom = a.getBoolean(R.styleable.CommonToolBar_align_bottom, false);

        Drawable backDrawable = a.getDrawable(R.styleable.CommonToolBar_back_drawable);
        int backLeftPadding = a.getDimensionPixelSize(R.styleable.CommonToolBar_back_left_padding, 0);
        int backRightPadding = a.getDimensionPixelSize(R.styleable.CommonToolBar_back_right_padding, 0);

        CharSequence text = a.getText(R.styleable.CommonToolBar_title_text);
        int titleSize = a.getDimensionPixelSize(R.styleable.CommonToolBar_title_text_size, 0);
        ColorStateList color = a.getColorStateList(R.styleable.CommonToolBar_title_text_color);
        Drawable rightDrawable = a.getDrawable(R.styleable.CommonToolBar_title_text_right);

        // Every value has been copied out above, so the array can be released before the child
        // views are built.
        a.recycle();

        ImageButton backButton = new ImageButton(context);
        backButton.setPadding(backLeftPadding, 0, backRightPadding, 0);
        backButton.setImageDrawable(backDrawable);
        // Removes the button's default background so only the drawable and its padding show.
        backButton.setBackgroundDrawable(null);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        params.addRule(ALIGN_PARENT_LEFT);
        params.addRule(mAlignBottom ? ALIGN_PARENT_BOTTOM : CENTER_VERTICAL);

        addView(backButton, params);
        backButton.setOnClickListener(mBackListener);

        mTitleText = new TextView(context);
        mTitleText.setGravity(Gravity.CENTER);
        mTitleText.setText(text);
        // The size is read in pixels, so it is set as PX to avoid scaling twice. A missing
        // attribute keeps the default size.
        if (titleSize > 0) {
            mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        }
        // Depends on ViewTools having been initialised: before init its density is 1, and the gap
        // is 5 pixels instead of 5 dp.
        mTitleText.setCompoundDrawablePadding(ViewTools.getInstance().dpToPixel(5));

        if (color != null) {
            mTitleText.setTextColor(color);
        }

        // A missing title_text_right attribute gives a null drawable, which leaves no right icon.
        mTitleText.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);

        mTitleText.setOnClickListener(mTitleListener);

        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        textParams.addRule(CENTER_HORIZONTAL);
        textParams.addRule(mAlignBottom ? ALIGN_PARENT_BOTTOM : CENTER_VERTICAL);

        addView(mTitleText, textParams);
    }

    public void setTitleText(CharSequence title) {
        mTitleText.setText(title);
    }

    public void setOnTitleActionListener(OnTitleActionListener l) {
        mOnTitleActionListener = l;
    }

    public interface OnTitleActionListener {
        void onBackClick();

        void onTitleClick();
    }

    /**
     * Extended listener that ImageToolbar checks for before delivering taps on its right image.
     */
    public interface OnExpandActionListener extends OnTitleActionListener {
        void onExpandClick(View view);
    }
}
