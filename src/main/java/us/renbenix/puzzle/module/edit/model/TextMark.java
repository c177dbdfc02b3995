/*
 * Text watermark that lays out multi-line content either as horizontal rows or as vertical
 * columns, and draws it one character at a time onto a Canvas. Setters store style and spacing
 * values and call notifyChanged. commit then pushes those values into mPaint, splits the content
 * on newlines and recomputes mWidth and mHeight, so commit must run before onDraw reads
 * splitContent. Drawing works out each character's local position from the alignment mode and maps
 * it through mMatrix. It then scales and rotates the canvas around that point before drawing the
 * single glyph.
 */
package us.renbenix.puzzle.module.edit.model;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;

import us.renbenix.common.log.L;
import us.renbenix.fonts.FontManager;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.jigsaw.data.item.WatermarkTextItemData;

/**
 * 文字水印
 *
 */
public class TextMark extends BaseMark {

    /**
     * Padding added to the measured text width in horizontal layout, converted from dp when the
     * class loads; drawing leaves half of it on the leading side.
     */
    public static final int DEFAULT_OFFSET_X = ViewTools.getInstance().dpToPixel(15);

    public static final int DEFAULT_OFFSET_Y = ViewTools.getInstance().dpToPixel(9);

    public static final String DEFAULT_STUB = "a";

    //文字的默认大小
    public static final float DEFAULT_FONT_SIZE = 40;

    //文字的默认颜色、字体、对齐方式
    public static final int DEFAULT_FONT_COLOR = Color.BLUE;
    public static final String DEFAULT_FONT_NAME = "BERNIER Distressed";
    /**
     * The layout code recognizes LEFT, RIGHT and CENTER; any other string is laid out as
     * justified.
     */
    public static final String DEFAULT_FONT_ALIGN = "LEFT";

    //方向：0 横向排列文字，1 竖向排列文字
    public static final int DIRECTION_PORTRAIT = 0;
    /**
     * DIRECTION_PORTRAIT (0) selects horizontal rows and DIRECTION_LANDSCAPE (1) selects vertical
     * columns; onDraw draws nothing for any other value.
     */
    public static final int DIRECTION_LANDSCAPE = 1;

    //存放水印内容的字符串数组
    private String[] splitContent;

    private WatermarkTextItemData mWatermarkTextItemData;


    /**
     * CENTER alignment is needed by both draw methods, which pass the center of each glyph as the
     * x coordinate.
     */
    public TextMark() {
        mType = "TEXT";
        mPaint.setAntiAlias(true);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void commit() {
        //commit之前需要保存下中心的几个值
        float[] centerState = super.onSaveCenterState();

        // The paint is configured before measuring because measureContentSize reads its text size
        // and typeface; a font name that FontManager cannot resolve keeps the previous typeface.
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(mFontSize);
        Typeface typeface = FontManager.getInstance().getTypeface(mFontName);
        if (typeface != null) {
            mPaint.setTypeface(typeface);
        }
        // -1 marks an offset that was never set, and it is replaced here by the dp defaults.
        if (mFrameOffsetX == -1) {
            mFrameOffsetX = DEFAULT_OFFSET_X;
        }
        if (mFrameOffsetY == -1) {
            mFrameOffsetY = DEFAULT_OFFSET_Y;
        }

        // Null or empty content still yields one empty row, so the layout loops always have an
        // array to iterate.
        if (!TextUtils.isEmpty(mContent)) {
            splitContent = mContent.split("\n");
        } else {
            splitContent = new String[]{""};
        }
        //设置阴影
        if (mShadow) {
            // The shadow is pushed 5px along the reading direction, right for rows and down for
            // columns; the zero layer clears any earlier shadow.
            if (mDirection == DIRECTION_PORTRAIT) {
                mPaint.setShadowLayer(3, 5, 0, Color.GRAY);
            } else {
                mPaint.setShadowLayer(3, 0, 5, Color.GRAY);
            }
        } else {
            mPaint.setShadowLayer(0, 0, 0, 0);
        }
        //自己计算大小
        measureContentSize();
        // This runs after mWidth and mHeight are recomputed, and the center saved above is
        // restored afterwards.
        super.commit();
        //恢复中心状态
        super.onRestoreCenterState(centerState);
    }

    private String mContent;
    private int mDirection = DIRECTION_PORTRAIT;

    private int mLineSpace;
    private int mColumnSpace;

    /**
     * Frame offsets act as total padding, and the layout places half of each on the leading side.
     * In vertical mode the X offset pads the height and the Y offset pads the width.
     */
    private float mFrameOffsetX = -1;
    private float mFrameOffsetY = -1;

    private String mFontName = DEFAULT_FONT_NAME;
    private float mFontSize = DEFAULT_FONT_SIZE;

    private String mFontAlign = DEFAULT_FONT_ALIGN;

    private int mTextColor = DEFAULT_FONT_COLOR;

    public float getFrameOffsetX() {
        return mFrameOffsetX;
    }

    /**
     * Like every style setter here, this only stores the value and calls notifyChanged; the paint
     * and size change on the next commit.
     */
    public void setFrameOffsetX(float frameOffsetX) {
        mFrameOffsetX = frameOffsetX;

        notifyChanged();
    }

    public float getFrameOffsetY() {
        return mFrameOffsetY;
    }

    public void setFrameOffsetY(float frameOffsetY) {
        mFrameOffsetY = frameOffsetY;

        notifyChanged();
    }

    public String getFontName() {
        return mFontName;
    }

    public void setFontName(String fontName) {
        mFontName = fontName;

        notifyChanged();
    }

    public float getFontSize() {
        return mFontSize;
    }

    public void setFontSize(float fontSize) {
        mFontSize = fontSize;

        notifyChanged();
    }

    public String getFontAlign() {
        return mFontAlign;
    }

    public void setFontAlign(String fontAlign) {
        mFontAlign = fontAlign;

        notifyChanged();
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;

        notifyChanged();
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;

        notifyChanged();
    }

    public int getDirection() {
        return mDirection;
    }

    public void setDirection(int direction) {
        mDirection = direction;

        notifyChanged();
    }

    public int getLineSpace() {
        return mLineSpace;
    }

    public void setLineSpace(int lineSpace) {
        mLineSpace = lineSpace;

        notifyChanged();
    }

    public int getColumnSpace() {
        return mColumnSpace;
    }

    public void setColumnSpace(int columnSpace) {
        mColumnSpace = columnSpace;

        notifyChanged();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mDirection == DIRECTION_PORTRAIT) {
            drawHorizonText(canvas);
        }
        if (mDirection == DIRECTION_LANDSCAPE) {
            drawVerticalText(canvas);
        }
    }

    @Override
    protected TextMark clone() throws CloneNotSupportedException {
        // Strings are immutable, so sharing mFontName and mContent with the copy is enough.
        TextMark textMark = (TextMark) super.clone();
        textMark.mFontName = mFontName;

        textMark.mContent = mContent;

        return textMark;
    }

    /**
     * 里边自己measure出来自己的大小
     */
    private void measureContentSize() {
        // With null content the previous size is kept.
        if (mContent == null) {
            L.e("TextMark", "have no content in TextWaterMark");
            return;
        }
        float itemHeight = getPaintHeight();
        //横向布局
        if (mDirection == DIRECTION_PORTRAIT) {
            //计算内容最宽的一行的长度
            float maxRowWidth = 0;
            for (String row : splitContent) {
                float rowWidth = measureWidth(row);
                // Spacing goes between characters, so a row of n characters adds n-1 gaps.
                rowWidth += (row.length() - 1) * mColumnSpace;
                if (maxRowWidth < rowWidth) {
                    maxRowWidth = rowWidth;
                }
            }

            mWidth = maxRowWidth + mFrameOffsetX;
            // Example: two rows with a line height of 50, mLineSpace 10 and mFrameOffsetY 9 give
            // 2*50 + 10 + 9 = 119.
            mHeight = splitContent.length * itemHeight + mLineSpace * (splitContent.length - 1) + mFrameOffsetY;
        }
        //竖向
        if (mDirection == DIRECTION_LANDSCAPE) {
            //计算内容最长的一列的字符个数
            int maxRowWidth = 0;
            for (String row : splitContent) {
                if (maxRowWidth < row.length()) {
                    maxRowWidth = row.length();
                }
            }

            // Each column is one line height wide. For example, three columns at height 50 with
            // mLineSpace 4 and mFrameOffsetY 9 give 150 + 8 + 9 = 167.
            mWidth = calculateVerticalTextWidth(splitContent, splitContent.length - 1) + mLineSpace * (splitContent.length - 1) + mFrameOffsetY;
            mHeight = maxRowWidth * itemHeight + mColumnSpace * (maxRowWidth - 1) + mFrameOffsetX;
        }
    }

    /**
     * 横向绘制
     */
    private void drawHorizonText(Canvas canvas) {
        float drawX;
        float drawY = 0;

        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        for (int i = 0; i < splitContent.length; i++) {
            // Each earlier row adds one line height plus mLineSpace, after half the vertical
            // offset.
            drawY = i * (fontMetrics.bottom - fontMetrics.top + mLineSpace) + mFrameOffsetY / 2;
            for (int j = 0; j < splitContent[i].length(); j++) {
                //获得横向绘制的X位置
                drawX = getHorizonDrawX(splitContent, i, j);

                float[] pts = new float[]{drawX, drawY};

                // The position is mapped into canvas space, and scale and rotation are then
                // applied around that mapped point, so each glyph turns about its own anchor.
                mMatrix.mapPoints(pts);

                canvas.save();
                //设置缩放比例
                canvas.scale(mZoomFactor, mZoomFactor, pts[0], pts[1]);
                canvas.rotate(mAngle, pts[0], pts[1]);

                // The prefix width from getHorizonDrawX ends at this glyph's right edge, so
                // subtracting half its width gives its center, as CENTER alignment expects.
                // Subtracting fontMetrics.top, which is negative, moves the baseline down so the
                // glyph top sits at drawY.
                canvas.drawText(splitContent[i], j, j + 1, pts[0] - (mPaint.measureText(splitContent[i], j, j + 1)) / 2, pts[1] - fontMetrics.top, mPaint);

                canvas.restore();
            }
        }
    }

    /**
     * Returns the right edge of character widthIndex in the row, in unmapped local units. It adds
     * the prefix width, the column gaps before the character and a starting shift chosen by
     * mFontAlign.
     */
    private float getHorizonDrawX(String[] splitContent, int paintIndex, int widthIndex) {
        float drawX;
        float paintRowWidth = 0;

        float bottomSpace = 0;

        String rowText = splitContent[paintIndex];
        //需要有一个对齐

        if ("LEFT".equals(mFontAlign)) {
            drawX = mPaint.measureText(rowText, 0, widthIndex + 1) + mColumnSpace * widthIndex + mFrameOffsetX / 2;
        } else if ("RIGHT".equals(mFontAlign)) {
            paintRowWidth = measureWidth(rowText);
            paintRowWidth += (rowText.length() - 1) * mColumnSpace;

            bottomSpace = 0;
            bottomSpace = mWidth - paintRowWidth;

            // RIGHT starts where the row's width fits against mWidth, then pulls back by half the
            // horizontal offset.
            drawX = bottomSpace + mPaint.measureText(rowText, 0, widthIndex + 1) + mColumnSpace * widthIndex - mFrameOffsetX / 2;
        } else if ("CENTER".equals(mFontAlign)) {
            paintRowWidth = measureWidth(rowText);
            paintRowWidth += (rowText.length() - 1) * mColumnSpace;

            bottomSpace = 0;
            bottomSpace = (mWidth - paintRowWidth) / 2;

            drawX = bottomSpace + mPaint.measureText(rowText, 0, widthIndex + 1) + mColumnSpace * widthIndex;
        } else {
            //左右对齐
            //先计算内容的长度
            if (rowText.length() > 1) {
                paintRowWidth = measureWidth(rowText);
                paintRowWidth += (rowText.length() - 1) * mColumnSpace;

                bottomSpace = 0;
                // Justified rows spread the width left after padding and the row's own width
                // across the gaps. For example, mWidth 200, offset 20, row width 120 and 5
                // characters leave 60, so each of the 4 gaps grows by 15.
                bottomSpace = mWidth - mFrameOffsetX - paintRowWidth;
                //除去两个左右边距外的控件的位置

                float betweenSpace = bottomSpace / (rowText.length() - 1);

                drawX = widthIndex * (mColumnSpace + betweenSpace) + mPaint.measureText(rowText, 0, widthIndex + 1) + mFrameOffsetX / 2;
            } else {
                // A single-character row has no gaps to spread and is centered instead.
                paintRowWidth = measureWidth(rowText);
                paintRowWidth += (rowText.length() - 1) * mColumnSpace;

                bottomSpace = 0;
                bottomSpace = (mWidth - paintRowWidth) / 2;

                drawX = bottomSpace + mPaint.measureText(rowText, 0, widthIndex + 1) + mColumnSpace * widthIndex;
            }
        }

        return drawX;
    }

    /**
     * 竖向绘制
     */
    private void drawVerticalText(Canvas canvas) {
        float drawX;
        float drawY = 0;

        float textHeight;
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        textHeight = fontMetrics.bottom - fontMetrics.top;

        for (int i = 0; i < splitContent.length; i++) {
            // Empty columns are skipped but still keep their slot, since x depends only on the
            // index i.
            if (splitContent[i] == null || splitContent[i].length() < 1) {
                continue;
            }
            //计算该绘制多少长度x值
            drawX = calculateVerticalX(i) + mLineSpace * i + mFrameOffsetY / 2;
            for (int j = 0; j < splitContent[i].length(); j++) {
                //间距是按高度计算的，
                //需要计算出该文字的y轴的位置
                drawY = getVerticalDrawY(splitContent, i, j, textHeight);

                float[] pts = new float[]{drawX, drawY};

                mMatrix.mapPoints(pts);
                canvas.save();

                canvas.scale(mZoomFactor, mZoomFactor, pts[0], pts[1]);
                canvas.rotate(mAngle, pts[0], pts[1]);

                canvas.drawText(splitContent[i], j, j + 1, pts[0] - (mPaint.measureText(splitContent[i], j, j + 1)) / 2, pts[1] - fontMetrics.top, mPaint);

                canvas.restore();
            }
        }
    }

    /**
     * Returns the top of character widthIndex in a column, where each character takes one line
     * height plus mColumnSpace. The start is then shifted by mFontAlign as in the horizontal case,
     * but measured against mHeight.
     */
    private float getVerticalDrawY(String[] splitContent, int paintIndex, int widthIndex, float textHeight) {
        String rowText = splitContent[paintIndex];
        float paintRowLength = rowText.length();
        float drawY;
        float bottomSpace = 0;
        if ("LEFT".equals(mFontAlign)) {
            drawY = widthIndex * (mColumnSpace + textHeight) + mFrameOffsetX / 2;
        } else if ("RIGHT".equals(mFontAlign)) {
            float paintRowHeight = paintRowLength * textHeight;
            paintRowHeight += (paintRowLength - 1) * mColumnSpace;

            bottomSpace = 0;
            bottomSpace = mHeight - paintRowHeight;

            drawY = widthIndex * (mColumnSpace + textHeight) + bottomSpace - mFrameOffsetX / 2;
        } else if ("CENTER".equals(mFontAlign)) {
            float paintRowHeight = paintRowLength * textHeight;
            paintRowHeight += (paintRowLength - 1) * mColumnSpace;

            bottomSpace = 0;
            bottomSpace = (mHeight - paintRowHeight) / 2;

            drawY = widthIndex * (mColumnSpace + textHeight) + bottomSpace;
        } else {
            float paintRowHeight = paintRowLength * textHeight;
            paintRowHeight += (paintRowLength - 1) * mColumnSpace;

            bottomSpace = 0;
            bottomSpace = mHeight - mFrameOffsetX - paintRowHeight;
            //除去两个左右边距外的控件的位置

            float betweenSpace = paintRowLength > 1 ? bottomSpace / (paintRowLength - 1) : 0;

            drawY = widthIndex * (mColumnSpace + textHeight + betweenSpace) + mFrameOffsetX / 2;
        }

        return drawY;
    }

    /**
     * 计算竖向绘制的文字的宽度
     *
     * @param textList  列内容
     * @param loopCount 最后一列的序号
     */
    private float calculateVerticalTextWidth(String[] textList, int loopCount) {
        // The result is (loopCount + 1) line heights and only the count matters; for example,
        // loopCount 2 with height 50 gives 150.
        float width = 0;
        float height = getPaintHeight();
        for (int i = 0; i <= loopCount; i++) {
            width += height;
        }
        return width;
    }

    /**
     * Returns (paintIndex + 1) line heights, the far edge of that column; for example, index 0 at
     * height 50 gives 50.
     */
    private float calculateVerticalX(int paintIndex) {
        float x = 0;
        //获得该列的宽度
        float textHeight = getPaintHeight();
        int loopCount = splitContent.length - 1;
        for (int i = paintIndex; i >= 0; i--) {
            x += textHeight;
            loopCount--;
        }
        return x;
    }

    /**
     * Widest single character of text, measured one character at a time with the current paint.
     */
    private float getItemMaxWidth(String text) {
        float maxWidth = 0;
        for (int i = 0; i < text.length(); i++) {
            float itemWidth = mPaint.measureText(text, i, i + 1);
            if (itemWidth > maxWidth) {
                maxWidth = itemWidth;
            }
        }
        return maxWidth;
    }

    /**
     * Full line height from the top to the bottom of the font, used both as the row height and as
     * the column width.
     */
    private float getPaintHeight() {
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        return fontMetrics.bottom - fontMetrics.top;
    }

    private float measureWidth(String text) {
        return mPaint.measureText(text);
    }

    /**
     * Unlike the style setters, this does not call notifyChanged.
     */
    public void setWatermarkTextItemData(WatermarkTextItemData watermarkTextItemData) {
        this.mWatermarkTextItemData = watermarkTextItemData;
    }

    public WatermarkTextItemData getWatermarkTextItemData() {
        return mWatermarkTextItemData;
    }
}
