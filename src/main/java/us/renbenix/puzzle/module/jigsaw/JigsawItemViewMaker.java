/*
 * Builds Android views for jigsaw collage items (icons, text boxes, photos and metro tiles) and
 * places each one by scaling the item's fractional rectangle by the table's pixel width and height
 * into the caller's layout params. The static factories pick which bitmap caches, edit API, matrix
 * mode and spring-back setting a maker uses, so a maker must come from a factory or have its
 * setters called before any make method runs. Each make method first looks a bitmap up in a shared
 * map; on a miss it loads the image asynchronously and stores the result in the same map for later
 * views. Photo filters go through the edit API, and the filtered bitmap is shown and cached from a
 * Runnable posted to the maker's Handler.
 */
package us.renbenix.puzzle.module.jigsaw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.Map;

import us.renbenix.common.log.L;
import us.renbenix.edit.sdk.core.IPGEditCallback;
import us.renbenix.edit.sdk.core.PGEditCoreAPI;
import us.renbenix.edit.sdk.core.effect.PGFilterEffect;
import us.renbenix.puzzle.appbase.glide.GlideLoader;
import us.renbenix.puzzle.appbase.glide.ImageSize;
import us.renbenix.puzzle.appbase.glide.SimpleGlideLoaderListener;
import us.renbenix.puzzle.module.jigsaw.data.item.IconItemData;
import us.renbenix.puzzle.module.jigsaw.data.item.MetroItemData;
import us.renbenix.puzzle.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.puzzle.module.jigsaw.data.item.TextItemData;
import us.renbenix.puzzle.module.jigsaw.view.JigsawIconView;
import us.renbenix.puzzle.module.jigsaw.view.JigsawImageView2;
import us.renbenix.puzzle.module.jigsaw.view.JigsawMetroView;
import us.renbenix.puzzle.module.jigsaw.view.JigsawTextView;
import us.renbenix.puzzle.module.layout.data.IconMaskBitmapManager;
import us.renbenix.puzzle.module.layout.data.LayoutBitmapManager;
import us.renbenix.puzzle.module.tools.MatrixTools;
import us.renbenix.puzzle.module.tools.PhotoTools;

public class JigsawItemViewMaker {

    /**
     * Photo bitmaps keyed by Uri: the big map for edit makers and the preview map for preview
     * makers. It is the first map searched in makePhotoView and the one checked for an existing
     * effect bitmap.
     */
    private Map<Uri, Bitmap> mBitmapMap;

    /**
     * Icon, mask and text-background bitmaps keyed by path string. Async load callbacks add to it,
     * so a later view for the same path is served from the map without loading again.
     */
    private Map<String, Bitmap> mIconMaskMap;

    /**
     * When false, makePhotoView applies the matrix saved in the item data; the flag is also passed
     * to showPhoto.
     */
    private boolean centerMatrix;

    private Context mContext;

    /**
     * Created inside the factories, so it is bound to the Looper of the thread that called the
     * factory; filter results are posted through it.
     */
    private Handler mHandler;

    /**
     * May be null, as with the three-argument getEditMaker; photos are then shown without running
     * their filter.
     */
    private PGEditCoreAPI mPGEditCoreAPI;

    /**
     * Table size in pixels; every fractional item rectangle is multiplied by these two values.
     */
    private int mTableHeight;

    private int mTableWidth;

    /**
     * Minimum display sizes derived from the table size by PhotoTools; this class only stores them
     * and exposes them through getters.
     */
    private float mLeastWidth;

    private float mLeastHeight;

    private boolean mSpringBack;

    /**
     * Manager used for every photo and effect-bitmap lookup; its preview map is the fallback when
     * mBitmapMap has no entry.
     */
    private LayoutBitmapManager mLayoutBitmapManager;

    /**
     * Edit maker: uses the full-size photo map and the full-size icon map from the singleton
     * managers.
     */
    public static JigsawItemViewMaker getEditMaker(int width, int height, PGEditCoreAPI pgEditCoreAPI, Context context, boolean centerMatrix) {
        JigsawItemViewMaker jigsawItemViewMaker = new JigsawItemViewMaker();
        jigsawItemViewMaker.setPGEditCoreAPI(pgEditCoreAPI);
        jigsawItemViewMaker.setBitmapMap(LayoutBitmapManager.instance().getBigBitmapMap());
        jigsawItemViewMaker.setCenterMatrix(centerMatrix);
        jigsawItemViewMaker.setHandler(new Handler());
        setUsualValue(jigsawItemViewMaker, width, height, context, IconMaskBitmapManager.instance().getBigMap());
        return jigsawItemViewMaker;
    }

    /**
     * Convenience edit maker with no edit API (filters are skipped) and centerMatrix false, so
     * saved item matrices are applied.
     */
    public static JigsawItemViewMaker getEditMaker(int width, int height, Context context) {
        return getEditMaker(width, height, null, context, false);
    }

    /**
     * Preview maker with centerMatrix true, so the saved item matrix is not applied.
     */
    public static JigsawItemViewMaker getPreviewMaker(int width, int height, PGEditCoreAPI pgEditCoreAPI, Context context) {
        return getPreviewMaker(width, height, true, pgEditCoreAPI, context);
    }

    public static JigsawItemViewMaker getPreviewMaker(int width, int height, boolean centerMatrix, PGEditCoreAPI pgEditCoreAPI, Context context) {
        JigsawItemViewMaker jigsawItemViewMaker = new JigsawItemViewMaker();
        jigsawItemViewMaker.setPGEditCoreAPI(pgEditCoreAPI);
        jigsawItemViewMaker.setBitmapMap(LayoutBitmapManager.instance().getPreviewBitmapMap());
        jigsawItemViewMaker.setCenterMatrix(centerMatrix);
        jigsawItemViewMaker.setHandler(new Handler());
        setUsualValue(jigsawItemViewMaker, width, height, context, IconMaskBitmapManager.instance().getPreviewMap());

        return jigsawItemViewMaker;
    }

    /**
     * Sets each field directly rather than calling setUsualValue, because setUsualValue would
     * replace the supplied manager with the singleton; both the bitmap map and the photo fallback
     * come from the supplied manager.
     */
    public static JigsawItemViewMaker getPreviewMaker(int width, int height, boolean centerMatrix, PGEditCoreAPI pgEditCoreAPI,
                                                      Context context, LayoutBitmapManager layoutBitmapManager, boolean springBack) {
        JigsawItemViewMaker jigsawItemViewMaker = new JigsawItemViewMaker();
        jigsawItemViewMaker.setPGEditCoreAPI(pgEditCoreAPI);
        jigsawItemViewMaker.setBitmapMap(layoutBitmapManager.getPreviewBitmapMap());
        jigsawItemViewMaker.setCenterMatrix(centerMatrix);
        jigsawItemViewMaker.setHandler(new Handler());
        jigsawItemViewMaker.setTableWidth(width);
        jigsawItemViewMaker.setTableHeight(height);
        jigsawItemViewMaker.setContext(context);
        jigsawItemViewMaker.setLeastWidth(PhotoTools.getShowLeastSize(width));
        jigsawItemViewMaker.setLeastHeight(PhotoTools.getShowLeastSize(height));
        jigsawItemViewMaker.setLayoutBitmapManager(layoutBitmapManager);
        jigsawItemViewMaker.setIconMaskMap(IconMaskBitmapManager.instance().getPreviewMap());
        jigsawItemViewMaker.setSpringBack(springBack);
        return jigsawItemViewMaker;
    }

    /**
     * Sets only the shared layout values and the given icon map; no photo map, Handler or edit API
     * is assigned.
     */
    public static JigsawItemViewMaker getMakerForMetro(int width, int height, Context context, Map<String, Bitmap> mapIcon) {
        JigsawItemViewMaker jigsawItemViewMaker = new JigsawItemViewMaker();
        setUsualValue(jigsawItemViewMaker, width, height, context, mapIcon);
        return jigsawItemViewMaker;
    }

    /**
     * Shared setup for most factories: table size, context, icon map, minimum sizes, and the
     * singleton LayoutBitmapManager.
     */
    public static void setUsualValue(JigsawItemViewMaker jigsawItemViewMaker, int width, int height, Context context, Map<String, Bitmap> mapIcon) {

        jigsawItemViewMaker.setTableWidth(width);
        jigsawItemViewMaker.setTableHeight(height);
        jigsawItemViewMaker.setContext(context);
        jigsawItemViewMaker.setIconMaskMap(mapIcon);
        jigsawItemViewMaker.setLeastWidth(PhotoTools.getShowLeastSize(width));
        jigsawItemViewMaker.setLeastHeight(PhotoTools.getShowLeastSize(height));
        jigsawItemViewMaker.setLayoutBitmapManager(LayoutBitmapManager.instance());
    }

    /**
     * Returns the icon view and writes its size and margins into layoutParams in place. Example:
     * rect left 0.25, top 0.1, width 0.5, height 0.2 on an 800x600 table gives width 400, height
     * 120, leftMargin 200, topMargin 60.
     */
    public View makeIconView(final IconItemData iconItemData, ViewGroup.MarginLayoutParams layoutParams){
        final JigsawIconView jigsawIconView = new JigsawIconView(mContext);
        jigsawIconView.setJigsawItemData(iconItemData);
        L.i("icon view, width=%d, height=%d", mTableWidth, mTableHeight);
        if (iconItemData.getIcon() != null) {
            Bitmap iconBitmap = IconMaskBitmapManager.instance().getBitmap(iconItemData.getIcon(), mIconMaskMap);
            if (iconBitmap == null) {
                final int showSize = IconMaskBitmapManager.instance().getShowSize(mIconMaskMap);
                // Cache miss: Glide loads the icon as a square of showSize and caches the
                // transformed result on disk; setResource shows it and stores it in mIconMaskMap.
                Glide.with(jigsawIconView.getContext())
                        .load(iconItemData.getIcon())
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .override(showSize, showSize)
                        .into(new BitmapImageViewTarget(jigsawIconView) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                jigsawIconView.setImageBitmap(resource);
                                IconMaskBitmapManager.instance().putBitmap(iconItemData.getIcon(), resource, mIconMaskMap);
                            }
                        });
            }else {
                jigsawIconView.setImageBitmap(iconBitmap);
            }
        }
        // Without a rect, the layout params are returned as they were passed in.
        if (iconItemData.getRectF() != null) {
            layoutParams.width = Math.round(iconItemData.getRectF().width() * mTableWidth);
            layoutParams.height = Math.round(iconItemData.getRectF().height() * mTableHeight);
            layoutParams.leftMargin = Math.round(iconItemData.getRectF().left * mTableWidth);
            layoutParams.topMargin = Math.round(iconItemData.getRectF().top * mTableHeight);
        }
        return jigsawIconView;
    }

    /**
     * Fills the text view from the item data and, only when the item has a rect, sizes it, picks
     * the text size and loads an optional background image.
     */
    public View makeTextView(final TextItemData textItemData, ViewGroup.MarginLayoutParams layoutParams){
        final JigsawTextView jigsawTextView = new JigsawTextView(mContext);
        jigsawTextView.setJigsawItemData(textItemData);
        jigsawTextView.setShowTextView(textItemData.isTextJustify());
        jigsawTextView.setText(textItemData.getContent());
        jigsawTextView.setTextColor(textItemData.getTextColor());
        if (textItemData.getFont() != null) {
            jigsawTextView.setTypeface(textItemData.getFont().getTypeface());
        }
        if (textItemData.getRectF() != null) {
            layoutParams.width = Math.round(textItemData.getRectF().width() * mTableWidth);
            layoutParams.height = Math.round(textItemData.getRectF().height() * mTableHeight);
            layoutParams.leftMargin = Math.round(textItemData.getRectF().left * mTableWidth);
            layoutParams.topMargin = Math.round(textItemData.getRectF().top * mTableHeight);
            // Justified text uses a fixed pixel size: sizeRate times the shorter table side, e.g.
            // 0.05 * min(800, 600) = 30 px. Otherwise measureTextSize fits the text to the
            // computed box height and width.
            if (textItemData.isTextJustify()) {
                jigsawTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textItemData.getSizeRate() * (Math.min(mTableWidth, mTableHeight)));
            }else {
                jigsawTextView.measureTextSize(mTableWidth, mTableHeight, textItemData, layoutParams.height, layoutParams.width);
            }
            // Called after the text size is chosen, with the box width in pixels.
            jigsawTextView.setFontWith(layoutParams.width);
            jigsawTextView.setGravity(textItemData.getGravity());
            // The background image follows the same cache-or-load pattern as icons, with the
            // result keyed by the background path in mIconMaskMap.
            if (textItemData.getBackGroundPhoto() != null) {
                final Bitmap photoMask = IconMaskBitmapManager.instance().getBitmap(textItemData.getBackGroundPhoto(), mIconMaskMap);
                if (photoMask == null) {
                    final int showSize = IconMaskBitmapManager.instance().getShowSize(mIconMaskMap);
                    Uri uri = Uri.parse(textItemData.getBackGroundPhoto());
                    ImageSize imageSize = new ImageSize(showSize, showSize);
                    GlideLoader.getInstance().getImageFromCache(uri, imageSize, DiskCacheStrategy.RESULT, new SimpleGlideLoaderListener() {
                        @Override
                        public void onComplete(Bitmap bitmap) {
                            jigsawTextView.setBackgroundDrawable(new BitmapDrawable(jigsawTextView.getResources(), bitmap));
                            IconMaskBitmapManager.instance().putBitmap(textItemData.getBackGroundPhoto(), bitmap, mIconMaskMap);
                        }
                    });
                }else {
                    jigsawTextView.setBackgroundDrawable(new BitmapDrawable(jigsawTextView.getResources(), photoMask));
                }
            }
        }
        return jigsawTextView;
    }

    /**
     * Two percent of the longer table side, e.g. 800x600 gives 16.
     */
    public static float getInSideSize(int width, int height) {
        return Math.max(height, width) * 0.02f;
    }

    /**
     * Four percent of the longer table side, twice the inside size, e.g. 800x600 gives 32.
     */
    public static float getEdgeSize(int width, int height) {
        return Math.max(height, width) * 0.04f;
    }

    /**
     * The item's rect is read without a null check here, so photo items must carry one. The pixel
     * rect computed below is also handed to showPhoto, including from the filter callback.
     */
    public View makePhotoView(final PhotoItemData photoItemData, FrameLayout.LayoutParams layoutParams) {

        final JigsawImageView2 jigsawImageView = new JigsawImageView2(mContext);
        jigsawImageView.setJigsawItemData(photoItemData);
        // Example: rect left 0.5, top 0, right 1.0, bottom 0.5 on 800x600 gives pixels (400, 0,
        // 800, 300), so width 400, height 300.
        final Rect rect = new Rect();
        rect.left = Math.round(mTableWidth * photoItemData.getRectF().left);
        rect.top = Math.round(mTableHeight * photoItemData.getRectF().top);
        rect.right = Math.round(mTableWidth * photoItemData.getRectF().right);
        rect.bottom = Math.round(mTableHeight * photoItemData.getRectF().bottom);
        layoutParams.width = rect.width();
        layoutParams.height = rect.height();
        layoutParams.leftMargin = rect.left;
        layoutParams.topMargin = rect.top;

        // Fall back to the preview-sized bitmap when the requested one is not loaded
        boolean thumb = false;
        Bitmap bitmap = mLayoutBitmapManager.getBitmap(photoItemData.getUri(), photoItemData.getId(), mBitmapMap);
        if (bitmap == null) {
            bitmap = mLayoutBitmapManager.getBitmap(photoItemData.getUri(), photoItemData.getId(), mLayoutBitmapManager.getPreviewBitmapMap());
            // Marks a fallback bitmap; the filter below runs only on a bitmap taken from
            // mBitmapMap.
            thumb = true;
        }
        // Mirroring uses the bitmap width and turning uses its height, both applied to the view's
        // current matrix before any saved matrix is set.
        if (photoItemData.isMirror()) {
            MatrixTools.mirror(jigsawImageView.getCurrentMatrix(), bitmap.getWidth());
        }
        if (photoItemData.isTurn()) {
            MatrixTools.turn(jigsawImageView.getCurrentMatrix(), bitmap.getHeight());
        }
        if (!centerMatrix) {
            jigsawImageView.setMatrix(photoItemData.getMatrix());
        }

        if (photoItemData.getMaskPath() != null) {
            // As in JigsawViewFactory: the mask flag is set at once, and on a cache miss the mask
            // is loaded square at showSize, then cached in the icon map.
            jigsawImageView.setMask(true);
            Bitmap maskBitmap = IconMaskBitmapManager.instance().getBitmap(photoItemData.getMaskPath(), mIconMaskMap);
            if (maskBitmap == null) {
                final int showSize = IconMaskBitmapManager.instance().getShowSize(mIconMaskMap);
                GlideLoader.getInstance().getImageFromCache(Uri.parse(photoItemData.getMaskPath()), new ImageSize(showSize, showSize), DiskCacheStrategy.RESULT, new SimpleGlideLoaderListener() {
                    @Override
                    public void onComplete(Bitmap bitmap) {
                        jigsawImageView.setMaskBitmap(bitmap);
                        IconMaskBitmapManager.instance().putBitmap(photoItemData.getMaskPath(), bitmap, mIconMaskMap);
                    }
                });
            } else {
                jigsawImageView.setMaskBitmap(maskBitmap);
            }
        }

        // Sets the view size from the pixel rect before showPhoto is called in any branch below.
        jigsawImageView.setSize(rect.width(), rect.height());

        // Filtering starts only when the item names a filter and mBitmapMap holds no effect bitmap
        // for this uri and id; otherwise the bitmap is shown directly.
        if (photoItemData.getFilter() != null
                && mLayoutBitmapManager.getEffectBitmap(photoItemData.getUri(), photoItemData.getId(), mBitmapMap) == null) {
            if (!thumb && mPGEditCoreAPI != null) {
                // The edit API can be shared across views, so its effects are cleared before this
                // photo's filter and opacity are added.
                mPGEditCoreAPI.clearEffect();
                PGFilterEffect pgFilterEffect = new PGFilterEffect();
                pgFilterEffect.setEffectKey(photoItemData.getFilter());
                pgFilterEffect.setOpacity(photoItemData.getOpacity());
                mPGEditCoreAPI.addEffect(pgFilterEffect);
                // The preview result arrives in a callback; code 0 means success and the result
                // object is the filtered Bitmap.
                mPGEditCoreAPI.preview(bitmap, 0, new IPGEditCallback() {
                    @Override
                    public void onEditFinish(int i, Object o) {
                        if (i == 0) {
                            final Bitmap filterBitmap = (Bitmap) o;
                            L.i("jigsawImageView filterBitmap=" + filterBitmap);
                            // The manager update and showPhoto run on the Handler's thread;
                            // caching the filtered bitmap makes later calls for the same uri and
                            // id skip the filter check at the top.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    L.i("jigsawImageView post");
                                    mLayoutBitmapManager.addFilterBitmap(photoItemData.getUri(), photoItemData.getId(), filterBitmap);
                                    jigsawImageView.showPhoto(rect, filterBitmap, centerMatrix);
                                }
                            });
                        } else {
                            // On a non-zero result only this log line is written; showPhoto is not
                            // called for this view.
                            L.i("jigsawImageView effect fail");
                        }
                    }
                });
            } else {
                // Thumbnail fallback, or no edit API: the unfiltered bitmap is shown.
                jigsawImageView.showPhoto(rect, bitmap, centerMatrix);
            }
        } else {
            jigsawImageView.showPhoto(rect, bitmap, centerMatrix);
        }

        // Runs after showPhoto has been called or posted, with false as its argument.
        if (mSpringBack) {
            jigsawImageView.springBack(false);
        }

        return jigsawImageView;
    }

    /**
     * Passes this maker and the table size to the metro view, then sets layout params from the
     * rect only when one exists, as makeIconView does.
     */
    public View makeMetroView(final MetroItemData metroItemData, ViewGroup.MarginLayoutParams layoutParams) {

        final JigsawMetroView jigsawMetroView = new JigsawMetroView(mContext);
        jigsawMetroView.setJigsawItemData(metroItemData);
        jigsawMetroView.addMetroContent(mTableWidth, mTableHeight, this);
        if (metroItemData.getRectF() != null) {
            Rect rect = new Rect();
            rect.left = Math.round(mTableWidth * metroItemData.getRectF().left);
            rect.top = Math.round(mTableHeight * metroItemData.getRectF().top);
            rect.right = Math.round(mTableWidth * metroItemData.getRectF().right);
            rect.bottom = Math.round(mTableHeight * metroItemData.getRectF().bottom);
            layoutParams.width = rect.width();
            layoutParams.height = rect.height();
            layoutParams.leftMargin = rect.left;
            layoutParams.topMargin = rect.top;
        }

        return jigsawMetroView;
    }

    public void setCenterMatrix(boolean centerMatrix) {
        this.centerMatrix = centerMatrix;
    }

    public void setBitmapMap(Map<Uri, Bitmap> mBitmapMap) {
        this.mBitmapMap = mBitmapMap;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    public void setIconMaskMap(Map<String, Bitmap> mIconMaskMap) {
        this.mIconMaskMap = mIconMaskMap;
    }

    public void setPGEditCoreAPI(PGEditCoreAPI PGEditCoreAPI) {
        this.mPGEditCoreAPI = PGEditCoreAPI;
    }

    /**
     * Returns the field itself, so changes made through it also change this maker's icon map.
     */
    public Map<String, Bitmap> getIconMaskMap() {
        return mIconMaskMap;
    }

    public void setTableHeight(int tableHeight) {
        this.mTableHeight = tableHeight;
    }

    public void setTableWidth(int tableWidth) {
        this.mTableWidth = tableWidth;
    }

    public int getTableHeight() {
        return mTableHeight;
    }

    public int getTableWidth() {
        return mTableWidth;
    }
    /**
     * Values set from PhotoTools.getShowLeastSize in each factory.
     */
    public float getLeastWidth() {
        return mLeastWidth;
    }

    public float getLeastHeight() {
        return mLeastHeight;
    }

    public void setSpringBack(boolean springBack) {
        this.mSpringBack = springBack;
    }

    public void setLeastWidth(float mLeastWidth) {
        this.mLeastWidth = mLeastWidth;
    }

    public void setLeastHeight(float mLeastHeight) {
        this.mLeastHeight = mLeastHeight;
    }

    public void setLayoutBitmapManager(LayoutBitmapManager layoutBitmapManager) {
        this.mLayoutBitmapManager = layoutBitmapManager;
    }
}
