/*
 * Drives the poster preview screen's animations and gathers what the editor needs from it.
 * Everything keys off the store card held in mStoreBundle: the card gives the photo-slot limit,
 * the image and target rectangle of the zoom transition, and the empty preview. transitionZoomIn
 * lays an overlay image over the card's on-screen rectangle taken from the store and animates it
 * to the centred rectangle the real preview will occupy below the toolbar. The slide and fade
 * methods animate the whole root view. getPreviewBundle snapshots the current preview table and
 * the layouts that match the card's group, and packs them for the editor. init has to run first,
 * because the views are only looked up there.
 */
package us.renbenix.puzzle.module.preview.view;

import android.animation.Animator;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import java.util.List;

import us.renbenix.common.log.L;
import us.renbenix.edit.sdk.core.PGEditCoreAPI;
import us.renbenix.puzzle.appbase.glide.GlideView;
import us.renbenix.puzzle.appbase.glide.ImageSize;
import us.renbenix.puzzle.appbase.module.Bundle;
import us.renbenix.puzzle.appbase.tools.AnimatorTools;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.jigsaw.data.JigsawData;
import us.renbenix.puzzle.module.jigsaw.data.JigsawDataTools;
import us.renbenix.puzzle.module.jigsaw.tableview.JigsawPreviewTableView;
import us.renbenix.puzzle.module.layout.data.LayoutBitmapManager;
import us.renbenix.puzzle.module.layout.data.LayoutDataMaker;
import us.renbenix.puzzle.module.preview.PreviewToEditBundle;
import us.renbenix.puzzle.module.store.StoreToPreviewBundle;
import us.renbenix.puzzle.module.store.model.AbstractCard;
import us.renbenix.puzzle.module.store.model.AbstractCardGroup;
import us.renbenix.puzzle.module.store.model.StoreManager;
import us.renbenix.puzzle.module.store.tools.StoreTools;
import us.renbenix.puzzle.module.tools.FormatTools;
import us.renbenix.puzzle.module.tools.PathTools;
import us.renbenix.puzzle.module.tools.PhotoTools;

public class PosterPreviewController extends BasePreviewController {

    /**
     * Read once, when the class loads. PosterPreviewModule.delayRemove reads the same resource and
     * adds 200 ms, so the module outlives this animation.
     */
    public static final int TRANSITION_TIME = ViewTools.getInstance().
            getInteger(R.integer.preview_edit_switch_animator_time);

    private PosterPreviewModule mPosterPreviewModule;
    private PosterPreviewView mPosterPreviewView;

    /**
     * Overlay image that carries the zoom from the store card to the preview. It is hidden by
     * hideTransitionView once the real preview is up.
     */
    private GlideView mPosterTransition;
    /**
     * Card picked in the store. The module replaces it through setStorePosterBundle when a
     * different template comes back from the template store.
     */
    private StoreToPreviewBundle mStoreBundle;

    public PosterPreviewController(PosterPreviewModule posterPreviewModule) {
        super(posterPreviewModule);
        mPosterPreviewModule = posterPreviewModule;
    }

    @Override
    public void init(View rootView, Bundle bundle) {
        super.init(rootView, bundle);
        mPosterTransition = (GlideView) ViewTools.findViewById(rootView, R.id.preview_transition);
        mPosterPreviewView = (PosterPreviewView) ViewTools.findViewById(rootView, R.id.preview_preview);
        // Same key the module reads in initPosterPreviewData, so controller and module start with
        // the same card.
        setStorePosterBundle((StoreToPreviewBundle) bundle.get("key_store_to_preview"));
    }

    public void setStorePosterBundle(StoreToPreviewBundle bundle) {
        mStoreBundle = bundle;
    }

    public void hideTransitionView(){
        // mPosterTransition is only assigned in init; the module calls this from an idle handler.
        if (mPosterTransition != null) {
            mPosterTransition.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 获取模板图的图片选择框个数
     */
    public int getMaxCount() {
        AbstractCard abstractCard = mStoreBundle.getCard();
        // The result caps how many photos the gallery lets the user select (see
        // resetGalleryMaxSelect in the module).
        return Integer.valueOf(abstractCard.getPhotoCount());
    }

    public void transitionZoomIn(Animator.AnimatorListener listener) {
        Rect startRect = mStoreBundle.getCardRect();
        Rect endRect = measureStayRect();

        // Size and position are set before the image loads and the view becomes visible, so the
        // first visible frame sits exactly over the store card rather than at stale layout values.
        layoutTransitionView(startRect);
        AbstractCard abstractCard = mStoreBundle.getCard();
        String icon = PathTools.getIconUri(abstractCard);
        ImageSize layoutImageSize = StoreTools.getImageSizeFromStoreCard(abstractCard);
        mPosterTransition.load(icon, layoutImageSize);
        mPosterTransition.setVisibility(View.VISIBLE);
        // The listener's end callback is what the module counts as ANIM_TRANS_ZOOM_IN having
        // finished.
        animTransitionView(startRect, endRect, listener);
    }

    public void slideInRight(Animation.AnimationListener listener) {
        Animation slideInRight = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_right);
        slideInRight.setAnimationListener(listener);
        mRootView.startAnimation(slideInRight);
        // Visibility is set right after the animation starts. A running view animation still draws
        // its view, and the final state takes over when the animation ends. The same pattern is
        // used in the other three methods.
        mRootView.setVisibility(View.VISIBLE);
    }

    public void slideOutRight(Animation.AnimationListener listener) {
        Animation slideInRight = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_right);
        slideInRight.setAnimationListener(listener);
        mRootView.startAnimation(slideInRight);
        mRootView.setVisibility(View.INVISIBLE);
    }

    public void fadeIn(Animation.AnimationListener listener) {
        Animation fadeIn = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
        fadeIn.setAnimationListener(listener);
        mRootView.startAnimation(fadeIn);
        mRootView.setVisibility(View.VISIBLE);
    }

    public void fadeOut(Animation.AnimationListener listener) {
        Animation fadeOut = AnimationUtils.loadAnimation(mContext, R.anim.fade_out);
        fadeOut.setAnimationListener(listener);
        mRootView.startAnimation(fadeOut);
        mRootView.setVisibility(View.INVISIBLE);
    }

    public void refreshPreviewDefault() {
        mPosterPreviewView.refreshEmptySource(mStoreBundle.getCard());
    }

    public void refreshPreview(JigsawData tableData) {
        PGEditCoreAPI coreAPI = (PGEditCoreAPI) mPosterPreviewModule.getModuleManager().getTag();
        mPosterPreviewView.refreshPreviewSource(tableData, coreAPI);
    }

    /**
     * Computes the on-screen rectangle of the preview poster. It is centred horizontally on the
     * screen and vertically within the preview area below the toolbar. Example: screen width 1080,
     * poster size [600, 800], preview height 1000, toolbar 150 gives left = 540 - 300 = 240 and
     * top = 500 + 150 - 400 = 250, so Rect(240, 250, 840, 1050).
     */
    private Rect measureStayRect() {
        AbstractCard abstractCard = mStoreBundle.getCard();
        int toolbarHeight = ViewTools.getInstance().
                getDimensionPixelSize(R.dimen.action_bar_default_height);
        int previewHeight = ViewTools.getInstance().getDimensionPixelSize(R.dimen.preview_poster_height);
        float width = FormatTools.parseFloat(abstractCard.getWidth());
        float height = FormatTools.parseFloat(abstractCard.getHeight());
        // Same sizing call PosterPreviewView uses for its children, so the overlay ends where the
        // real preview is drawn.
        int[] previewPosterSize = PhotoTools.getPreviewPosterTableSize(width, height);

        int posterLeft = ViewTools.getInstance().getScreenWidth() / 2 - previewPosterSize[0] / 2;
        int posterTop = previewHeight / 2 + toolbarHeight - previewPosterSize[1] / 2;
        Rect stayPoster = new Rect(0, 0, previewPosterSize[0], previewPosterSize[1]);
        stayPoster.offset(posterLeft, posterTop);
        L.i("PosterPreviewController :measureStayRect: mStayRect = " + stayPoster);
        return stayPoster;
    }

    /**
     * The overlay is positioned through margins, so the rectangle is converted to left/top margins
     * plus size.
     */
    private void layoutTransitionView(Rect startRect) {
        int left = startRect.left;
        int top = startRect.top;
        int width = startRect.width();
        int height = startRect.height();
        layoutTransitionView(left, top, width, height);
    }

    private void layoutTransitionView(int left, int top, int width, int height) {
        // The cast requires the overlay's parent to be a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mPosterTransition.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        mPosterTransition.setLayoutParams(layoutParams);
    }

    private void animTransitionView(Rect startRect, Rect endRect, Animator.AnimatorListener listener) {
        AnimatorTools.animPositiveView(mPosterTransition, startRect, endRect, TRANSITION_TIME,
                new DecelerateInterpolator(), listener);
    }

    /**
     * Collects the editor's input. It takes the table's global on-screen rectangle, an edit-size
     * version of the current jigsaw data built by JigsawDataTools from the preview bitmaps, and
     * the layouts of the card's group.
     */
    protected PreviewToEditBundle getPreviewBundle() {
        JigsawPreviewTableView tableView = mPosterPreviewView.getPreviewLayout();
        Rect tableRect = ViewTools.getGlobalVisibleRect(tableView);
        // Index 0 is the edit width and index 1 the edit height, sized from the table's jigsaw
        // data.
        int[] editPoster = PhotoTools.getEditPhotoSize(tableView.getJigsawData());
        int tableWidth = editPoster[0];
        int tableHeight = editPoster[1];
        JigsawData tableData = JigsawDataTools.
                getCurrentJigsawData(tableView, tableWidth, tableHeight,
                        LayoutBitmapManager.instance().getPreviewBitmapMap(),
                        LayoutBitmapManager.instance().getPreviewBitmapMap());

        // Every poster library group is compared by name with the card's group. If several groups
        // match, the last one wins. If none match, jigsawDataList stays null and is passed on as
        // null.
        List<AbstractCardGroup> libGroup = StoreManager.getInstance().load().getPosterLib().getItems();
        List<JigsawData> jigsawDataList = null;
        AbstractCard abstractCard = mStoreBundle.getCard();
        for (AbstractCardGroup group : libGroup) {
            if (group.getName().equals(abstractCard.getGroupName())) {
                // Width over height, for example "3" and "4" give 0.75. It is passed so
                // StoreManager can build layouts for the current photo URIs at that ratio.
                float layoutScale = Float.parseFloat(abstractCard.getWidth()) / Float.parseFloat(abstractCard.getHeight());
                jigsawDataList = StoreManager.getJigsawDataList(LayoutBitmapManager.instance().getUriList(),
                        group, layoutScale);
            }
        }

        PreviewToEditBundle bundle = new PreviewToEditBundle();
        bundle.setTableWidth(tableWidth);
        bundle.setTableHeight(tableHeight);
        bundle.setTableRect(tableRect);
        bundle.setTableData(tableData);
        bundle.setTableCard(mPosterPreviewView.getPreviewCard());
        bundle.setPreviewTableView(tableView);
        bundle.setLayoutDataList(jigsawDataList);
        bundle.setAbstractCard(abstractCard);
        // The editor's layout menu offers layouts of the card's ratio: 1:1, 4:3 (wider) or 3:4.
        float ratio = FormatTools.parseFloat(abstractCard.getWidth()) / FormatTools.parseFloat(abstractCard.getHeight());
        // Exact comparison: a card of "1080" by "1920" gives 0.5625, which is below 1, so it gets
        // MODULE_3_4. Only exactly equal sides give MODULE_1_1.
        bundle.setTableType(ratio == 1 ? LayoutDataMaker.LayoutType.MODULE_1_1
                : ratio > 1 ? LayoutDataMaker.LayoutType.MODULE_4_3 : LayoutDataMaker.LayoutType.MODULE_3_4);
        return bundle;
    }
}
