/*
 * Shows a strip of alternative layouts for the collage being edited and switches the edit table to
 * the one the user taps. The constructor takes a snapshot of the current table (mJigsawData),
 * copies its spacing, rounding and background settings, and builds the candidate layouts through
 * getShowJigsawDataList. That method carries each photo's filter and crop matrix over from the
 * snapshot into every candidate. A tap rebuilds data from the tapped card and moves effect bitmaps
 * from the layout shown before (mLastJigsawData) to the new one. It then shows the new layout
 * under a captured image of the old table and fades between them.
 */
package us.renbenix.puzzle.module.jigsaw.menu;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.puzzle.appbase.module.Bundle;
import us.renbenix.puzzle.appbase.module.ModuleManager;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.puzzle.module.jigsaw.Menu;
import us.renbenix.puzzle.module.jigsaw.data.JigsawData;
import us.renbenix.puzzle.module.jigsaw.data.JigsawDataTools;
import us.renbenix.puzzle.module.jigsaw.data.item.MetroItemData;
import us.renbenix.puzzle.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.puzzle.module.jigsaw.tableview.JigsawEditTableView;
import us.renbenix.puzzle.module.jigsaw.tableview.JigsawPhotoCardView;
import us.renbenix.puzzle.module.layout.data.LayoutBitmapManager;
import us.renbenix.puzzle.module.layout.data.LayoutDataMaker;
import us.renbenix.puzzle.module.preview.PreviewToStoreBundle;
import us.renbenix.puzzle.module.store.model.AbstractCard;
import us.renbenix.puzzle.module.store.model.StoreManager;
import us.renbenix.puzzle.module.store.view.LiveStoreModule;
import us.renbenix.puzzle.module.tools.JigsawAnimatorTools;
import us.renbenix.puzzle.module.tools.PhotoTools;
import us.renbenix.puzzle.module.view.menu.LayoutMenuLayout;

public class LayoutMenu implements Menu {
    private Context mContext;
    private FrameLayout mBottomLayout;
    protected JigsawEditTableView mJigsawEditTableView;
    protected LayoutMenuLayout mLayoutMenuLayout;
    protected List<JigsawData> mJigsawDataList;
    /**
     * Overlay that sits above the edit table during a switch; mMoveImageView holds the captured
     * image of the old layout that the fade hides.
     */
    private View mMoveCardView;
    private ImageView mMoveImageView;
    /**
     * Fade in progress, kept so that a new tap can cancel it before starting another.
     */
    private AnimatorSet mAnimation;
    private static final long ANIMATOR_TIME = 300;
    private int mTopMargin;
    /**
     * Snapshot of the table taken in the constructor and never reassigned, so filters, matrices
     * and watermark sizes always refer to the layout the menu opened with.
     */
    private JigsawData mJigsawData;
    /**
     * These rates and background values are copied once from the snapshot and applied to every
     * candidate layout.
     */
    private float mInSideRate;
    private float mEdgeRate;
    private float mRoundedRate;
    private int mBgTexture;
    private int mBgColor;
    private int mBgTextureColor;
    private int mBgTextureOpacity;
    private LayoutDataMaker.LayoutType mLayoutType;
    /**
     * Size of the edit table at construction, used as the reference size when candidate layouts
     * are scaled against the current one.
     */
    private int mTableViewWidth;
    private int mTableViewHeight;
    /**
     * Layout currently shown on the edit table; it starts as the snapshot and is replaced on each
     * tap so that effect bitmaps can follow every switch.
     */
    private JigsawData mLastJigsawData;

    /**
     * The table size must be read before the snapshot is taken, because the snapshot is built at
     * that size. The rates and background values must be copied before getShowJigsawDataList runs,
     * because it applies them to every candidate.
     */
    public LayoutMenu(final Context context, final FrameLayout bottomLayout, final JigsawEditTableView jigsawEditTableView, final int topMargin, final List<JigsawData> jigsawDataList, final View moveView, final ImageView moveImageView, final AbstractCard abstractCard, final ModuleManager moduleManager, LayoutDataMaker.LayoutType layoutType) {
        mContext = context;
        mBottomLayout = bottomLayout;
        mJigsawEditTableView = jigsawEditTableView;
        mJigsawDataList = jigsawDataList;
        mLayoutMenuLayout = new LayoutMenuLayout(context);
        mMoveCardView = moveView;
        mMoveImageView = moveImageView;
        mTopMargin = topMargin;
        mLayoutType = layoutType;

        mTableViewWidth = mJigsawEditTableView.getJigsawPhotoTableView().getTableViewWidth();
        mTableViewHeight = mJigsawEditTableView.getJigsawPhotoTableView().getTableViewHeight();

        mJigsawData = JigsawDataTools.getCurrentJigsawData(mJigsawEditTableView.getJigsawPhotoTableView(), mTableViewWidth, mTableViewHeight, LayoutBitmapManager.instance().getBigBitmapMap(), LayoutBitmapManager.instance().getBigBitmapMap());
        mLastJigsawData = mJigsawData;
        mInSideRate = mJigsawData.getInSideRate();
        mEdgeRate = mJigsawData.getEdgeRate();
        mRoundedRate = mJigsawData.getRoundedRate();
        mBgTexture = mJigsawData.getBgTexture();
        mBgColor = mJigsawData.getBgColor();
        mBgTextureColor = mJigsawData.getBgTextureColor();
        mBgTextureOpacity = mJigsawData.getBgTextureOpacity();

        mLayoutMenuLayout.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Cancelling first keeps two fades from driving the same overlay when the user
                // taps quickly.
                if (mAnimation != null) {
                    mAnimation.cancel();
                }
                JigsawPhotoCardView itemJigsawPhotoCardView = (JigsawPhotoCardView) v.findViewById(R.id.table_view);
                itemJigsawPhotoCardView.getJigsawPhotoTableView().getJigsawData().getId();

                // New layout data comes from the tapped card's table but is sized to the main edit
                // table, so it can replace the current layout directly.
                final JigsawData jigsawData1 = JigsawDataTools.getCurrentJigsawData(itemJigsawPhotoCardView.getJigsawPhotoTableView(), mTableViewWidth, mTableViewHeight, LayoutBitmapManager.instance().getPreviewBitmapMap(), LayoutBitmapManager.instance().getBigBitmapMap());
                // Watermarks are read from the main edit table, not from the card, so the ones the
                // user placed carry over into the new layout.
                jigsawData1.setJigsawWaterMarkItemDataList(JigsawDataTools.getWaterMarkItemDataList(mJigsawEditTableView.getJigsawPhotoTableView(), mTableViewWidth, mTableViewHeight, mTableViewWidth, mTableViewHeight));
                // This has to run before mLastJigsawData is replaced, because it looks up effect
                // bitmaps under the item ids of the layout being left.
                replaceBitmapData(jigsawData1, mLastJigsawData);
                mLastJigsawData = jigsawData1;

                // The old table is captured into the overlay before showJigsawView swaps its
                // content; this image is what fades out over the new layout.
                mMoveImageView.setImageBitmap(PhotoTools.getDrawingCache(mJigsawEditTableView.getJigsawPhotoTableView()));
                mMoveCardView.setVisibility(View.VISIBLE);

                mJigsawEditTableView.showJigsawView(jigsawData1, JigsawItemViewMaker.getEditMaker(mTableViewWidth, mTableViewHeight, mContext));

                // The fade is deferred until the message queue is idle, so the new layout has been
                // laid out beneath the overlay first. Returning false removes the handler after
                // one run.
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        mAnimation = JigsawAnimatorTools.fadeChange(mContext, mMoveCardView, mJigsawEditTableView, new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(final Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(final Animator animation) {
                                // Alpha is reset so that the next switch starts from an opaque
                                // overlay.
                                mMoveCardView.setAlpha(1);
                                mMoveCardView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationCancel(final Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(final Animator animation) {

                            }
                        });
                        return false;
                    }
                });
            }
        });

        mLayoutMenuLayout.setOnMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The more button opens the store module for a result, passing every URI known to
                // the shared bitmap manager together with the card given to the constructor.
                PreviewToStoreBundle posterStoreBundle = new PreviewToStoreBundle();
                posterStoreBundle.setLiveUri(LayoutBitmapManager.instance().getUriList());
                posterStoreBundle.setAbstractCard(abstractCard);
                Bundle bundle = new Bundle();
                bundle.put("key_preview_to_store", posterStoreBundle);
                moduleManager.addModuleViewForResult(new LiveStoreModule(), bundle);
            }
        });
        // The sliders start at the snapshot's values, which are also the values applied to every
        // candidate.
        mLayoutMenuLayout.setInSideRate(mInSideRate);
        mLayoutMenuLayout.setEdgeRate(mEdgeRate);
        mLayoutMenuLayout.setRoundedRate(mRoundedRate);

        // Preview cards get their own manager, copied from the shared preview map, so
        // addFilterInJigsawData can store effect bitmaps under candidate item ids without touching
        // the shared instance.
        LayoutBitmapManager layoutBitmapManager = LayoutBitmapManager.createNew();
        layoutBitmapManager.copyPreviewMap(LayoutBitmapManager.instance());
        mLayoutMenuLayout.addTableList(getShowJigsawDataList(layoutBitmapManager), layoutBitmapManager);
    }

    /**
     * Moves filter effect bitmaps in the shared manager from the items of the previous layout to
     * the matching items of the new one. Each new photo item is paired with the first old photo
     * item that has the same URI and is not yet in containsList, so every old item is used at most
     * once. For example, new slots A, A and old items A(id 1), A(id 2) pair as id 1 and id 2 in
     * order. New items with no match, or matched to an unfiltered item, get no effect bitmaps.
     */
    private void replaceBitmapData(final JigsawData jigsawData, final JigsawData lastJigsawData) {
        List<PhotoItemData> containsList = new ArrayList<>();
        for (JigsawData.JigsawItemData jigsawItemData : jigsawData.getJigsawItemDataList()) {
            if (jigsawItemData instanceof PhotoItemData) {
                PhotoItemData photoItemData = (PhotoItemData) jigsawItemData;
                for (JigsawData.JigsawItemData oldJigsawItemData : lastJigsawData.getJigsawItemDataList()) {
                    if (oldJigsawItemData instanceof PhotoItemData) {
                        PhotoItemData oldPhotoItemData = (PhotoItemData) oldJigsawItemData;
                        if (oldPhotoItemData.getUri().equals(photoItemData.getUri()) && !containsList.contains(oldPhotoItemData)) {
                            containsList.add(oldPhotoItemData);
                            if (oldPhotoItemData.getFilter() != null) {
                                // Both bitmaps are fetched before the remove call, because after
                                // removal the old key no longer yields them.
                                Bitmap bigEffectBitmap = LayoutBitmapManager.instance().getBigBitmap(oldPhotoItemData.getUri(), oldPhotoItemData.getId());
                                Bitmap previewEffectBitmap = LayoutBitmapManager.instance().getPreviewBitmap(oldPhotoItemData.getUri(), oldPhotoItemData.getId());

                                LayoutBitmapManager.instance().removeEffectBitmap(oldPhotoItemData.getUri(), oldPhotoItemData.getId());
                                LayoutBitmapManager.instance().putEffectBitmap(photoItemData.getUri(), photoItemData.getId(), previewEffectBitmap, bigEffectBitmap);
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Converts each snapshot photo's crop matrix into the matching slot of a candidate layout,
     * pairing items by URI in the same way as replaceBitmapData. Old and new slot sizes both use
     * the candidate item's relative rect and differ only in table size. For example, a rect width
     * of 0.5 gives 540 on a 1080-wide current table and 300 on a 600-wide candidate table.
     */
    private void setPhotoItemDataMatrix(final JigsawData jigsawData) {
        final int[] tableSizes = PhotoTools.getLayoutTableSize(jigsawData.getWidth(), jigsawData.getHeight());
        int tableViewWidth = tableSizes[0];
        int tableViewHeight = tableSizes[1];
        List<PhotoItemData> containsList = new ArrayList<>();
        for (JigsawData.JigsawItemData jigsawItemData : jigsawData.getJigsawItemDataList()) {
            if (jigsawItemData instanceof PhotoItemData) {
                PhotoItemData photoItemData = (PhotoItemData) jigsawItemData;
                for (JigsawData.JigsawItemData oldJigsawItemData : mJigsawData.getJigsawItemDataList()) {
                    if (oldJigsawItemData instanceof PhotoItemData) {
                        PhotoItemData oldPhotoItemData = (PhotoItemData) oldJigsawItemData;
                        if (oldPhotoItemData.getUri().equals(photoItemData.getUri()) && !containsList.contains(oldPhotoItemData)) {
                            containsList.add(oldPhotoItemData);
                            float newItemWidth = tableViewWidth * photoItemData.getRectF().width();
                            float newItemHeight = tableViewHeight * photoItemData.getRectF().height();
                            float oldItemWidth = mTableViewWidth * photoItemData.getRectF().width();
                            float oldItemHeight = mTableViewHeight * photoItemData.getRectF().height();
                            Bitmap bitmap;
                            // The source bitmap follows the old item's isSmall flag: preview
                            // resolution when it is set, full resolution otherwise. The preview
                            // bitmap is always passed as well for the replacement step.
                            if (oldPhotoItemData.isSmall()) {
                                bitmap = LayoutBitmapManager.instance().getPreviewBitmap(oldPhotoItemData.getUri());
                            } else {
                                bitmap = LayoutBitmapManager.instance().getBigBitmap(oldPhotoItemData.getUri());
                            }
                            Bitmap previewBitmap = LayoutBitmapManager.instance().getPreviewBitmap(oldPhotoItemData.getUri());

                            Matrix matrix = JigsawDataTools.getCurrentMatrix(oldItemWidth, oldItemHeight, bitmap, oldPhotoItemData.getMatrix(), newItemWidth, newItemHeight, previewBitmap);
                            matrix = JigsawDataTools.getReplaceMatrixForLayout(previewBitmap, matrix, newItemWidth, newItemHeight);
                            photoItemData.setMatrix(matrix);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Picks the source of the candidate layouts. A metro item in the snapshot builds layouts
     * around it; otherwise, when StoreManager.isSame holds, the shared manager's URI list is used;
     * otherwise the URIs of the photo views on the table are used. Each candidate then gets the
     * snapshot's styling, filters and crop matrices.
     */
    protected List<JigsawData> getShowJigsawDataList(LayoutBitmapManager layoutBitmapManager) {
        List<Uri> uriList = StoreManager.getUriList(mJigsawEditTableView.getJigsawPhotoTableView().getJigsawItemViewList());
        MetroItemData metroItemData = StoreManager.getMetroItemData(mJigsawData);
        List<JigsawData> jigsawDataList;
        if (metroItemData != null) {
            jigsawDataList = LayoutDataMaker.instance().getLayoutDataList(uriList, metroItemData, mLayoutType);
        } else if (StoreManager.isSame(mJigsawData)) {
            jigsawDataList = LayoutDataMaker.instance().getLayoutDataList(LayoutBitmapManager.instance().getUriList(), mLayoutType);
        } else {
            jigsawDataList = LayoutDataMaker.instance().getLayoutDataList(uriList, mLayoutType);
        }
        for (JigsawData jigsawData : jigsawDataList) {
            jigsawData.setBgColor(mBgColor);
            jigsawData.setBgTextureOpacity(mBgTextureOpacity);
            jigsawData.setBgTexture(mBgTexture);
            jigsawData.setBgTextureColor(mBgTextureColor);

            jigsawData.setEdgeRate(mEdgeRate);
            jigsawData.setRoundedRate(mRoundedRate);
            jigsawData.setInSideRate(mInSideRate);

            // Background texture scale is the candidate's table width over the current one; for
            // example 540 / 1080 gives 0.5, so the texture keeps its look on the smaller card.
            int tableViewWidth = PhotoTools.getLayoutTableSize(jigsawData.getWidth(), jigsawData.getHeight())[0];
            jigsawData.setBgTextureScale((float) tableViewWidth / mTableViewWidth);

            addFilterInJigsawData(jigsawData, layoutBitmapManager);
            setPhotoItemDataMatrix(jigsawData);

            // init
            if (jigsawData.getId() == mJigsawData.getId()) {
                // The candidate whose id matches the snapshot's is marked as the initial
                // selection.
                mLayoutMenuLayout.setInitJigsawData(jigsawData);
            }
        }
        return jigsawDataList;
    }

    /**
     * Copies the filter and opacity of each matched snapshot photo onto the candidate item. The
     * effect bitmaps are stored in the given per-menu manager under the candidate item's id, using
     * the same first-unused-same-URI pairing as replaceBitmapData.
     */
    private void addFilterInJigsawData(final JigsawData jigsawData, LayoutBitmapManager layoutBitmapManager) {
        List<PhotoItemData> containsList = new ArrayList<>();
        for (JigsawData.JigsawItemData jigsawItemData : jigsawData.getJigsawItemDataList()) {
            if (jigsawItemData instanceof PhotoItemData) {
                PhotoItemData photoItemData = (PhotoItemData) jigsawItemData;
                for (JigsawData.JigsawItemData oldJigsawItemData : this.mJigsawData.getJigsawItemDataList()) {
                    if (oldJigsawItemData instanceof PhotoItemData) {
                        PhotoItemData oldPhotoItemData = (PhotoItemData) oldJigsawItemData;
                        if (oldPhotoItemData.getUri().equals(photoItemData.getUri()) && !containsList.contains(oldPhotoItemData)) {
                            containsList.add(oldPhotoItemData);
                            if (oldPhotoItemData.getFilter() != null) {
                                photoItemData.setFilter(oldPhotoItemData.getFilter());
                                photoItemData.setOpacity(oldPhotoItemData.getOpacity());
                                Bitmap bigEffectBitmap = LayoutBitmapManager.instance().getBigBitmap(oldPhotoItemData.getUri(), oldPhotoItemData.getId());
                                Bitmap previewEffectBitmap = LayoutBitmapManager.instance().getPreviewBitmap(oldPhotoItemData.getUri(), oldPhotoItemData.getId());

                                layoutBitmapManager.putEffectBitmap(photoItemData.getUri(), photoItemData.getId(), previewEffectBitmap, bigEffectBitmap);
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Recomputes the watermarks from the live table and pushes them to the preview cards, for
     * example after the user edits a watermark.
     */
    public void refreshWaterMark() {
        mLayoutMenuLayout.refreshWaterMark(getJigsawWaterMarkItemDataList());
    }

    /**
     * Watermarks are scaled from the current table size down to the layout table size for the
     * snapshot's dimensions, so they match the preview cards and not the edit table.
     */
    public List<JigsawData.WaterMarkData> getJigsawWaterMarkItemDataList() {
        final int[] tableSizes = PhotoTools.getLayoutTableSize(mJigsawData.getWidth(), mJigsawData.getHeight());
        int tableViewWidth = tableSizes[0];
        int tableViewHeight = tableSizes[1];

        return JigsawDataTools.getWaterMarkItemDataList(mJigsawEditTableView.getJigsawPhotoTableView(), mTableViewWidth, mTableViewHeight, tableViewWidth, tableViewHeight);
    }

    @Override
    public void show() {
        // Attaches the menu view to the bottom container that was passed in.
        mLayoutMenuLayout.show(mBottomLayout);
    }

    @Override
    public void quit() {
        mLayoutMenuLayout.hide();
    }

    @Override
    public int getMenuName() {
        return R.string.edit_layout;
    }

    @Override
    public boolean isFinish() {
        // Always reports true.
        return true;
    }

    @Override
    public boolean isAnimation() {
        // Always reports false.
        return false;
    }
}
