/*
 * Builds and holds a collage layout as a stack of child views: a background color layer, a tiled
 * texture layer, one view per item of the JigsawData, and a watermark layer on top. showJigsawView
 * must run first. It rebuilds everything, records the table size and base sizes from the
 * JigsawItemViewMaker, and keeps the data object, which later setters both change and re-render
 * from. Photo and metro views are also kept in a group list that the Frame and the rounding,
 * metro-color and click setters walk. Watermark marks are placed by scaling the data's fractional
 * values by the table size.
 */
package us.renbenix.puzzle.module.jigsaw.tableview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.edit.sdk.core.utils.BitmapUtils;
import us.renbenix.puzzle.module.edit.model.BaseMark;
import us.renbenix.puzzle.module.edit.model.ShapeMark;
import us.renbenix.puzzle.module.edit.model.TextMark;
import us.renbenix.puzzle.module.edit.view.widget.WaterMarkView;
import us.renbenix.puzzle.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.puzzle.module.jigsaw.data.JigsawData;
import us.renbenix.puzzle.module.jigsaw.data.item.IconItemData;
import us.renbenix.puzzle.module.jigsaw.data.item.MetroItemData;
import us.renbenix.puzzle.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.puzzle.module.jigsaw.data.item.ShapeItemData;
import us.renbenix.puzzle.module.jigsaw.data.item.TextItemData;
import us.renbenix.puzzle.module.jigsaw.data.item.WatermarkTextItemData;
import us.renbenix.puzzle.module.jigsaw.frame.Frame;
import us.renbenix.puzzle.module.jigsaw.frame.MarginChangeFrame2;
import us.renbenix.puzzle.module.jigsaw.view.JigsawImageView2;
import us.renbenix.puzzle.module.jigsaw.view.JigsawItemView;
import us.renbenix.puzzle.module.jigsaw.view.JigsawMetroView;
import us.renbenix.puzzle.module.jigsaw.view.JigsawTextView;
import us.renbenix.puzzle.module.jigsaw.view.JigsawViewGroup;

/**
 * 拼图作品View
 */
public class JigsawPhotoTableView extends FrameLayout {

    /**
     * Data being shown; set by showJigsawView and written back by the public setters so it
     * reflects the current look.
     */
    private JigsawData mJigsawData;

    /**
     * Table size in pixels from the maker; watermark positions and sizes are fractions multiplied
     * by these.
     */
    private int mWidth;
    private int mHeight;
    /**
     * Only photo and metro views, in data order; handed to the Frame and walked by the rounding
     * and metro setters.
     */
    private List<JigsawViewGroup> mJigsawViewGroupList;
    /**
     * Created in showJigsawView from the group list and size; null until then, which the
     * frame-rate setters check.
     */
    private Frame mFrame;
    /**
     * Lowest child, painted with the data's background color.
     */
    private View mBgView;
    /**
     * Second child, above the background, carrying the tiled texture or left transparent.
     */
    private View mTextureView;

    /**
     * Remembered so the watermark view that showJigsawView creates later gets the same setting.
     */
    protected boolean mInterceptTouchEvent = false;
    /**
     * Every item view in data order, including text and icon views; a data type that none of the
     * branches handle stores null here.
     */
    private List<JigsawItemView> mJigsawItemViewList;


    /**
     * Base sizes computed from the table size; passed with the edge and inside rates to the Frame.
     */
    private float mEdgeSize;
    private float mInSideSize;
    /**
     * Smallest item size from the maker; the smaller of the two sets the rounded-corner radius.
     */
    private float mShowLeastWidth;
    private float mShowLeastHeight;

    /**
     * Top layer holding the watermark marks; recreated on every showJigsawView.
     */
    private WaterMarkView mWaterMarkView;

    public JigsawPhotoTableView(Context context) {
        super(context);
    }

    public JigsawPhotoTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JigsawPhotoTableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置 控件尺寸
     *
     * @param width  宽度
     * @param height 高度
     */
    private void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /**
     * 得到控件宽度
     *
     * @return
     */
    public int getTableViewWidth() {
        return mWidth;
    }

    /**
     * 得到控件高度
     *
     * @return
     */
    public int getTableViewHeight() {
        return mHeight;
    }

    /**
     * 显示控件
     *
     * @param jigsawData 拼图数据
     */
    public void showJigsawView(JigsawData jigsawData, JigsawItemViewMaker jigsawItemViewMaker, boolean anim) {
        // Clears every child and starts new lists, so a second call replaces the old layout
        // instead of stacking on it.
        removeAllViews();
        mJigsawItemViewList = new ArrayList<JigsawItemView>();
        mJigsawViewGroupList = new ArrayList<JigsawViewGroup>();
        setSize(jigsawItemViewMaker.getTableWidth(), jigsawItemViewMaker.getTableHeight());

        mShowLeastWidth = jigsawItemViewMaker.getLeastWidth();
        mShowLeastHeight = jigsawItemViewMaker.getLeastHeight();
        // The edge and inside base sizes both derive from the same table width and height.
        mEdgeSize = JigsawItemViewMaker.getEdgeSize(jigsawItemViewMaker.getTableWidth(), jigsawItemViewMaker.getTableHeight());
        mInSideSize = JigsawItemViewMaker.getInSideSize(jigsawItemViewMaker.getTableWidth(), jigsawItemViewMaker.getTableHeight());
        // The data must be stored before showBgTexture runs, because it reads the texture settings
        // from it.
        mJigsawData = jigsawData;
        mTextureView = new View(getContext());
        mBgView = new View(getContext());
        // Added first so these two layers draw below all item views; FrameLayout draws children in
        // the order they are added.
        addView(mBgView);
        addView(mTextureView);
        showBgTexture();
        // Each item becomes one view, added in list order, so later items are drawn over earlier
        // ones.
        for (int i = 0; i < jigsawData.getJigsawItemDataList().size(); i++) {
            JigsawData.JigsawItemData jigsawItemData = jigsawData.getJigsawItemDataList().get(i);
            JigsawItemView jigsawItemView = null;
            if (jigsawItemData instanceof PhotoItemData) {
                //添加图片

                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                jigsawItemView = (JigsawItemView) jigsawItemViewMaker.makePhotoView((PhotoItemData) jigsawItemData, layoutParams);
                // The params object goes to the maker before addView uses it, so anything the
                // maker sets on it applies to the added view.
                addView(jigsawItemView.getView(), layoutParams);

                //记录 图片
                mJigsawViewGroupList.add((JigsawViewGroup) jigsawItemView);

            } else if (jigsawItemData instanceof TextItemData) {
                //添加文字
                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                jigsawItemView = (JigsawItemView) jigsawItemViewMaker.makeTextView((TextItemData) jigsawItemData, layoutParams);
                addView(jigsawItemView.getView(), layoutParams);

            } else if (jigsawItemData instanceof IconItemData) {
                //添加标签
                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                jigsawItemView = (JigsawItemView) jigsawItemViewMaker.makeIconView((IconItemData) jigsawItemData, layoutParams);
                addView(jigsawItemView.getView(), layoutParams);

            } else if (jigsawItemData instanceof MetroItemData) {
                //添加Metro
                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                jigsawItemView = (JigsawItemView) jigsawItemViewMaker.makeMetroView((MetroItemData) jigsawItemData, layoutParams);
                addView(jigsawItemView.getView(), layoutParams);

                //录入Photo Metro集合
                mJigsawViewGroupList.add((JigsawViewGroup) jigsawItemView);
            }
            // Runs for every item; when no branch matched, the view is still null and null is
            // stored.
            mJigsawItemViewList.add(jigsawItemView);
        }

        //添加水印框架
        mWaterMarkView = new WaterMarkView(getContext());
        // Added after all items so the watermarks sit on top of them.
        addView(mWaterMarkView);
        // The view is new, so it has to be given the stored intercept flag here.
        mWaterMarkView.setInterceptTouchEvent(mInterceptTouchEvent);
        if (jigsawData.getJigsawWaterMarkItemDataList().size() != 0) {
            List<BaseMark> baseMarkList = new ArrayList<BaseMark>();
            for (JigsawData.WaterMarkData waterMarkData : jigsawData.getJigsawWaterMarkItemDataList()) {
                // Built with add set to false so they are not added one at a time; the whole list
                // goes in with one batch call.
                baseMarkList.add(addWatermarkItemData(waterMarkData, false));
            }

            mWaterMarkView.batchAddBaseMarks(baseMarkList);
        }


        mBgView.setBackgroundColor(mJigsawData.getBgColor());
        // The table itself stays white beneath the background layer.
        setBackgroundColor(Color.WHITE);
        // The Frame is built only after the loop, once the group list is complete.
        mFrame = new MarginChangeFrame2(mJigsawViewGroupList, mWidth, mHeight);
        // Each stored rate is applied only when non-zero; zero leaves the new views as the maker
        // made them.
        if (mJigsawData.getRoundedRate() != 0) {
            setRoundedRate(mJigsawData.getRoundedRate());
        }
        // The init variants do not write the rate back, since it already came from the data.
        if (mJigsawData.getInSideRate() != 0) {
            setInitInSideFrameRate(mJigsawData.getInSideRate());
        }
        if (mJigsawData.getEdgeRate() != 0) {
            setInitEdgeFrameRate(mJigsawData.getEdgeRate());
        }
    }

    /**
     * Stores both colors in the data, then repaints the background layer and rebuilds the texture
     * so the new tint applies.
     */
    public void setBgColor(int bgColor, int bgTextureColor) {
        mJigsawData.setBgColor(bgColor);
        mJigsawData.setBgTextureColor(bgTextureColor);
        mBgView.setBackgroundColor(mJigsawData.getBgColor());
        showBgTexture();
    }

    /**
     * Only metro views change; photo views in the group list are skipped. The color is not stored
     * in the data.
     */
    public void setMetroBgColor(int metroBgColor) {
        for (JigsawViewGroup jigsawViewGroup : getJigsawViewGroupList()) {
            if (jigsawViewGroup instanceof JigsawMetroView) {
                JigsawMetroView jigsawMetroView = (JigsawMetroView) jigsawViewGroup;
                jigsawMetroView.setMetroBackGroundColor(metroBgColor);
            }
        }
    }

    /**
     * Stores the texture and scale; setBgTextureOpacity then stores the opacity and does the
     * single texture rebuild.
     */
    public void setBgTexture(int bgTexture, int bgTextureOpacity, float textureScale) {
        mJigsawData.setBgTexture(bgTexture);
        mJigsawData.setBgTextureScale(textureScale);
        setBgTextureOpacity(bgTextureOpacity);

    }

    public void setBgTextureOpacity(int bgTextureOpacity) {
        mJigsawData.setBgTextureOpacity(bgTextureOpacity);
        showBgTexture();
    }

    /**
     * Rebuilds the texture layer from the data each time: a non-zero resource id is decoded,
     * optionally scaled, tiled in both directions and tinted, while zero clears the layer to
     * transparent.
     */
    private void showBgTexture() {
        mTextureView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        if (mJigsawData.getBgTexture() != 0) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), mJigsawData.getBgTexture());
            // A scale of 0 keeps the decoded size; otherwise both axes use the same factor.
            if (mJigsawData.getBgTextureScale() != 0) {
                bitmap = BitmapUtils.scaleBitmap(bitmap, mJigsawData.getBgTextureScale(), mJigsawData.getBgTextureScale());
            }
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            // The opacity goes straight to the BitmapDrawable alpha, whose range is 0 to 255.
            drawable.setAlpha(mJigsawData.getBgTextureOpacity());
            drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            drawable.setDither(true);
            // SRC_ATOP paints the tint only over the texture's visible pixels, keeping its alpha
            // pattern. A texture color of 0 counts as unset, so a fixed default tint is used
            // instead.
            if (mJigsawData.getBgTextureColor() != 0) {
                drawable.setColorFilter(new PorterDuffColorFilter(mJigsawData.getBgTextureColor(), PorterDuff.Mode.SRC_ATOP));
            } else {
                drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#8e7aa0"), PorterDuff.Mode.SRC_ATOP));
            }
            mTextureView.setBackgroundDrawable(drawable);
        } else {
            mTextureView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Applies the inside rate to the frame, if it has been built, together with the base inside
     * size, and saves the rate in the data.
     */
    public void setInSideFrameRate(float inSideFrameRate) {
        if (mFrame != null) {
            mFrame.setInSideRate(inSideFrameRate, mInSideSize);
        }
        mJigsawData.setInSideRate(inSideFrameRate);
    }

    /**
     * Same as setInSideFrameRate without saving, used when the rate was read from the data.
     */
    private void setInitInSideFrameRate(float inSideFrameRate) {
        if (mFrame != null) {
            mFrame.setInSideRate(inSideFrameRate, mInSideSize);
        }
    }

    public void setInitEdgeFrameRate(float edgeFrameRate) {
        if (mFrame != null) {
            mFrame.setInitOutSideRate(edgeFrameRate, mEdgeSize);
        }
    }

    /**
     * Uses the same frame call as setInitEdgeFrameRate, then saves the rate in the data.
     */
    public void setEdgeFrameRate(float edgeFrameRate) {
        if (mFrame != null) {
            mFrame.setInitOutSideRate(edgeFrameRate, mEdgeSize);
        }
        mJigsawData.setEdgeRate(edgeFrameRate);
    }

    /**
     * 设置圆角
     *
     * @param roundedRate
     */
    public void setRoundedRate(float roundedRate) {

        // The radius is half the rate times the smaller least size: least sizes of 200 by 300 and
        // a rate of 0.2 give round(200 * 0.2 * 0.5) = 20.
        int rs = Math.round((Math.min(mShowLeastWidth, mShowLeastHeight)) * roundedRate * 0.5f);
        Bitmap roundedBitmap = null;
        // The mask bitmap is rs by rs with a circle centered on its bottom-right corner, so only
        // the quarter disc inside it is drawn. With a zero rate or radius, photo views get null
        // and metro views get 0.
        if (roundedRate != 0 && rs != 0) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            roundedBitmap = Bitmap.createBitmap(rs, rs, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(roundedBitmap);
            canvas.drawCircle(rs, rs, rs, paint);
        }
        for (JigsawViewGroup jigsawViewGroup : getJigsawViewGroupList()) {
            if (jigsawViewGroup instanceof JigsawImageView2) {
                JigsawImageView2 jigsawImageView = (JigsawImageView2) jigsawViewGroup;
                jigsawImageView.setRoundedBitmap(roundedBitmap);
            } else if (jigsawViewGroup instanceof JigsawMetroView) {
                JigsawMetroView jigsawMetroView = (JigsawMetroView) jigsawViewGroup;
                jigsawMetroView.setRounded(rs);
            }
        }
        // Stored after applying, so getJigsawData reflects the latest rate.
        mJigsawData.setRoundedRate(roundedRate);
    }


    /**
     * 闪动框架
     */
    public void showFrameByAnimator() {
        //闪烁文字框框
        for (JigsawItemView jigsawItemView : getJigsawItemViewList()) {
            // Only text views whose data is marked as clicked are animated; other item types and
            // null entries fail the type check.
            if (jigsawItemView instanceof JigsawTextView) {
                JigsawTextView jigsawTextView = (JigsawTextView) jigsawItemView;
                TextItemData textItemData = jigsawTextView.getJigsawItemData();
                if (textItemData.isClick()) {
                    //闪动文字框框
                    jigsawTextView.showFrameByAnimator();
                }
            }
        }
    }

    /**
     * Adds the mark to the watermark view immediately.
     */
    public BaseMark addWatermarkItemData(JigsawData.WaterMarkData waterMarkData) {
        return addWatermarkItemData(waterMarkData, true);
    }


    /**
     * Converts watermark data to a mark in pixels using the table size, so showJigsawView must
     * already have set that size. Only shape and watermark text data are handled.
     */
    public BaseMark addWatermarkItemData(JigsawData.WaterMarkData waterMarkData, boolean add) {
        BaseMark baseMark = null;

        if (waterMarkData instanceof ShapeItemData) {
            ShapeMark shapeMark = new ShapeMark();
            ShapeItemData shapeItemData = (ShapeItemData) waterMarkData;
            shapeMark.setPath(shapeItemData.getPath());
            // Translate values are fractions of the table: 0.25 on an 800-pixel width gives x =
            // 200.
            shapeMark.setX(shapeItemData.getTranslateX() * mWidth);
            shapeMark.setY(shapeItemData.getTranslateY() * mHeight);
            shapeMark.setZoomFactor(shapeItemData.getZoom());
            shapeMark.setAngle(shapeItemData.getAngle());
            // Max length is a fraction of the width, rounded to whole pixels.
            shapeMark.setMaxLength(Math.round(shapeItemData.getMaxLength() * mWidth));
            shapeMark.setShapeItemData(shapeItemData);
            shapeMark.setColor(0xffffffff);
            baseMark = shapeMark;
        } else if (waterMarkData instanceof WatermarkTextItemData) {
            TextMark textMark = new TextMark();
            WatermarkTextItemData watermarkTextItemData = (WatermarkTextItemData) waterMarkData;
            // The frame offsets are 5% of the width on both axes, for example 40 on an 800-pixel
            // width.
            textMark.setFrameOffsetY(mWidth * 0.05f);
            textMark.setFrameOffsetX(mWidth * 0.05f);
            // Text size is a fraction of the width: 0.05 on 800 gives a 40-pixel font.
            textMark.setFontSize(watermarkTextItemData.getTextSize() * mWidth);
            textMark.setX(watermarkTextItemData.getTranslateX() * mWidth);
            textMark.setY(watermarkTextItemData.getTranslateY() * mHeight);
            textMark.setZoomFactor(watermarkTextItemData.getZoom());
            textMark.setAngle(watermarkTextItemData.getAngle());
            textMark.setAlpha(watermarkTextItemData.getTextOpacity());
            textMark.setWatermarkTextItemData(watermarkTextItemData);
            textMark.setContent(watermarkTextItemData.getText());
            textMark.setTextColor(watermarkTextItemData.getTextColor());
            // Font name and alignment are set only when present, so a null keeps the mark's own
            // default.
            if (watermarkTextItemData.getFontName() != null) {
                textMark.setFontName(watermarkTextItemData.getFontName());
            }
            textMark.setColumnSpace(watermarkTextItemData.getColumnSpace());
            textMark.setLineSpace(watermarkTextItemData.getLineSpace());
            textMark.setDirection(watermarkTextItemData.getDirection());
            if (watermarkTextItemData.getFontAlign() != null) {
                textMark.setFontAlign(watermarkTextItemData.getFontAlign());
            }
            baseMark = textMark;
        }
        // Committed before it is returned or added, whether or not add is set.
        baseMark.commit();
        if (add) {
            mWaterMarkView.addBaseMark(baseMark);
        }
        return baseMark;
    }

    /**
     * Turns click handling on or off for metro views only.
     */
    public void setMetroClickAble(boolean metroClickAble) {
        for (JigsawViewGroup jigsawViewGroup : mJigsawViewGroupList) {
            if (jigsawViewGroup instanceof JigsawMetroView) {
                JigsawMetroView jigsawMetroView = (JigsawMetroView) jigsawViewGroup;
                jigsawMetroView.setMetroClickAble(metroClickAble);
            }
        }
    }

    public void showJigsawView(JigsawData jigsawData, JigsawItemViewMaker jigsawItemViewMaker) {
        showJigsawView(jigsawData, jigsawItemViewMaker, false);
    }

    public View getTextureView() {
        return mTextureView;
    }

    public List<JigsawViewGroup> getJigsawViewGroupList() {
        return mJigsawViewGroupList;
    }

    public List<JigsawItemView> getJigsawItemViewList() {
        return mJigsawItemViewList;
    }

    public JigsawData getJigsawData() {
        return mJigsawData;
    }

    public WaterMarkView getWaterMarkView() {
        return mWaterMarkView;
    }

    /**
     * Stored for watermark views made later and passed on at once to the current one, if there is
     * one.
     */
    public void setInterceptTouchEvent(boolean interceptTouchEvent) {
        this.mInterceptTouchEvent = interceptTouchEvent;
        if (mWaterMarkView != null) {
            mWaterMarkView.setInterceptTouchEvent(mInterceptTouchEvent);
        }
    }
}
