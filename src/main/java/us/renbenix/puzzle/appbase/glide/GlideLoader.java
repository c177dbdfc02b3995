/*
 * Singleton wrapper around Glide that sets it up with reduced caches and loads bitmaps either by
 * waiting or through a listener. init must run first, because it sets the RequestManager that
 * every load method uses. clear drops that manager and empties Glide's memory cache, so loads
 * after clear need another init. The string and shorter Uri overloads narrow down to two methods
 * and default the disk cache to RESULT. build copies DisplayOptions onto a request for the view
 * classes.
 */
package us.renbenix.puzzle.appbase.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import us.renbenix.common.log.L;

public class GlideLoader {

    private Glide mGlide;

    private RequestManager mRequestManager;

    public static GlideLoader sInstance;

    /**
     * The check and the creation both happen under the class lock, so concurrent first calls get
     * one shared instance.
     */
    public static GlideLoader getInstance() {
        synchronized (GlideLoader.class) {
            if (sInstance == null) {
                sInstance = new GlideLoader();
            }
        }
        return sInstance;
    }

    public void init(Context context) {

        MemorySizeCalculator calculator = new MemorySizeCalculator(context);
        // The pool and the memory cache get a quarter of the sizes Glide computes for the device;
        // a computed 40 MB cache becomes 10 MB.
        int defaultBitmapPoolSize = calculator.getBitmapPoolSize() / 4;
        int defaultMemoryCacheSize = calculator.getMemoryCacheSize() / 4;

        GlideBuilder builder = new GlideBuilder(context);
        builder.setBitmapPool(new LruBitmapPool(defaultBitmapPoolSize));
        builder.setMemoryCache(new LruResourceCache(defaultMemoryCacheSize));
        // Every bitmap is decoded as ARGB_8888, with alpha and full colour.
        builder.setDecodeFormat(DecodeFormat.ALWAYS_ARGB_8888);

        Glide.setup(builder);

        mRequestManager = Glide.with(context);
        mGlide = Glide.get(context);
    }

    public void clear() {
        mRequestManager = null;
        mGlide.clearMemory();
    }

    public Bitmap getImageFromCache(String uri,ImageSize targetSize) {
        return getImageFromCache(Uri.parse(uri),targetSize);
    }

    public Bitmap getImageFromCache(Uri uri,ImageSize targetSize) {
        return getImageFromCache(uri,targetSize, DiskCacheStrategy.RESULT);
    }

    /**
     * Waits on the calling thread for a bitmap of the target size. Any failure is printed and
     * yields null.
     */
    public Bitmap getImageFromCache(Uri uri,ImageSize targetSize,DiskCacheStrategy diskCacheStrategy){
        int width = targetSize.getWidth();
        int height = targetSize.getHeight();
        Bitmap bitmap = null;
        try {
            bitmap = mRequestManager.load(uri)
                    .asBitmap()
                    .diskCacheStrategy(diskCacheStrategy)
                    .into(width,height)
                    .get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public void getImageFromCache(String uri,ImageSize targetSize,OnGlideLoaderListener listener) {
        getImageFromCache(Uri.parse(uri),targetSize, listener);
    }

    public void getImageFromCache(Uri uri,ImageSize targetSize,OnGlideLoaderListener listener) {
        getImageFromCache(uri,targetSize, DiskCacheStrategy.RESULT, listener);
    }

    public void getImageFromCache(Uri uri,ImageSize targetSize,DiskCacheStrategy diskCacheStrategy,OnGlideLoaderListener listener) {
        int width = targetSize.getWidth();
        int height = targetSize.getHeight();
        // Glide calls back on this target once the load ends. A null listener is allowed, and then
        // only a failure is logged.
        mRequestManager.load(uri)
                .asBitmap()
                .diskCacheStrategy(diskCacheStrategy)
                .into(new SimpleTarget<Bitmap>(width,height){

                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (listener != null) {
                            listener.onComplete(bitmap);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // A failure without an exception is reported as the text "null".
                        L.i("GlideLoader :getImageFromCache: onLoadFailed = " + (e == null ? "null" : e.getMessage()));
                        if (listener != null) {
                            listener.onError(e == null ? "null" : e.getMessage());
                        }
                    }
                });
    }

    /**
     * Does nothing when options is null. Otherwise it sets the placeholder, error and fallback
     * images from both the drawable and the resource id, then the disk strategy, and cross-fade
     * when enabled.
     */
    public static <T> void build(DrawableTypeRequest<T> drawableTypeRequest,DisplayOptions options) {
        if (options != null) {
            drawableTypeRequest.placeholder(options.getImageOnLoading());
            drawableTypeRequest.placeholder(options.getImageResOnLoading());
            drawableTypeRequest.error(options.getImageOnFail());
            drawableTypeRequest.error(options.getImageResOnFail());
            drawableTypeRequest.fallback(options.getImageForEmptyUri());
            drawableTypeRequest.fallback(options.getImageResForEmptyUri());
            drawableTypeRequest.diskCacheStrategy(options.getCacheOnDisk());
            if (options.isCrossFade()) {
                drawableTypeRequest.crossFade();
            }
        }
    }
}
