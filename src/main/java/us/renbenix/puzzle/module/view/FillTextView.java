/*
 * A view that draws text justified to a fixed width. Each newline-separated line is broken
 * character by character once it grows wider than that width, and each resulting row spreads its
 * glyphs so it spans the full width. Every setter stores its value and calls apply, which loads
 * the font settings into the one shared Paint, splits the content, recomputes mFontWidth and
 * mFontHeight, and requests layout. onMeasure then forces exactly that size, and onDraw walks the
 * same split lines using the same break rule that measuring used, so the drawn rows match the
 * measured height.
 */
package us.renbenix.puzzle.module.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import us.renbenix.common.log.L;

/**
 * 两端对齐显示文字的控件
 */
public class FillTextView extends View {

    public final static int DEFAULT_FONT_COLOR = Color.BLUE;
    public final static float DEFAULT_FONT_SIZE = 40f;
    private String mContent;
    private float mFontSize = DEFAULT_FONT_SIZE;
    private int mFontColor = DEFAULT_FONT_COLOR;
    private Typeface mFontTypeface;
    private Paint mPaint;
    /**
     * Row width used for wrapping and justifying. While it is zero, measuring replaces it with the
     * widest line, and once it is non-zero later measurements keep it.
     */
    private int mFontWidth;
    /**
     * Sum of the row heights across all wrapped rows, as computed by measureContentSize.
     */
    private int mFontHeight;
    private String[] mSplitContent;

    public FillTextView(Context context) {
        this(context, null);
    }

    public FillTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FillTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFont();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's specs are ignored, so the view is always exactly the measured content size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(mFontWidth, MeasureSpec.EXACTLY)
                , MeasureSpec.makeMeasureSpec(mFontHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {

        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        // Drawing passes offsetY minus the font top as the baseline, so the top of each row lands
        // exactly on offsetY.
        float paintHeight = fontMetrics.bottom - fontMetrics.top;
        float offsetY = 0;
        int len = mSplitContent.length;
        for (int i = 0; i < len; i++) {
            String content = mSplitContent[i];
            drawSmartText(canvas, content, offsetY, paintHeight, fontMetrics.top);
            // A line that wrapped advances by one row height per row, not by a single row.
            offsetY += measureHeight(content, mFontWidth, paintHeight);
        }
    }

    public void setFontWidth(int width) {
        this.mFontWidth = width;
        apply();
    }

    public int getFontWidth() {
        return mFontWidth;
    }

    public int getFontHeight() {
        return mFontHeight;
    }


    public float getFontSize() {
        return mFontSize;
    }

    public void setFontSize(float mFontSize) {
        this.mFontSize = mFontSize;
        apply();
    }

    public int getFontColor() {
        return mFontColor;
    }

    public void setFontColor(int mTextColor) {
        this.mFontColor = mTextColor;
        apply();
    }

    public void setFontTypeface(Typeface fontTypeface) {
        this.mFontTypeface = fontTypeface;
        apply();
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
        apply();
        // Only a content change forces a redraw here; the other setters rely on the requestLayout
        // in apply.
        invalidate();
    }

    private void initFont() {
        //创建画笔
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // Centre alignment is needed because drawSingleText computes the centre x of each glyph.
        mPaint.setTextAlign(Paint.Align.CENTER);
        apply();
    }

    private void apply() {
        mPaint.setTextSize(mFontSize);
        mPaint.setColor(mFontColor);
        if (null != mFontTypeface) {
            mPaint.setTypeface(mFontTypeface);
        }
        if (!TextUtils.isEmpty(mContent)) {
            // String.split drops trailing empty strings, so "a\n" yields one line. Empty content
            // becomes a single empty line so onDraw always has an array to walk.
            mSplitContent = mContent.split("\n");
        } else {
            mSplitContent = new String[]{""};
        }
        //need to measure the font size
        measureContentSize();
        requestLayout();
    }

    /*针对容纳内容的容器，宽度固定，高度随内容变化，所以需要宽度自适应,使用参数 固定宽度
    为最长行的宽度值，高度随着应用生成自适应
     */
    private void measureContentSize() {
        // With null content the earlier width and height stay as they were; at construction both
        // are 0.
        if (null == mContent) {
            L.e("FillTextView :measureContentSize: have no content!!!");
            return;
        }
        float maxWidth = 0;
        // E.g. lines measuring 90 and 180 pixels give a width of 180.
        if (mFontWidth == 0) {
            for (String content : mSplitContent) {
                float contentWidth = mPaint.measureText(content);
                if (maxWidth < contentWidth) {
                    maxWidth = contentWidth;
                }
            }
        } else {
            maxWidth = mFontWidth;
        }
        float totalHeight = 0f;
        float paintHeight = getPaintHeight();
        for (String content : mSplitContent) {
            float contentWidth = mPaint.measureText(content);
            // A line narrower than the width takes one row, and a line at or above it is counted
            // with the same break rule that drawing uses.
            if (contentWidth < maxWidth) {
                totalHeight += paintHeight;
            } else {
                totalHeight += measureHeight(content, maxWidth, paintHeight);
            }
        }
        this.mFontWidth = (int) maxWidth;
        this.mFontHeight = (int) totalHeight;
    }

    /**
     * 需要对字体进行智能处理
     *
     */
    private void drawSmartText(Canvas canvas, String content, float offsetY, float paintHeight, float fontTop) {
        // Finds the first prefix wider than the row, draws the characters before it, and recurses
        // on the rest one row lower. E.g. with a width of 100 and 30-pixel characters, four
        // characters measure 120, so three are drawn per row. The i > 0 check keeps at least one
        // character per row, so a single glyph wider than the row cannot recurse forever.
        int len = content.length();
        for (int i = 0; i < len; i++) {
            float phaseWidth = mPaint.measureText(content, 0, i + 1);
            if (i > 0 && phaseWidth > mFontWidth) {
                String drawContent = content.substring(0, i);
                String phaseContent = content.substring(i, len);
                drawSingleText(canvas, drawContent, offsetY, fontTop);
                //显示下一行
                drawSmartText(canvas, phaseContent, offsetY + paintHeight, paintHeight, fontTop);
                return;
            }
        }
        drawSingleText(canvas, content, offsetY, fontTop);
    }

    private void drawSingleText(Canvas canvas, String content, float offsetY, float fontTop) {
        //按列分隔字符
        //首先计算剩余的间隔空间
        for (int j = 0; j < content.length(); j++) {
            // The spare width is shared among the gaps between characters. E.g. a width of 100
            // with three 30-pixel glyphs leaves 10, or 5 per gap, placing the glyph centres at 15,
            // 50 and 85 so the last glyph ends at 100. A single character gets no extra spacing.
            float lineContentSize = mPaint.measureText(content);//计算添加空格之前的行文字内容
            float lineOffset = mFontWidth - lineContentSize;
            float columnSpaceAppend = content.length() > 1 ? lineOffset / (content.length() - 1) : 0;
            //当我们现在绘制的内容就是需要文字心跳范围的中心位移
            float drawX = mPaint.measureText(content, 0, j + 1) + j * columnSpaceAppend;
            //将文字在X轴上的原点放到中心
            canvas.drawText(content, j, j + 1, drawX - mPaint.measureText(content, j, j + 1) / 2, offsetY - fontTop, mPaint);
        }
    }

    /**
     * 智能测量向上显示得高度
     *
     */
    private float measureHeight(String content, float limitWidth, float paintHeight) {
        // Mirrors the break rule of drawSmartText and adds one row height per row; empty content
        // still counts as one row.
        float totalHeight = 0;
        int len = content.length();
        for (int i = 0; i < len; i++) {
            float phaseWidth = mPaint.measureText(content, 0, i + 1);
            if (i > 0 && phaseWidth > limitWidth) {

                String phaseContent = content.substring(i, len);
                totalHeight += measureHeight(phaseContent, limitWidth, paintHeight) + paintHeight;
                return totalHeight;
            }
        }
        totalHeight += paintHeight;
        return totalHeight;
    }


    private float getPaintHeight() {
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        return fontMetrics.bottom - fontMetrics.top;
    }
}
