/*
 * FrameLayout that sizes itself to the largest 720:1280 area fitting the device screen and places
 * DesignImageView children at their design margins scaled to that area. Its size comes from screen
 * dimensions read at construction, not from the parent's specs. onLayout lets FrameLayout lay out
 * every child first, then moves each DesignImageView while keeping its laid-out width and height.
 */
package us.renbenix.puzzle.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import us.renbenix.puzzle.appbase.tools.ViewTools;

public class DesignLayout extends FrameLayout {
    private int mDesignScreenWidth = 720;
    private int mDesignScreenHeight = 1280;
    /**
     * Screen size is read once per instance, so later screen size changes are not picked up.
     */
    private int mRealScreenWidth = ViewTools.getInstance().getScreenWidth();
    private int mRealScreenHeight = ViewTools.getInstance().getScreenHeight();

    public DesignLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DesignLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Size size = getMeasureSize();
        // The parent's constraints are discarded and the screen-derived size is imposed exactly.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(size.width, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(size.height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        final int childCount = getChildCount();
        if (childCount > 0) {
            final int measureWidth = getWidth();
            final int measureHeight = getHeight();

            for (int i = 0; i < childCount; ++i) {
                final View childView = getChildAt(i);
                // Children of other types keep the positions FrameLayout gave them.
                if (childView instanceof DesignImageView) {
                    DesignImageView designImageView = (DesignImageView) childView;
                    // Example: a design margin of 72 on a 1080-wide layout gives 72/720*1080=108
                    // pixels.
                    float marginLeftRatio = designImageView.getDesignMarginLeft() * 1.f / mDesignScreenWidth;
                    float marginTopRatio = designImageView.getDesignMarginTop() * 1.f / mDesignScreenHeight;
                    int left = (int) (measureWidth * marginLeftRatio);
                    int top = (int) (measureHeight * marginTopRatio);
                    // The child's current width and height from the FrameLayout pass are kept, so
                    // only its position changes.
                    int right = left + designImageView.getWidth();
                    int bottom = top + designImageView.getHeight();
                    designImageView.layout(left, top, right, bottom);
                }
            }
        }
    }

    private Size getMeasureSize() {
        Size size = new Size();

        float designScreenRatio = mDesignScreenWidth * 1.f / mDesignScreenHeight;
        float realScreenRatio = mRealScreenWidth * 1.f / mRealScreenHeight;

        /**
         * designScreenRatio < realScreenRatio
         * 当设计图的宽高比  <  实际宽高比时，采用实际高度作为基准进行缩放
         * 反之采用实际宽度作为基准进行缩放
         */
        boolean baseRealHeight = designScreenRatio < realScreenRatio;
        // Example: screen 1080x2160 (ratio 0.5 < 0.5625) uses width, giving 1080 by
        // 1080/0.5625=1920; screen 1600x2560 (0.625) uses height, giving 0.5625*2560=1440 by 2560.
        float measureWidth = baseRealHeight ? designScreenRatio * mRealScreenHeight : mRealScreenWidth;
        float measureHeight = baseRealHeight ? mRealScreenHeight : mRealScreenWidth / designScreenRatio;

        size.width = (int) measureWidth;
        size.height = (int) measureHeight;
        return size;
    }

    /**
     * Plain width and height pair, also returned by DesignImageView.getMeasureSize.
     */
    public static class Size {
        public int width;
        public int height;
    }
}
