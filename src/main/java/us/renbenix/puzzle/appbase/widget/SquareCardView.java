/*
 * CardView that measures its height from its width through a SquareMeasureHelper. onMeasure
 * replaces the incoming height spec with the one the helper derives from the width spec.
 * setWhRatio updates the helper and requests a new layout so the new ratio takes effect.
 */
package us.renbenix.puzzle.appbase.widget;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;

/**
 * CardView whose height follows its width by a width / height ratio (1 by default, a square).
 */
public class SquareCardView extends CardView implements ISquareLayout {

    private SquareMeasureHelper mSquareMeasureHelper = new SquareMeasureHelper();

    public SquareCardView(Context context) {
        super(context);
    }

    public SquareCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setWhRatio(float ratio) {
        mSquareMeasureHelper.setWhRatio(ratio);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, mSquareMeasureHelper.measureHeight(widthMeasureSpec));
    }
}
