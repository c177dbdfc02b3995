/*
 * Static builders that turn a layout item (a rectangle given as fractions of the container) into a
 * custom view, set its pixel size and position, and add it to the given container. Text
 * backgrounds, icons and photo masks are looked up in IconMaskBitmapManager using the caller's
 * map. On a miss they are fetched asynchronously through GlideLoader, and the callback both
 * applies the bitmap to the view and puts it into that map, so later views with the same path find
 * it. Text, icon and metro views are added only when the item has a rectangle; photo and zoom text
 * views are always added.
 */
package us.renbenix.puzzle.module.jigsaw;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.Map;

import us.renbenix.common.log.L;
import us.renbenix.edit.sdk.core.PGEditCoreAPI;
import us.renbenix.puzzle.appbase.glide.GlideLoader;
import us.renbenix.puzzle.appbase.glide.ImageSize;
import us.renbenix.puzzle.appbase.glide.SimpleGlideLoaderListener;
import us.renbenix.puzzle.module.jigsaw.data.item.IconItemData;
import us.renbenix.puzzle.module.jigsaw.data.item.MetroItemData;
import us.renbenix.puzzle.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.puzzle.module.jigsaw.data.item.TextItemData;
import us.renbenix.puzzle.module.jigsaw.data.item.ZoomItemData;
import us.renbenix.puzzle.module.jigsaw.keyboard.KeyboardManager;
import us.renbenix.puzzle.module.jigsaw.view.JigsawIconView;
import us.renbenix.puzzle.module.jigsaw.view.JigsawImageView;
import us.renbenix.puzzle.module.jigsaw.view.JigsawMetroView;
import us.renbenix.puzzle.module.jigsaw.view.JigsawTextView;
import us.renbenix.puzzle.module.jigsaw.view.JigsawZoomTextView;
import us.renbenix.puzzle.module.layout.data.IconMaskBitmapManager;
import us.renbenix.puzzle.module.layout.data.LayoutBitmapManager;
import us.renbenix.puzzle.module.tools.MatrixTools;

/**
 * Has no fields: cached bitmaps live in the maps each caller passes in and in the manager
 * singletons.
 */
public class JigsawViewFactory {

    /**
     * Make Jigsaw Text View
     * @param textItemDatum text item data
     * @param context Context
     * @param container view container
     * @param keyboardManager keyboard manager
     * @param containerWidth view's parent width
     * @param containerHeight view's parent height
     * @param layoutParams layout params
     * @param map mask bitmap map
     * @return the text view
     */
    public static View makeTextView(final TextItemData textItemDatum, final Context context, final ViewGroup container,
                    final KeyboardManager keyboardManager, final int containerWidth, final int containerHeight,
                    ViewGroup.MarginLayoutParams layoutParams, Map<String, Bitmap> map) {
        final JigsawTextView jigsawTextView = new JigsawTextView(context);
        jigsawTextView.setJigsawItemData(textItemDatum);
        // Driven by the item's justify flag, and set before the text so the view is configured
        // before any content arrives.
        jigsawTextView.setShowTextView(textItemDatum.isTextJustify());
        jigsawTextView.setText(textItemDatum.getContent());
        jigsawTextView.setTextColor(textItemDatum.getTextColor());
        // Without a font the view keeps its default typeface.
        if (textItemDatum.getFont() != null) {
            jigsawTextView.setTypeface(textItemDatum.getFont().getTypeface());
        }
        // With no rectangle the view is still fully configured and returned, but it is neither
        // sized nor attached to the container.
        if (textItemDatum.getRectF() != null) {
            // Width is the rectangle's width fraction times the container width, for example 0.5
            // of 800 gives 400 px. Height wraps the content, so the line count and text size
            // decide how tall the view is.
            layoutParams.width = Math.round(textItemDatum.getRectF().width() * containerWidth);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.leftMargin = Math.round(textItemDatum.getRectF().left * containerWidth);
            layoutParams.topMargin = Math.round(textItemDatum.getRectF().top * containerHeight);
            // The font size comes from the rectangle's height, scaled by the shorter container
            // side and split evenly across rows. For example, an 800x600 container, a height
            // fraction of 0.1 and 2 rows give 600 * 0.1 / 2 = 30 px.
            float textSize = Math.min(containerWidth, containerHeight)
                            * textItemDatum.getRectF().height()
                            / textItemDatum.getRow();
            // COMPLEX_UNIT_PX makes the computed value raw pixels, so the user's font scale
            // setting does not change it.
            jigsawTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // Receives the pixel width set on the layout params above, so it depends on that
            // assignment having run first.
            jigsawTextView.setFontWith(layoutParams.width);
            jigsawTextView.setGravity(textItemDatum.getGravity());
            if (textItemDatum.getBackGroundPhoto() != null) {
                // The background path is the cache key in the caller's map.
                Bitmap bitmap = IconMaskBitmapManager.instance().getBitmap(textItemDatum.getBackGroundPhoto(), map);
                if (bitmap == null) {
                    // On a miss the image is requested as a square of the manager's show size.
                    final int size = IconMaskBitmapManager.instance().getShowSize(map);
                    Uri uri = Uri.parse(textItemDatum.getBackGroundPhoto());
                    ImageSize imageSize = new ImageSize(size, size);
                    // The load is asynchronous: this method returns, and the view is added, before
                    // the background arrives.
                    GlideLoader.getInstance().getImageFromCache(
                                    uri,
                                    imageSize,
                                    DiskCacheStrategy.RESULT,
                                    new SimpleGlideLoaderListener() {
                                        @Override
                                        public void onComplete(Bitmap bitmap) {
                                            // Applies the loaded image as the background, then
                                            // stores it under the same path so the next text view
                                            // with this background is served from the map.
                                            Resources resources = jigsawTextView.getResources();
                                            BitmapDrawable bitmapDrawable = new BitmapDrawable(resources, bitmap);
                                            jigsawTextView.setBackgroundDrawable(bitmapDrawable);
                                            IconMaskBitmapManager.instance().putBitmap(textItemDatum.getBackGroundPhoto(), bitmap, map);
                                        }
                                    }
                    );
                } else {
                    // On a cache hit the background is set at once, with no network or disk round
                    // trip.
                    jigsawTextView.setBackgroundDrawable(
                                    new BitmapDrawable(jigsawTextView.getResources(), bitmap)
                    );
                }
            }
            container.addView(jigsawTextView, layoutParams);
        }

        return jigsawTextView;
    }

    /**
     * Make Jigsaw Icon View
     * @param iconItemDatum icon item data
     * @param context Context
     * @param container view container
     * @param containerWidth view's parent width
     * @param containerHeight view's parent height
     * @param layoutParams layout params
     * @param iconBitmapMap the cache
     * @return the icon view
     */
    public static View makeIconView(final IconItemData iconItemDatum, final Context context, final ViewGroup container,
                    final int containerWidth, final int containerHeight,
                    ViewGroup.MarginLayoutParams layoutParams,
                    Map<String, Bitmap> iconBitmapMap) {
        final JigsawIconView jigsawIconView = new JigsawIconView(context);
        jigsawIconView.setJigsawItemData(iconItemDatum);
        L.i("icon view, width=%d, height=%d", containerWidth, containerHeight);
        // Without an icon path the view is laid out but shows no bitmap.
        if (iconItemDatum.getIcon() != null) {
            Bitmap bitmap = IconMaskBitmapManager.instance().getBitmap(iconItemDatum.getIcon(), iconBitmapMap);
            if (bitmap == null) {
                final int size = IconMaskBitmapManager.instance().getShowSize(iconBitmapMap);
                Uri uri = Uri.parse(iconItemDatum.getIcon());
                ImageSize imageSize = new ImageSize(size, size);
                // Asynchronous, like the text background: the bitmap is set on the view and cached
                // in iconBitmapMap once it loads.
                GlideLoader.getInstance().getImageFromCache(
                                uri,
                                imageSize,
                                DiskCacheStrategy.RESULT,
                                new SimpleGlideLoaderListener() {
                                    @Override
                                    public void onComplete(Bitmap bitmap) {
                                        jigsawIconView.setImageBitmap(bitmap);
                                        IconMaskBitmapManager.instance().putBitmap(iconItemDatum.getIcon(), bitmap, iconBitmapMap);
                                    }
                                }
                );
            } else {
                jigsawIconView.setImageBitmap(bitmap);
            }
        }
        // Unlike text, the height is also a fraction of the container. For example, a 0.25 x 0.1
        // rectangle in 800x600 gives 200 x 60 px at the scaled left and top offsets.
        if (iconItemDatum.getRectF() != null) {
            layoutParams.width = Math.round(iconItemDatum.getRectF().width() * containerWidth);
            layoutParams.height = Math.round(iconItemDatum.getRectF().height() * containerHeight);
            layoutParams.leftMargin = Math.round(iconItemDatum.getRectF().left * containerWidth);
            layoutParams.topMargin = Math.round(iconItemDatum.getRectF().top * containerHeight);
            container.addView(jigsawIconView, layoutParams);
        }

        return jigsawIconView;
    }

    /**
     * Make Jigsaw Image View
     * @param mJigsawItemData image item data
     * @param context Context
     * @param container view container
     * @param containerWidth view's parent width
     * @param containerHeight view's parent height
     * @param isEdit is edit model
     * @param bitmapMap the bitmap cache
     * @param handler the edit core API
     */
    public static View makePhotoView(final PhotoItemData mJigsawItemData, final Context context, final ViewGroup container,
                    final int containerWidth, final int containerHeight,
                    final boolean isEdit,
                    final Map<Uri, Bitmap> bitmapMap,
                    final PGEditCoreAPI handler,
                    Map<String, Bitmap> iconMaskMap, Handler uiHandler) {
        final JigsawImageView jigsawImageView = new JigsawImageView(context);
        jigsawImageView.setJigsawItemData(mJigsawItemData);
        // Stays empty (all zeros) when the item has no rectangle, which gives a zero-size view
        // that is still added below.
        Rect rect =  new Rect();
        if (mJigsawItemData.getRectF() != null) {
            // Each edge is rounded separately, so the width is right minus left after rounding.
            // For example, 0.333 and 0.666 of 1000 give 333 and 666, a width of 333.
            rect.set(Math.round(mJigsawItemData.getRectF().left * containerWidth),
                            Math.round(mJigsawItemData.getRectF().top * containerHeight),
                            Math.round(mJigsawItemData.getRectF().right * containerWidth),
                            Math.round(mJigsawItemData.getRectF().bottom * containerHeight));
        }
        // Builds its own FrameLayout params instead of taking them from the caller, so the
        // container is expected to accept FrameLayout params.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        rect.width(),
                        rect.height());
        layoutParams.leftMargin = rect.left;
        layoutParams.topMargin = rect.top;
        Bitmap bitmap = null;
        if (bitmap == null) {
            // The picture is taken from the shared preview map, keyed by the item's URI and id.
            // Its width and height drive the mirror and turn steps below.
            bitmap = LayoutBitmapManager.instance().getBitmap(
                            mJigsawItemData.getUri(),
                            mJigsawItemData.getId(),
                            LayoutBitmapManager.instance().getPreviewBitmapMap());
        }
        // Mirroring uses the bitmap width and turning uses its height. Whenever either flag is
        // set, the preview bitmap must be present, or this dereference throws.
        if (mJigsawItemData.isMirror()) {
            MatrixTools.mirror(jigsawImageView.getCurrentMatrix(), bitmap.getWidth());
        }
        if (mJigsawItemData.isTurn()) {
            MatrixTools.turn(jigsawImageView.getCurrentMatrix(), bitmap.getHeight());
        }
        // The item's stored matrix is passed to the view only outside edit mode; in edit mode this
        // call is skipped.
        if (!isEdit) {
            jigsawImageView.setMatrix(mJigsawItemData.getMatrix());
        }
        // The mask flag is turned on before the mask bitmap exists, because the bitmap may arrive
        // later from the asynchronous load.
        if (mJigsawItemData.getMaskPath() != null) {
            jigsawImageView.setMask(true);
            Bitmap maskBitmap = IconMaskBitmapManager.instance().getBitmap(mJigsawItemData.getMaskPath(), iconMaskMap);
            if (maskBitmap == null) {
                final int size = IconMaskBitmapManager.instance().getShowSize(iconMaskMap);
                Uri uri = Uri.parse(mJigsawItemData.getMaskPath());
                ImageSize imageSize = new ImageSize(size, size);
                GlideLoader.getInstance().getImageFromCache(
                                uri,
                                imageSize,
                                DiskCacheStrategy.RESULT,
                                new SimpleGlideLoaderListener() {
                                    @Override
                                    public void onComplete(Bitmap bitmap) {
                                        // Sets the loaded mask on the view and caches it in
                                        // iconMaskMap under the mask path.
                                        jigsawImageView.setMaskBitmap(bitmap);
                                        IconMaskBitmapManager.instance().putBitmap(
                                                        mJigsawItemData.getMaskPath(), bitmap, iconMaskMap);
                                    }
                                }
                );
            } else {
                jigsawImageView.setMaskBitmap(maskBitmap);
            }

        }
        // Receives the same pixel size as the layout params, so the view's own size and its
        // laid-out size agree.
        jigsawImageView.setSize(rect.width(), rect.height());

        container.addView(jigsawImageView, layoutParams);
        return jigsawImageView;
    }

    /**
     * Make Jigsaw Metro View
     * @param metroItemData metro item data
     * @param context context
     * @param container view's container
     * @param keyboardManager keyboard manager
     * @param containerWidth view's parent width
     * @param containerHeight view's parent height
     * @param layoutParams layout params
     * @param map the icon mask cache
     * @return the JigsawMetroView
     */
    public static View makeMetroView(final MetroItemData metroItemData, final Context context,
                    final ViewGroup container, final KeyboardManager keyboardManager,
                    final int containerWidth, final int containerHeight,
                    ViewGroup.MarginLayoutParams layoutParams, Map<String, Bitmap> map) {
        final JigsawMetroView jigsawMetroView = new JigsawMetroView(context);
        jigsawMetroView.setJigsawItemData(metroItemData);
        // The metro view gets the keyboard manager directly; the text builder receives one but
        // never passes it to its view.
        jigsawMetroView.setKeyboardManager(keyboardManager);
        if (metroItemData.getRectF() != null) {
            // Same edge-by-edge rounding as the photo view, so adjacent items that share an edge
            // fraction meet at the same pixel.
            Rect rect = new Rect(Math.round(metroItemData.getRectF().left * containerWidth),
                            Math.round(metroItemData.getRectF().top * containerHeight),
                            Math.round(metroItemData.getRectF().right * containerWidth),
                            Math.round(metroItemData.getRectF().bottom * containerHeight));
            layoutParams.width = rect.width();
            layoutParams.height = rect.height();
            layoutParams.leftMargin = rect.left;
            layoutParams.topMargin = rect.top;
            container.addView(jigsawMetroView, layoutParams);
        }

        return jigsawMetroView;
    }

    /**
     * Make Jigsaw Zoom Text View
     * @param zoomItemData zoom item data
     * @param context the activity context
     * @param container the view's container
     * @param containerWidth the view's parent width
     * @param containerHeight the view's parent height
     * @return the JigsawZoomTextView
     */
    public static JigsawZoomTextView makeZoomTextView(final ZoomItemData zoomItemData, final Context context,
                    final ViewGroup container, final int containerWidth, final int containerHeight) {

        JigsawZoomTextView jigsawZoomTextView = new JigsawZoomTextView(context);
        jigsawZoomTextView.setText(zoomItemData.getText());
        // The size is a fraction of the container diagonal. For example, 0.05 of an 800x600
        // container (diagonal 1000) gives 50.
        float textSize = (float)(zoomItemData.getTextSize() *
                        Math.sqrt(containerWidth * containerWidth + containerHeight * containerHeight));
        jigsawZoomTextView.setTextSize(textSize);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
        // Added with wrap-content size before translation and angle are set; position is then
        // controlled by translation, not margins.
        container.addView(jigsawZoomTextView, layoutParams);
        // Translations are fractions scaled per axis, for example 0.25 of 800 gives 200 px on x.
        // The rotation is passed through unchanged.
        float tranX = zoomItemData.getTranslateX() * containerWidth;
        jigsawZoomTextView.setTranslateX(tranX);
        float tranY = zoomItemData.getTranslateY() * containerHeight;
        jigsawZoomTextView.setTranslateY(tranY);
        jigsawZoomTextView.setAngle(zoomItemData.getRotate());
        return jigsawZoomTextView;
    }
}
