/*
 * Keeps a stack of movable marks on a canvas, one of which can hold focus; the focused mark is
 * drawn above the others with a border, a delete button at its local origin and a rotate button at
 * its far corner. Touch events pass through OperateHelper to the focus handler, then the idle-mark
 * handler, then the fallback EdgeHelper; each returns an int whose low nibble 0x01 means the event
 * was taken and whose high nibble 0x10 asks for a redraw, and the first handler that takes an
 * event ends the chain. Focus changes go through MarkContext, which releases the outgoing state
 * only when its class differs from the incoming one and then runs the new state's handle. Two
 * lists are kept in step by these states: markArray holds every mark with the focused one last,
 * and IdleMarkHelper holds the unfocused ones in draw order. An optional OnFocusListener hears
 * about focus, tap, delete, drag, scale and rotate events.
 */
package us.renbenix.puzzle.module.edit.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.OverScroller;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

import us.renbenix.common.log.L;
import us.renbenix.edit.sdk.core.model.watermark.MathExt;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.edit.model.BaseMark;
import us.renbenix.puzzle.module.edit.model.WaterMark;

public class WaterMarkView extends View {
    /**
     * These name the bit layout of the int each DrawTouch.onTouchEvent returns: bits under
     * TOUCH_MASK equal to FLAG_TOUCH mean the touch was taken, and bits under DRAW_MASK equal to
     * FLAG_DRAW ask for a redraw. The handlers below write the literal values 0x01, 0x10, 0x0F and
     * 0xF0 rather than these names, so editing a constant here does not change their behaviour.
     */
    public static final int DRAW_MASK = 0xF0;
    public static final int FLAG_CLEAR = 0x00;
    public static final int FLAG_DRAW = 0x10;
    public static final int FLAG_TOUCH = 0x01;
    public static final int TOUCH_MASK = 0x0F;

    /**
     * When true, onTouchEvent returns false at once and the view takes no part in any gesture; set
     * through interceptTouch.
     */
    private boolean mInterceptTouch;
    private WaterMark       mWaterMark;
    private OperateHelper   mOperateHelper;
    private OnFocusListener mFocusListener;
    /**
     * Defaults to true; while set, a touch that neither the focus handler nor the idle handler
     * takes falls to EdgeHelper, which takes it and on ACTION_DOWN moves to NoneState. When false
     * such a touch is left untaken, and since ACTION_DOWN is then not consumed, Android sends the
     * view none of that gesture's later events.
     */
    private boolean mInterceptTouchEvent = true;

    public static final int BTN_SIZE = ViewTools.getInstance().dpToPixel(30);

    public WaterMarkView(Context context) {
        this(context, null);
    }

    public WaterMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWaterMarkView();
    }

    /**
     * The model and the helper that owns all mark state are built in the constructor, before any
     * draw or touch can arrive; the view is also put on a software layer.
     */
    private void initWaterMarkView() {
        mWaterMark = new WaterMark();
        mOperateHelper = new OperateHelper(getContext());
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Acts on the view passed in, which need not be this one, switching it between a hardware and
     * a software layer; below API level 11 it does nothing.
     */
    public void setHardwareAccelerated(View view, boolean accel) {
        if (Build.VERSION.SDK_INT >= 11) {
            if (accel) {
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else {
                view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }
    }

    /**
     * Owns the mark lists, the focus state machine and the three DrawTouch handlers, and turns
     * their results into redraws and listener calls. markArray holds every added mark; FocusState
     * and addBaseMarkIgnoreFocus keep the focused mark at its end.
     */
    public class OperateHelper {
        private LinkedList<BaseMark> markArray;
        private MarkContext decalsContext;
        private FocusMarkHelper focusMarkHelper;
        private IdleMarkHelper idleMarkHelper;
        private EdgeHelper edgeHelper;

        public OperateHelper(Context context) {
            markArray = new LinkedList<BaseMark>();
            // The state machine starts in NoneState, so the first FocusState request releases
            // nothing and takes the no-previous-focus path in FocusState.handle.
            decalsContext = new MarkContext(new NoneState(this));
            focusMarkHelper = new FocusMarkHelper(context);
            idleMarkHelper = new IdleMarkHelper(context);
            edgeHelper = new EdgeHelper(context);
        }

        /**
         * Adding goes through FocusState, so the new mark is appended to markArray and becomes the
         * focus; a previous focus mark moves to the end of the idle list and the listener hears
         * onSwitchFocus, while with no previous focus it hears onGainFocus. No redraw is asked
         * here; the outer addBaseMark does that.
         */
        public void addBaseMark(BaseMark baseMark) {
            FocusState focusState = new FocusState(baseMark, this);
            decalsContext.setState(focusState);
            decalsContext.request();
        }

        /**
         * Appends the mark to both lists without touching focus, then moves the current focus
         * mark, if any, back to the end of markArray so it stays last. Example: markArray [A, F]
         * with F focused and B added becomes [A, F, B] and then [A, B, F].
         */
        public void addBaseMarkIgnoreFocus(BaseMark baseMark) {
            markArray.addLast(baseMark);
            idleMarkHelper.addLastMark(baseMark);
            BaseMark focusMark = this.focusMarkHelper.focusMark;
            if (focusMark != null) {
                markArray.remove(focusMark);
                markArray.addLast(focusMark);
            }
        }

        public void abandonFocus() {
            NoneState state = new NoneState(this);
            decalsContext.setState(state);
            decalsContext.request();
        }

        /**
         * 移除指定BaseMark
         *
         * @param baseMark
         * @param sort     true：删除之后判断是否切换到底层图层
         */
        public void removeBaseMark(BaseMark baseMark, boolean sort) {
            // Both lists are checked so the call works whether the mark is idle or focused.
            if (markArray.contains(baseMark)) {
                markArray.remove(baseMark);
            }
            if (idleMarkHelper.containsMark(baseMark)) {
                idleMarkHelper.removeMark(baseMark);
            }
            // Only a focused mark needs more work. With sort false the focus is just cleared: no
            // state change is requested, no listener is told, and the current state object stays
            // FocusState.
            if (baseMark.equals(focusMarkHelper.focusMark)) {
                if (!sort) {
                    focusMarkHelper.setFocusMark(null);
                } else {
                    //选中下移一级图层
                    BaseMark bottomBaseMark = idleMarkHelper.getBottomBaseMark();
                    // getBottomBaseMark() gives the last idle mark, the one drawn last.
                    // FocusState.handle then takes the branch where the old focus is gone from
                    // markArray, so the chosen mark moves to the end of markArray, leaves the idle
                    // list and is announced by onSwitchFocus. With no idle mark left, NoneState
                    // makes MarkContext release the FocusState, which sends onLoseFocus and clears
                    // focus without putting the removed mark back in the idle list.
                    MarkState state;
                    if (bottomBaseMark == null) {
                        state = new NoneState(this);
                    } else {
                        state = new FocusState(bottomBaseMark, this);
                    }
                    decalsContext.setState(state);
                    decalsContext.request();
                }
            }
        }

        /**
         * Scans markArray from its first element and returns the first mark whose isContain
         * accepts the point, or null; since the focused mark is kept last, it is checked after
         * every other mark.
         */
        public BaseMark getTopBaseMark(float x, float y) {
            if (!markArray.isEmpty()) {
                int size = markArray.size();
                for (int i = 0; i < size; i++) {
                    BaseMark baseMark = markArray.get(i);
                    if (baseMark != null) {
                        if (baseMark.isContain(x, y)) {
                            return baseMark;
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Call order sets the stacking: idle marks first in list order, then the focused mark with
         * border and buttons, then EdgeHelper, which draws nothing.
         */
        public void onDraw(Canvas canvas) {

            idleMarkHelper.onDraw(canvas);

            focusMarkHelper.onDraw(canvas);

            edgeHelper.onDraw(canvas);
        }

        /**
         * Handlers are asked in a fixed order and the chain stops at the first whose low nibble is
         * 0x01. Example: a press on the delete button gives 0x11 from the focus handler, so the
         * idle and edge handlers never see it, invalidate runs and true is returned. A press on
         * empty space gives 0 from the first two and, with mInterceptTouchEvent set, 0x01 from
         * EdgeHelper, which switches to NoneState and still returns true.
         */
        public boolean onTouchEvent(MotionEvent event) {
            int flag = 0;

            flag = flag | focusMarkHelper.onTouchEvent(event);

            if ((flag & 0x0F) != 0x01) {
                flag = flag | idleMarkHelper.onTouchEvent(event);
            }
            if (mInterceptTouchEvent && (flag & 0x0F) != 0x01) {
                flag = flag | edgeHelper.onTouchEvent(event);
            }

            // Every handler only ever sets 0x10 in the high nibble, so after OR-ing this test is
            // true whenever any handler asked for a redraw.
            if ((flag & 0xF0) == 0x10) {
                invalidate();
            }
            // Only the low nibble decides whether Android treats the event as consumed.
            return (flag & 0x0F) == 0x01;
        }

        /**
         * Logs the change and forwards it only when a listener is set; with none, only the log
         * line is written. The perform methods below follow the same pattern.
         */
        private void preformSwitch(BaseMark previousMark, BaseMark currentMark) {
            L.i("WaterMarkView :preformSwitch: previousMark = " + previousMark + " currentMark = " + currentMark);
            if (mFocusListener != null) {
                mFocusListener.onSwitchFocus(previousMark, currentMark);
            }
        }

        private void performLose(BaseMark baseMark) {
            L.i("WaterMarkView :performLose: " + baseMark);
            if (mFocusListener != null) {
                mFocusListener.onLoseFocus(baseMark);
            }
        }

        private void performGain(BaseMark baseMark) {
            L.i("WaterMarkView :performGain:" + baseMark);
            if (mFocusListener != null) {
                mFocusListener.onGainFocus(baseMark);
            }
        }

        private void performSingleTap(BaseMark baseMark) {
            L.i("WaterMarkView :performSingleTap:" + baseMark);
            if (mFocusListener != null) {
                mFocusListener.onSingleTap(baseMark);
            }
        }

        /**
         * Removes the mark with sort true, so focus passes to the last idle mark or to none, and
         * only then tells the listener; onDelete therefore comes after any onSwitchFocus or
         * onLoseFocus the removal caused.
         */
        private void performDelete(BaseMark baseMark) {
            removeBaseMark(baseMark, true);
            if (mFocusListener != null) {
                mFocusListener.onDelete(baseMark);
            }
        }

        /**
         * Both rotate paths pass the finger angle held in lastDegree here, not the mark's own
         * angle.
         */
        private void performRotate(float curAngel, BaseMark baseMark) {
            if (mFocusListener != null) {
                mFocusListener.onRotate(curAngel, baseMark);
            }
        }

        private void performDrag(BaseMark baseMark) {
            if (mFocusListener != null) {
                mFocusListener.onDrag(baseMark);
            }
        }

        /**
         * 通知放缩
         */
        private void performScale(float x, float y, BaseMark baseMark) {
            if (mFocusListener != null) {
                mFocusListener.onScale(x, y, baseMark);
            }
        }

        /**
         * Focuses the first idle mark, from the front of the idle list, that contains the point;
         * with no such mark nothing changes and no redraw is asked.
         */
        private void performFocusTap(float x, float y) {
            L.i("FocusMarkHelper tap end ...");
            BaseMark bottomBaseMark = idleMarkHelper.getBottomBaseMark(x, y);
            if (bottomBaseMark != null) {
                MarkState state = new FocusState(bottomBaseMark, OperateHelper.this);
                decalsContext.setState(state);
                decalsContext.request();
                invalidate();
            }
        }
    }

    /**
     * Fallback for touches no other handler takes: it always reports 0x01 and, on ACTION_DOWN,
     * switches the state machine to NoneState, which releases any FocusState and redraws. It draws
     * nothing.
     */
    private class EdgeHelper implements DrawTouch {

        public EdgeHelper(Context context) {

        }

        @Override
        public void onDraw(Canvas canvas) {

        }

        @Override
        public int onTouchEvent(MotionEvent event) {
            // 0x01 is set unconditionally, so every event reaching this handler counts as taken,
            // moves and releases included.
            int flag = 0;
            flag = flag | 0x01;
            int action = event.getActionMasked();
            // Only the press changes state; later events of the same gesture are just taken.
            if (action == MotionEvent.ACTION_DOWN) {
                MarkState state = new NoneState(mOperateHelper);
                mOperateHelper.decalsContext.setState(state);
                mOperateHelper.decalsContext.request();
            }
            return flag;
        }

        /**
         * 判断图层是否在矩形之外
         *
         * @param baseMark
         * @param rect
         * @return
         */
        private boolean isMarkOutRect(BaseMark baseMark, Rect rect) {
            // Maps the mark's getRect bounds through its matrix, which by Matrix.mapRect yields
            // the axis-aligned box around the transformed shape, and reports the mark as outside
            // when that box does not meet the given rectangle. A null mark gives false. rectf is a
            // local copy because RectF.intersect overwrites it.
            boolean outRect = false;
            if (baseMark != null) {
                Rect markRect = baseMark.getRect();
                RectF markRectf = new RectF();
                markRectf.set(markRect.left, markRect.top, markRect.right, markRect.bottom);
                RectF rectf = new RectF();
                rectf.set(rect.left, rect.top, rect.right, rect.bottom);
                Matrix matrix = baseMark.getMatrix();
                matrix.mapRect(markRectf);
                outRect = !rectf.intersect(markRectf);
            }
            return outRect;
        }

        /**
         * 判断图层中心点是否在矩形之内
         *
         * @param baseMark
         * @param rect
         * @return
         */
        private boolean isMarkInRect(BaseMark baseMark, Rect rect) {
            // Uses the mark's getCenterPoint as returned, without mapping it through the mark's
            // matrix, and tests it with isPointInRect; a null mark gives false.
            boolean inRect = false;
            if (baseMark != null) {
                float[] fs = baseMark.getCenterPoint();
                inRect = isPointInRect(fs[0], fs[1], rect);
            }
            return inRect;
        }

        /**
         * 判断坐标是否在矩形之内, 包括边界
         *
         * @param x
         * @param y
         * @param rect
         * @return
         */
        private boolean isPointInRect(float x, float y, Rect rect) {
            // Edges are sorted first, so a rectangle with left greater than right, or top greater
            // than bottom, still works; points on an edge count as inside and a null rectangle
            // gives false. Example: left 50 and right 10 give minX 10 and maxX 50, so x values 10
            // and 50 are both inside.
            boolean inRect = false;

            if (rect != null) {
                float maxX = rect.left > rect.right ? rect.left : rect.right;
                float minX = rect.left < rect.right ? rect.left : rect.right;
                float maxY = rect.top > rect.bottom ? rect.top : rect.bottom;
                float minY = rect.top < rect.bottom ? rect.top : rect.bottom;

                inRect = x >= minX && x <= maxX && y >= minY && y <= maxY;
            }
            return inRect;
        }
    }

    /**
     * Holds the unfocused marks in draw order, so among idle marks a later one covers an earlier
     * one. A touch on an idle mark drags it, and a short tap focuses it.
     */
    private class IdleMarkHelper implements DrawTouch {

        private LinkedList<BaseMark> idleMarks;
        private Drag drag;

        public IdleMarkHelper(Context context) {
            idleMarks = new LinkedList<BaseMark>();
            drag = new Drag();
        }

        private LinkedList<BaseMark> getIdleMarks() {
            return idleMarks;
        }

        /**
         * Scans from the first idle mark, the one drawn first, so where marks overlap it returns
         * the lowest one containing the point; null on an empty list or a miss.
         */
        public BaseMark getBottomBaseMark(float x, float y) {
            if (!idleMarks.isEmpty()) {
                int size = idleMarks.size();
                for (int i = 0; i < size; i++) {
                    BaseMark baseMark = idleMarks.get(i);
                    if (baseMark.isContain(x, y)) {
                        return baseMark;
                    }
                }
            }
            return null;
        }

        /**
         * 获取最底层非焦点图层
         *
         * @return
         */
        public BaseMark getBottomBaseMark() {
            // Returns the last idle mark, the one drawn last among idle marks, or null when the
            // list is empty; removeBaseMark uses it to pick the next focus.
            if (idleMarks.isEmpty()) {
                return null;
            } else {
                int size = idleMarks.size();
                return idleMarks.get(size - 1);
            }
        }

        /**
         * 获取坐标处最顶层非焦点图层
         *
         * @param x
         * @param y
         * @return
         */
        public BaseMark getTopBaseMark(float x, float y) {
            // Scans from the end of the list, so where idle marks overlap it returns the one drawn
            // last, the one seen on top.
            if (!idleMarks.isEmpty()) {
                int size = idleMarks.size();
                for (int i = size - 1; i >= 0; i--) {
                    BaseMark baseMark = idleMarks.get(i);
                    if (baseMark.isContain(x, y)) {
                        return baseMark;
                    }
                }
            }
            return null;
        }

        public BaseMark getTopBaseMark() {
            // Returns the first idle mark, the one drawn first, or null when the list is empty.
            return idleMarks.isEmpty() ? null : idleMarks.get(0);
        }

        public boolean containsMark(BaseMark baseMark) {
            return idleMarks.contains(baseMark);
        }

        /**
         * Any earlier copy is removed first, so the mark is held once and re-adding it only moves
         * it to the end; FocusState uses this to push the previous focus onto the top of the idle
         * stack.
         */
        public void addLastMark(BaseMark baseMark) {
            if (idleMarks.contains(baseMark)) {
                idleMarks.remove(baseMark);
            }
            idleMarks.addLast(baseMark);
        }

        /**
         * Same de-duplication as addLastMark, but the mark goes to the front, under every other
         * idle mark.
         */
        public void addFirstMark(BaseMark baseMark) {
            if (idleMarks.contains(baseMark)) {
                idleMarks.remove(baseMark);
            }
            idleMarks.addFirst(baseMark);
        }

        /**
         * Earlier copies of the incoming marks are removed before the whole list is appended, so
         * they end up at the end in the given order; repeats inside the given list itself are
         * kept.
         */
        public void addMarks(LinkedList<BaseMark> list) {
            for (BaseMark baseMark : list) {
                if (idleMarks.contains(baseMark)) {
                    idleMarks.remove(baseMark);
                }
            }
            idleMarks.addAll(list);
        }

        public boolean removeMark(BaseMark baseMark) {
            // True only when the mark was present and removed; a missing mark gives false and
            // leaves the list as it was.
            return idleMarks.contains(baseMark) ? idleMarks.remove(baseMark) : false;
        }

        @Override
        public void onDraw(Canvas canvas) {
            // Drawing in list order is what makes later idle marks cover earlier ones.
            if (!idleMarks.isEmpty()) {
                for (BaseMark baseMark : idleMarks) {
                    baseMark.onDraw(canvas);
                }
            }
        }

        @Override
        public int onTouchEvent(MotionEvent event) {
            int flag = 0;
            int action = event.getActionMasked();
			/**判度 idle **/
            if (action == MotionEvent.ACTION_DOWN) {
                // The press is tested against the idle mark seen on top; a hit reports 0x01 so
                // EdgeHelper does not run and clear the focus, and that mark becomes the drag
                // target, or null on a miss.
                BaseMark markAtPoint = getTopBaseMark(event.getX(), event.getY());             /** 返回顶部的底层元素 **/
                flag = flag | (markAtPoint == null ? 0x00 : 0x01);
                drag.setDragMark(markAtPoint);                        /** 判断结果丢到 drag中来 **/
            }
            /******成功接截单击事件，并添加focus*****/
            if ((action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_CANCEL)) {
                // The drag target is dropped on release or cancel, so the Drag call at the end
                // then returns 0. A gesture shorter than the tap timeout counts as a tap: an idle
                // mark under the release point becomes the focus through FocusState and 0x10 is
                // reported; otherwise 0x01. The 0x10 result leaves the low nibble clear, so
                // EdgeHelper still sees this event, but it changes state only on ACTION_DOWN.
                // Longer gestures, such as drags, leave focus as it was.
                drag.setDragMark(null);                                /**取消 drag元素**/
                if (event.getEventTime() - event.getDownTime() < ViewConfiguration.getTapTimeout()) {
                    BaseMark markAtPoint = getTopBaseMark(event.getX(), event.getY());        /** 返回顶部的底层元素 **/
                    flag = flag | (markAtPoint != null ? 0x10 : 0x01);
					/**成基一个焦点元素 **/
                    if (markAtPoint != null) {
                        MarkState state = new FocusState(markAtPoint, mOperateHelper);
                        mOperateHelper.decalsContext.setState(state);
                        mOperateHelper.decalsContext.request();
                    }
                }
            }
            // On a press over a mark Drag reports 0x11, and on each move while dragging it moves
            // the mark and reports 0x11 again; with no target it reports 0.
            flag = flag | drag.onTouchEvent(event);            /**继续处理**/
            return flag;
        }
    }

    /**
     * Draws the single focused mark, a border through its four mapped corners, and the delete and
     * rotate buttons. Touches go to the delete button, then the rotate button, then ScaleDrag,
     * stopping at the first that reports 0x01.
     */
    private class FocusMarkHelper implements DrawTouch {
        private BaseMark focusMark;
        private Paint                 rectPaint;
        private ScaleDrag             scaleDrag;
        private DeleteBtn             deleteBtn;
        private RotateBtn             rotateBtn;

        public FocusMarkHelper(Context context) {
            deleteBtn = new DeleteBtn(context);
            rotateBtn = new RotateBtn(context);
            scaleDrag = new ScaleDrag();            /** 处理放缩, 旋转等       **/
            rectPaint = new Paint();
            rectPaint.setAntiAlias(true);
            // Antialiased stroke whose width and colour come from resources.
            rectPaint.setStrokeWidth(ViewTools.getInstance().getDimensionPixelSize(R.dimen.edit_watermark_focus_border));
            rectPaint.setColor(ViewTools.getInstance().getColor(R.color.edit_watermark_focus_border));
            rectPaint.setStyle(Paint.Style.STROKE);
        }

        public BaseMark getFocusMark() {
            return focusMark;
        }

        public void setFocusMark(BaseMark focusMark) {
            this.focusMark = focusMark;
        }

        /**
         * Measures the delete bitmap only.
         */
        public int getBtnWidth() {
            return deleteBtn.bitmap.getWidth();
        }

        /**
         * Maps mark-local points to view coordinates in place, overwriting the array it is given.
         */
        public void mapPoints(BaseMark baseMark, float[] points) {
            Matrix operateMatrix = baseMark.getMatrix();
            operateMatrix.mapPoints(points);
        }

        @Override
        public void onDraw(Canvas canvas) {

            // A null focus mark draws nothing, so border and buttons vanish together with the
            // focus.
            if (focusMark != null)                      /**焦点图标移除，不绘制**/
            {
                /****底层, 中层, 顶层分别绘制**/
                drawMark(canvas);                   /* 1, 底层： focusMark 自绘内容**/
                drawRect(canvas);                   /* 2, 中层，： 边框, 基于几点坐标转换**/
                drawBtn(canvas);                  /* 3，高层，： 删除， 旋转。。。*/
            }
        }

        /**
         * 边框的绘制
         *
         * @param canvas
         */
        private void drawRect(Canvas canvas) {
            /**坐标需要缩小位与原点**/
            final float maxW = focusMark.getWidth();
            // Corners are taken in the mark's own coordinates, from (0, 0) to (width, height), and
            // mapped through its matrix, so the border follows rotation and zoom; four lines are
            // drawn because the mapped shape need not be axis-aligned.
            final float maxH = focusMark.getHeight();
            /**左上角**/
            float[] pointBuff_a = {0, 0};
            /**左下角**/
            float[] pointBuff_c = {0, maxH};
            /**右上角**/
            float[] pointBuff_b = {maxW, 0};
            /**右下角**/
            float[] pointBuff_d = {maxW, maxH};
            /**坐标转换**/
            mapPoints(focusMark, pointBuff_a);
            mapPoints(focusMark, pointBuff_c);
            mapPoints(focusMark, pointBuff_b);
            mapPoints(focusMark, pointBuff_d);
            /**4 个点的连线**/
            canvas.drawLine(pointBuff_a[0], pointBuff_a[1], pointBuff_b[0], pointBuff_b[1], rectPaint);
            canvas.drawLine(pointBuff_b[0], pointBuff_b[1], pointBuff_d[0], pointBuff_d[1], rectPaint);
            canvas.drawLine(pointBuff_d[0], pointBuff_d[1], pointBuff_c[0], pointBuff_c[1], rectPaint);
            canvas.drawLine(pointBuff_c[0], pointBuff_c[1], pointBuff_a[0], pointBuff_a[1], rectPaint);
        }

        /**
         * 图层焦点态的自绘
         *
         * @param canvas
         */
        private void drawMark(Canvas canvas) {
            this.focusMark.onDraw(canvas);

        }

        /**
         * 位处于四角点
         *
         * @param canvas
         */
        private void drawBtn(Canvas canvas) {
            // Delete is drawn first, so where the two overlap the rotate button covers it.
            deleteBtn.onDraw(canvas);
            rotateBtn.onDraw(canvas);
        }

        /**
         * 按钮接触结果： bit0 接截事件
         *
         * @param event
         * @return
         */
        @Override
        public int onTouchEvent(MotionEvent event) {
            // With no focus mark nothing is tested and 0 is returned, letting the idle handler see
            // the event.
            if (focusMark == null) {
                return 0;
            } else {
                int flag = 0;
                flag = flag | deleteBtn.onTouchEvent(event);
                // Each next handler runs only if the previous one did not report 0x01, so a
                // pressed button keeps ScaleDrag from moving the mark beneath it.
                if ((flag & 0x0F) != 0x01) {
                    flag = flag | rotateBtn.onTouchEvent(event);
                    if ((flag & 0x0F) != 0x01) {
                        flag = flag | scaleDrag.onTouchEvent(event);
                    }
                }
                return flag;
            }
        }

        /**
         * Clears the focus and returns both buttons and ScaleDrag to their resting values,
         * stopping any running animation; FocusState.release calls it when focus is dropped.
         */
        public void release() {
            focusMark = null;
            deleteBtn.release();
            rotateBtn.release();
            scaleDrag.release();
        }

        /*btn base class*/
        private abstract class Btn implements DrawTouch {
            /**
             * Shared drawing, press animation and hit-testing for the two corner buttons; each
             * subclass supplies the bitmap and the button centre in the mark's own coordinates.
             * OFFSET_DISTANCE widens the hit box beyond the bitmap on every side.
             */
            private final int OFFSET_DISTANCE = ViewTools.getInstance().dpToPixel(7);
            Bitmap bitmap;
            /**
             * alpha, scaleX and scaleY hold the current animation values; the scrollers move them
             * between pressed values (alpha 0xB3, scale 1.2) and resting values (alpha 0xFF, scale
             * 1.0).
             */
            int   alpha  = 255;
            float scaleX = 1.0f;
            float scaleY = 1.0f;
            Paint  paint;
            Matrix matrix;
            /**
             * Scrollers work in ints, so scale travels in hundredths through toInt and toFloat:
             * 1.0 is 100 and 1.2 is 120. Alpha uses the x axis of alphaScroller directly.
             */
            Scroller      alphaScroller;
            OverScroller scaleScroller;
			/**接截事件**/
            boolean touchBtn;

            public Btn(Context context) {
                paint = new Paint();
                paint.setAntiAlias(true);
                matrix = new Matrix();
                alphaScroller = new Scroller(context, new LinearInterpolator());
                scaleScroller = new OverScroller(context, new OvershootInterpolator());
            }

            abstract float[] getCenterPoint();

            @Override
            public final void onDraw(Canvas canvas) {
                /**绘制按钮**/
                final float angle = focusMark.getAngle();                         /* 旋转角度*/
                // The button centre is mapped through the focus mark's matrix so the button sits
                // on the transformed corner.
                float[] pointBuff_d = getCenterPoint();                        /* 按钮中心点坐标数据*/

                mapPoints(focusMark, pointBuff_d);                                /* 中心点坐标已经与当前旋转图层同步**/

				/**居中画起来*/
                final int width2 = bitmap.getWidth() / 2;

                final int height2 = bitmap.getHeight() / 2;

                // The matrix is rebuilt each frame: rotate the bitmap by the mark's angle about
                // its own centre, scale about that centre, then move that centre onto the mapped
                // corner.
                matrix.reset();                                                  /* 重设置， 消除旧的影像**/
                matrix.setRotate(angle, width2, height2);                        /* 基至各自图层中心旋转*/
                // While the scale animation runs, each draw reads its current value and calls
                // invalidate to get the next frame; once it ends, scaleX and scaleY keep the last
                // value.
                if (scaleScroller.computeScrollOffset()) {                          /**放缩动画**/
                    scaleX = toFloat(scaleScroller.getCurrX());
                    scaleY = toFloat(scaleScroller.getCurrY());
                    invalidate();
                }
                matrix.postScale(scaleX, scaleY, width2, height2);
                matrix.postTranslate(pointBuff_d[0] - width2, pointBuff_d[1] - height2);/*居附于中心点**/
				/**alpha边化**/
                if (alphaScroller.computeScrollOffset()) {
                    // The alpha animation has no invalidate of its own and advances only on frames
                    // drawn for other reasons, such as the scale animation started with it.
                    alpha = alphaScroller.getCurrX();
                }
                paint.setAlpha(alpha);
                canvas.drawBitmap(bitmap, matrix, paint);
            }

            /**
             * Stops both animations and snaps to the resting look, alpha 255 and scale 1.0.
             */
            public void release() {
                if (!alphaScroller.isFinished()) {
                    alphaScroller.abortAnimation();
                }
                if (!scaleScroller.isFinished()) {
                    scaleScroller.abortAnimation();
                }
                alpha = 255;
                scaleX = 1.0f;
                scaleY = 1.0f;
            }

            protected boolean isTouchBtn(float x, float y) {
                // The hit box is axis-aligned around the mapped centre and sized from the unscaled
                // bitmap plus OFFSET_DISTANCE, so it ignores the bitmap's rotation and the press
                // scale. Example: a 60-pixel-wide bitmap with a 21-pixel offset gives a box 102
                // pixels wide, 51 on each side of the centre.
                float[] center = getCenterPoint();
                focusMark.getMatrix().mapPoints(center);                                /** 按钮中心点坐标数据*/
                RectF rectF = new RectF();
                rectF.left = center[0] - (bitmap.getWidth() / 2) - OFFSET_DISTANCE;
                rectF.top = center[1] - (bitmap.getHeight() / 2) - OFFSET_DISTANCE;
                rectF.right = center[0] + (bitmap.getWidth() / 2) + OFFSET_DISTANCE;
                rectF.bottom = center[1] + (bitmap.getHeight() / 2) + OFFSET_DISTANCE;
				/**判涟矩形**/
                return rectF.contains(x, y);
            }

            /**
             * Multiplies by 100 and truncates toward zero.
             */
            protected int toInt(float f) {
                return (int) (f * 100);
            }

            /**
             * Inverse of toInt, dividing by 100.
             */
            protected float toFloat(int i) {
                return i / 100f;
            }
        }

        /*btn delete button*/
        private class DeleteBtn extends Btn {

            public DeleteBtn(Context context) {
                super(context);
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.edit_mark_delete);
            }

            @Override
            float[] getCenterPoint() {
                // The mark's local origin; a new array is returned each call because callers map
                // it in place.
                return new float[]{0, 0};
            }

            @Override
            public int onTouchEvent(MotionEvent event) {
                int flag = 0;
                int action = event.getActionMasked();
				/**Touch Down**/
                if (action == MotionEvent.ACTION_DOWN) {
                    // A new press first stops any animation still running from the last one and
                    // asks for a redraw so the stopped frame is shown.
                    if (!alphaScroller.isFinished()) {        /**执行动画**/
                        flag = flag | 0x10;
                        alphaScroller.abortAnimation();
                    }
                    if (!scaleScroller.isFinished()) {
                        flag = flag | 0x10;
                        scaleScroller.abortAnimation();
                    }
                    touchBtn = isTouchBtn(event.getX(), event.getY());
					/**点中，alpha动画成效*/
                    if (touchBtn) {
                        flag = flag | 0x10;
                        // startScroll takes a distance, not an end value, hence 0xB3 - alpha.
                        // Example: from the resting alpha 255 this is startScroll(255, 0, -76, 0),
                        // fading to 179.
                        alphaScroller.startScroll(alpha, 0, 0xB3 - alpha, 0);
						/**坐标同步放缩***/
                        scaleScroller.startScroll(toInt(scaleX), toInt(scaleX),
                                                 toInt(1.2f - scaleX), toInt(1.2f - scaleY));
                    }
                }
		/**Touch up**/
                if (action == MotionEvent.ACTION_UP) {
                    // A release after a press that began on the button deletes the focus mark
                    // wherever the finger is lifted. The return animations start before the
                    // deletion; if focus then moves to no mark, FocusState.release aborts them,
                    // while a switch to another mark leaves them running for its buttons. touchBtn
                    // is cleared first, so this event reports only 0x10 and goes on to the rotate
                    // button and ScaleDrag.
                    if (touchBtn) {
                        flag = flag | 0x10;
                        touchBtn = false;
                        alphaScroller.startScroll(alpha, 0, 0xFF - alpha, 0);
                        scaleScroller.startScroll(toInt(scaleX), toInt(scaleY),
                                                 toInt(1.0f - scaleX), toInt(1.0f - scaleY));
						/**删除焦点图层*/
                        mOperateHelper.performDelete(focusMark);
                    }
                }
                /**我们不消费接截事件，所以不影响其它btn的接截**/
                if (touchBtn) {
                    // While the press lasts every event reports 0x01, so moves never reach the
                    // rotate button, ScaleDrag or the idle marks.
                    flag = flag | 0x01;
                }
                return flag;
            }
        }

        /*btn rotate button*/
        private class RotateBtn extends Btn {

            /**
             * lastDegree and lastDistance are the angle and distance from the mark's mapped centre
             * to the finger at the last applied step; MIN_DISTANCE is a dead zone around that
             * centre.
             */
            private float          lastDegree;
            private float          lastDistance;
            private final int MIN_DISTANCE = ViewTools.getInstance().dpToPixel(20);

            public RotateBtn(Context context) {
                super(context);
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.edit_mark_rotate);
            }

            @Override
            float[] getCenterPoint() {

                // The far corner in the mark's own coordinates, (width, height), found again on
                // each call so it follows size changes.
                return new float[]{focusMark.getWidth(), focusMark.getHeight()};
            }

            @Override
            public int onTouchEvent(MotionEvent event) {
                int flag = 0;
                int action = event.getActionMasked();
				/**Touch Down**/
                if (action == MotionEvent.ACTION_DOWN) {
                    if (!alphaScroller.isFinished()) {        /**执行动画**/
                        flag = flag | 0x10;
                        alphaScroller.abortAnimation();
                    }
                    if (!scaleScroller.isFinished()) {
                        flag = flag | 0x10;
                        scaleScroller.abortAnimation();
                    }
                    touchBtn = isTouchBtn(event.getX(), event.getY());
					/**点中，alpha动画成效*/
                    if (touchBtn) {
                        flag = flag | 0x10;
						/**预取得一些成要的数据*/
                        float[] centerPoint = {focusMark.getWidth() / 2.0f, focusMark.getHeight() / 2.0f};
                        // The middle of the mark in its own coordinates, mapped to the view, so
                        // angle and distance are measured from where the centre now appears.
                        focusMark.getMatrix().mapPoints(centerPoint);        /*获取中心坐标*/
                        // These references are what the first move is compared against.
                        lastDegree = MathExt.calculate_degree(centerPoint[0], centerPoint[1], event.getX(), event.getY());
                        lastDistance = MathExt.calculate_distance(centerPoint[0], centerPoint[1], event.getX(), event.getY());

                        alphaScroller.startScroll(alpha, 0, 0xB3 - alpha, 0);
						/**坐标同步放缩*/
                        scaleScroller.startScroll(toInt(scaleX), toInt(scaleX),
                                                 toInt(1.2f - scaleX), toInt(1.2f - scaleY));
                    }
                }
                if (action == MotionEvent.ACTION_MOVE) {
                    if (touchBtn) {
						/**计算当前触动角度，取得变化角度***/
                        float[] centerPoint = {focusMark.getWidth() / 2.0f, focusMark.getHeight() / 2.0f};
                        // The centre is mapped again on each move, since the mark's matrix may
                        // have changed since the last event.
                        mapPoints(focusMark, centerPoint);            /* 获取中心点坐标，可以换一种转换方式*/
                        /*中心与触动点的距离**/
                        float currentDistance = MathExt.calculate_distance(centerPoint[0], centerPoint[1], event.getX(), event.getY());
						/**判力距离**/
                        /*绽放*/
                        if (currentDistance < MIN_DISTANCE) {
                            // Within MIN_DISTANCE of the centre only a redraw is asked;
                            // lastDistance and lastDegree stay put, so the next step is measured
                            // from the last applied one.
                            flag = flag | 0x10;
                        } else {
                            flag = flag | 0x10;
							/***整体放来系**/
                            float newFactor = currentDistance / lastDistance;
                            // The zoom step is the ratio of distances applied on top of the
                            // current zoom. Example: lastDistance 100 px and currentDistance 150
                            // px give newFactor 1.5, and with a current zoom of 2.0, newScale is
                            // 3.0.
                            float newScale = focusMark.getZoomFactor() * newFactor;
                            float wid = 0;
                            wid = (focusMark.getWidth() > focusMark.getHeight() ? focusMark.getWidth() : focusMark.getHeight());
                            float hei = focusMark.getWidth() < focusMark.getHeight() ? focusMark.getWidth() : focusMark.getHeight();
                        
                            if (wid * newScale >= 0 && hei * newScale >= 0) {    /** 限定放缩比例 */
                                focusMark.postZoomFactor(newFactor);
                            }
                            // The listener hears the zoom read back from the mark, with the same
                            // value for x and y.
                            mOperateHelper.performScale(focusMark.getZoomFactor(), focusMark.getZoomFactor(), focusMark);               /** 通知 坐标放缩*/
                            // lastDistance moves on every applied step, so each ratio is relative
                            // to the previous move, not to the press.
                            lastDistance = currentDistance;
							/**旋转处理*/
                            float currentDegree = MathExt.calculate_degree(centerPoint[0], centerPoint[1], event.getX(), event.getY());
                            float deltaDegree = currentDegree - lastDegree;
                            float currentAngel = focusMark.getAngle();
                            // The change in finger angle since the reference goes to adsorbAngle.
                            // lastDegree advances only if the mark's angle actually changed; when
                            // the call leaves the angle as it was, the reference stays, so the
                            // next delta is measured from it and small moves add up.
                            focusMark.adsorbAngle(deltaDegree);
                            if (currentAngel != focusMark.getAngle()) {
                                lastDegree = currentDegree;
                            }
                            /*rotate effect*/
                            mOperateHelper.performRotate(lastDegree, focusMark);
                        }
                    }
                }
				/**Touch up**/
                if (action == MotionEvent.ACTION_UP) {
                    // Release starts the return animations; unlike delete, nothing else happens to
                    // the mark. touchBtn is cleared, so this event reports only 0x10.
                    if (touchBtn) {
                        flag = flag | 0x10;
                        touchBtn = false;
                        alphaScroller.startScroll(alpha, 0, 0xFF - alpha, 0);
                        scaleScroller.startScroll(toInt(scaleX), toInt(scaleY),
                                                 toInt(1.0f - scaleX), toInt(1.0f - scaleY));
                    }
                }
                /**我们不消费接截事件，所以不影响其它btn的接截**/
                if (touchBtn) {
                    // A pressed rotate button reports 0x01 on every event, so ScaleDrag does not
                    // move the mark while it is being turned.
                    flag = flag | 0x01;
                }
                return flag;
            }

            @Override
            public void release() {
                // Also drops the stored references, which the next press sets again before any
                // move reads them.
                super.release();
                lastDegree = 0;
                lastDistance = 0;
            }
        }

        /*ScaleDrag class*/
        private class ScaleDrag implements DrawTouch {

            /**
             * Moves the focused mark with one finger and zooms and turns it with two. pointCount
             * counts fingers seen by this handler; lastDistanceX and lastDistanceY hold the
             * previous single-finger position, and lastDegree and lastDistance hold the previous
             * angle and spacing between two fingers.
             */
            private final int MIN_DISTANCE = ViewTools.getInstance().dpToPixel(20);
            private float          lastDegree;
            private float          lastDistance;
            private int pointCount;
            private float    lastDistanceX;
            private float    lastDistanceY;
            private boolean touchScaleDrag;

            @Override
            public void onDraw(Canvas canvas) {

            }

            @Override
            public int onTouchEvent(MotionEvent event) {
                if (focusMark == null) {
                    return 0;
                } else {
                    int flag = 0;
                    int action = event.getActionMasked();
                    if (action == MotionEvent.ACTION_DOWN) {
                        // A gesture starts with one finger, and the press must land on the focus
                        // mark (isContain) for any later move to act.
                        pointCount = 1;
                        touchScaleDrag = focusMark.isContain(event.getX(), event.getY());
                        if (touchScaleDrag) {
                            flag = flag | 0x10;
                            lastDistanceX = event.getX();
                            lastDistanceY = event.getY();
                        }
                    }
                    if (action == MotionEvent.ACTION_POINTER_DOWN) {
                        pointCount++;
                        // pointCount rises even when the press missed the mark; the reference
                        // angle and spacing between pointers 0 and 1 are taken only as the second
                        // finger arrives on a gesture that began on the mark.
                        if (pointCount == 2 && touchScaleDrag) {
                            lastDegree = MathExt.calculate_degree(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                            lastDistance = MathExt.calculate_distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                        }
                    }
                    if (action == MotionEvent.ACTION_MOVE) {
                        if (touchScaleDrag) {
                            // One finger: the mark moves by the difference from the last position.
                            // Example: last (100, 200) and now (110, 195) move it by (10, -5).
                            // With three or more fingers neither branch runs and a move changes
                            // nothing.
                            if (pointCount == 1) {
                                flag = flag | 0x10;
                                float currentX = event.getX();
                                float currentY = event.getY();
                                float deltaX = currentX - lastDistanceX;
                                float deltaY = currentY - lastDistanceY;
                                lastDistanceX = currentX;
                                lastDistanceY = currentY;
                                focusMark.translate(deltaX, deltaY);
                                mOperateHelper.performDrag(focusMark);
                            }
                            if (pointCount == 2) {
                                // Two fingers: the spacing between pointers 0 and 1 drives zoom
                                // and their angle drives rotation, worked the same way as the
                                // rotate button's distance and angle from the centre.
                                float currentDistance = MathExt.calculate_distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                                /*绽放*/
                                if (currentDistance < MIN_DISTANCE) {
                                    // Below MIN_DISTANCE the event is taken but nothing changes
                                    // and no redraw is asked; the references stay at their last
                                    // applied values.
                                    flag = flag | 0x01;
                                } else {
                                    flag = flag | 0x10;
									/***整体放来系**/
                                    float newFactor = currentDistance / lastDistance;
                                    float newScale = focusMark.getZoomFactor() * newFactor;
                                    float wid = 0;
                                    wid = (focusMark.getWidth() > focusMark.getHeight() ? focusMark.getWidth() : focusMark.getHeight());
                                    float hei = focusMark.getWidth() < focusMark.getHeight() ? focusMark.getWidth() : focusMark.getHeight();
									/**限定放缩*/
                                    if (wid * newScale >= 0 && hei * newScale >= 0) {    /** 限定放缩比例 */
                                        focusMark.postZoomFactor(newFactor);
                                    }
                                    mOperateHelper.performScale(focusMark.getZoomFactor(), focusMark.getZoomFactor(), focusMark);               /** 通知 坐标放缩*/
                                    // The spacing reference moves on every applied step, so each
                                    // ratio is relative to the previous move.
                                    lastDistance = currentDistance;
									/**旋转处理*/
                                    float currentDegree = MathExt.calculate_degree(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                                    float deltaDegree = currentDegree - lastDegree;
                                    float currentAngel = focusMark.getAngle();
                                    focusMark.adsorbAngle(deltaDegree);
                                    if (currentAngel != focusMark.getAngle()) {
                                        lastDegree = currentDegree;
                                    }
                                    /*rotate effect*/
                                    mOperateHelper.performRotate(lastDegree, focusMark);

                                }
                            }

                        }
                    }
                    if (action == MotionEvent.ACTION_POINTER_UP) {
                        pointCount--;
                        if (touchScaleDrag) {
                            // When a finger lifts, the single-finger anchor moves to the remaining
                            // finger, so a later one-finger move continues from it instead of
                            // jumping the mark. The lifted pointer's index is read from the action
                            // bits; if it is 0 the remaining one is 1, otherwise 0.
                            int actionIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                            int remainIndex = actionIndex == 0 ? 1 : 0;
                            lastDistanceX = event.getX(remainIndex);
                            lastDistanceY = event.getY(remainIndex);
                        }
                    }
                    // On the last finger's release the handler resets, and a gesture shorter than
                    // the tap timeout is sent as a single tap on the focus mark. touchScaleDrag is
                    // cleared first, so this event reports 0 and goes on to the idle handler,
                    // which may focus an idle mark lying under the same point.
                    if (action == MotionEvent.ACTION_UP) {
                        if (touchScaleDrag) {
                            pointCount = 0;
                            touchScaleDrag = false;
							/*send a tap action*/
                            if (event.getEventTime() - event.getDownTime() < ViewConfiguration.getTapTimeout()) {
                                mOperateHelper.performSingleTap(mOperateHelper.focusMarkHelper.focusMark);
                            }

                        }
                    }
                    /**我们不消费接截事件，所以不影响其它btn的接截**/
                    if (touchScaleDrag) {
                        flag = flag | 0x01;
                    }
                    return flag;
                }
            }

            /**
             * Resets all gesture state; called from FocusMarkHelper.release.
             */
            protected void release() {
                pointCount = 0;
                lastDegree = 0;
                lastDistance = 0;
                lastDistanceX = 0;
                lastDistanceY = 0;
                touchScaleDrag = false;

            }
        }


    }

    /**
     * Moves one idle mark with a single finger. IdleMarkHelper sets dragMark on ACTION_DOWN and
     * clears it on ACTION_UP or ACTION_CANCEL, so it acts within one gesture.
     */
    public class Drag implements DrawTouch {
        private BaseMark dragMark;
        private float lastDistanceX;
        private float lastDistanceY;
        private boolean touchDrag;

        public void setDragMark(BaseMark dragMark) {
            this.dragMark = dragMark;
        }

        @Override
        public void onDraw(Canvas canvas) {
        }

        @Override
        public int onTouchEvent(MotionEvent event) {
            if (dragMark == null) {                      /*mark 图层移除，不操作**/
                return 0;
            } else {
                int flag = 0;
                int action = event.getActionMasked();

                // IdleMarkHelper picked the target with the same isContain test at the same point
                // just before this call.
                if ((action == MotionEvent.ACTION_DOWN) && dragMark.isContain(event.getX(), event.getY())) {
                    flag = flag | 0x10;
                    touchDrag = true;
                    lastDistanceX = event.getX();
                    lastDistanceY = event.getY();
                }
                if ((action == MotionEvent.ACTION_MOVE) && touchDrag) {
                    flag = flag | 0x10;
                    float currentX = event.getX();
                    float currentY = event.getY();
                    float deltaX = currentX - lastDistanceX;
                    float deltaY = currentY - lastDistanceY;
                    lastDistanceX = currentX;
                    lastDistanceY = currentY;
                    dragMark.translate(deltaX, deltaY);
                }
                if (((action == MotionEvent.ACTION_UP)) && touchDrag) {
                    touchDrag = false;
                }
                /**我们不消费接截事件，所以不影响其它btn的接截**/
                if (touchDrag) {
                    flag = flag | 0x01;
                }
                return flag;
            }
        }

        /**
         * Resets the gesture state but keeps dragMark.
         */
        protected void release() {
            lastDistanceX = 0;
            lastDistanceY = 0;
            touchDrag = false;
        }
    }

    /**
     * 绘制与接截
     */
    public interface DrawTouch {
        /**
         * 自绘
         *
         * @param canvas
         */
        public void onDraw(Canvas canvas);

        /**
         * 触摸处理
         *
         * @param event
         * @return 0x01 表示接住
         */
        public int onTouchEvent(MotionEvent event);
    }

    /**
     * Two-slot state holder: setState moves the current state into preState, and request performs
     * the switch. Every caller in this class calls the two as a pair.
     */
    public class MarkContext {
        private MarkState preState;
        private MarkState curState;

        public MarkContext(MarkState initState) {
            this.curState = initState;
        }

        public void setState(MarkState state) {
            preState = curState;
            curState = state;
        }

        public void request() {
            // The outgoing state is released only when its class differs from the new one.
            // FocusState to FocusState therefore skips release, leaving FocusState.handle to swap
            // the marks itself while the button animations carry over; NoneState to NoneState only
            // redraws. Before the first setState, preState is null and nothing is released.
            if (preState != null && (preState.getClass() != curState.getClass())) {
				/*release preState before handle curState*/
                preState.release();
            }
            curState.handle();
        }
    }

    /**
     * handle applies the state; release undoes it when MarkContext moves to a state of another
     * class.
     */
    public interface MarkState {

        public void handle();

        public void release();
    }

    /**
     * The no-focus state. Entering it only redraws, since clearing the focus is done by the
     * outgoing FocusState's release.
     */
    public class NoneState implements MarkState {

        private OperateHelper operateHelper;

        public NoneState(OperateHelper operateHelper) {
            this.operateHelper = operateHelper;
        }

        @Override
        public void handle() {
            invalidate();                                    /* 请守界面，以去除FocusMark**/
        }

        @Override
        public void release() {

        }
    }

    /**
     * Focuses one mark. handle keeps three things in step: the mark goes or moves to the end of
     * markArray, becomes focusMark and leaves the idle list, while a previous focus still in
     * markArray goes to the end of the idle list.
     */
    public class FocusState implements MarkState {

        private BaseMark mark;
        private OperateHelper operateHelper;


        public FocusState(BaseMark mark, OperateHelper operateHelper) {
            this.mark = mark;
            this.operateHelper = operateHelper;
        }

        @Override
        public void handle() {
            // A null mark does nothing.
            if (mark != null)                                                /** mark 存在**/
            {
                BaseMark preFocus = operateHelper.focusMarkHelper.focusMark;
				/**有焦点进栖操作**/
                if (preFocus != null)                                        /** 原先有焦点**/
                {
                    // An old focus still in markArray means an ordinary switch between marks.
                    if (operateHelper.markArray.contains(preFocus)) {        /** 原先焦点再 array分支中**/
                        if (operateHelper.markArray.contains(mark)) {        /** 目前焦点在 array分支中
						 * 处理相同焦点的问题
						 * 判定大致位置
						 * 1，如是目前焦点咬本人,不处理*/
                            if (preFocus.equals(mark)) {            /** 同焦点点击事件，不改变focus 位置*/
                                // Focusing the mark that is already focused changes nothing and
                                // sends no callback.
                                L.i("WaterMarkView :handle: none");
                            } else {                                /** 操作order,操作 idle **/
                                // Example: markArray [A, B, F] with F focused and idle [A, B];
                                // focusing A gives markArray [B, F, A], idle [B, F], focus A, then
                                // onSwitchFocus(F, A).
                                operateHelper.markArray.remove(mark);
                                operateHelper.markArray.addLast(mark);
                                operateHelper.focusMarkHelper.setFocusMark(mark);
                                operateHelper.idleMarkHelper.removeMark(mark);
                                operateHelper.idleMarkHelper.addLastMark(preFocus);
                            }
                        } else {                                            /** 目前焦点不在 array分支中*/
                            // A mark not yet in markArray is being added: it is appended and
                            // focused, and the old focus goes to the idle list.
                            operateHelper.markArray.addLast(mark);
                            operateHelper.focusMarkHelper.setFocusMark(mark);
                            operateHelper.idleMarkHelper.addLastMark(preFocus);
                        }
                    } else                                                   /** 原先焦点不在 array分支中**/
                    {                                                       /**说明原先焦点刚被移玛**/
                        // The old focus is gone from markArray, as after removeBaseMark with sort
                        // true, so it is not put back in the idle list.
                        if (operateHelper.markArray.contains(mark)) {        /** 目前焦点在 array分支中*/
                            operateHelper.markArray.remove(mark);
                            operateHelper.markArray.addLast(mark);
                            operateHelper.focusMarkHelper.setFocusMark(mark);
                            operateHelper.idleMarkHelper.removeMark(mark);
                        } else
                        {
                            operateHelper.markArray.addLast(mark);           /** 目前焦点不在 array分支中*/
                            operateHelper.focusMarkHelper.setFocusMark(mark);
                        }
                    }
					/*处理焦点互动播报*/
                    if (!preFocus.equals(mark)) {
                        // onSwitchFocus is sent for any real change when there was an old focus,
                        // including one that was just removed; onGainFocus is sent only when there
                        // was none.
                        operateHelper.preformSwitch(preFocus, mark);
                    }
                } else                                                       /** 原先没有焦点**/
                {
                    // Same list moves as above, with no previous focus to push into the idle list.
                    if (operateHelper.markArray.contains(mark)) {            /** 目前焦点再 array分支中*/
                        operateHelper.markArray.remove(mark);
                        operateHelper.markArray.addLast(mark);
                        operateHelper.focusMarkHelper.setFocusMark(mark);
                        operateHelper.idleMarkHelper.removeMark(mark);
                    } else                                                  /** 目前焦点不在 array分支中*/
                    {
                        operateHelper.markArray.addLast(mark);
                        operateHelper.focusMarkHelper.setFocusMark(mark);
                    }

					/*增加：按下有一个叽蛋反应*/
                    operateHelper.performGain(mark);
                }
            }
        }

        @Override
        public void release() {
            // Sends onLoseFocus while the mark is still the focus, returns it to the end of the
            // idle list if it is still in markArray, then clears the focus and resets the buttons
            // and ScaleDrag. MarkContext calls this only when leaving FocusState for a state of
            // another class.
            BaseMark preFocus = operateHelper.focusMarkHelper.focusMark;            /** 原先有焦点**/

            if (preFocus != null) {
				/*增加播报：成功失去焦点提示*/
                operateHelper.performLose(preFocus);
				/**方到idle, 如果在栏中*/
                if (operateHelper.markArray.contains(preFocus)) {
                    operateHelper.idleMarkHelper.addLastMark(preFocus);
                }
            }
            operateHelper.focusMarkHelper.release();
        }
    }

    /**
     * Callbacks are called synchronously from the view's touch handling or from its public
     * methods, and only when a listener is set.
     */
    public interface OnFocusListener {

        void onSwitchFocus(BaseMark previousMark, BaseMark currentMark);

        void onLoseFocus(BaseMark baseMark);

        void onGainFocus(BaseMark baseMark);

        void onSingleTap(BaseMark baseMark);

        void onDelete(BaseMark baseMark);

        void onRotate(float curAngel, BaseMark baseMark);

        void onDrag(BaseMark baseMark);

        void onScale(float x, float y, BaseMark baseMark);
    }

    @Override
    public void onDraw(Canvas canvas) {

        // All drawing is delegated to the helper.
        mOperateHelper.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for the press while ignoring touches means Android sends none of that
        // gesture's later events here.
        return mInterceptTouch ? false : mOperateHelper.onTouchEvent(event);
    }

	/**
     * 拦截ontouch事件
     *
     * @param intercept
     */
    public void interceptTouch(boolean intercept) {
        // True makes the view ignore all touch events; false restores normal handling.
        mInterceptTouch = intercept;
    }

    public void addBaseMark(BaseMark baseMark) {
        // Focuses the new mark, then redraws.
        mOperateHelper.addBaseMark(baseMark);
        invalidate();
    }

    public void abandonFocus() {
        // No invalidate is needed here because NoneState.handle calls it.
        mOperateHelper.abandonFocus();
    }

    public void removeFocus() {
        if (mOperateHelper.focusMarkHelper.focusMark != null) {
            // Removes the focus mark with sort false, so no other mark gets focus and no listener
            // callback is sent, not even onDelete; the state object stays FocusState with a null
            // focus.
            mOperateHelper.removeBaseMark(mOperateHelper.focusMarkHelper.focusMark, false);
            invalidate();
        }
    }

    /**
     * Each mark goes in behind the focus, in list order, without changing it; nothing is redrawn
     * here.
     */
    public void batchAddBaseMarks(List<BaseMark> markList) {
        int size = markList.size();
        for (int i = 0; i < size; i++) {
            BaseMark baseMark = markList.get(i);
            mOperateHelper.addBaseMarkIgnoreFocus(baseMark);
        }
    }

    public boolean isFocusChanged() {
        // Asks the focus mark's own isChanged; with no focus, false.
        if (mOperateHelper.focusMarkHelper.focusMark != null) {
            return mOperateHelper.focusMarkHelper.focusMark.isChanged();
        }
        return false;
    }


    /**
     * Decides whether EdgeHelper receives touches that no other handler takes.
     */
    public void setInterceptTouchEvent(boolean intercept) {
        mInterceptTouchEvent = intercept;
    }

    public int getOperateLength() {
        // Half the delete button bitmap's width in pixels.
        return mOperateHelper.focusMarkHelper.getBtnWidth() / 2;
    }

    public WaterMark getWaterMark() {
        // Hands the WaterMark the helper's own markArray, with the focused mark last, each time
        // this is called.
        LinkedList<BaseMark> markLinkedList = mOperateHelper.markArray;
        mWaterMark.setMarkArray(markLinkedList);
        return mWaterMark;
    }

    public void setOnFocusListener(OnFocusListener listener) {
        mFocusListener = listener;
    }
}
