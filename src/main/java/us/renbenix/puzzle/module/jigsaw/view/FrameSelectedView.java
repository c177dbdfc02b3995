/*
 * Draws a selection outline for a rectangle passed to setRect, plus optional stretchable handle
 * images centred on chosen edges. setRect stores an inset copy of the rectangle and the edge
 * flags, then asks for a redraw. onDraw paints nothing until a non-null rectangle has been set.
 * Passing null clears the selection, and isSelected reports that state instead of View's own
 * selected flag. The left and right handles use the ver_scroll nine-patch; the top and bottom
 * handles use hor_scroll.
 */
package us.renbenix.puzzle.module.jigsaw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;

/**
 * 框选的绘制
 */
public class FrameSelectedView extends View {

    private final static float LINE_SIZE_FACTION = 4;

    private Paint mLinePaint;
    private Paint mLayoutLinePaint;
    /**
     * Half of the resource stroke width. setRect insets by it because a STROKE paint draws centred
     * on the rectangle's edge, so the full line then stays inside the caller's bounds.
     */
    private float mHalfStrokeWidth;
    private int mLayoutLineSize;
    private int mHalfLayoutLineSize;
    private Rect mRect;
    private boolean mScrollLeft;
    private boolean mScrollTop;
    private boolean mScrollRight;
    private boolean mScrollBottom;
    /**
     * The nine-patches stretch the handle images along the edge and keep their fixed parts
     * unscaled; the raw bitmaps are kept for their sizes in onDraw.
     */
    private NinePatch mHorNinePatch;
    private NinePatch mVerNinePatch;
    private Bitmap mHorScrollBitmap;
    private Bitmap mVerScrollBitmap;
    private boolean mSelected ;
    private Matrix mMatrix = new Matrix();
    public FrameSelectedView(Context context) {
        super(context);
        init();
    }

    public FrameSelectedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FrameSelectedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){

        mLinePaint = new Paint();
        int color_rect = getContext().getResources().getColor(R.color.chrysoidine);
        mLinePaint.setColor(color_rect);
        mLinePaint.setStyle(Paint.Style.STROKE);
        float rect_width = getResources().getDimension(R.dimen.frame_selected_view_size);
        mHalfStrokeWidth = rect_width/2.0f;
        mLinePaint.setStrokeWidth(rect_width);

        mLayoutLinePaint = new Paint();
        color_rect = getContext().getResources().getColor(R.color.chrysoidine);
        mLayoutLinePaint.setColor(color_rect);
        mLayoutLinePaint.setStyle(Paint.Style.FILL);
        mLayoutLineSize = ViewTools.getInstance().getDimensionPixelSize(R.dimen.layout_selected_view_size);
        mHalfLayoutLineSize = mLayoutLineSize / 2;
        mHorScrollBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.hor_scroll);
        // The chunk of the decoded .9 drawable carries the stretch regions that NinePatch needs to
        // scale the image.
        mHorNinePatch = new NinePatch(mHorScrollBitmap,mHorScrollBitmap.getNinePatchChunk(),null);
        mVerScrollBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ver_scroll);
        mVerNinePatch = new NinePatch(mVerScrollBitmap,mVerScrollBitmap.getNinePatchChunk(),null);
    }

    /**
     * Changes only the drawn width; mHalfStrokeWidth, and so the inset in setRect, still follows
     * the resource dimension.
     */
    public void setLinePaintWidth(float width){
        mLinePaint.setStrokeWidth(width);
    }

    public void setRect(Rect rect,boolean isScrollLeft,boolean isScrollTop,boolean isScrollRight,boolean isScrollBottom){
        //使用深copy
        mRect = new Rect();
        // Example: with a 4 px stroke, (0, 0, 100, 50) becomes (2, 2, 98, 48), so the line covers
        // 0..4 and 96..100 exactly.
        if(rect != null){
            mRect.left = Math.round(rect.left + mHalfStrokeWidth);
            mRect.top = Math.round(rect.top + mHalfStrokeWidth);
            mRect.right = Math.round(rect.right - mHalfStrokeWidth);
            mRect.bottom = Math.round(rect.bottom - mHalfStrokeWidth);
            mSelected = true;
        } else {
            // mRect is left as an empty Rect, and mSelected keeps onDraw from drawing it.
            mSelected = false;
        }
        // The flags are stored even for null, but onDraw ignores them while nothing is selected.
        mScrollLeft = isScrollLeft;
        mScrollTop = isScrollTop;
        mScrollRight = isScrollRight;
        mScrollBottom = isScrollBottom;
        invalidate();
    }

    /**
     * Plain outline with no edge handles.
     */
    public void setRect(Rect rect){
        setRect(rect, false, false, false, false);
    }

    @Override
    public boolean isSelected() {
        return mSelected;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // mRect is null until the first setRect call.
        if(mRect != null && mSelected){
            canvas.drawRect(mRect, mLinePaint);
            if(mScrollLeft){//上下滚动
                RectF rectF = new RectF();
                // Vertical handles span the middle half of the height: for top 0 and bottom 400
                // they run from 100 to 300.
                rectF.top = mRect.top + mRect.height() / 4.0f;
                rectF.bottom = mRect.bottom - mRect.height() / 4.0f;
                // Centred on the edge, so half the bitmap width lies outside the outline and half
                // inside.
                rectF.left = mRect.left - mVerScrollBitmap.getWidth() / 2.0f;
                rectF.right = rectF.left + mVerScrollBitmap.getWidth();
                mVerNinePatch.draw(canvas, rectF);
            }
            if(mScrollRight){
                RectF rectF = new RectF();
                rectF.top = mRect.top + mRect.height() / 4.0f;
                rectF.bottom = mRect.bottom - mRect.height() / 4.0f;
                rectF.left = mRect.right - mVerScrollBitmap.getWidth() / 2.0f;
                rectF.right = rectF.left + mVerScrollBitmap.getWidth();
                mVerNinePatch.draw(canvas, rectF);
            }
            if(mScrollTop){//左右滚动
                mMatrix.reset();
                RectF rectF = new RectF();
                // Horizontal handles mirror this: they cover the middle half of the width, are one
                // bitmap tall and are centred on the top or bottom edge.
                rectF.left = mRect.left + mRect.width() / 4.0f;
                rectF.right = mRect.right - mRect.width() / 4.0f;
                rectF.top = mRect.top - mHorScrollBitmap.getHeight() / 2.0f;
                rectF.bottom = rectF.top + mHorScrollBitmap.getHeight();
                mHorNinePatch.draw(canvas, rectF);
            }
            if(mScrollBottom){
                RectF rectF = new RectF();
                rectF.left = mRect.left + mRect.width() / 4.0f;
                rectF.right = mRect.right - mRect.width() / 4.0f;
                rectF.top = mRect.bottom - mHorScrollBitmap.getHeight() / 2.0f;
                rectF.bottom = rectF.top + mHorScrollBitmap.getHeight();
                mHorNinePatch.draw(canvas, rectF);
            }
        }
    }
}
