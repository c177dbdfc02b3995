/*
 * Draws multi-line text inside a rectangular frame, with a delete button on the frame's top-left
 * corner and a rotate/scale handle on its bottom-right corner. Text, frame and buttons are laid
 * out in a local space centred on (mTextCenterX, mTextCenterY) and drawn through mMatrix, which
 * rotates about the frame centre and then translates. Touch points go back through the inverse
 * matrix before hit testing. Dragging the handle rotates by the change in angle and zooms by the
 * change in distance around the mapped centre; zooming changes the text size, not the matrix. Any
 * change to text, size or typeface must rebuild mFrameRect, which both drawing and hit tests read.
 */
package us.renbenix.puzzle.module.jigsaw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.common.log.L;
import us.renbenix.edit.sdk.core.model.watermark.MathExt;
import us.renbenix.puzzle.appbase.tools.CollectionTools;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.jigsaw.data.item.TextItemData;
import us.renbenix.puzzle.module.tools.FormatTools;

public class JigsawZoomTextView extends BaseZoomView implements JigsawItemView<TextItemData> {

    /**
     * Smallest handle-to-centre distance, in pixels, at which a handle drag still changes the
     * scale; closer points would make the distance ratio jump.
     */
    public static final int MIN_DISTANCE = ViewTools.getInstance().dpToPixel(20);
    /**
     * Bounds that zoomImpl clamps the text size to, in the paint's pixel units.
     */
    public static final float TEXT_SIZE_MIN = 4;
    public static final float TEXT_SIZE_MAX = 200;


    private float mTextSize;
    private float mTranslateX;
    private float mTranslateY;
    /**
     * Running totals of the rotation and translation; applyMatrix rebuilds mMatrix from these
     * alone.
     */
    private float mAngle;
    private float mTextCenterX;
    private float mTextCenterY;
    private String mContextText;
    private List<String> mTextContent;
    /**
     * Text bounds in local space, padded by mFrameInset. Used for drawing, for every hit test and
     * as the rotation pivot.
     */
    private RectF mFrameRect;
    private Paint mTextPaint;
    private Paint mFramePaint;
    private Bitmap mBtnDelete;
    private Bitmap mBtnZoom;
    /**
     * Maps local text space to view coordinates. mInvertMatrix is scratch space that each hit test
     * refills from it.
     */
    private Matrix mMatrix = new Matrix();
    private Matrix mInvertMatrix = new Matrix();


    private OnDeleteListener mOnDeleteListener;
    private float mPreviousDegrees;
    /**
     * Angle and distance from the mapped centre to the last handle touch; each move event is
     * measured against them.
     */
    private float mPreviousDistance;

    private int mFrameInset = 10;
    private int mFrameWidth = 2;
    private int mFrameColor = FormatTools.parseColor("#30da9c");
    private ZoomState mState = ZoomState.STATE_NONE;

    public enum ZoomState {
        STATE_NONE,
        STATE_ZOOM,
        STATE_DELETE
    }

    public JigsawZoomTextView(Context context) {
        this(context, null);
    }

    public JigsawZoomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must be set before initZoomTextView, which copies it into the text paint.
        this.mTextSize = 30;
        initZoomTextView();
    }

    @Override
    public TextItemData getJigsawItemData() {
        return null;
    }

    @Override
    public void setJigsawItemData(TextItemData itemData) {
    }

    @Override
    public View getView() {
        return this;
    }

    public interface OnDeleteListener {
        public void onDelete();
    }

    public void setText(String text) {
        this.mContextText = text;
        // Splitting on a regex drops trailing empty lines. Null or empty text gives an empty list,
        // so nothing is drawn and the frame shrinks to the inset alone, 20 by 20.
        mTextContent = split(mContextText, "\n");
        applyFrameRect();
    }

    public String getText() {
        return mContextText;
    }


    public void setTextSize(float textSize) {
        mTextSize = textSize;
        mTextPaint.setTextSize(mTextSize);
        applyFrameRect();
    }

    public float getTextSize() {
        return mTextSize;
    }

    public float getTranslateX() {
        return this.mTranslateX;
    }

    public float getTranslateY() {
        return this.mTranslateY;
    }

    public void setTranslateX(float x) {
        this.mTranslateX = x;
        applyMatrix();
        invalidate();
    }

    public void setTranslateY(float y) {
        this.mTranslateY = y;
        applyMatrix();
        invalidate();
    }

    public void setAngle(float mAngle) {
        this.mAngle = mAngle;
        applyMatrix();
        invalidate();
    }

    public float getAngle() {
        return this.mAngle;
    }

    private void applyMatrix() {
        // setRotate resets the matrix, so any rotation or translation posted earlier by rotateImpl
        // or translateImpl is replaced by one built from mAngle and the translation totals.
        mMatrix.setRotate(mAngle, mFrameRect.centerX(), mFrameRect.centerY());
        mMatrix.postTranslate(mTranslateX, mTranslateY);
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.mOnDeleteListener = onDeleteListener;
    }

    @Override
    public boolean captureTouchEvent(MotionEvent ev) {
        // Undoes the matrix on the touch point so it can be tested against the unrotated frame.
        // The test area is the frame grown by one delete-button size on every side, which takes in
        // both corner buttons.
        float[] pts = new float[2];
        pts[0] = ev.getX();
        pts[1] = ev.getY();
        mInvertMatrix.reset();
        mMatrix.invert(mInvertMatrix);//用于将触摸点反转变换到未进过Matrix变换时的默认状态
        mInvertMatrix.mapPoints(pts);

        RectF rect = new RectF(mFrameRect);
        rect.inset(-mBtnDelete.getWidth(), -mBtnDelete.getHeight());
        return rect.contains(pts[0], pts[1]);
    }

    @Override
    void rotateImpl(float degrees, float fx, float fy) {
        mAngle += degrees;
        // The pivot is the frame centre after the current matrix, so the rotation turns the box in
        // place on screen.
        float[] center = getMapCenter();
        mMatrix.postRotate(degrees, center[0], center[1]);
    }

    @Override
    public Matrix getMatrix() {
        return mMatrix;
    }

    public void setMatrix(Matrix mMatrix) {
        this.mMatrix.set(mMatrix);
    }

    @Override
    void zoomImpl(float scale, float fx, float fy) {
        // Clamps the scale so the size stays within bounds. With mTextSize 30: scale 0.1 gives 3,
        // below 4, so scale becomes 4/30 and the size is 4. Scale 10 gives 300, so scale becomes
        // 200/30 and the size is 200.
        float rst_text_size = mTextSize * scale;

        if (rst_text_size < TEXT_SIZE_MIN) {
            scale = TEXT_SIZE_MIN / mTextSize;
        } else if (rst_text_size > TEXT_SIZE_MAX) {
            scale = TEXT_SIZE_MAX / mTextSize;
        }

        // Through setTextSize the frame is rebuilt from the new text size, so the box grows around
        // its centre and the matrix keeps no scale.
        setTextSize(mTextSize * scale);
    }

    @Override
    void translateImpl(float dx, float dy) {
        mTranslateX += dx;
        mTranslateY += dy;
        mMatrix.postTranslate(dx, dy);
    }

    @Override
    boolean onTouchEventImpl(MotionEvent ev) {
        boolean rst = false;
        int action = ev.getAction();
        action &= MotionEvent.ACTION_MASK;

        // Once the delete button is hit, every later event is consumed. The early return means
        // ACTION_UP below never clears this state.
        if (mState == ZoomState.STATE_DELETE) {
            return true;
        }

        // Delete is tested before zoom, so a touch where the two hit boxes overlap counts as
        // delete.
        if (action == MotionEvent.ACTION_DOWN && isTouchDeleteBtn(ev)) {
            mState = ZoomState.STATE_DELETE;
            L.i("JigsawZoomTextView :onTouchEventImpl: touch delete btn !!!");
            if (mOnDeleteListener != null) {
                mOnDeleteListener.onDelete();
            }

            return true;
        }

        if (action == MotionEvent.ACTION_DOWN && isTouchZoomBtn(ev)) {
            L.i("JigsawZoomTextView :onTouchEventImpl: touch zoom btn !!!");
            mState = ZoomState.STATE_ZOOM;
            float[] center = getMapCenter();
            // Records the starting angle and distance from the mapped centre, so the first move
            // gives relative values.
            mPreviousDegrees = MathExt.calculate_degree(center[0], center[1], ev.getX(), ev.getY());
            mPreviousDistance = MathExt.calculate_distance(center[0], center[1], ev.getX(), ev.getY());
            return true;
        }

        if (action == MotionEvent.ACTION_MOVE && mState == ZoomState.STATE_ZOOM) {
            float[] center = getMapCenter();
            float degrees = MathExt.calculate_degree(center[0], center[1], ev.getX(), ev.getY());

            // Rotation follows the change in angle of the finger around the centre, then the
            // reference angle moves on to the current one.
            this.rotate(degrees - mPreviousDegrees, center[0], center[1]);
            mPreviousDegrees = degrees;

            float distance = MathExt.calculate_distance(center[0], center[1], ev.getX(), ev.getY());
            // Example: a previous distance of 100 and a current one of 120 zoom by 1.2. Below
            // MIN_DISTANCE the reference distance is left as it was, so scaling resumes from the
            // last accepted distance.
            if (distance >= MIN_DISTANCE) {
                float scale = distance / mPreviousDistance;
                this.zoom(scale, center[0], center[1]);

                mPreviousDistance = distance;
                L.i("JigsawZoomTextView :onTouchEventImpl: touch zooming zoom = "+scale);
            }

            L.i("JigsawZoomTextView :onTouchEventImpl: touch zooming zoom end ");
            rst = true;
        }

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mState = ZoomState.STATE_NONE;
        }

        // True only for handled handle drags and button hits. Other events return false.
        return rst;
    }

    @Override
    public void setOnZoomListener(OnZoomListener listener) {
        this.mOnZoomListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Text is drawn before the frame, so the frame lines and buttons sit on top of it.
        drawText(canvas);
        drawFrame(canvas);
    }

    private void initZoomTextView() {
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(FormatTools.parseColor("#000000"));
        mTextPaint.setTextSize(mTextSize);
        // Called after the text paint is configured, because setText measures with it through
        // applyFrameRect.
        setText("双击修改");

        mFramePaint = new Paint();
        mFramePaint.setAntiAlias(true);
        mFramePaint.setColor(mFrameColor);
        mFramePaint.setStrokeWidth(mFrameWidth);

        mBtnZoom = BitmapFactory.decodeResource(getResources(), R.drawable.edit_scale_btn);
        mBtnDelete = BitmapFactory.decodeResource(getResources(), R.drawable.edit_delete_btn);

        applyFrameRect();
    }


    private void drawText(Canvas canvas) {
        if (!CollectionTools.isEmpty(mTextContent)) {

            RectF textRectF = getTextRect(mTextContent, mTextPaint);

            // Uses the same row height for every line. measureText takes its height from the font
            // metrics alone, so any string gives the same value.
            float text_x_height = measureText("XX", mTextPaint).height();
            // Centre of the top edge of the text block. Rows stack down from here in steps of one
            // row height.
            float[] paint_center_point = {mTextCenterX, mTextCenterY - textRectF.height() / 2};//多行文字绘制起始位置的中心点坐标

            canvas.save();
            canvas.concat(mMatrix);

            int line_count = mTextContent.size();
            float dy = text_x_height / 2; //每行文字中心相对于该行顶部的偏移
            for (int i = 0; i < line_count; i++) {
                String single_text = mTextContent.get(i);
                // Row i is centred half a row height below its top. With a row height of 35 and a
                // block top of -35, row 0 is centred at -17.5 and row 1 at 17.5.
                float[] rst_center = {paint_center_point[0], paint_center_point[1] + text_x_height * i + dy};
                float[] draw_base_line_point = getDrawBaseLine(single_text, mTextPaint, rst_center);
                // The paint is centre-aligned, so x is the horizontal middle of each line.
                canvas.drawText(single_text, draw_base_line_point[0], draw_base_line_point[1], mTextPaint);
            }
            canvas.restore();
        }
    }

    private void drawFrame(Canvas canvas) {
        RectF frame = new RectF(mFrameRect);

        float[] lt = {frame.left, frame.top};
        float[] lb = {frame.left, frame.bottom};
        float[] rt = {frame.right, frame.top};
        float[] rb = {frame.right, frame.bottom};

        canvas.save();
        canvas.concat(mMatrix);

        canvas.drawLine(lt[0], lt[1], lb[0], lb[1], mFramePaint);
        canvas.drawLine(lb[0], lb[1], rb[0], rb[1], mFramePaint);
        canvas.drawLine(rb[0], rb[1], rt[0], rt[1], mFramePaint);
        canvas.drawLine(rt[0], rt[1], lt[0], lt[1], mFramePaint);

        // Both buttons are centred on their frame corners and drawn under the matrix, so they
        // rotate and move with the text.
        float x = lt[0] - mBtnDelete.getWidth() / 2;
        float y = lt[1] - mBtnDelete.getHeight() / 2;

        canvas.drawBitmap(mBtnDelete, x, y, null);

        x = rb[0] - mBtnZoom.getWidth() / 2;
        y = rb[1] - mBtnZoom.getHeight() / 2;

        canvas.drawBitmap(mBtnZoom, x, y, null);
        canvas.restore();
    }

    /**
     * 计算文字绘制的基线位置，使文字的中心位于指定的中心点上
     *
     * @param paint_center_point 文字中心点的坐标
     * @param text               绘制的文字内容
     */
    private float[] getDrawBaseLine(String text, Paint paint, float[] paint_center_point) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        RectF txt_rect = measureText(text, paint);

        // The bottom of the row is the centre plus half the font height. The baseline sits above
        // it by the descent below the baseline. Example: bottom 7, top -28 gives height 35, and a
        // centre y of 0 gives a baseline of 17.5 - 7 = 10.5.
        float center_bottom_y = paint_center_point[1] + txt_rect.height() / 2;
        float base_line_y = center_bottom_y - fontMetrics.bottom;

        return new float[]{paint_center_point[0], base_line_y};
    }


    private RectF getTextRect(List<String> text_list, Paint paint) {
        RectF rect = new RectF();
        if (CollectionTools.isEmpty(text_list)) {
            return rect;
        }

        // Both start at zero. The width becomes that of the widest line and the height becomes the
        // sum of the row heights.
        float max_w = rect.width();
        float h = rect.height();

        for (String single_text : text_list) {
            RectF tmp = measureText(single_text, paint);
            h += tmp.height();
            if (tmp.width() > max_w) {
                max_w = tmp.width();
            }
        }

        rect.set(0, 0, max_w, h);
        return rect;
    }

    private RectF measureText(String text, Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // 文字的宽度
        float txt_w = paint.measureText(text);
        // The height spans the font's full top to bottom and does not depend on the glyphs in the
        // string.
        float txt_h = fontMetrics.bottom - fontMetrics.top;

        return new RectF(0, 0, txt_w, txt_h);
    }

    private void applyFrameRect() {
        RectF r = getTextRect(mTextContent, mTextPaint);
        mFrameRect = new RectF(r);
        // Centres the text bounds on the text centre and then grows them by mFrameInset on each
        // side. This must be rerun whenever the text paint or content changes, or hit tests and
        // the frame will not match the drawn text.
        mFrameRect.offset(mTextCenterX - r.width() / 2, mTextCenterY - r.height() / 2);
        mFrameRect.inset(-mFrameInset, -mFrameInset);
    }

    public void setTextTypeface(Typeface typeface) {
        mTextPaint.setTypeface(typeface);
        applyFrameRect();
    }

    private List<String> split(String str, String regx) {
        List<String> rst = new ArrayList<>();
        if (!TextUtils.isEmpty(str)) {
            String[] arr = str.split(regx);
            if (arr.length > 0) {
                for (String s : arr) {
                    rst.add(s);
                }
            }
        }
        return rst;
    }


    private boolean isTouchDeleteBtn(MotionEvent ev) {
        float[] pts = new float[2];
        pts[0] = ev.getX();
        pts[1] = ev.getY();
        mInvertMatrix.reset();
        mMatrix.invert(mInvertMatrix);//用于将触摸点反转变换到未进过Matrix变换时的默认状态
        mInvertMatrix.mapPoints(pts);


        RectF zoom_rect = new RectF();
        // The hit box is twice the button size, centred on the frame's top-left corner where the
        // button is drawn.
        zoom_rect.left = mFrameRect.left - mBtnDelete.getWidth();
        zoom_rect.top = mFrameRect.top - mBtnDelete.getHeight();
        zoom_rect.right = mFrameRect.left + mBtnDelete.getWidth();
        zoom_rect.bottom = mFrameRect.top + mBtnDelete.getHeight();
        return zoom_rect.contains(pts[0], pts[1]);
    }

    private boolean isTouchZoomBtn(MotionEvent ev) {
        float[] pts = new float[2];
        pts[0] = ev.getX();
        pts[1] = ev.getY();
        mInvertMatrix.reset();
        mMatrix.invert(mInvertMatrix);//用于将触摸点反转变换到未进过Matrix变换时的默认状态
        mInvertMatrix.mapPoints(pts);


        RectF zoom_rect = new RectF();
        // The same kind of box as for delete, centred on the bottom-right corner where the zoom
        // bitmap is drawn.
        zoom_rect.left = mFrameRect.right - mBtnZoom.getWidth();
        zoom_rect.top = mFrameRect.bottom - mBtnZoom.getHeight();
        zoom_rect.right = mFrameRect.right + mBtnZoom.getWidth();
        zoom_rect.bottom = mFrameRect.bottom + mBtnZoom.getHeight();
        return zoom_rect.contains(pts[0], pts[1]);
    }

    /**
     * 获取经过Matrix映射后的中心点坐标
     */
    public float[] getMapCenter() {
        // This centre also anchors the rotation pivot in applyMatrix, so rotations and zooms stay
        // centred on the same point.
        float[] center = new float[2];
        center[0] = mFrameRect.centerX();
        center[1] = mFrameRect.centerY();
        mMatrix.mapPoints(center);
        return center;
    }
}
