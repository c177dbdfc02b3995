/*
 * Sizing, layout-parameter, rendering and saving helpers for the jigsaw preview and edit screens.
 * The size helpers scale either a dimension resource or the screen width by the width and height
 * multipliers they are given. The edit layout helpers fit the table into the space between the
 * action bar and the two bottom menu parts, and centre it there. getJigsawPhotoBitmap renders a
 * JigsawPhotoTableView off screen into a bitmap, savePhoto writes a bitmap as JPEG, and the
 * saveGallery variants then broadcast a media scan so the file shows up in the gallery. The class
 * holds no state; all screen metrics come from the ViewTools singleton.
 */
package us.renbenix.puzzle.module.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import us.renbenix.common.utils.FileUtils;
import us.renbenix.edit.sdk.core.PGEditCoreAPI;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.puzzle.module.jigsaw.data.JigsawData;
import us.renbenix.puzzle.module.jigsaw.tableview.JigsawPhotoTableView;

/**
 * 照片有关的工具类
 */
public class PhotoTools {

    /**
     * Used only by getBigPhotoSize, where screen width times this ratio is the base that the
     * jigsaw's width and height multiply.
     */
    private static final float BIG_PHOTO_RATIO = 1.5f; //大图的尺寸,是屏幕宽度的1.5倍

    public static int[] getPreviewFreeTableSize(float photoWMultiply, float photoHMultiply) {
        int tableViewSize = ViewTools.getInstance().getDimensionPixelSize(R.dimen.preview_free_table_size);
        return getMeasureSize(tableViewSize, photoWMultiply, photoHMultiply);
    }

    public static int[] getPreviewPosterTableSize(float photoWMultiply, float photoHMultiply) {
        int tableViewSize = ViewTools.getInstance().getDimensionPixelSize(R.dimen.preview_poster_table_size);
        return getMeasureSize(tableViewSize, photoWMultiply, photoHMultiply);
    }

    public static int[] getLayoutTableSize(float photoWMultiply, float photoHMultiply) {
        int tableViewSize = ViewTools.getInstance().getDimensionPixelSize(R.dimen.layout_table_view_size);
        return getMeasureSize(tableViewSize, photoWMultiply, photoHMultiply);

    }

    /**
     * Both sides are the base size times their multiplier, rounded; e.g. a base of 600 with
     * multipliers 1.0 and 0.75 gives {600, 450}.
     */
    public static int[] getMeasureSize(int tableViewSize, float photoWMultiply, float photoHMultiply) {
        int tableViewWidth, tableViewHeight;

        float maxWidth = Math.round(tableViewSize);

        tableViewWidth = Math.round(maxWidth * photoWMultiply);
        tableViewHeight = Math.round(maxWidth * photoHMultiply);
        return new int[]{
                tableViewWidth,
                tableViewHeight
        };
    }

    /**
     * 根据表格宽度,计算需要展示的最小尺寸
     */
    public static float getShowLeastSize(int size) {
        // One fifth of the given size, e.g. 500 gives 100.0.
        return size * 0.2F;
    }

    /**
     * 根据table的宽度,给出合适高度
     */
    public static int measureHeight(int containerWidth, float baseWidth, float baseHeight) {
        // Keeps the base aspect ratio: a container width of 300 with a base of 4 by 3 gives a
        // ratio of 1.333 and a height of 225.
        float showRatio = baseWidth / baseHeight;
        int height = Math.round(containerWidth / showRatio);
        return height;
    }

    /**
     * 根据table的高度,给出合适宽度
     */
    public static int measureWidth(int containerHeight, float baseWidth, float baseHeight) {
        // Inverse of measureHeight: a container height of 300 with a base of 4 by 3 gives a width
        // of 400.
        float showRatio = baseWidth / baseHeight;
        int width = Math.round(containerHeight * showRatio);
        return width;
    }

    /**
     * 根据编辑界面的最大可用尺寸计算图片的展示尺寸
     */
    public static int[] getEditPhotoSize(JigsawData data) {
        int editMargin = ViewTools.getInstance().getDimensionPixelSize(R.dimen.edit_photo_margin);
        // Available height is the screen height minus the action bar, both bottom menu parts, and
        // a margin above and below.
        int maxShowHeight = ViewTools.getInstance().getScreenHeight()
                - ViewTools.getInstance().getDimensionPixelSize(R.dimen.action_bar_default_height)
                - ViewTools.getInstance().getDimensionPixelSize(R.dimen.edit_bottom_menu_bottom_height)
                - 2 * editMargin
                - ViewTools.getInstance().getDimensionPixelSize(R.dimen.edit_bottom_menu_top_height);
        int maxShowWidth = ViewTools.getInstance().getScreenWidth() - (2 * editMargin);

        // First tries the full available width; e.g. with a width of 1000 and data of 3 by 4 this
        // gives a height of 1333. If that is not below the available height (say 1200), the height
        // branch gives {900, 1200} instead.
        int showHeightByWidth = Math.round(maxShowWidth * data.getHeight() / data.getWidth());
        if (showHeightByWidth < maxShowHeight) {
            return new int[]{maxShowWidth, showHeightByWidth};
        } else {
            //根据最大高度回算宽度
            int showWidthByHeight = Math.round(maxShowHeight * data.getWidth() / data.getHeight());
            return new int[]{showWidthByHeight, maxShowHeight};
        }
    }

    /**
     * 获得编辑页需要展示的FrameLayout的参数
     */
    public static FrameLayout.LayoutParams getEditShowLayoutParams(int tableWidth, int tableHeight) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(tableWidth, tableHeight);
        // The top margin centres the table vertically in the free area, and the left margin
        // centres it horizontally on the screen.
        params.topMargin = getEditTopMargin(tableHeight);
        params.leftMargin = (ViewTools.getInstance().getScreenWidth() - tableWidth) / 2;
        return params;
    }

    public static FrameLayout.LayoutParams getMoveImageViewLayoutParams(int tableWidth, int tableHeight) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(tableWidth, tableHeight);
        return params;
    }

    public static RelativeLayout.LayoutParams getMoveCardViewLayoutParams(int tableWidth, int topMargin) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = topMargin;
        params.leftMargin = (ViewTools.getInstance().getScreenWidth() - tableWidth) / 2;
        return params;
    }

    public static int getEditTopMargin(int tableHeight) {
        // Centres the table between the action bar and the bottom menus, then adds the action bar
        // height back. E.g. a screen of 1920, an action bar of 100, menu parts of 200 and 100, and
        // a table of 1000 give (1920-100-200-1000-100)/2+100 = 360.
        int topMargin = (ViewTools.getInstance().getScreenHeight()
                - ViewTools.getInstance().getDimensionPixelSize(R.dimen.action_bar_default_height)
                - ViewTools.getInstance().getDimensionPixelSize(R.dimen.edit_bottom_menu_bottom_height)
                - tableHeight
                - ViewTools.getInstance().getDimensionPixelSize(R.dimen.edit_bottom_menu_top_height)) / 2
                + ViewTools.getInstance().getDimensionPixelSize(R.dimen.action_bar_default_height);
        return topMargin;
    }

    /**
     * 获得预览页所需的FrameLayout的参数
     */
    public static FrameLayout.LayoutParams getPreviewShowLayoutParams(int tableWidth, int tableHeight) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(tableWidth, tableHeight);
        return params;
    }

    public static RelativeLayout.LayoutParams getPreviewParentLayoutParams(int tableWidth, int tableHeight) {
        RelativeLayout.LayoutParams previewLayoutParams = new RelativeLayout.LayoutParams(
                tableWidth,
                tableHeight);
        // Centres the preview table inside its RelativeLayout parent.
        previewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        return previewLayoutParams;
    }

    public static int[] getBigPhotoSize(JigsawData data) {
        int tableViewWidth, tableViewHeight;
        // The jigsaw's width and height act as multipliers of this base; e.g. a screen width of
        // 1080 gives 1620, so data reporting 1 and 2 yields {1620, 3240}.
        float maxWidth = ViewTools.getInstance().getScreenWidth() * BIG_PHOTO_RATIO;
        tableViewWidth = Math.round(maxWidth * data.getWidth());
        tableViewHeight = Math.round(maxWidth * data.getHeight());
        return new int[]{
                tableViewWidth,
                tableViewHeight
        };
    }

    public static float getBigPhotoObtainSize() {
        // Seven tenths of the screen width.
        return ViewTools.getInstance().getScreenWidth() * 0.7f;
    }

    /**
     * The table view is never attached to a window, so no layout pass would run on its own. The
     * explicit measure with EXACTLY specs and the layout call give it the bitmap's size before it
     * draws into the canvas.
     */
    public static Bitmap getJigsawPhotoBitmap(JigsawData data, int width, int height,
                                              PGEditCoreAPI pgEditCoreAPI, Context context) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        JigsawPhotoTableView tableView = new JigsawPhotoTableView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        tableView.setLayoutParams(params);
        tableView.showJigsawView(data, JigsawItemViewMaker.getEditMaker(width, height, pgEditCoreAPI, context,false));
        tableView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        tableView.layout(0, 0, width, height);
        tableView.draw(canvas);
        return bitmap;
    }

    /**
     * Creates any missing parent directories, then JPEG-encodes the bitmap at the given quality (0
     * to 100 for Bitmap.compress). The stream is closed even if compress throws. A missing file,
     * or an IOException from writing or closing, is printed and returns false; otherwise the
     * result of compress is returned.
     */
    public static boolean savePhoto(Bitmap bitmap, int quality, String savePath) {

        boolean result = false;
        try {
            File file = new File(savePath);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            FileOutputStream out = new FileOutputStream(savePath);
            try {
                result = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            } finally {
                out.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            result = false;
            e.printStackTrace();
        }

        return result;
    }

    public static boolean saveGallery(Bitmap bitmap, int quality, String savePath, Context context) {

        boolean result = savePhoto(bitmap,quality,savePath);

        if (result) {
            // The media scan is only requested after the file was written successfully.
            saveGallery(savePath, context);
        }

        return result;
    }

    /**
     * 保存图片到系统相册
     */
    public static void saveGallery(String path, Context context) {
        // A scan request for this single file lets the media scanner index it, so gallery apps can
        // list the new photo.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(path));
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }


    /**
     * Writes the already-encoded bytes as they are, without re-compressing them. Only an
     * IOException from FileUtils.saveFile counts as a failure, and a failed write skips the media
     * scan.
     */
    public static boolean saveGallery(byte[] photoArray, String savePath, Context context) {
        /* 图片保存 */
        boolean result = false;
        try {
            FileUtils.saveFile(photoArray, savePath);
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (result) {
            saveGallery(savePath, context);
        }
        return result;
    }



    /**
     * Turning the cache off and on discards any previous cache, so buildDrawingCache renders the
     * view's current state. The returned bitmap is a mutable ARGB_8888 copy, so it does not depend
     * on the view's cache bitmap, which the view keeps for itself.
     */
    public static Bitmap getDrawingCache(View view){
        //将整个控件的缓存重置，为重新生成下面的缓存做准备
        view.setDrawingCacheEnabled(false);
        //设置缓存可用
        view.setDrawingCacheEnabled(true);
        //用于生成view的缓存，
        view.buildDrawingCache();
        //返回刚刚生成的缓存
        Bitmap bm = view.getDrawingCache();
        //返回一个拷贝('true' if the copy of the specified bitmap is mutable; 'false' otherwise.)
        Bitmap copy = bm.copy(Bitmap.Config.ARGB_8888, true);

        return copy;
    }
}
