/*
 * Caches the bitmaps for each photo in a layout: a preview bitmap given by the caller, a big
 * bitmap loaded asynchronously, and effect variants keyed by effect id. addPhoto stores the
 * preview and starts an ImageLoader, which fetches the big bitmap through GlideLoader and writes
 * it into the shared big map, then notifies listeners. Effect variants live in mEffectMap and are
 * keyed by the base Bitmap object, so a lookup goes from Uri to base bitmap to effect id. mUriList
 * records the order of added photos separately from the maps.
 */
package us.renbenix.puzzle.module.layout.data;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import us.renbenix.common.log.L;
import us.renbenix.puzzle.appbase.glide.GlideLoader;
import us.renbenix.puzzle.appbase.glide.ImageSize;
import us.renbenix.puzzle.appbase.glide.SimpleGlideLoaderListener;
import us.renbenix.puzzle.module.jigsaw.data.JigsawData;
import us.renbenix.puzzle.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.puzzle.module.tools.PhotoTools;

public class LayoutBitmapManager {

    private static LayoutBitmapManager mLayoutBitmapManager = new LayoutBitmapManager();
    /**
     * The presence of a preview here is what ImageLoader checks to decide whether a finished load
     * still belongs to a live photo.
     */
    private Map<Uri, Bitmap> mPreviewMap = new HashMap<>();
    private List<Uri> mUriList = new ArrayList<>();
    /**
     * Written by ImageLoader completion callbacks as well as by this class.
     */
    private ConcurrentMap<Uri, Bitmap> mBigMap = new ConcurrentHashMap<>();
    /**
     * Keyed by the base preview or big Bitmap instance rather than by Uri, so the effects follow
     * that exact bitmap object.
     */
    private Map<Bitmap, Map<Integer, Bitmap>> mEffectMap = new HashMap<>();
    /**
     * Holds listeners registered by replacePhoto until the big bitmap for that Uri arrives.
     */
    private Map<Uri, OnLoadBitmapListener> mListenerMap = new HashMap<>();

    private LayoutBitmapManager() {
    }

    public static LayoutBitmapManager instance() {
        return mLayoutBitmapManager;
    }

    /**
     * Returns an independent manager with empty maps, unlike instance().
     */
    public static LayoutBitmapManager createNew() {
        return new LayoutBitmapManager();
    }

    /**
     * Copies only the preview entries, and the Bitmap references are shared rather than
     * duplicated. Big bitmaps, effects and the Uri order are not copied.
     */
    public void copyPreviewMap(LayoutBitmapManager layoutBitmapManager) {
        Map<Uri, Bitmap> map = layoutBitmapManager.getPreviewBitmapMap();
        Iterator<Uri> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            Uri uri = iterator.next();
            mPreviewMap.put(uri, map.get(uri));
        }
    }

    public void addPhoto(Uri uri, Bitmap previewBitmap, OnLoadBitmapListener listener, boolean isAddUri) {
        addPhotoImpl(uri, previewBitmap, listener, isAddUri);
    }

    /**
     * If a big bitmap already exists, the listener fires at once and the preview, list and loader
     * are left untouched. Otherwise isAddUri chooses between two paths: false parks the listener
     * in mListenerMap for replacePhoto, and true moves the Uri to the end of mUriList.
     */
    private void addPhotoImpl(Uri uri, Bitmap previewBitmap, OnLoadBitmapListener listener, boolean isAddUri) {
        L.i("prieviewBitmap, addUri=" + uri + "," + uri.getClass() + ",bitmap:" + previewBitmap + ",width=%d,height=%d,listener:" + listener, previewBitmap.getWidth(), previewBitmap.getHeight());
        if (mBigMap.get(uri) != null) {
            if (listener != null) {
                listener.onLoadBitmap();
            }
            L.i("bigBitmap already have");
        } else {
            if (!isAddUri) {
                mListenerMap.put(uri, listener);
                L.i("put listener:" + uri + "," + listener);
            }
            mPreviewMap.put(uri, previewBitmap);
            if (isAddUri) {
                // Removing and then appending moves a repeated Uri to the end instead of listing
                // it twice.
                if (mUriList.contains(uri)) {
                    mUriList.remove(uri);
                }
                mUriList.add(uri);
            }
            int size = Math.round(PhotoTools.getBigPhotoObtainSize());
            ImageSize resizeOptions = new ImageSize(size, size);

            // Each call gets its own loader, which shares this manager's maps so that the callback
            // writes straight into them.
            ImageLoader imageLoader = new ImageLoader();
            imageLoader.setBigMap(mBigMap);
            imageLoader.setPreviewMap(mPreviewMap);
            imageLoader.setImageSize(resizeOptions);
            imageLoader.setOnLoadBitmapListener(listener);
            imageLoader.setUri(uri);
            imageLoader.setListenerMap(mListenerMap);
            imageLoader.load();
        }
    }

    public void addPhoto(Uri uri, Bitmap previewImage) {
        addPhoto(uri, previewImage, null, true);
    }

    /**
     * Scales the filtered full-size bitmap down to the stored preview's dimensions. For example, a
     * 200x150 preview with a 2000x1500 bitmap gives 0.1 on both axes and a 200x150 result. A
     * preview must already exist for the Uri. The size argument is stored as the effect id.
     */
    public void addFilterBitmap(Uri uri, int size, Bitmap bitmap) {
        Bitmap effectPreviewBitmap = mPreviewMap.get(uri);
        Matrix matrix = new Matrix();
        matrix.postScale(effectPreviewBitmap.getWidth() / (float) bitmap.getWidth(), effectPreviewBitmap.getHeight() / (float) bitmap.getHeight());
        Bitmap previewBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        putEffectBitmap(uri, size, previewBitmap, bitmap);
    }

    /**
     * Appends the Uri to mUriList without checking for duplicates, then registers both effect
     * bitmaps under the new base bitmaps.
     */
    public void putAllBitmap(Uri uri, int effectId, Bitmap previewBitmap, Bitmap bigBitmap, Bitmap effectPreviewBitmap, Bitmap effectBigBitmap) {
        mPreviewMap.put(uri, previewBitmap);
        mBigMap.put(uri, bigBitmap);
        mUriList.add(uri);
        putEffectBitmap(uri, effectId, effectPreviewBitmap, effectBigBitmap);
    }

    /**
     * Registers the effect twice, once under the current preview bitmap and once under the current
     * big bitmap, so getBitmap finds it through either base map.
     */
    public void putEffectBitmap(Uri uri, int effectId, Bitmap effectPreviewBitmap, Bitmap effectBigBitmap) {
        Bitmap bitmap = mPreviewMap.get(uri);
        Map<Integer, Bitmap> effectMap = mEffectMap.get(bitmap);
        if (effectMap == null) {
            effectMap = new HashMap<>();
            mEffectMap.put(bitmap, effectMap);
        }
        effectMap.put(effectId, effectPreviewBitmap);

        bitmap = mBigMap.get(uri);
        effectMap = mEffectMap.get(bitmap);
        if (effectMap == null) {
            effectMap = new HashMap<>();
            mEffectMap.put(bitmap, effectMap);
        }
        effectMap.put(effectId, effectBigBitmap);
    }


    public void removeEffectBitmap(Uri uri, int effectId) {
        Bitmap bitmap = mPreviewMap.get(uri);
        Map<Integer, Bitmap> effectMap = mEffectMap.get(bitmap);
        if (effectMap != null) {
            effectMap.remove(effectId);
        }

        bitmap = mBigMap.get(uri);
        effectMap = mEffectMap.get(bitmap);
        if (effectMap != null) {
            effectMap.remove(effectId);
        }
    }

    /**
     * A null id drops every bitmap for the Uri. Otherwise the id is parsed as an integer, and a
     * non-numeric string throws NumberFormatException. Only that effect is then removed from both
     * base bitmaps. mUriList is not touched here.
     */
    public void remove(Uri uri, String selectFilterId) {
        if (selectFilterId == null) {
            // The effect maps have to be removed before the base entries, because their keys are
            // the base bitmaps read from those maps.
            mEffectMap.remove(mPreviewMap.get(uri));
            mEffectMap.remove(mBigMap.get(uri));
            L.i("remove:" + uri);
            mPreviewMap.remove(uri);
            mBigMap.remove(uri);
        } else {
            Integer effectId = Integer.valueOf(selectFilterId);
            Map<Integer, Bitmap> effectIdMap = mEffectMap.get(mPreviewMap.get(uri));
            if (effectIdMap != null) {
                effectIdMap.remove(effectId);
            }

            effectIdMap = mEffectMap.get(mBigMap.get(uri));
            if (effectIdMap != null) {
                effectIdMap.remove(effectId);
            }
        }
    }

    /**
     * Works only when removeUri is in the list. The new Uri takes the same position. Passing false
     * to addPhoto keeps the list as it is and parks the listener in mListenerMap.
     */
    public void replacePhoto(Uri removeUri, Uri newUri, Bitmap mediumImage, OnLoadBitmapListener onLoadBitmapListener) {
        int index = mUriList.indexOf(removeUri);
        if (index != -1) {
            L.i("layoutBitmapManager,removeUri:" + removeUri + ",newUri:" + newUri);
            mUriList.set(index, newUri);
            remove(removeUri, null);
            addPhoto(newUri, mediumImage, onLoadBitmapListener, false);
        }
    }

    public void remove(Uri uri) {
        mUriList.remove(uri);
        remove(uri, null);
    }

    /**
     * Changes only the ordering list, and the cached bitmaps stay.
     */
    public void removeList(Uri uri) {
        mUriList.remove(uri);
    }

    /**
     * mListenerMap is not cleared here.
     */
    public void clear() {
        mPreviewMap.clear();
        mBigMap.clear();
        mEffectMap.clear();
        mUriList.clear();
    }

    public List<Uri> getUriList() {
        return mUriList;
    }

    public Map<Uri, Bitmap> getPreviewBitmapMap() {
        return mPreviewMap;
    }

    public Map<Uri, Bitmap> getBigBitmapMap() {
        return mBigMap;
    }

    public Bitmap getPreviewBitmap(Uri uri, int effectId) {
        return getBitmap(uri, effectId, getPreviewBitmapMap());
    }

    public Bitmap getBigBitmap(Uri uri, int effectId) {
        return getBitmap(uri, effectId, getBigBitmapMap());
    }

    /**
     * Effect id -1 returns the base bitmap unless an effect was stored under -1.
     */
    public Bitmap getBigBitmap(Uri uri) {
        return getBigBitmap(uri, -1);
    }

    public Bitmap getPreviewBitmap(Uri uri) {
        return getPreviewBitmap(uri, -1);
    }

    /**
     * Returns null when the map is null or the Uri is absent. Otherwise it returns the effect
     * bitmap for the id, or falls back to the base bitmap when there is no such effect.
     */
    public Bitmap getBitmap(Uri uri, int effectId, Map<Uri, Bitmap> bitmapMap) {
        if (bitmapMap == null) {
            return null;
        }

        Bitmap dataBitmap = bitmapMap.get(uri);
        if (dataBitmap == null) {
            return null;
        }
        Map<Integer, Bitmap> map = mEffectMap.get(dataBitmap);
        if (map != null) {
            Bitmap bitmap = map.get(effectId);
            if (bitmap == null) {
                return dataBitmap;
            }
            return bitmap;
        } else {
            return dataBitmap;
        }
    }

    /**
     * Unlike getBitmap, there is no fallback: a missing effect gives null.
     */
    public Bitmap getEffectBitmap(Uri uri, int effectId, Map<Uri, Bitmap> bitmapMap) {
        if (bitmapMap == null) {
            return null;
        }

        Bitmap dataBitmap = bitmapMap.get(uri);
        if (dataBitmap == null) {
            return null;
        }
        Map<Integer, Bitmap> map = mEffectMap.get(dataBitmap);
        if (map != null) {
            return map.get(effectId);
        }

        return null;
    }

    /**
     * Drops every effect variant that no filtered photo item still uses. It snapshots the effect
     * ids per Uri from the preview side, removes the ids still referenced, and deletes the rest
     * from both the preview and big effect maps. For example, if a Uri has effects {1,2,3} and a
     * filtered item with id 2 uses it, then 1 and 3 are removed.
     */
    public void clearExtraEffect(JigsawData jigsawData) {
        Map<Uri, Map<Integer, Bitmap>> effectMap = new HashMap<>();
        for (Uri uri : mPreviewMap.keySet()) {
            Bitmap data = mPreviewMap.get(uri);
            Map<Integer, Bitmap> integerBitmapMap = mEffectMap.get(data);
            if (integerBitmapMap != null) {
                // Copying keeps the removals below from changing the live effect maps while they
                // are being scanned.
                Map<Integer, Bitmap> bitmapMap = new HashMap<>();
                for (Integer integer : integerBitmapMap.keySet()) {
                    bitmapMap.put(integer, integerBitmapMap.get(integer));
                }
                effectMap.put(uri, bitmapMap);
            }
        }

        for (JigsawData.JigsawItemData jigsawItemData : jigsawData.getJigsawItemDataList()) {
            if (jigsawItemData instanceof PhotoItemData) {
                PhotoItemData photoItemData = (PhotoItemData) jigsawItemData;
                if (photoItemData.getFilter() != null) {
                    Map<Integer, Bitmap> integerBitmapMap = effectMap.get(photoItemData.getUri());
                    if (integerBitmapMap != null) {
                        // The item's id is used as the effect id, matching how effects are stored
                        // per item.
                        integerBitmapMap.remove(photoItemData.getId());
                    }
                }
            }
        }

        for (Uri uri : effectMap.keySet()) {
            Map<Integer, Bitmap> integerBitmapMap = effectMap.get(uri);
            // Each id is removed from the live maps of both the preview and big base bitmaps.
            for (Integer integer : integerBitmapMap.keySet()) {
                Map<Integer, Bitmap> previewEffectMap = mEffectMap.get(mPreviewMap.get(uri));
                if (previewEffectMap != null) {
                    previewEffectMap.remove(integer);
                }
                Map<Integer, Bitmap> bigEffectMap = mEffectMap.get(mBigMap.get(uri));
                if (bigEffectMap != null) {
                    bigEffectMap.remove(integer);
                }
            }
        }
    }

    public interface OnLoadBitmapListener {
        void onLoadBitmap();
    }

    /**
     * All setters have to run before load(), because the completion callback reads the maps and
     * the listener directly.
     */
    public static class ImageLoader {

        private Uri mUri;
        private ImageSize mResizeOptions;
        private OnLoadBitmapListener mOnLoadBitmapListener;
        private Map<Uri, Bitmap> mPreviewMap;
        private Map<Uri, Bitmap> mBigMap;
        private Map<Uri, OnLoadBitmapListener> mListenerMap;

        public void setPreviewMap(Map<Uri, Bitmap> map) {
            mPreviewMap = map;
        }

        public void setUri(Uri uri) {
            mUri = uri;
        }

        public void setOnLoadBitmapListener(OnLoadBitmapListener onLoadBitmapListener) {
            mOnLoadBitmapListener = onLoadBitmapListener;
        }

        public void setBigMap(Map<Uri, Bitmap> map) {
            mBigMap = map;
        }

        public void setImageSize(ImageSize imageSize) {
            mResizeOptions = imageSize;
        }

        public void setListenerMap(Map<Uri, OnLoadBitmapListener> listenerMap) {
            mListenerMap = listenerMap;
        }

        public void load() {
            GlideLoader.getInstance().getImageFromCache(mUri, mResizeOptions, DiskCacheStrategy.RESULT, new SimpleGlideLoaderListener() {
                @Override
                public void onComplete(Bitmap bitmap) {
                    L.i("big photo, removeUri=" + mUri + ",bitmap:" + bitmap + ",width=%d,height=%d", bitmap.getWidth(), bitmap.getHeight());
                    // If the preview was removed while loading, for example by remove or
                    // replacePhoto, the big bitmap is discarded and no listener is called.
                    if (mPreviewMap.get(mUri) == null) {
                        L.i("already remove removeUri=" + mUri + ",bitmap:" + bitmap);
                    } else {
                        L.i("listener:" + mOnLoadBitmapListener);
                        mBigMap.put(mUri, bitmap);
                        if (mOnLoadBitmapListener != null) {
                            mOnLoadBitmapListener.onLoadBitmap();
                        }
                        // If the parked listener is the loader's own, it is only unregistered, so
                        // it fires once. A different parked listener is unregistered and fired as
                        // well.
                        OnLoadBitmapListener loadBitmapListener = mListenerMap.get(mUri);
                        if (loadBitmapListener == mOnLoadBitmapListener) {
                            mListenerMap.remove(mUri);
                        } else if (loadBitmapListener != null) {
                            mListenerMap.remove(mUri);
                            loadBitmapListener.onLoadBitmap();
                        }
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    L.i("onError=" + mOnLoadBitmapListener + ",error:" + errorMessage);
                }
            });
        }
    }
}
