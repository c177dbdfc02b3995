/*
 * ImageView that loads a bitmap into itself through Glide and can cancel the load still in flight.
 * load shows the loading image from the options, cancels the previous target, stores a new
 * LoaderTarget in mSimpleTarget and starts the request. The target clears mSimpleTarget when the
 * load succeeds or fails. LoaderTarget sets the bitmap on the view, cross-fading when the options
 * ask for it, and passes the Uri and bitmap, or an error text, to the listener.
 */
package us.renbenix.puzzle.appbase.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.lang.ref.WeakReference;

import us.renbenix.common.log.L;

public class GlideLoaderView extends ImageView {

    private LoaderTarget mSimpleTarget;

    public GlideLoaderView(Context context) {
        super(context);
    }

    public GlideLoaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * options must not be null, since its loading images and disk strategy are read directly.
     */
    public void load(Uri uri,ImageSize targetSize,DisplayOptions options,final  OnLoaderListener listener) {
        L.i("GlideLoaderView :load: uri = " + uri);
        LoaderTarget simpleTarget = new LoaderTarget(this,targetSize.getWidth(),targetSize.getHeight()){

            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                super.onResourceReady(bitmap, glideAnimation);
                mSimpleTarget = null;
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                mSimpleTarget = null;
            }
        };
        simpleTarget.setLoaderUri(uri);
        simpleTarget.setDisplayOptions(options);
        simpleTarget.setOnLoaderListener(listener);

        // A resource id of 0 means none. When both a resource and a drawable are given, the
        // drawable is set last and is the one shown.
        int imageResOnLoading = options.getImageResOnLoading();
        if (imageResOnLoading != 0) {
            setImageResource(imageResOnLoading);
        }

        Drawable imageOnLoading = options.getImageOnLoading();
        if (imageOnLoading != null) {
            setImageDrawable(imageOnLoading);
        }

        // Cancelling before mSimpleTarget is replaced stops the earlier request, so its result is
        // not delivered over the new Uri's image.
        cancel();
        mSimpleTarget = simpleTarget;
        Glide.with(getContext()).load(uri)
                .asBitmap()
                .diskCacheStrategy(options.getCacheOnDisk())
                .into(simpleTarget);
    }

    public void cancel() {
        if (mSimpleTarget != null) {
            mSimpleTarget.cancel();
        }
    }

    /**
     * Target that holds the view only through a weak reference, so a pending load does not keep a
     * discarded view in memory. The listener is still told the result when the view is gone.
     */
    private static class LoaderTarget extends SimpleTarget<Bitmap> {

        private Uri mUri;
        private DisplayOptions mOptions;
        private OnLoaderListener mOnLoaderListener;

        private WeakReference<ImageView> mImageReference;

        public LoaderTarget(ImageView imageView,int width,int height) {
            super(width,height);
            mImageReference = new WeakReference<>(imageView);
        }

        public void setLoaderUri(Uri uri) {
            mUri = uri;
        }

        public void setDisplayOptions(DisplayOptions options) {
            mOptions = options;
        }

        public void setOnLoaderListener(OnLoaderListener listener) {
            mOnLoaderListener = listener;
        }

        @Override
        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
            L.i("GlideLoaderView :onResourceReady: uri = " + mUri + " image = " + bitmap);
            ImageView view = mImageReference.get();
            if (view != null) {
                if (mOptions != null && mOptions.isCrossFade()) {
                    // The fade starts from whatever the view shows, or from transparent when it
                    // shows nothing, and runs over 300 ms.
                    Drawable drawable = view.getDrawable() != null ? view.getDrawable() : new ColorDrawable(Color.TRANSPARENT);
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                    TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{drawable, bitmapDrawable});
                    transitionDrawable.setCrossFadeEnabled(true);
                    transitionDrawable.startTransition(300);
                    view.setImageDrawable(transitionDrawable);
                } else {
                    view.setImageBitmap(bitmap);
                }
            }

            if (mOnLoaderListener != null) {
                mOnLoaderListener.onComplete(mUri,bitmap);
            }
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            super.onLoadFailed(e, errorDrawable);
            if (mOnLoaderListener != null) {
                // A failure without an exception is reported as "fail".
                mOnLoaderListener.onError(e == null ? "fail" : e.getMessage());
            }
        }

        public void cancel() {
            // Glide.clear cancels the request bound to this target and releases its resources.
            Glide.clear(this);
        }

    }

    public interface OnLoaderListener {

        void onComplete(Uri uri, Bitmap bitmap);

        void onError(String error);
    }
}
