/*
 * Image view whose size and margins are given in a 720x1280 design space and are scaled to the
 * space its parent offers. The constructor reads design width, height and margins from XML
 * attributes; onMeasure replaces the parent's specs with exact sizes from getMeasureSize;
 * DesignLayout reads the margins through the getters to place the view.
 */
package us.renbenix.puzzle.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import us.renbenix.puzzle.R;

public class DesignImageView extends ImageView {
    /**
     * Reference screen that all design sizes and margins are measured against.
     */
    private int mDesignScreenWidth = 720;
    private int mDesignScreenHeight = 1280;
    private int mDesignWidth;
    private int mDesignHeight;
    private int mDesignMarginLeft;
    private int mDesignMarginTop;

    public DesignImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DesignImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Resources.Theme theme = context.getTheme();
        TypedArray typedArray = theme.obtainStyledAttributes(attrs, R.styleable.DesignImageView, defStyleAttr, 0);
        // Only attributes present in the XML are visited, so a missing width or height leaves the
        // field at 0 rather than the 720 default.
        int count = typedArray.getIndexCount();
        for (int i = 0; i < count; ++i) {
            int attr = typedArray.getIndex(i);
            // indexes into R.styleable.DesignImageView: width, height, margin left, margin top
            switch (attr) {
                case 0:
                    mDesignWidth = typedArray.getInt(attr, 720);
                    break;
                case 1:
                    mDesignHeight = typedArray.getInt(attr, 720);
                    break;
                case 2:
                    mDesignMarginLeft = typedArray.getInt(attr, 0);
                    break;
                case 3:
                    mDesignMarginTop = typedArray.getInt(attr, 0);
                    break;
            }
        }
        // The TypedArray must be recycled after reading so it can be reused.
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        DesignLayout.Size size = getMeasureSize(widthMeasureSpec, heightMeasureSpec);
        // EXACTLY forces the computed size regardless of the image's own size.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(size.width, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(size.height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public DesignLayout.Size getMeasureSize(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        DesignLayout.Size size = new DesignLayout.Size();
        // designRatio is the view's own aspect ratio; the width and height ratios are its share of
        // the reference screen.
        float designRatio = mDesignWidth * 1.f / mDesignHeight;
        float designWidthRatio = mDesignWidth * 1.f / mDesignScreenWidth;
        float designHeightRatio = mDesignHeight * 1.f / mDesignScreenHeight;
        float designScreenRatio = mDesignScreenWidth * 1.f / mDesignScreenHeight;
        float realScreenRatio = widthSize * 1.f / heightSize;

        /**
         * designScreenRatio < realScreenRatio
         * 当设计图的宽高比  <  实际宽高比时，采用实际高度作为基准进行缩放
         * 反之采用实际宽度作为基准进行缩放
         */
        boolean baseRealHeight = designScreenRatio < realScreenRatio;
        // Example with a 360x180 design: parent 1080x1920 (ratio 0.5625, not above 0.5625) uses
        // width, giving 0.5*1080=540 by 540/2=270; parent 1440x1920 (0.75) uses height, giving
        // 1920*180/1280=270 high and 270*2=540 wide.
        float measureWidth = baseRealHeight ? heightSize * designHeightRatio * designRatio : designWidthRatio * widthSize;
        float measureHeight = baseRealHeight ? heightSize * designHeightRatio : widthSize * designWidthRatio / designRatio;

        // Casting truncates, so fractional pixels are dropped.
        size.width = (int) measureWidth;
        size.height = (int) measureHeight;
        return size;
    }

    public int getDesignMarginTop() {
        return mDesignMarginTop;
    }

    public int getDesignMarginLeft() {
        return mDesignMarginLeft;
    }
}
