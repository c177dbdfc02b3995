/*
 * An ImageView that recolours its image through a colour filter, taken from a stateful colour
 * list, whenever its drawable state changes, for example on press or selection.
 */
package us.renbenix.puzzle.appbase.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

import us.renbenix.puzzle.bappbase.R;

/**
 * 修改 ImageView 的颜色
 */
public class TintImageView extends ImageView {

    private ColorStateList mImageColorList;

    public TintImageView(Context context) {
        this(context, null);
    }

    public TintImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TintImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final Resources.Theme theme = getContext().getTheme();
        TypedArray typedArray = theme.obtainStyledAttributes(attrs, R.styleable.TintImageView, defStyleAttr, 0);
        // Null when the imageTint attribute is absent, which leaves the image untouched.
        mImageColorList = typedArray.getColorStateList(R.styleable.TintImageView_imageTint);
        typedArray.recycle();
    }


    @Override
    protected void drawableStateChanged() {
        // A colour list that is not stateful is never applied; states that match no entry fall
        // back to black.
        if (mImageColorList != null && mImageColorList.isStateful()) {
            int[] drawableState = getDrawableState();
            int mColor = mImageColorList.getColorForState(drawableState, Color.BLACK);
            setColorFilter(mColor);
        }
        // The superclass call runs on every state change, so the view's own drawables still
        // update.
        super.drawableStateChanged();
    }
}
