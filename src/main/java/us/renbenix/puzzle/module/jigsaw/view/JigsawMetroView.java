/*
 * Shows one MetroItemData as a tile: a background frame holds a square RelativeLayout of icon and
 * text views, which the user can drag with one finger, pinch-scale between 0.5 and 1.5, long-press
 * to hand to a SwapTableView, or tap. onTouchEvent sets mMode from the raw action first and then
 * feeds both gesture detectors, so their callbacks read this event's mode. Scale and translation
 * are written back to the item data as fractions of the tile size, and addMetroContent reads them
 * back when it rebuilds. setJigsawItemData must come before setRounded or setMetroBackGroundColor,
 * which use the item data directly.
 */
package us.renbenix.puzzle.module.jigsaw.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.List;

import us.renbenix.common.log.L;
import us.renbenix.puzzle.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.puzzle.module.jigsaw.data.item.MetroItemData;
import us.renbenix.puzzle.module.jigsaw.data.item.TextItemData;
import us.renbenix.puzzle.module.jigsaw.keyboard.KeyboardManager;
import us.renbenix.puzzle.module.jigsaw.scroll.LayoutScroll;
import us.renbenix.puzzle.module.jigsaw.scroll.NormalLayoutScroll;
import us.renbenix.puzzle.module.jigsaw.swap.SwapTableView;
import us.renbenix.puzzle.module.jigsaw.swap.SwapView;
import us.renbenix.puzzle.module.view.keyboard.FontKeyboardView;
import us.renbenix.puzzle.module.view.keyboard.KeyboardHelper;

public class JigsawMetroView extends FrameLayout implements JigsawViewGroup<MetroItemData>, SwapView, View.OnClickListener {
    /**
     * Bounds that scaleContent applies to every scale, whether it comes from a pinch or a direct
     * call.
     */
    private static final float MAX_SCALE = 1.5f;
    private static final float MIN_SCALE = 0.5f;
    /**
     * Touch modes: NORMAL after ACTION_DOWN allows dragging, DOUBLE_FINGER after a second pointer
     * allows pinch scaling, and LONG_PRESS hands the gesture to the swap table.
     */
    private static final int NORMAL = 1;
    private static final int DOUBLE_FINGER = 2;
    private static final int LONG_PRESS = 3;
    /**
     * The content container. init creates an unattached one, and addMetroContent replaces it on
     * every rebuild.
     */
    private RelativeLayout mRelativeLayout;
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleGestureDetector;
    private int mMode;
    /**
     * Offsets set by changeSize; moveView subtracts them, so the stored translation leaves them
     * out.
     */
    private float mOffsetX;
    private float mOffsetY;
    private SwapTableView mSwapTableView;
    private LayoutScroll mLayoutScroll;
    private OnClickListener mOnClickListener;
    private MetroItemData mMetroItemData;
    private int mMetroWidth;
    private int mMetroHeight;
    private FrameLayout mShowFrameLayout;
    private float mRounded;
    private int mTableWidth;
    private int mTableHeight;
    private boolean mMetroClickAble=true;
    /**
     * Set when a tap reached the click listener; hideMetroSelected uses it to notify the listener
     * once more.
     */
    private boolean mClicked;
    /**
     * The clickable text view and its data found by the last addMetroContent; onClick opens the
     * font keyboard for them.
     */
    private JigsawTextView mEnableClickJigsawTextView;
    private TextItemData mEnableClickTextItemData;
    private KeyboardManager mKeyboardManager;

    public JigsawMetroView(Context context) {
        super(context);
        init();
    }

    public JigsawMetroView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JigsawMetroView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mShowFrameLayout=new FrameLayout(getContext());
        addView(mShowFrameLayout);
        mLayoutScroll=new NormalLayoutScroll(this);//使用此layout进行scroll操作
        mRelativeLayout=new RelativeLayout(getContext());
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener(){
            @Override
            public void onLongPress(MotionEvent e) {
                // Marks the gesture as a swap. The swap only starts when a table is set and
                // enabled, and onTouchEvent routes later MOVE and UP events to it.
                mMode=LONG_PRESS;
                if (null != mSwapTableView && mSwapTableView.enable()){
                    mSwapTableView.swapStart(JigsawMetroView.this, e);
                }
                super.onLongPress(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Drags only in NORMAL mode, so once a second finger or a long press changes the
                // mode, dragging stops until the next ACTION_DOWN.
                if (mMode==NORMAL) {
                    moveView(-distanceX, -distanceY);
                }
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Taps are ignored while setMetroClickAble(false) is in effect; otherwise they go
                // through onClick as if the view had been clicked.
                if (mMetroClickAble) {
                    onClick(JigsawMetroView.this);
                }
                return false;
            }
        });


        mScaleGestureDetector = new ScaleGestureDetector(getContext(),new ScaleGestureDetector.OnScaleGestureListener() {

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Mode 2 is DOUBLE_FINGER. The new scale is the stored scale times this step's
                // factor, e.g. 1.2 × 1.5 = 1.8, which scaleContent clamps to 1.5.
                if(mMode==2) {
                    float scale = mMetroItemData.getScale() * detector.getScaleFactor();
                    scaleContent(scale);
                }
                return true;
            }
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {}
        });
    }

    /**
     * Clamps the scale to [MIN_SCALE, MAX_SCALE], then stores it in the item data and applies it
     * to both axes of the content container.
     */
    public void scaleContent(float scale) {
        if (scale > MAX_SCALE) {
            scale=MAX_SCALE;
        } else if (scale < MIN_SCALE) {
            scale=MIN_SCALE;
        }
        this.mMetroItemData.setScale(scale);
        mRelativeLayout.setScaleX(scale);
        mRelativeLayout.setScaleY(scale);
    }

    /**
     * Rebuilds the tile from the item data. Sizes are fractions of the table size: a 1000×800
     * table with a 0.4×0.25 rect gives a 400×200 tile. The content is a square of the shorter
     * side, here 200, centred with a left margin of (400-200)/2 = 100 and a top margin of 0. It
     * then gets the stored scale and translation. Without item data the method only logs.
     */
    public void addMetroContent(int width, int height,JigsawItemViewMaker jigsawItemViewMaker) {
        mTableWidth=width;
        mTableHeight=height;
        if (mMetroItemData != null) {
            mRelativeLayout = new RelativeLayout(getContext());
            mShowFrameLayout.removeAllViews();
            mShowFrameLayout.setBackgroundColor(mMetroItemData.getBgColor());
            mMetroWidth = Math.round(width * mMetroItemData.getRectF().width());
            mMetroHeight = Math.round(height * mMetroItemData.getRectF().height());
            int size = Math.min(mMetroWidth, mMetroHeight);
            // Icon and text views are made for the square content size, not for the full tile.
            JigsawItemViewMaker metroMaker = JigsawItemViewMaker.getMakerForMetro(size, size, getContext(), jigsawItemViewMaker.getIconMaskMap());//TODO 用哪个宽度和高度？
            if (mMetroItemData.getIconItemData() != null) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                View view = metroMaker.makeIconView(mMetroItemData.getIconItemData(), layoutParams);
                mRelativeLayout.addView(view, layoutParams);
            }
            // Cleared before the loop so that a rebuild without clickable text leaves no old
            // target. If several entries are clickable, the last one wins.
            mEnableClickJigsawTextView = null;
            mEnableClickTextItemData = null;
            List<TextItemData> list = mMetroItemData.getTextDataList();
            for (TextItemData textItemData : list) {
                RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                View view=metroMaker.makeTextView(textItemData, layoutparams);
                mRelativeLayout.addView(view, layoutparams);
                if (textItemData.isClick()) {
                    // The cast requires makeTextView to return a JigsawTextView for clickable
                    // entries.
                    mEnableClickJigsawTextView=(JigsawTextView)view;
                    mEnableClickTextItemData=textItemData;
                }
            }
            FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(size, size);
            layoutparams.topMargin = (mMetroHeight-size)/2;
            layoutparams.leftMargin = (mMetroWidth-size)/2;
            mShowFrameLayout.addView(mRelativeLayout, layoutparams);
            mRelativeLayout.setScaleX(mMetroItemData.getScale());
            mRelativeLayout.setScaleY(mMetroItemData.getScale());
            // The stored translation is a fraction of the tile size, e.g. 0.25 of a 400-wide tile
            // gives 100 px.
            mRelativeLayout.setTranslationX(mMetroItemData.getTranslateX()*mMetroWidth);
            mRelativeLayout.setTranslationY(mMetroItemData.getTranslateY()*mMetroHeight);
        } else {
            L.i("mMetroItemData is null");
        }
    }

    /**
     * Stores the colour and reapplies the last corner radius, so the background, plain or rounded,
     * uses the new colour.
     */
    public void setMetroBackGroundColor(int bgColor) {
        mMetroItemData.setBgColor(bgColor);
        setRounded(mRounded);
    }

    @Override
    public void setSwapTableView(SwapTableView swapTableView) {
        this.mSwapTableView = swapTableView;
    }
    @Override
    public MetroItemData getJigsawItemData() {
        return mMetroItemData;
    }
    @Override
    public void setJigsawItemData(MetroItemData jigsawItemData) {
        this.mMetroItemData = jigsawItemData;
    }

    /**
     * Moves the content, then stores its translation minus the changeSize offset as a fraction of
     * the tile: translationX 130, mOffsetX 30 and width 400 store 0.25.
     */
    private void moveView(float offsetX, float offsetY) {
        translation(offsetX, offsetY);
        mMetroItemData.setTranslateX((mRelativeLayout.getTranslationX()-mOffsetX)/mMetroWidth);
        mMetroItemData.setTranslateY((mRelativeLayout.getTranslationY()-mOffsetY)/mMetroHeight);
    }

    /**
     * Computes where the content's centre would land. Before layout (left and right both 0) the
     * move is applied unconditionally. After layout, each axis moves only if its new centre stays
     * strictly inside the show frame's visible area: in a 400-wide area, a centre at 390 moved by
     * +20 reaches 410, so X stays put while Y is checked separately.
     */
    private void translation(float offsetX, float offsetY) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mRelativeLayout.getLayoutParams();
        float centerX = params.leftMargin + params.width / 2 + mRelativeLayout.getTranslationX() + offsetX;
        float centerY = params.topMargin + params.height / 2 + mRelativeLayout.getTranslationY() + offsetY;
        if (mRelativeLayout.getLeft() == 0 && mRelativeLayout.getRight() == 0) {
            mRelativeLayout.setTranslationX(mRelativeLayout.getTranslationX() + offsetX);
            mRelativeLayout.setTranslationY(mRelativeLayout.getTranslationY() + offsetY);
        } else {
            Rect rectF = new Rect();
            mShowFrameLayout.getLocalVisibleRect(rectF);
            if (centerX >0&&centerX<rectF.width()) {
                mRelativeLayout.setTranslationX(mRelativeLayout.getTranslationX() + offsetX);
            }
            if (centerY >0&&centerY<rectF.height()) {
                mRelativeLayout.setTranslationY(mRelativeLayout.getTranslationY() + offsetY);
            }
        }
    }

    @Override
    public void changeSize(int offsetX, int offsetY, int left, int top) {
        // Each call overwrites the offsets but adds them to the current translation. For example,
        // left 50 and offsetX 10 give 20 on X (halved), while top 40 and offsetY 10 give 30 on Y
        // (not halved).
        mOffsetX=(left-offsetX)/2f;
        mOffsetY=(top-offsetY);
        translation(mOffsetX, mOffsetY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returning true keeps every later event of the gesture coming to this view.
        int ac=event.getAction();
        switch (ac&MotionEvent.ACTION_MASK){
            case MotionEvent.ACTION_DOWN:
                mMode = NORMAL;
                break;
            // Lifting the finger after a long press lets the swap table finish the swap with this
            // event.
            case MotionEvent.ACTION_UP:
                if (mMode == LONG_PRESS) {
                    if (mSwapTableView != null) {
                        mSwapTableView.swapView(event);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mMode = DOUBLE_FINGER;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mMode == LONG_PRESS) {
                    if (mSwapTableView!=null) {
                        mSwapTableView.move(event);
                    }
                }
                break;
        }
        mGestureDetector.onTouchEvent(event);
        mScaleGestureDetector.onTouchEvent(event);
        return true;
    }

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
    /**
     * Both content-offset calls are empty for this view, so they have no effect on the tile.
     */
    @Override
    public void moveContent(int offsetX, int offsetY) {
    }

    @Override
    public void fixContentOffset(int offsetX, int offsetY, int left, int top) {
    }

    /**
     * A radius of 0 gives a plain colour. Otherwise all eight radii (x and y for each corner)
     * equal rounded, and the shape is filled with the item's colour. The radius is kept for
     * setMetroBackGroundColor.
     */
    public void setRounded(float rounded) {
        this.mRounded=rounded;
        if (rounded == 0) {
            mShowFrameLayout.setBackgroundColor(mMetroItemData.getBgColor());
        } else {
            ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(new float[]{rounded, rounded, rounded, rounded, rounded, rounded, rounded, rounded}, null, null));
            drawable.getPaint().setStyle(Paint.Style.FILL);
            drawable.getPaint().setColor(mMetroItemData.getBgColor());
            mShowFrameLayout.setBackgroundDrawable(drawable);
        }
    }

    @Override
    public View getView() {
        return this;
    }


    public void setKeyboardManager(KeyboardManager keyboardManager){
        this.mKeyboardManager=keyboardManager;
    }

    public void setMetroClickAble(boolean metroClickAble) {
        this.mMetroClickAble = metroClickAble;
    }
    /**
     * Notifies the listener again only if a previous tap notified it, then clears the flag, so
     * repeated calls do nothing.
     */
    public void hideMetroSelected() {
        if (mClicked) {
            if (mOnClickListener!=null) {
                mOnClickListener.onClick(this);
            }
            mClicked=false;
        }

    }
    @Override
    public void setOnClickListener(OnClickListener l) {
        mOnClickListener=l;
    }

    /**
     * The listener always receives this view, and mClicked is set only when a listener exists. If
     * a clickable text view exists, the font keyboard opens with a state derived from its current
     * text, so mKeyboardManager must be set by then.
     */
    @Override
    public void onClick(View v) {
        if (mOnClickListener!=null) {
            mOnClickListener.onClick(this);
            mClicked=true;
        }
        if (mEnableClickJigsawTextView != null) {
            FontKeyboardView.FontKeyboardState state = KeyboardHelper.getFontKeyboardState(mEnableClickJigsawTextView.getText().toString());
		    mKeyboardManager.showFontKeyboardView(new KeyboardManager.OnEditChangeListener() {
                @Override
                public void onEditChanged(String text) {
                    // Each edit updates the view and the item data, then refits the font to the
                    // text's box: its rect height and width fractions times the tile size, passed
                    // height first as measureTextSize expects.
                    mEnableClickJigsawTextView.setText(text);
                    mEnableClickTextItemData.setContent(text);
                    mEnableClickJigsawTextView.measureTextSize(mMetroWidth, mMetroHeight, mEnableClickTextItemData, Math.round(mEnableClickTextItemData.getRectF().height() * mMetroHeight), Math.round(mEnableClickTextItemData.getRectF().width() * mMetroWidth));
                }
                
                @Override
                public void onEditConfirm() {
                } }, state);
		}
    }
}
