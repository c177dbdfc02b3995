/*
 * Wraps a single JigsawImageView child in a FrameLayout and forwards nearly every call to it, so
 * the puzzle can place and resize the frame while the child handles the image, matrix, mask and
 * transforms. The four edge-scroll calls instead go to a JigsawImageView2LayoutScroll built around
 * this frame, and getView hands out the frame, not the child. Every constructor calls init, which
 * creates the child and the scroll helper, so the forwarding methods can rely on both.
 */
package us.renbenix.puzzle.module.jigsaw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import us.renbenix.puzzle.module.jigsaw.data.JigsawData;
import us.renbenix.puzzle.module.jigsaw.scroll.JigsawImageView2LayoutScroll;
import us.renbenix.puzzle.module.jigsaw.scroll.LayoutScroll;
import us.renbenix.puzzle.module.jigsaw.swap.SwapTableView;
import us.renbenix.puzzle.module.jigsaw.swap.SwapView;
import us.renbenix.puzzle.module.jigsaw.transform.ViewTransform;

public class JigsawImageView2 extends FrameLayout implements JigsawViewGroup,ViewTransform,SwapView {
    private JigsawImageView mJigsawImageView;
    private LayoutScroll mLayoutScroll;

    public JigsawImageView2(Context context) {
        super(context);
        init();
    }

    public JigsawImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JigsawImageView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The child is created and attached first, and the scroll helper is given this frame rather
     * than the child, so edge scrolling acts on the wrapper's layout.
     */
    private void init() {
        mJigsawImageView=new JigsawImageView(getContext());
        addView(mJigsawImageView);
        mLayoutScroll=new JigsawImageView2LayoutScroll(this);//使用此layout进行scroll操作
    }

    public void springBack(boolean animator) {
        mJigsawImageView.springBack(animator);
    }
    public RectF getImageRectF(){
        return mJigsawImageView.getImageRectF();
    }

    public void setImageMatrix(Matrix matrix) {
        mJigsawImageView.setImageMatrix(matrix);
    }

    @Override
    public void setSwapTableView(SwapTableView swapTableView) {
        mJigsawImageView.setSwapTableView(swapTableView);
    }

    @Override
    public JigsawData.JigsawItemData getJigsawItemData() {
        return mJigsawImageView.getJigsawItemData();
    }

    @Override
    public void setJigsawItemData(JigsawData.JigsawItemData jigsawItemData) {
        mJigsawImageView.setJigsawItemData(jigsawItemData);
    }

    /**
     * Returns the wrapper, so callers that position or measure the item view work on the frame and
     * not on the inner image view.
     */
    @Override
    public android.view.View getView() {
        return this;
    }

    @Override
    public void changeSize(int offsetX, int offsetY, int left, int top) {
        mJigsawImageView.changeSize(offsetX, offsetY, left, top);
    }

    /**
     * Edge scrolling goes through the layout-scroll helper, while moveContent and fixContentOffset
     * below go straight to the child.
     */
    @Override
    public void scrollForTop(int dy) {
        mLayoutScroll.scrollForTop(dy);
    }

    @Override
    public void scrollForBottom(int dy) {
        mLayoutScroll.scrollForBottom(dy);
    }

    @Override
    public void scrollForLeft(int dx) {
        mLayoutScroll.scrollForLeft(dx);
    }

    @Override
    public void scrollForRight(int dx) {
        mLayoutScroll.scrollForRight(dx);
    }

    @Override
    public void moveContent(int offsetX, int offsetY) {
        mJigsawImageView.moveContent(offsetX, offsetY);
    }

    @Override
    public void fixContentOffset(int offsetX, int offsetY, int left, int top) {
        mJigsawImageView.fixContentOffset(offsetX, offsetY, left, top);
    }

    /**
     * The child is invalidated after the new bitmap is set so that it redraws with it.
     */
    public void setRoundedBitmap(Bitmap resourceBitmap) {
        mJigsawImageView.setRoundedBitmap(resourceBitmap);
        mJigsawImageView.invalidate();
    }

    public void setImageBitmap(Bitmap bitmap) {
        mJigsawImageView.setImageBitmap(bitmap);
    }

    public void resetBitmap(Bitmap mOriginBitmap) {
        mJigsawImageView.resetBitmap(mOriginBitmap);
    }

    public void setMatrix(Matrix matrix) {
        mJigsawImageView.setMatrix(matrix);
    }

    /**
     * Registers the listener on the child instead of the frame, so taps are reported by the inner
     * image view and the frame itself keeps no listener.
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        mJigsawImageView.setOnClickListener(onClickListener);
    }

    public void setMask(boolean mask) {
        mJigsawImageView.setMask(mask);
    }

    /**
     * The mask may arrive after the first draw, so the image view is redrawn with it.
     */
    public void setMaskBitmap(Bitmap bitmap) {
        mJigsawImageView.setMaskBitmap(bitmap);
        mJigsawImageView.invalidate();
    }

    public Matrix getCurrentMatrix() {
        return mJigsawImageView.getCurrentMatrix();
    }

    public void showPhoto(Rect rect, Bitmap bitmap,boolean change) {
        mJigsawImageView.showPhoto(rect, bitmap,change);
    }

    public void setSize(int width, int height) {
        mJigsawImageView.setSize(width, height);
    }

    public Bitmap getBitmap() {
        return mJigsawImageView.getBitmap();
    }

    /**
     * The three ViewTransform operations are passed to the child unchanged.
     */
    @Override
    public void mirror() {
        mJigsawImageView.mirror();
    }
    @Override
    public void turn() {
        mJigsawImageView.turn();
    }

    @Override
    public void rotate() {
        mJigsawImageView.rotate();
    }

}
