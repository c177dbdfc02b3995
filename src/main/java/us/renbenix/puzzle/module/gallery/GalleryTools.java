/*
 * Works out the byte budget for the gallery bitmap cache and picks placeholder drawables for grid
 * cells. The budget is six full screens at 4 bytes per pixel, capped at 33% or 40% of the app
 * memory class depending on whether the device counts as low-memory.
 */
package us.renbenix.puzzle.module.gallery;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import us.renbenix.puzzle.appbase.glide.DisplayConfig;
import us.renbenix.puzzle.appbase.glide.DisplayOptions;
import us.renbenix.puzzle.module.R;

public class GalleryTools {

    /**
     * Placeholders reused in turn by cell position.
     */
    public static final int[] GALLERY_STUB = {
            R.drawable.gallery_stub_1,
            R.drawable.gallery_stub_2,
            R.drawable.gallery_stub_3
    };

    public static int getGallerySize(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        DisplayMetricsScreenDimensions screenDimensions =
                new DisplayMetricsScreenDimensions(context.getResources().getDisplayMetrics());
        int maxSize = getMaxSize(activityManager);
        final int bytesPerPixel = 4;
        final int screenBytes = screenDimensions.getWidthPixels() * screenDimensions.getHeightPixels() * bytesPerPixel;
        // Example: a 1080x1920 screen gives 1080*1920*4 = 8,294,400 bytes, times 6 = 49,766,400;
        // with a 192 MB memory class the cap is 0.4 * 201,326,592 ≈ 80,530,637, so the
        // screen-based figure is used.
        int targetMemoryCacheSize = screenBytes * 6;
        if (targetMemoryCacheSize > maxSize) {
            targetMemoryCacheSize = maxSize;
        }
        return targetMemoryCacheSize;
    }

    public static int getGalleryStub(int location) {
        // Position 4 gives 4 % 3 = 1, the second stub; a negative location gives a negative
        // remainder and an out-of-bounds index.
        return GALLERY_STUB[location % GALLERY_STUB.length];
    }

    public static DisplayOptions getGalleryOptions(int location) {
        int stub = getGalleryStub(location);
        // The same stub goes into all three drawable slots, and disk caching uses Glide's RESULT
        // strategy.
        return DisplayConfig.createImageOptionsBuilder(stub, stub, stub)
                .showCacheOnDisk(DiskCacheStrategy.RESULT).build();
    }

    private static int getMaxSize(ActivityManager activityManager) {
        // getMemoryClass reports megabytes, so it is converted to bytes here.
        final int memoryClass = activityManager.getMemoryClass() * 1024 * 1024;
        final boolean isLowMemoryDevice = isLowMemoryDevice(activityManager);
        final float memoryCacheSizePercentage = isLowMemoryDevice ? 0.33f : 0.4f;
        return Math.round(memoryCacheSizePercentage * memoryClass);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static boolean isLowMemoryDevice(ActivityManager activityManager) {
        final boolean isLowMemoryDevice;
        // KitKat and later ask the system directly; older releases count as low-memory only below
        // Honeycomb.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            isLowMemoryDevice = activityManager.isLowRamDevice();
        } else {
            isLowMemoryDevice = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
        }
        return isLowMemoryDevice;
    }

    private static class DisplayMetricsScreenDimensions {

        private final DisplayMetrics displayMetrics;

        public DisplayMetricsScreenDimensions(DisplayMetrics displayMetrics) {
            this.displayMetrics = displayMetrics;
        }

        public int getWidthPixels() { return displayMetrics.widthPixels; }

        public int getHeightPixels() { return displayMetrics.heightPixels; }
    }

}
