/*
 * Shared image sizes and display presets for the loaders. The sizes are squares derived from the
 * screen width, which is read once when the class loads: a quarter, a half and the full width. On
 * a 1080 px wide screen they are 270, 540 and 1080. The four CACHE_ presets share the stub, empty
 * and error drawables and cross-fade, and differ only in disk cache strategy.
 */
package us.renbenix.puzzle.appbase.glide;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.bappbase.R;

public class DisplayConfig {

    private static final int SCREEN_PX = ViewTools.getInstance().getScreenWidth();
    /**
     * >> 2 divides by four and >> 1 divides by two, dropping any remainder.
     */
    private static final int SMALL_PX = SCREEN_PX >> 2;
    private static final int MEDIU_PX = SCREEN_PX >> 1;
    private static final int LARGE_PX = SCREEN_PX;

    public static ImageSize SMALL_SIZE = new ImageSize(SMALL_PX, SMALL_PX);
    public static ImageSize MEDIU_SIZE = new ImageSize(MEDIU_PX, MEDIU_PX);
    public static ImageSize LARGE_SIZE = new ImageSize(LARGE_PX, LARGE_PX);

    /**
     * Returns the builder unbuilt so callers can add settings such as the disk strategy before
     * build.
     */
    public static DisplayOptions.Builder createImageOptionsBuilder(int stubId, int emptyId, int errorId) {
        //图片加载时显示的图片
        return new DisplayOptions.Builder().showStubImage(stubId)
                //空Uri地址时显示的图片
                .showImageForEmptyUri(emptyId)
                //发生错误要显示的图片
                .showImageOnFail(errorId)
                //设置渐变动画
                .crossFade(true);
    }

    public static DisplayOptions CACHE_ALL = createDefaultImageOptions(DiskCacheStrategy.ALL);

    public static DisplayOptions CACHE_SOURCE = createDefaultImageOptions(DiskCacheStrategy.SOURCE);

    public static DisplayOptions CACHE_RESULT = createDefaultImageOptions(DiskCacheStrategy.RESULT);

    public static DisplayOptions CACHE_NONE = createDefaultImageOptions(DiskCacheStrategy.NONE);

    public static DisplayOptions createDefaultImageOptions(DiskCacheStrategy diskCacheStrategy) {

        return createImageOptionsBuilder(R.drawable.ic_stub, R.drawable.ic_empty, R.drawable.ic_error)
                .showCacheOnDisk(diskCacheStrategy)
                //创建ImageOption对象
                .build();
    }
}
