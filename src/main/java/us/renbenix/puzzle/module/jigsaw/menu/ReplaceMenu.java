/*
 * Runs the jigsaw editor's replace-photo mode. show() hides the edit toolbar, reveals the replace
 * toolbar, gallery and mask, shrinks the table card and switches the table to a click mode that
 * reports which photo cell gains focus. A gallery pick reaches selectedMediaItem through
 * onReplace; it loads a small bitmap from the gallery cache or Glide, swaps the focused cell's
 * image through LayoutBitmapManager and posts a ReplaceEvent to EventObservable. The constructor
 * keeps the focused photo's filter, opacity and bitmaps, so picking that Uri again restores its
 * edited look. quit() undoes the view changes and enlarges the table again.
 */
package us.renbenix.puzzle.module.jigsaw.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import us.renbenix.common.log.L;
import us.renbenix.puzzle.appbase.event.EventObservable;
import us.renbenix.puzzle.appbase.glide.DisplayConfig;
import us.renbenix.puzzle.appbase.glide.GlideLoader;
import us.renbenix.puzzle.appbase.glide.OnGlideLoaderListener;
import us.renbenix.puzzle.appbase.tools.AnimatorTools;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.appbase.widget.CommonToolBar;
import us.renbenix.puzzle.appbase.widget.ImageToolbar;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.edit.tools.TableHandle;
import us.renbenix.puzzle.module.gallery.GalleryManager;
import us.renbenix.puzzle.module.gallery.model.bean.MediaItem;
import us.renbenix.puzzle.module.gallery.model.cache.Key;
import us.renbenix.puzzle.module.gallery.view.BaseGalleryView;
import us.renbenix.puzzle.module.gallery.view.ReplaceGalleryView;
import us.renbenix.puzzle.module.jigsaw.Menu;
import us.renbenix.puzzle.module.jigsaw.data.JigsawData;
import us.renbenix.puzzle.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.puzzle.module.jigsaw.tableview.JigsawEditTableView;
import us.renbenix.puzzle.module.jigsaw.tableview.JigsawTouchTableView;
import us.renbenix.puzzle.module.jigsaw.view.JigsawViewGroup;
import us.renbenix.puzzle.module.layout.data.LayoutBitmapManager;
import us.renbenix.puzzle.module.store.model.StoreManager;

public class ReplaceMenu implements Menu,BaseGalleryView.OnGalleryListener{

    private View mMenuScrollerViewGroup;
    private View mRootView;
    private View mEditToolBar;
    private ImageToolbar mReplaceToolBar;
    private ReplaceGalleryView mReplaceView;
    private View mReplaceMask;
    protected List<JigsawData> mJigsawDataList;

    private TableHandle mTableHandle;
    private JigsawEditTableView mTableView;
    private OnReplaceListener mOnReplaceListener;
    /**
     * Starts true so the first show() passes its isFinish() check; show and quit each return early
     * unless this flag is in the state they expect.
     */
    private boolean mIsHide = true;
    /**
     * True from the start of smallTable or largeTable until the animator's onAnimationEnd clears
     * it; isAnimation() reports it.
     */
    private AtomicBoolean mIsAnimation = new AtomicBoolean(false);
    /**
     * Uri that cancelReplace puts back. It is cleared in show(), set by the focus callback from
     * smallTable, and otherwise set by the first notifyReplace of a session.
     */
    private Uri mPreviousUri;
    /**
     * Created on the constructing thread; bitmap-load callbacks post their table updates through
     * it.
     */
    private Handler mHandler = new Handler();
    /**
     * Computed once in the constructor. processReplace recomputes the same check on every replace
     * and uses this stored value only in its fallback branches.
     */
    private boolean mSame;
    private Uri mSameUri;
    /**
     * The fields from here to mOpacity, and the four bitmaps below, are set only when the focused
     * cell at construction is a PhotoItemData with a non-null filter. Otherwise mInitUri stays
     * null and the restore branches in processReplace never run.
     */
    private Uri mInitUri;
    private String mFilter;
    private int mOpacity;

    /**
     * Preview and big bitmaps of mInitUri, both plain and per-id effect versions. putAllBitmap
     * puts them back when mInitUri is chosen again.
     */
    private Bitmap mPreviewBitmap;
    private Bitmap mPreviewEffectBitmap;
    private Bitmap mBigBitmap;
    private Bitmap mBigEffectBitmap;
    private int mId;

    public interface OnReplaceListener {
        void onReplaceQuit();
    }

    /**
     * notifyReplace sets either field to null when its Uri sits in more than one photo cell, as
     * counted by hasSameUri.
     */
    public class ReplaceEvent {
        public MediaItem addMedia;
        public Uri removeUri;
    }

    public ReplaceMenu(View rootView,TableHandle tableHandle,JigsawEditTableView jigsawEditTableView,
                       List<JigsawData> jigsawDataList,View menuScrollerViewGroup,OnReplaceListener onReplaceListener) {
        this.mRootView = rootView;
        this.mTableHandle = tableHandle;
        this.mJigsawDataList = jigsawDataList;
        this.mTableView = jigsawEditTableView;
        this.mMenuScrollerViewGroup = menuScrollerViewGroup;
        this.mOnReplaceListener = onReplaceListener;

        // Runs before anything else so the toolbar and gallery listeners are attached and the
        // views are cached for show and quit.
        initReplaceMenuView();
        mSame = StoreManager.isSame(mTableView.getJigsawPhotoTableView().getJigsawData());
        if(mSame){
            mSameUri = StoreManager.getFirstUri(mTableView.getJigsawPhotoTableView().getJigsawData());
        }

        JigsawViewGroup jigsawViewGroup = jigsawEditTableView.getCurrentJigsawViewGroup();
        if(jigsawViewGroup != null){
            JigsawData.JigsawItemData jigsawItemData = jigsawViewGroup.getJigsawItemData();
            if(jigsawItemData instanceof PhotoItemData){
                PhotoItemData photoItemData = (PhotoItemData) jigsawItemData;
                // Only filtered photos are captured, because the restore path reapplies mFilter
                // and mOpacity with the effect bitmap.
                if(photoItemData.getFilter() != null){
                    mInitUri = photoItemData.getUri();
                    mFilter = photoItemData.getFilter();
                    mOpacity = photoItemData.getOpacity();

                    mPreviewBitmap = LayoutBitmapManager.instance().getPreviewBitmap(mInitUri);
                    mPreviewEffectBitmap = LayoutBitmapManager.instance().getPreviewBitmap(mInitUri,photoItemData.getId());
                    mBigBitmap = LayoutBitmapManager.instance().getBigBitmap(mInitUri);
                    mBigEffectBitmap = LayoutBitmapManager.instance().getBigBitmap(mInitUri,photoItemData.getId());
                    mId = photoItemData.getId();
                }
            }
        }
    }

    /**
     * initial bottom replace menu view
     */
    private void initReplaceMenuView(){

        mEditToolBar = ViewTools.findViewById(mRootView,R.id.edit_toolbar);
        mReplaceToolBar = ViewTools.findViewById(mRootView,R.id.edit_replace_toolbar);
        mReplaceView = ViewTools.findViewById(mRootView,R.id.edit_replace_album);
        mReplaceMask = ViewTools.findViewById(mRootView,R.id.edit_replace_mask);

        mReplaceToolBar.setOnTitleActionListener(mOnReplaceActionListener);
        mReplaceView.setOnGalleryListener(this);
    }

    @Override
    public void show() {
        // Cleared before the guard, so a show() while the menu is already open still resets the
        // cancel target.
        mPreviousUri = null;
        if(!isFinish()){
            return;
        }
        mIsHide = false;
        mEditToolBar.setVisibility(View.INVISIBLE);
        mReplaceToolBar.setVisibility(View.VISIBLE);
        mReplaceView.setVisibility(View.VISIBLE);
        mReplaceMask.setVisibility(View.VISIBLE);
        // The table must shrink first, because that call installs the focus listener; the refresh
        // then marks the current cell's Uri in the gallery.
        smallTable();
        defaultRefreshReplaceView();
    }

    @Override
    public void quit() {
        // Ignored when the menu is already hidden, so views are not toggled and the table is not
        // animated twice.
        if(isFinish()){
            return;
        }
        mIsHide = true;
        mEditToolBar.setVisibility(View.VISIBLE);
        mReplaceToolBar.setVisibility(View.INVISIBLE);
        mReplaceView.setVisibility(View.INVISIBLE);
        mReplaceMask.setVisibility(View.INVISIBLE);
        largeTable();
    }

    /**
     * cancel replace
     */
    public void cancelReplace(){
        // Reselects the saved Uri as if it were picked from the gallery. selectedMediaItem does
        // nothing when that Uri is already the current one, so nothing changes if no replace
        // happened.
        if(mPreviousUri != null){
            selectedMediaItem(MediaItem.createAnonymityItem(2,mPreviousUri));
        }
    }

    @Override
    public int getMenuName() {
        return -1;
    }

    @Override
    public boolean isFinish() {
        return mIsHide;
    }

    @Override
    public boolean isAnimation() {
        return mIsAnimation.get();
    }

    /**
     * recovery table view with scale animation
     */
    public void largeTable(){
        // Uses the same two rects as smallTable in reverse, animating the card from the small rect
        // back to the normal rect.
        long duration = ViewTools.getInstance().getInteger(R.integer.preview_edit_switch_animator_time);
        Rect startRect = mTableHandle.getEditSmallRect();
        Rect endRect = mTableHandle.getEditNormalRect();
        final View showTableLayout = mTableView.getJigsawTouchCardView();
        AnimatorTools.animReverseView(showTableLayout,startRect,endRect,duration, new DecelerateInterpolator(),new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mIsAnimation.set(false);
            }
        });

        // Set after the animation is started; only onAnimationEnd clears it.
        mIsAnimation.set(true);
        // Each step here undoes a matching step in smallTable: clicks, click mode, menu scroller
        // and watermark touch interception. The listener is then told that replace mode has ended.
        mTableView.setMetroClickAble(true);
        mTableView.setNormalClickModel();
        mMenuScrollerViewGroup.setVisibility(View.VISIBLE);
        if (mOnReplaceListener != null){
            mOnReplaceListener.onReplaceQuit();
        }
        mTableView.getWaterMarkView().interceptTouch(false);
    }

    /**
     * refresh media item list
     */
    public void defaultRefreshReplaceView(){
        // Marks the current cell's Uri in the gallery and then scrolls the gallery back to its
        // first item.
        Uri uri = mTableView.getCurrentUri();
        refreshReplaceView(uri);
        mReplaceView.setCurrentItem(0);
    }

    public void refreshReplaceView(Uri uri){
        // The current Uri becomes the gallery's current item. The shield list is built from that
        // Uri plus every Uri now held by the table's photo views.
        MediaItem currentMedia = MediaItem.createAnonymityItem(2,uri);
        List<Uri> selectedUris = StoreManager.getUriList(mTableView.getJigsawPhotoTableView().getJigsawItemViewList());
        List<MediaItem> shieldMedias = MediaItem.createAnonymityItem(2, uri, selectedUris);

        mReplaceView.setCurrentItem(currentMedia);
        mReplaceView.setShieldMedia(shieldMedias);
    }

    /**
     * change table view zoom out with scale animation,change table view to edit status
     */
    public void smallTable(){
        // Animates the card from the normal rect down to the small rect.
        long duration = ViewTools.getInstance().getInteger(R.integer.preview_edit_switch_animator_time);
        Rect startRect = mTableHandle.getEditSmallRect();
        Rect endRect = mTableHandle.getEditNormalRect();
        final View showTableLayout = mTableView.getJigsawTouchCardView();
        AnimatorTools.animPositiveView(showTableLayout, endRect, startRect, duration, new DecelerateInterpolator(), new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mIsAnimation.set(false);
            }
        });
        mIsAnimation.set(true);
        mTableView.setMetroClickAble(false);
        // Each time a cell gains focus, its Uri becomes mPreviousUri. A later cancelReplace
        // therefore restores that cell's original photo, and the gallery is re-marked for it.
        mTableView.setDonotFocusQuitClickModel(new JigsawTouchTableView.OnItemDonotFocusQuitListener() {
            @Override
            public void onItemFocusChange(Uri itemUri) {
                mPreviousUri = itemUri;
                refreshReplaceView(itemUri);
            }
        });
        // Hides the menu scroller and makes the watermark view intercept touches while replacing.
        mMenuScrollerViewGroup.setVisibility(View.GONE);
        mTableView.getWaterMarkView().interceptTouch(true);
    }

    public void selectedMediaItem(MediaItem addMediaItem) {

        // Requires the table to have a current Uri, because toString() is called on it below.
        Uri removeUri = mTableView.getCurrentUri();
        Uri addUri = addMediaItem.getContentUri();

        // Uris are compared by string form. Picking the photo that is already in the cell does
        // nothing: no load and no event.
        if (!removeUri.toString().equals(addUri.toString())) {
            L.i("ReplaceMenu :selectedMediaItem: remove = " + removeUri + ", add = " + addUri);
            processReplace(removeUri, addUri);
            // Runs right after processReplace returns, even when that call is still waiting on
            // Glide, so observers can hear of the replace before the bitmap is in place.
            notifyReplace(removeUri, addMediaItem);
        }
    }

    /**
     * notify observers of the replaced uri
     * @param removeUri uri being replaced
     * @param addMediaItem media item replacing it
     */
    private void notifyReplace(Uri removeUri, MediaItem addMediaItem) {
        // Keeps the first replaced Uri of a session unless a focus change already set it, so
        // cancel goes back to the original and not to an intermediate pick.
        if (mPreviousUri == null) {
            mPreviousUri = removeUri;
        }
        ReplaceEvent event  = new ReplaceEvent();
        // Counts occurrences in the table's current data. Example: if the added Uri already fills
        // two cells, addMedia is sent as null.
        event.removeUri     = hasSameUri(removeUri, mTableView) ? null : removeUri;
        event.addMedia      = hasSameUri(addMediaItem.getContentUri(), mTableView) ? null : addMediaItem;

        EventObservable.getInstance().setChanged();
        EventObservable.getInstance().notifyObservers(event);
    }

    private void processReplace(final Uri removeUri, final Uri addUri){

        // Looks for a small-size bitmap in the gallery cache first, in which case the replace runs
        // at once. On a miss Glide loads it; on error only a log line is written and the cell is
        // left as it was.
        Key key = new Key(addUri, DisplayConfig.SMALL_SIZE);
        Bitmap cache = GalleryManager.getInstance().getCache(key);
        if(cache != null){
            processReplace(removeUri, addUri, cache);
        }else{
            GlideLoader.getInstance().getImageFromCache(addUri, DisplayConfig.SMALL_SIZE, DiskCacheStrategy.RESULT, new OnGlideLoaderListener() {
                @Override
                public void onComplete(Bitmap bitmap) {
                    processReplace(removeUri, addUri, bitmap);
                }
                @Override
                public void onError(String msg) {
                    L.i("ReplaceMenu :processReplace: error = " + msg);
                }
            });
        }

    }
    private void processReplace(final Uri removeUri, final Uri addUri, Bitmap bitmap) {
        // When StoreManager.isSame reports true for the current data, the photo is added and the
        // table gets its big bitmap once loading finishes, posted to the handler's thread.
        boolean isSame = StoreManager.isSame(mTableView.getJigsawPhotoTableView().getJigsawData());
        if(isSame){
            LayoutBitmapManager.instance().addPhoto(addUri, bitmap, new LayoutBitmapManager.OnLoadBitmapListener() {
                @Override
                public void onLoadBitmap() {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mTableView.setCurrentReplaceBitmap(LayoutBitmapManager.instance().getBigBitmapMap().get(addUri), addUri);
                        }
                    });
                }
            },true);
        }
        else{

            L.i("removeUri:" + removeUri + ",replaceUri:" + addUri);
            // Fallback used when the layout was uniform at construction and the pick is that
            // shared Uri. The cached big bitmap for addUri is reused without a new load, unless
            // the pick is mInitUri.
            if(mSame && addUri.equals(mSameUri)){
                // Picking back the filtered original drops the outgoing Uri's bitmaps, puts back
                // the captured ones, and reapplies filter and opacity with the effect bitmap.
                if(mInitUri != null && addUri.equals(mInitUri)){
                    LayoutBitmapManager.instance().remove(removeUri);
                    LayoutBitmapManager.instance().putAllBitmap(mInitUri,mId,mPreviewBitmap,mBigBitmap, mPreviewEffectBitmap,mBigEffectBitmap);
                    mTableView.setCurrentReplaceBitmap(mBigEffectBitmap, mInitUri, mFilter, mOpacity);
                }
                else{
                    LayoutBitmapManager.instance().remove(removeUri);
                    mTableView.setCurrentReplaceBitmap(LayoutBitmapManager.instance().getBigBitmapMap().get(addUri), addUri);
                }
            }else{

                // Same restore as above, reached when the layout was not uniform at construction.
                if(mInitUri != null && addUri.equals(mInitUri)){
                    LayoutBitmapManager.instance().remove(removeUri);
                    LayoutBitmapManager.instance().putAllBitmap(mInitUri,mId,mPreviewBitmap,mBigBitmap, mPreviewEffectBitmap,mBigEffectBitmap);
                    mTableView.setCurrentReplaceBitmap(mBigEffectBitmap, mInitUri, mFilter, mOpacity);
                }else{
                    // The cell's Uri is switched first, so the load callback below can find the
                    // new Uri through getCurrentUri().
                    mTableView.setCurrentReplaceUri(addUri);
                    LayoutBitmapManager.instance().replacePhoto(removeUri, addUri, bitmap, new LayoutBitmapManager.OnLoadBitmapListener() {
                        @Override
                        public void onLoadBitmap() {
                            L.i("onloadBitmap finishActivity");
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Read again inside the posted task, because by now the
                                    // current Uri is addUri. Nothing is applied if there is no
                                    // current Uri or no big bitmap is cached for it.
                                    Uri removeUri = mTableView.getCurrentUri();
                                    if(removeUri != null){
                                        L.i("replace load removeUri:" + removeUri + ","+String.valueOf(LayoutBitmapManager.instance().getBigBitmapMap().get(removeUri)));
                                        if( LayoutBitmapManager.instance().getBigBitmapMap().get(removeUri)!= null){
                                            mTableView.setCurrentReplaceBitmap(LayoutBitmapManager.instance().getBigBitmapMap().get(removeUri), removeUri);
                                        }
                                    }
                                }
                            });
                        }
                    });
                }
            }
        }
        // Runs synchronously after the branch, so the data list gets LayoutBitmapManager's Uri
        // list as it stands before any pending load finishes.
        StoreManager.refreshUriList(mJigsawDataList, LayoutBitmapManager.instance().getUriList());
    }

    /**
     * determined whether contain same Uri
     * @param uri Uri
     * @param jigsawEditTableView JigsawEditTableView
     * @return if true contain two or more uri,false only one
     */
    private boolean hasSameUri(Uri uri,JigsawEditTableView jigsawEditTableView){
        // Counts PhotoItemData entries whose Uri equals the given one, skipping other item types,
        // and returns true as soon as the count passes 1. Example: items [A, text, A] return true
        // at the third item; [A, B] return false for A.
        int count = 0;
        for(JigsawData.JigsawItemData jigsawItemData : jigsawEditTableView.getJigsawPhotoTableView().getJigsawData().getJigsawItemDataList()){
            if(jigsawItemData instanceof PhotoItemData){
                PhotoItemData photoItemData = (PhotoItemData) jigsawItemData;
                Uri itemDataUri = photoItemData.getUri();
                if (uri.equals(itemDataUri)){
                    count ++;
                }
            }else{
                continue;
            }
            if(count>1){
                return true;
            }
        }
        return false;
    }

    @Override
    public void onReplace(MediaItem addMedia, MediaItem removeMedia,boolean isloseSelect) {
        // removeMedia and isloseSelect are not used; the replace always targets the table's
        // current cell.
        selectedMediaItem(addMedia);
    }

    /**
     * Back undoes the session through cancelReplace before closing. The expand action closes and
     * keeps the replacement. A title click does nothing.
     */
    private CommonToolBar.OnExpandActionListener mOnReplaceActionListener = new CommonToolBar.OnExpandActionListener(){

        @Override
        public void onBackClick() {
            cancelReplace();
            quit();
        }

        @Override
        public void onExpandClick(View v) {
            quit();
        }

        @Override
        public void onTitleClick() {

        }

    };

}
