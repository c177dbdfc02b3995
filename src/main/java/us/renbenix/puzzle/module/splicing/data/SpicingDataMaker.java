/*
 * Computes display and output sizes for photos spliced vertically or horizontally.
 * makeSplicingDataList reads each file's pixel dimensions without decoding pixels and tracks the
 * largest width and height. A second pass then sizes every entry against those maxima, which are
 * only known after all files are read. In vertical mode every photo gets the same width and a
 * height that keeps its aspect ratio; horizontal mode is the mirror, with one common height.
 */
package us.renbenix.puzzle.module.splicing.data;

import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.common.log.L;

public class SpicingDataMaker {
    private static final String TAG = SpicingDataMaker.class.getSimpleName();
    /**
     * Lower bound on the shared output dimension, itself capped by the largest photo dimension.
     */
    private static final int LEAST_BIG_PHOTO_SIZE = 720;

    public static List<SplicingData> makeSplicingDataList(String uriArray[], int showWidth, int horizontalShowHeight) {
        List<SplicingData> splicingDataList = new ArrayList<>();
        int maxHeight = 0, maxWidth = 0;
        for (String uri : uriArray) {
            SplicingData splicingData = new SplicingData();
            splicingData.setUri(uri);
            //获取图片数据
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only outWidth and outHeight are filled; no bitmap is allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(uri.replaceAll("file://", ""), options);
            splicingData.setPhotoHeight(options.outHeight);
            splicingData.setPhotoWidth(options.outWidth);
            //记录最大值
            if (options.outHeight > maxHeight) {
                maxHeight = options.outHeight;
            }
            if (options.outWidth > maxWidth) {
                maxWidth = options.outWidth;
            }
            L.i("width=%d,height=%d", options.outWidth, options.outHeight);
            splicingDataList.add(splicingData);
        }
        L.i("maxWidth=%d,maxHeight=%d", maxWidth, maxHeight);
        for (SplicingData splicingData : splicingDataList) {
            measureSize(showWidth, maxWidth, splicingData);
            measureHorizontalSize(horizontalShowHeight, maxHeight, splicingData);
        }
        return splicingDataList;
    }

    /**
     * 根据预览图，拼接大图最大尺寸计算出预览尺寸和拼接大图尺寸
     */
    private static void measureSize(int showWidth, int maxWidth, SplicingData splicingData) {
        // Example: showWidth 1080 with maxWidth 3000 gives preWidth 1080 and splicingWidth 1080;
        // showWidth 480 gives preWidth 480 but splicingWidth raised to 720; maxWidth 600 caps both
        // at 600.
        int preWidth = showWidth > maxWidth ? maxWidth : showWidth;
        int splicingWidth = showWidth < LEAST_BIG_PHOTO_SIZE ? LEAST_BIG_PHOTO_SIZE : showWidth;
        splicingWidth = splicingWidth > maxWidth ? maxWidth : splicingWidth;
        // The float cast keeps the scaling out of integer division; a 2000x1500 photo at preWidth
        // 1080 gets round(1500 * 1080 / 2000) = 810.
        int preHeight = Math.round((float) splicingData.getPhotoHeight() * preWidth / splicingData.getPhotoWidth());
        splicingData.setPreWidth(preWidth);
        splicingData.setPreHeight(preHeight);
        int splicingHeight = Math.round((float) splicingData.getPhotoHeight() * splicingWidth / splicingData.getPhotoWidth());
        splicingData.setSplicingWidth(splicingWidth);
        splicingData.setSplicingHeight(splicingHeight);
        L.i("measureSize,preWidth=%d,preHeight=%d,splicingWidth=%d,splicingHeight=%d", splicingData.getPreWidth(),
                splicingData.getPreHeight(), splicingData.getSplicingWidth(), splicingData.getSplicingHeight());
    }

    /**
     * 根据预览图，拼接大图最大尺寸计算出预览尺寸和拼接大图尺寸
     */
    private static void measureHorizontalSize(int showHeight, int maxHeight, SplicingData splicingData) {
        // Same rules as measureSize with width and height swapped: preview height is
        // min(showHeight, maxHeight) and output height is min(max(showHeight, 720), maxHeight).
        int preHeight = showHeight > maxHeight ? maxHeight : showHeight;
        int splicingHeight = showHeight < LEAST_BIG_PHOTO_SIZE ? LEAST_BIG_PHOTO_SIZE : showHeight;
        splicingHeight = splicingHeight > maxHeight ? maxHeight : splicingHeight;
        int preWidth = Math.round((float) splicingData.getPhotoWidth() * preHeight / splicingData.getPhotoHeight());
        splicingData.setHorizontalPreWidth(preWidth);
        splicingData.setHorizontalPreHeight(preHeight);
        int splicingWidth = Math.round((float) splicingData.getPhotoWidth() * splicingHeight / splicingData.getPhotoHeight());
        splicingData.setHorizontalSplicingHeight(splicingHeight);
        splicingData.setHorizontalSplicingWidth(splicingWidth);
        L.i("measureHorizontalSize,preWidth=%d,preHeight=%d,splicingWidth=%d,splicingHeight=%d", splicingData
                        .getHorizontalPreWidth(),
                splicingData.getHorizontalPreHeight(), splicingData.getHorizontalSplicingWidth(), splicingData
                        .getHorizontalSplicingHeight());
    }
}
