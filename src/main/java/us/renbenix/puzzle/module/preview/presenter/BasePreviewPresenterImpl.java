/*
 * Keeps the photo store behind LayoutBitmapManager.instance() in step with gallery actions, and
 * asks the subclass to redraw after each change. Single picks, replacements, removals and clears
 * change the store directly, while updateItems rebuilds it on an AsyncTask. Bitmaps come first
 * from the GalleryManager cache through getCacheBitmap. On a cache miss a Glide listener adds the
 * bitmap later, so the redraw for that photo happens only when the callback fires. Every change
 * path ends in notifyDataChange, which each subclass turns into its own view refresh.
 */
package us.renbenix.puzzle.module.preview.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import us.renbenix.common.log.L;
import us.renbenix.puzzle.appbase.glide.DisplayConfig;
import us.renbenix.puzzle.appbase.glide.GlideLoader;
import us.renbenix.puzzle.appbase.glide.SimpleGlideLoaderListener;
import us.renbenix.puzzle.appbase.tools.CollectionTools;
import us.renbenix.puzzle.module.gallery.GalleryManager;
import us.renbenix.puzzle.module.gallery.model.bean.MediaItem;
import us.renbenix.puzzle.module.gallery.model.cache.Key;
import us.renbenix.puzzle.module.layout.data.LayoutBitmapManager;

/**
 * 预览列表Presenter - 实现
 * <p/>
 * ====== MVP 责任分析 ======
 * Model:
 * 暂无Model层来完成数据处理事务, 预览列表数据的处理在Presenter/对应Module里手动处理.
 * <p/>
 * View:
 * 实现类为: 该预览列表对应的Module View
 * <p/>
 * Presenter:
 * 完成对该MVP 后台数据的异步处理, 完成单/多张图片选中/反选/替换/删除/清空的实时响应.
 * <p/>
 * ====== MVP 流程说明 ======
 * 当进行对应Gallery按钮主动操作的时候 -> 触发 onReplace()/onSelected()/onDelete()/onClear() 对应的 Presenter 方法完成实时调用
 */
public abstract class BasePreviewPresenterImpl implements IBasePreviewPresenter {

    protected Context mContext;

    public BasePreviewPresenterImpl(Context context) {
        mContext = context;
    }

    /**
     * Called after every store change; subclasses read the store and push the result to their
     * view, possibly later from a Glide or AsyncTask callback rather than inside the call that
     * caused the change.
     */
    abstract void notifyDataChange();

    /**
     * 替换Item: 移除被替换的图片, 加入新增的图片
     */
    @Override
    public void replaceItem(MediaItem add, MediaItem delete, boolean changeSource) {
        // When changeSource is false nothing is added or removed and only a redraw is requested;
        // otherwise the old photo is removed first and the new one added after.
        if (changeSource) { // 确实更换了Item数据源
            // 移除被替换的图片
            if (delete != null) {
                LayoutBitmapManager.instance().remove(delete.getContentUri());
            }
            if (add != null) { // 把增加的图片放入缓存
                final Uri uri = add.getContentUri();
                Bitmap bitmap = getCacheBitmap(uri);
                // Cache miss: the photo is added and the view redrawn only inside onComplete, so
                // until Glide answers the store still lacks it.
                if (bitmap == null) {
                    GlideLoader.getInstance().getImageFromCache(uri, DisplayConfig.SMALL_SIZE, new SimpleGlideLoaderListener() {
                        @Override
                        public void onComplete(Bitmap bitmap) {
                            L.i("BasePreviewPresenterImpl :replaceItem: uri = " + uri + ", bitmap = " + bitmap);
                            LayoutBitmapManager.instance().addPhoto(uri, bitmap);
                            notifyDataChange();
                        }
                    });
                } else {
                    L.i("BasePreviewPresenterImpl :replaceItem: uri = " + uri + ", bitmap = " + bitmap);
                    LayoutBitmapManager.instance().addPhoto(uri, bitmap);
                    notifyDataChange();
                }
            } else {
                // A replacement with nothing to add still redraws so that the removal shows.
                notifyDataChange();
            }
        } else {
            notifyDataChange(); // 无数据变化仅刷新
        }
    }

    @Override
    public void selectedItem(MediaItem mediaItem) {
        // Same cache-then-Glide path as replaceItem, but nothing is removed first.
        final Uri uri = mediaItem.getContentUri();
        Bitmap bitmap = getCacheBitmap(uri);
        if (bitmap == null) {
            GlideLoader.getInstance().getImageFromCache(uri, DisplayConfig.SMALL_SIZE, new SimpleGlideLoaderListener() {
                @Override
                public void onComplete(Bitmap bitmap) {
                    L.i("BasePreviewPresenterImpl :selectedItem: uri = " + uri + ", bitmap = " + bitmap);
                    LayoutBitmapManager.instance().addPhoto(uri, bitmap);
                    notifyDataChange();
                }
            });
        } else {
            L.i("BasePreviewPresenterImpl :selectedItem: uri = " + uri + ", bitmap = " + bitmap);
            LayoutBitmapManager.instance().addPhoto(uri, bitmap);
            notifyDataChange();
        }

    }

    @Override
    public void releaseItem(MediaItem mediaItem) {
        // Removal is keyed by the item's content uri, the same key selectedItem adds under.
        Uri uri = mediaItem.getContentUri();
        LayoutBitmapManager.instance().remove(uri);
        notifyDataChange();
    }

    @Override
    public void updateItems(List<Uri> items) {
        // An empty list only logs; the store is not cleared and no redraw happens, so emptying the
        // preview must go through clearAll.
        if (CollectionTools.isEmpty(items)) {
            L.i("BasePreviewPresenterImpl :updateItems: items is null");
        } else {
            new AsyncTask<List<Uri>, Void, Map<Uri, Bitmap>>() {

                @Override
                protected Map<Uri, Bitmap> doInBackground(List<Uri>... params) {
                    // execute passes exactly one list, so params[0] is that list; the map stays
                    // null only if no params arrive.
                    Map<Uri, Bitmap> cacheMap = null;
                    if (params != null && params.length >= 1) {
                        cacheMap = new LinkedHashMap<Uri, Bitmap>();
                        List<Uri> items = params[0];
                        for (Uri uri : items) {
                            // 由于切换时, 可能Glide加载还未完成, 需要通过url获取缓存
                            Bitmap bitmap = GlideLoader.getInstance().getImageFromCache(uri, DisplayConfig.SMALL_SIZE);
                            // Null bitmaps are stored too, so every uri still gets added. Entries
                            // come back in the order of items.
                            cacheMap.put(uri, bitmap);
                        }
                    }
                    return cacheMap;
                }

                @Override
                protected void onPostExecute(Map<Uri, Bitmap> cacheMap) {
                    // Clearing first drops photos that are not in items, and the refill adds
                    // entries in the order of items because the map is a LinkedHashMap; for
                    // example a store holding c, refreshed with a and b, ends with a then b.
                    LayoutBitmapManager.instance().clear();
                    Set<Map.Entry<Uri, Bitmap>> entrySet = cacheMap.entrySet();
                    for (Map.Entry<Uri, Bitmap> entry : entrySet) {
                        Uri uri = entry.getKey();
                        Bitmap bitmap = entry.getValue();
                        LayoutBitmapManager.instance().addPhoto(uri, bitmap);
                    }
                    notifyDataChange();
                }
            }.execute(items);
        }
    }

    @Override
    public void clearAll() {
        LayoutBitmapManager.instance().clear();
        notifyDataChange();
    }

    /**
     * 同步获取缓存
     */
    private Bitmap getCacheBitmap(Uri uri) {
        // Only the SMALL_SIZE key is looked up, the same size Glide is asked for on a miss; a null
        // return means the bitmap is not cached.
        Key key = new Key(uri, DisplayConfig.SMALL_SIZE);
        return GalleryManager.getInstance().getCache(key);
    }
}
