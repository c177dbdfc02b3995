/*
 * A text control with an editing frame. setShowTextView must be called before any other setter: it
 * picks either a justified FillTextView or a plain TextView as the text child, then adds a
 * background view whose alpha shows or hides the frame. Text setters forward to whichever child
 * was chosen, and setters that only apply to TextView do nothing in justify mode. setLayoutParams
 * grows the frame by mTextPadding and insets the text child by half of it, shifting the frame up
 * and left so the text stays where the caller placed it.
 */
package us.renbenix.puzzle.module.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;

/**
 * 带边框的文字控件
 */
public class FrameTextView extends FrameLayout {

    /**
     * Extra frame size on each axis, split as a margin around the text child.
     */
    protected int mTextPadding;
    private TextView mTextView;
    private FillTextView mFillTextView;
    private View mBGView;

    private boolean mTextJustify;

    /**
     * The delegated constructor already calls init, so init runs twice here; it only rereads the
     * padding dimension.
     */
    public FrameTextView(Context context) {
        this(context, null);
        init();
    }

    public FrameTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FrameTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        mTextPadding = getContext().getResources().getDimensionPixelSize(R.dimen.poster_text_padding);
    }

    /**
     * Only justified mode has a wrap width, so the plain TextView ignores this.
     */
    public void setFontWith(int fontWith) {
        if (mTextJustify) {
            mFillTextView.setFontWidth(fontWith);
        }
    }

    public void setText(String text) {
        if (mTextJustify) {
            mFillTextView.setContent(text);
        } else {
            mTextView.setText(text);
        }
    }

    public TextView getTextView() {
        return mTextView;
    }

    public void setTextSize(float size) {
        if (mTextJustify) {
            // FillTextView expects pixels, so the size is converted from sp with the display
            // metrics, matching how TextView.setTextSize(float) treats its value as sp.
            mFillTextView.setFontSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        } else {
            mTextView.setTextSize(size);
        }
    }

    public void setTextColor(@ColorInt int color) {
        if (mTextJustify) {
            mFillTextView.setFontColor(color);
        } else {
            mTextView.setTextColor(color);
        }
    }

    public void setGravity(int gravity) {
        if (!mTextJustify) {
            mTextView.setGravity(gravity);
        }
    }

    public void setLines(int lines) {
        if (!mTextJustify) {
            mTextView.setLines(lines);
        }
    }

    public void setShowTextView(boolean textJustify) {
        this.mTextJustify = textJustify;
        if (mTextJustify) {
            mFillTextView = new FillTextView(getContext());
            addView(mFillTextView);
        } else {
            mTextView = new TextView(getContext());
            addView(mTextView);
        }
        // The background is added last so it draws above the text, and it starts fully
        // transparent.
        mBGView = new View(getContext());
        mBGView.setBackgroundResource(R.drawable.frame_edit_bg);
        //默认隐藏
        mBGView.setAlpha(0);
        addView(mBGView);
    }

    public void setIncludeFontPadding(boolean includepad) {
        if (!mTextJustify) {
            mTextView.setIncludeFontPadding(includepad);
        }
    }

    public void setTextSize(int unit, float size) {
        if (mTextJustify) {
            mFillTextView.setFontSize(TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics()));
        } else {
            mTextView.setTextSize(unit, size);
        }
    }


    //-----------------frame透明度的变化----------------------
    public void showFrame() {
        mBGView.setAlpha(1);
    }

    public void hideFrame() {
        mBGView.setAlpha(0);
    }

    public void showFrameByAnimator() {
        // Animates alpha from 1 to 0, so the frame appears at once and fades out over
        // normal_animator_time milliseconds.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mBGView, "alpha", new float[]{1, 0});
        objectAnimator.setDuration(ViewTools.getInstance().getInteger(R.integer.normal_animator_time));
        objectAnimator.start();
    }

    public void setTypeface(Typeface typeface) {
        if (mTextJustify) {
            mFillTextView.setFontTypeface(typeface);
        } else {
            mTextView.setTypeface(typeface);
        }
    }

    public CharSequence getText() {
        return mTextJustify ? mFillTextView.getContent() : mTextView.getText();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        int margin;
        // An even padding gives half of it, e.g. 10 gives 5; an odd padding gives half rounded
        // down minus one, e.g. 11 gives 4.
        if (mTextPadding % 2 == 0) {
            margin = mTextPadding / 2;
        } else {
            margin = mTextPadding / 2 - 1;
        }
        // The text child keeps the caller's width and height and sits inside the margin on every
        // side.
        LayoutParams layoutParams = new LayoutParams(params.width, params.height);
        layoutParams.leftMargin = margin;
        layoutParams.rightMargin = margin;
        layoutParams.topMargin = margin;
        layoutParams.bottomMargin = margin;
        if (mTextJustify) {
            mFillTextView.setLayoutParams(layoutParams);
        } else {
            mTextView.setLayoutParams(layoutParams);
        }

        // The given params must be MarginLayoutParams, and they are changed in place. E.g. 200 by
        // 100 with a padding of 10 becomes 210 by 110 and is shifted 5 left and up, so the text
        // child inside it stays at its original position. Negative sizes such as MATCH_PARENT and
        // WRAP_CONTENT are passed on unchanged.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
        marginLayoutParams.width = params.width < 0 ? params.width : mTextPadding + params.width;
        marginLayoutParams.height = params.height < 0 ? params.height : mTextPadding + params.height;
        marginLayoutParams.leftMargin -= margin;
        marginLayoutParams.topMargin -= margin;

        super.setLayoutParams(params);
    }

}
