/*
 * Converts the live views of a jigsaw table into a fresh JigsawData snapshot sized for a new table
 * width and height. getCurrentJigsawData copies the table's settings, then passes each item view
 * through getCurrentJigsawItemData and the watermark marks through getWaterMarkItemDataList. For
 * photo items, getCurrentMatrix re-expresses the on-screen matrix for the new item size and for
 * whichever bitmap will be drawn. getReplaceMatrix and getReplaceMatrixForLayout separately fit an
 * existing matrix so the image covers an item. All methods are static and keep no state between
 * calls.
 */
package us.renbenix.puzzle.module.jigsaw.data;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import us.renbenix.common.log.L;
import us.renbenix.puzzle.module.edit.model.BaseMark;
import us.renbenix.puzzle.module.edit.model.ShapeMark;
import us.renbenix.puzzle.module.edit.model.TextMark;
import us.renbenix.puzzle.module.jigsaw.data.item.IconItemData;
import us.renbenix.puzzle.module.jigsaw.data.item.MetroItemData;
import us.renbenix.puzzle.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.puzzle.module.jigsaw.data.item.ShapeItemData;
import us.renbenix.puzzle.module.jigsaw.data.item.TextItemData;
import us.renbenix.puzzle.module.jigsaw.data.item.WatermarkTextItemData;
import us.renbenix.puzzle.module.jigsaw.frame.MarginChangeFrame2;
import us.renbenix.puzzle.module.jigsaw.tableview.JigsawPhotoTableView;
import us.renbenix.puzzle.module.jigsaw.view.JigsawImageView2;
import us.renbenix.puzzle.module.jigsaw.view.JigsawItemView;
import us.renbenix.puzzle.module.jigsaw.view.JigsawTextView;
import us.renbenix.puzzle.module.layout.data.LayoutBitmapManager;

public class JigsawDataTools {

    /**
     * Defaults to keepRect false, so the rect is rebuilt from the layout params, and judgePhoto
     * true, so photos marked small are measured against their preview bitmap.
     */
    public static JigsawData.JigsawItemData getCurrentJigsawItemData(JigsawItemView jigsawItemView, int oldWidth, int oldHeight, int newWidth, int newHeight, Map<Uri, Bitmap> orgBitmapMap, Map<Uri, Bitmap> currentBitmapMap) {
        return getCurrentJigsawItemData(jigsawItemView,oldWidth,oldHeight,newWidth,newHeight,orgBitmapMap,currentBitmapMap,false,true);
    }

    /**
     * Builds a new item of the same kind as the view's data, copies its id, and for photo, metro
     * and icon items sets a rect as fractions of the old table size. The old table size is the
     * divisor for every fraction here, so oldWidth and oldHeight must be nonzero.
     */
    public static JigsawData.JigsawItemData getCurrentJigsawItemData(
            JigsawItemView jigsawItemView,
            int oldWidth, int oldHeight,
            int newWidth, int newHeight,
            Map<Uri, Bitmap> orgBitmapMap,
            Map<Uri, Bitmap> currentBitmapMap, boolean keepRect, boolean judgePhoto) {
        JigsawData.JigsawItemData oldJigsawItemData = jigsawItemView.getJigsawItemData();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) jigsawItemView.getView().getLayoutParams();
        JigsawData.JigsawItemData jigsawItemData;
        // A photo view that is not a JigsawImageView2 has no matrix to read, so an identity matrix
        // is used instead.
        if (oldJigsawItemData instanceof PhotoItemData) {
            Matrix matrix;
            if (jigsawItemView instanceof JigsawImageView2) {
                matrix = (((JigsawImageView2) jigsawItemView).getCurrentMatrix());
            } else {
                matrix = new Matrix();
            }
            int oldItemWidthWithPadding = MarginChangeFrame2.getItemWidthWithPadding(jigsawItemView);
            int oldItemHeightWithPadding = MarginChangeFrame2.getItemWidthHeightPadding(jigsawItemView);
            // The item grows by the same ratio as the table and is rounded up. For example, a 300
            // px item in a 600 px table resized to 1200 px becomes 600 px.
            float newItemWidth = (float) Math.ceil(((float) oldItemWidthWithPadding * newWidth / oldWidth));
            float newItemHeight = (float) Math.ceil(((float) oldItemHeightWithPadding * newHeight / oldHeight));

            // The map's bitmap is the one the old matrix was built against. When judgePhoto is set
            // and the old data is marked small, the preview bitmap replaces it, because that is
            // what the matrix was built against.
            Bitmap orgBitmap = orgBitmapMap.get(((PhotoItemData) oldJigsawItemData).getUri());
            if(judgePhoto && ((PhotoItemData) oldJigsawItemData).isSmall()){
                orgBitmap = LayoutBitmapManager.instance().getPreviewBitmap(((PhotoItemData) oldJigsawItemData).getUri());
            }

            // With no entry in currentBitmapMap, the preview bitmap is drawn and the result is
            // marked small. A later call with judgePhoto true then pairs its matrix with that same
            // preview instead of the map entry.
            Bitmap currentBitmap = currentBitmapMap.get(((PhotoItemData) oldJigsawItemData).getUri());
            boolean isSmall = false;
            if (currentBitmap == null) {
                L.i("currentBitmap is null");
                currentBitmap = LayoutBitmapManager.instance().getPreviewBitmap(((PhotoItemData) oldJigsawItemData).getUri());
                isSmall = true;
            }

            PhotoItemData photoItemData = getPhotoItemData((PhotoItemData) oldJigsawItemData
                    , oldItemWidthWithPadding, oldItemHeightWithPadding, orgBitmap, matrix
                    , newItemWidth, newItemHeight, currentBitmap);
            // getPhotoItemData does not copy the small flag, so it is set here from this call's
            // bitmap choice only.
            photoItemData.setSmall(isSmall);
            L.i("small:"+isSmall+","+photoItemData.getUri());

            jigsawItemData = photoItemData;
        } else if (oldJigsawItemData instanceof TextItemData) {
            // The text shown in a JigsawTextView overrides the cloned content, so edits made in
            // the view reach the snapshot.
            TextItemData textItemData = ((TextItemData) oldJigsawItemData).clone();
            if (jigsawItemView instanceof JigsawTextView) {
                JigsawTextView jigsawTextView = (JigsawTextView) jigsawItemView;
                textItemData.setContent(jigsawTextView.getText().toString());
            }
            jigsawItemData = textItemData;
        } else if (oldJigsawItemData instanceof IconItemData) {
            // Icons keep only their icon. Metro items are cloned whole.
            jigsawItemData = getIconItemData((IconItemData) oldJigsawItemData);
        } else if (oldJigsawItemData instanceof MetroItemData) {
            jigsawItemData = ((MetroItemData) oldJigsawItemData).clone();
        } else {
            // Any other kind of data becomes a bare item that keeps only the id set below.
            jigsawItemData = new JigsawData.JigsawItemData();
        }
        jigsawItemData.setId(oldJigsawItemData.getId());

        // Text and bare items skip this block, so their rect is whatever the clone or constructor
        // left.
        if (jigsawItemData instanceof PhotoItemData || jigsawItemData instanceof MetroItemData || jigsawItemData instanceof IconItemData) {
            RectF rectF = new RectF();

            // A new RectF is filled field by field, so the result does not share a rect object
            // with the old data.
            if (keepRect) {
                rectF.left = oldJigsawItemData.getRectF().left;
                rectF.top = oldJigsawItemData.getRectF().top;
                rectF.right = oldJigsawItemData.getRectF().right;
                rectF.bottom = oldJigsawItemData.getRectF().bottom;
            } else {
                // Edges that were exactly 0 or 1 stay pinned, so items flush with the table border
                // stay flush despite pixel rounding. Other edges come from margins over the old
                // size: leftMargin 150 in a 600 px table gives 0.25, and width 300 gives right
                // 0.75.
                if (oldJigsawItemData.getRectF().left == 0) {
                    rectF.left = 0;
                } else {
                    rectF.left = (float) layoutParams.leftMargin / oldWidth;
                }

                if (oldJigsawItemData.getRectF().top == 0) {
                    rectF.top = 0;
                } else {
                    rectF.top = (float) layoutParams.topMargin / oldHeight;
                }

                if (oldJigsawItemData.getRectF().right == 1) {
                    rectF.right = 1;
                } else {
                    // The right edge adds the width fraction to the final left edge, which may
                    // itself have been pinned to 0.
                    rectF.right = rectF.left + (float) layoutParams.width / oldWidth;
                }

                if (oldJigsawItemData.getRectF().bottom == 1) {
                    rectF.bottom = 1;
                } else {
                    rectF.bottom = rectF.top + (float) layoutParams.height / oldHeight;
                }
            }
            jigsawItemData.setRectF(rectF);
        }

        return jigsawItemData;
    }

    /**
     * Copies the uri, filter, opacity, mask path and border flags, and recomputes the matrix for
     * the new item size and bitmap. Any field not listed keeps the new object's default.
     */
    public static PhotoItemData getPhotoItemData(PhotoItemData oldPhotoItemData, float oldItemWidthWithPadding, float oldItemHeightWithPadding, Bitmap oldBitmap, Matrix oldMatrix, float itemWidthWithPadding, float itemHeightWithPadding, Bitmap newBitmap) {
        PhotoItemData photoItemData = new PhotoItemData();
        photoItemData.setUri(oldPhotoItemData.getUri());
        photoItemData.setMatrix(getCurrentMatrix(oldItemWidthWithPadding, oldItemHeightWithPadding, oldBitmap, oldMatrix, itemWidthWithPadding, itemHeightWithPadding, newBitmap));
        photoItemData.setFilter(oldPhotoItemData.getFilter());
        photoItemData.setOpacity(oldPhotoItemData.getOpacity());
        photoItemData.setMaskPath(oldPhotoItemData.getMaskPath());
        photoItemData.setLeftBorder(oldPhotoItemData.isLeftBorder());
        photoItemData.setRightBorder(oldPhotoItemData.isRightBorder());
        photoItemData.setTopBorder(oldPhotoItemData.isTopBorder());
        photoItemData.setBottomBorder(oldPhotoItemData.isBottomBorder());
        return photoItemData;
    }

    /**
     * Only the icon is carried over. The id and rect are set by the caller.
     */
    public static IconItemData getIconItemData(IconItemData oldIconItemData) {
        IconItemData iconItemData = new IconItemData();
        iconItemData.setIcon(oldIconItemData.getIcon());
        return iconItemData;
    }

    /**
     * Same fit as getReplaceMatrix, with 5% extra zoom and a 2 px overshoot when shifting.
     * Example: a mapped image of 400x300 in a 500x500 item needs max(1.25, 1.667), which becomes
     * 1.75 after the extra zoom. An image that already covers still gets scale 1.05.
     */
    public static Matrix getReplaceMatrixForLayout(Bitmap oldBitmap, Matrix oldMatrix, float itemWidth, float itemHeight){
        RectF imageRectF = new RectF();
        imageRectF.right = oldBitmap.getWidth();
        imageRectF.bottom = oldBitmap.getHeight();
        Matrix newMatrix = new Matrix();
        newMatrix.set(oldMatrix);

        RectF currentImageRectF = new RectF();
        newMatrix.mapRect(currentImageRectF, imageRectF);

        float scale = 0;
        if (currentImageRectF.width() < itemWidth) {
            scale = itemWidth / currentImageRectF.width();
        }

        if (currentImageRectF.height() < itemHeight) {
            float s = itemHeight / currentImageRectF.height();
            scale = Math.max(scale, s);
        }
        scale *= 1.05f;

        //容错百分5
        if(scale == 0){
            scale = 1.05f;
        }

        float tx = 0;
        float ty = 0;
        // The scale is tried on a copy first, so the translation can be measured against the
        // scaled bounds before newMatrix itself is changed.
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.set(newMatrix);
        if (scale != 0) {
            scaleMatrix.postScale(scale, scale);
        }
        RectF scaleImageRectF = new RectF();
        scaleMatrix.mapRect(scaleImageRectF, imageRectF);
        // If the right edge falls inside the item, the image shifts right-aligned plus 2 px.
        // Otherwise, if the left edge sits inside, it shifts to 2 px left of the item. Both moves
        // leave a small overlap rather than an exact edge.
        if (scaleImageRectF.left < itemWidth - scaleImageRectF.width()){
            tx = itemWidth - scaleImageRectF.width() - scaleImageRectF.left + 2;
        }else if (scaleImageRectF.left > 0) {
            tx = -scaleImageRectF.left  - 2;
        }

        if (scaleImageRectF.top < itemHeight - scaleImageRectF.height()){
            ty = itemHeight - scaleImageRectF.height() - scaleImageRectF.top + 2;
        }else if (scaleImageRectF.top > 0) {
            ty = -scaleImageRectF.top  - 2;
        }

        if (scale != 0) {
            newMatrix.postScale(scale, scale);
        }
        newMatrix.postTranslate(tx, ty);

        return newMatrix;
    }

    /**
     * Returns a copy of oldMatrix that covers an itemWidth by itemHeight box starting at the
     * origin. Scale stays 0, meaning no scaling, when the mapped bitmap already covers both sides.
     * Otherwise the larger of the two needed ratios is applied, and a gap on any side is then
     * closed.
     */
    public static Matrix getReplaceMatrix(Bitmap oldBitmap, Matrix oldMatrix, float itemWidth, float itemHeight){
        RectF imageRectF = new RectF();
        imageRectF.right = oldBitmap.getWidth();
        imageRectF.bottom = oldBitmap.getHeight();
        Matrix newMatrix = new Matrix();
        newMatrix.set(oldMatrix);

        RectF currentImageRectF = new RectF();
        newMatrix.mapRect(currentImageRectF, imageRectF);

        float scale = 0;
        if (currentImageRectF.width() < itemWidth) {
            scale = itemWidth / currentImageRectF.width();
        }

        if (currentImageRectF.height() < itemHeight) {
            float s = itemHeight / currentImageRectF.height();
            scale = Math.max(scale, s);
        }

        float tx = 0;
        float ty = 0;
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.set(newMatrix);
        // postScale pivots on the origin, so the mapped left and top move too. That is why the
        // bounds are measured again after scaling.
        if (scale != 0) {
            scaleMatrix.postScale(scale, scale);
        }
        RectF scaleImageRectF = new RectF();
        scaleMatrix.mapRect(scaleImageRectF, imageRectF);
        // Edges are made exactly flush. For example, a scaled width of 600 with left 0 in a 500
        // item is left alone, while left 50 shifts by -50.
        if (scaleImageRectF.left < itemWidth - scaleImageRectF.width()){
            tx = itemWidth - scaleImageRectF.width() - scaleImageRectF.left;
        }else if (scaleImageRectF.left > 0) {
            tx = -scaleImageRectF.left;
        }

        if (scaleImageRectF.top < itemHeight - scaleImageRectF.height()){
            ty = itemHeight - scaleImageRectF.height() - scaleImageRectF.top;
        }else if (scaleImageRectF.top > 0) {
            ty = -scaleImageRectF.top;
        }

        if (scale != 0) {
            newMatrix.postScale(scale, scale);
        }
        newMatrix.postTranslate(tx, ty);

        return newMatrix;
    }

    /**
     * Returns an identity matrix, after logging, when either bitmap is null. Otherwise newBitmap
     * is drawn in a new item covering the same content and relative position that oldBitmap
     * covered under oldMatrix in the old item.
     */
    public static Matrix getCurrentMatrix(float oldItemWidth, float oldItemHeight, Bitmap oldBitmap, Matrix oldMatrix, float itemWidth, float itemHeight, Bitmap newBitmap) {
        Matrix newMatrix = new Matrix();
        if (oldBitmap == null || newBitmap == null) {
            L.i("jigsawDataTools newbitmap is null");
        } else {
            RectF oldDstImageRectF = new RectF();
            RectF oldSrcImageRectF = new RectF();
            oldSrcImageRectF.right = oldBitmap.getWidth();
            oldSrcImageRectF.bottom = oldBitmap.getHeight();
            oldMatrix.mapRect(oldDstImageRectF, oldSrcImageRectF);
            // The old mapped top-left corner becomes a fraction of the old item and is applied to
            // the new size. For example, a left of -30 in a 300 px item becomes -60 in a 600 px
            // item.
            float left = oldDstImageRectF.left / oldItemWidth * itemWidth;
            float top = oldDstImageRectF.top / oldItemHeight * itemHeight;

            // This step first stretches newBitmap to oldBitmap's pixel size, so the old matrix
            // then applies unchanged. A 500x400 preview of a 1000x800 original gets a factor of 2
            // on each axis.
            float scaleBitmapWidth = (float) oldBitmap.getWidth() /  newBitmap.getWidth();
            float scaleBitmapHeight = (float) oldBitmap.getHeight() / newBitmap.getHeight();
            newMatrix.postScale(scaleBitmapWidth, scaleBitmapHeight);
            newMatrix.postConcat(oldMatrix);

            float scaleX = itemWidth/oldItemWidth;
            float scaleY = itemHeight / oldItemHeight;
            // The pivot does not affect the result, because the final translation below resets the
            // top-left corner explicitly.
            newMatrix.postScale(scaleX, scaleY, oldItemWidth / 2.0f, oldItemHeight / 2.0f);

            RectF newDstImageRectF = new RectF();
            RectF newSrcImageRectF = new RectF();
            newSrcImageRectF.right = newBitmap.getWidth();
            newSrcImageRectF.bottom = newBitmap.getHeight();
            newMatrix.mapRect(newDstImageRectF, newSrcImageRectF);
            // Shifts so the mapped top-left lands on the proportional position computed above.
            newMatrix.postTranslate(left - newDstImageRectF.left, top - newDstImageRectF.top);
        }
        return newMatrix;
    }

    public static JigsawData getCurrentJigsawData(JigsawPhotoTableView jigsawPhotoTableView, int newWidth, int newHeight, Map<Uri, Bitmap> orgBitmapMap, Map<Uri, Bitmap> currentBitmapMap){
         // Defaults judgePhoto to true.
         return getCurrentJigsawData(jigsawPhotoTableView,newWidth,newHeight,orgBitmapMap,currentBitmapMap,true);
    }

    /**
     * Returns an empty JigsawData when the table has no data, and that result has no items or
     * watermarks. Otherwise it copies the table settings and rebuilds every item and watermark
     * from the current views against the table's current size.
     */
    public static JigsawData getCurrentJigsawData(JigsawPhotoTableView jigsawPhotoTableView, int newWidth, int newHeight,
                                                  Map<Uri, Bitmap> orgBitmapMap, Map<Uri, Bitmap> currentBitmapMap, boolean judgePhoto) {
        List<JigsawItemView> jigsawItemViewList = jigsawPhotoTableView.getJigsawItemViewList();
        int oldWidth = jigsawPhotoTableView.getTableViewWidth();
        int oldHeight  = jigsawPhotoTableView.getTableViewHeight();
        JigsawData jigsawData = new JigsawData();
        if(jigsawPhotoTableView.getJigsawData() == null){
            return jigsawData;
        }
        jigsawData.setBgColor(jigsawPhotoTableView.getJigsawData().getBgColor());
        jigsawData.setBgTexture(jigsawPhotoTableView.getJigsawData().getBgTexture());
        jigsawData.setBgTextureOpacity(jigsawPhotoTableView.getJigsawData().getBgTextureOpacity());
        jigsawData.setBgTextureColor(jigsawPhotoTableView.getJigsawData().getBgTextureColor());
        jigsawData.setWidth(jigsawPhotoTableView.getJigsawData().getWidth());
        jigsawData.setHeight(jigsawPhotoTableView.getJigsawData().getHeight());
        jigsawData.setScroll(jigsawPhotoTableView.getJigsawData().isScroll());
        jigsawData.setFrame(jigsawPhotoTableView.getJigsawData().isFrame());
        jigsawData.setId(jigsawPhotoTableView.getJigsawData().getId());
        jigsawData.setInSideRate(jigsawPhotoTableView.getJigsawData().getInSideRate());
        jigsawData.setEdgeRate(jigsawPhotoTableView.getJigsawData().getEdgeRate());
        jigsawData.setGroup(jigsawPhotoTableView.getJigsawData().getGroup());
        jigsawData.setRoundedRate(jigsawPhotoTableView.getJigsawData().getRoundedRate());
        // Only the background texture scale follows the resize, by newWidth over oldWidth. For
        // example, 1.0 at 600 to 1200 px gives 2.0. The stored width and height are copied
        // unchanged.
        jigsawData.setBgTextureScale(jigsawPhotoTableView.getJigsawData().getBgTextureScale() * newWidth / oldWidth);

        List<JigsawData.JigsawItemData> itemDataList = new ArrayList<>();
        jigsawData.setJigsawItemDataList(itemDataList);
        // Items keep the view list order, and keepRect is false here, so every rect is rebuilt
        // from the view's layout params.
        for (int i = 0 ; i < jigsawItemViewList.size(); i++) {
            JigsawItemView jigsawItemView = jigsawItemViewList.get(i);
            JigsawData.JigsawItemData newJigsawItemData = getCurrentJigsawItemData(jigsawItemView,oldWidth,oldHeight,newWidth,newHeight,orgBitmapMap,currentBitmapMap,false,judgePhoto);
            itemDataList.add(newJigsawItemData);
        }
        jigsawData.setJigsawWaterMarkItemDataList(getWaterMarkItemDataList(jigsawPhotoTableView,oldWidth,oldHeight,newWidth,newHeight));
        return jigsawData;
    }

    /**
     * Returns an empty list when there is no watermark view. Marks other than ShapeMark and
     * TextMark are skipped.
     */
    public static List<JigsawData.WaterMarkData> getWaterMarkItemDataList(JigsawPhotoTableView jigsawPhotoTableView, int oldWidth, int oldHeight, int newWidth, int newHeight) {
        List<JigsawData.WaterMarkData> watermarkItemDataList = new ArrayList<>();
        if (jigsawPhotoTableView.getWaterMarkView() != null) {
            for (int i = 0; i < jigsawPhotoTableView.getWaterMarkView().getWaterMark().getMarkArray().size(); i++){
                BaseMark baseMark = jigsawPhotoTableView.getWaterMarkView().getWaterMark().getMarkArray().get(i);
                if (baseMark instanceof ShapeMark){
                    ShapeMark shapeMark = (ShapeMark)baseMark;
                    // Each item is cloned from the mark's own data, then overwritten with the live
                    // angle, path and zoom. Its position is stored as a fraction of the old table
                    // size.
                    ShapeItemData shapeItemData = shapeMark.getShapeItemData().clone();
                    shapeItemData.setAngle(shapeMark.getAngle());
                    shapeItemData.setPath(shapeMark.getPath());
                    shapeItemData.setZoom(shapeMark.getZoomFactor());
                    shapeItemData.setTranslateX(shapeMark.getX() / oldWidth);
                    shapeItemData.setTranslateY(shapeMark.getY() / oldHeight);
                    watermarkItemDataList.add(shapeItemData);
                }else if (baseMark instanceof TextMark){
                    TextMark textMark = (TextMark)baseMark;
                    WatermarkTextItemData watermarkTextItemData = textMark.getWatermarkTextItemData().clone();
                    watermarkTextItemData.setAngle(textMark.getAngle());
                    watermarkTextItemData.setTextOpacity(textMark.getAlpha());
                    watermarkTextItemData.setZoom(textMark.getZoomFactor());
                    watermarkTextItemData.setTranslateX(textMark.getX() / oldWidth);
                    watermarkTextItemData.setTranslateY(textMark.getY() / oldHeight);
                    watermarkTextItemData.setTextColor(textMark.getTextColor());
                    watermarkTextItemData.setTextSize(textMark.getFontSize() / oldWidth);//textView的宽度为相对整幅图的宽度
                    watermarkTextItemData.setText(textMark.getContent());
                    watermarkTextItemData.setFontName(textMark.getFontName());
                    // Unlike the fractional position and text size, column and line spacing stay
                    // in pixels, rescaled to the new width and rounded. For example, 10 px at 600
                    // to 1200 px becomes 20.
                    watermarkTextItemData.setColumnSpace(Math.round(textMark.getColumnSpace() * newWidth / oldWidth));
                    watermarkTextItemData.setLineSpace(Math.round(textMark.getLineSpace() * newWidth / oldWidth));
                    watermarkTextItemData.setDirection(textMark.getDirection());
                    watermarkTextItemData.setFontAlign(textMark.getFontAlign());
                    watermarkItemDataList.add(watermarkTextItemData);
                }
            }
        }
        return watermarkItemDataList;
    }
}
