/*
 * Draws a blurred bitmap stretched over its whole area and cross-fades from the previous one when
 * a new one arrives. refreshOriginBitmap cancels any running BlurTask and starts another, which
 * blurs off the main thread and, if the view is still reachable, passes the result to
 * replaceBlurBitmap. That method moves the current bitmap to mPreBitmap and starts a Scroller
 * whose x and y values drive the two paints' alpha. onDraw reads the scroller each frame and keeps
 * invalidating until it finishes, then drops the old bitmap.
 */
package us.renbenix.puzzle.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Scroller;

import java.lang.ref.WeakReference;

import us.renbenix.common.log.L;
import us.renbenix.puzzle.R;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.tools.BitmapTools;
import us.renbenix.puzzle.tools.BlurTools;

public class BlurView extends View {
    private Paint mPrePaint;
    private Paint mBlurPaint;
    private Bitmap mPreBitmap;
    private Bitmap mBlurBitmap;
    private Rect mBlurRect;
    private Scroller mBlurScroller;
    private BlurTask mBlurTask;

    public BlurView(Context context) {
        this(context, null);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBlurView();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The destination rectangle covers the whole view, so both bitmaps are scaled to the view
        // size whatever their own size.
        mBlurRect = new Rect(0, 0, getWidth(), getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // During the 600 ms fade, x runs from 255 to 0 (old bitmap fades out) and y from 0 to 255
        // (new one fades in).
        if (mBlurScroller.computeScrollOffset()) {
            mPrePaint.setAlpha(mBlurScroller.getCurrX());
            mBlurPaint.setAlpha(mBlurScroller.getCurrY());
            invalidate();
        } else {
            // Once the fade is done, the old bitmap is released and only the new one is drawn at
            // full opacity.
            mPrePaint.setAlpha(0);
            mBlurPaint.setAlpha(255);
            mPreBitmap = null;
        }

        if (mPreBitmap != null) {
            Rect srcRect = new Rect(0, 0, mPreBitmap.getWidth(), mPreBitmap.getHeight());
            canvas.drawBitmap(mPreBitmap, srcRect, mBlurRect, mPrePaint);
        }

        if (mBlurBitmap != null) {
            Rect srcRect = new Rect(0, 0, mBlurBitmap.getWidth(), mBlurBitmap.getHeight());
            canvas.drawBitmap(mBlurBitmap, srcRect, mBlurRect, mBlurPaint);
        }
    }

    /**
     * Cancelling with AsyncTask.cancel means the old task's onPostExecute is not called, so an
     * older blur result cannot replace a newer one.
     */
    public synchronized void refreshOriginBitmap(Bitmap bitmap) {
        if (mBlurTask != null) {
            mBlurTask.cancel(true);
            mBlurTask = null;
        }

        mBlurTask = new BlurTask(this);
        mBlurTask.execute(bitmap);
    }

    public void replaceBlurBitmap(Bitmap blurBitmap) {
        mPreBitmap = mBlurBitmap;
        mBlurBitmap = blurBitmap;
        // Any running fade is cut off; mPreBitmap becomes whatever was current, so a bitmap still
        // fading out from an earlier swap is dropped.
        abortAnimation(mBlurScroller);
        // Start x 255 moving by -255 and start y 0 moving by +255 over 600 ms, matching the alpha
        // ranges read in onDraw.
        mBlurScroller.startScroll(255, 0, -255, 255, 600);
        // postInvalidate is used so a redraw can be requested from any thread.
        postInvalidate();
    }

    private void initBlurView() {
        mPrePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBlurPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBlurScroller = new Scroller(getContext());
        // Width and height are still 0 in the constructor, so the resource is decoded with the
        // screen height as its maximum length.
        mBlurBitmap = decodeBitmapFromResource(R.drawable.home_mark, ViewTools.getInstance().getScreenHeight());
    }

    private void abortAnimation(Scroller scroller) {
        if (scroller != null) {
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
        }
    }

    private Bitmap decodeBitmapFromResource(int res, int defaultMaxLength) {
        // Uses the larger view side when laid out, otherwise the given fallback length.
        int viewMaxLength = Math.max(getWidth(), getHeight());
        int maxLength = viewMaxLength > 0 ? viewMaxLength : defaultMaxLength;
        return BitmapTools.decodeBitmapFromResource(getContext(), res, maxLength);
    }

    /**
     * 异步背景模糊任务
     */
    private static class BlurTask extends AsyncTask<Bitmap, Void, Bitmap> {
        /**
         * Blur radius of 50 dp converted to pixels once, when the class is initialised.
         */
        public static final int DEFAULT_BLUR_RADIUS = ViewTools.getInstance().dpToPixel(50.0F);
        /**
         * The weak reference keeps a pending task from holding the view alive.
         */
        private WeakReference<BlurView> mBlurRef;

        public BlurTask(BlurView view) {
            mBlurRef = new WeakReference<>(view);
        }

        @Override
        protected Bitmap doInBackground(Bitmap[] params) {
            Bitmap originBitmap = ensureBitmap(params);
            return originBitmap == null ? null : BlurTools.getJavaBlurBitmap(originBitmap, DEFAULT_BLUR_RADIUS);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            BlurView view = mBlurRef.get();
            // A null result, from a missing source bitmap, leaves the current backdrop unchanged.
            if (view != null && bitmap != null) {
                view.replaceBlurBitmap(bitmap);
            }
        }

        private Bitmap ensureBitmap(Bitmap[] params) {
            Bitmap ensureBitmap = null;
            // execute(bitmap) always passes a non-null array, so a null bitmap reaches params[0]
            // and yields no blur; only a null array falls back to the resource decoded at one
            // tenth of the screen height.
            if (params == null) {
                L.i("BlurView :ensureBitmap: params is null !!!");
                BlurView blurView = mBlurRef.get();
                if (blurView != null) {
                    ensureBitmap = blurView.decodeBitmapFromResource(R.drawable.home_mark, ViewTools.getInstance().getScreenHeight() / 10);
                }
            } else {
                ensureBitmap = params[0];
            }

            return ensureBitmap;
        }

        private Context getContext() {
            BlurView view = mBlurRef.get();
            return view != null ? view.getContext() : null;
        }
    }
}
