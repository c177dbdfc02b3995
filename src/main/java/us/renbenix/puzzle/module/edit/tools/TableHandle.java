/*
 * Holds the table geometry and state handed over in a PreviewToEditBundle and works out where the
 * table sits on the edit screen. The constructor copies each bundle value once and computes the
 * small rect at that point, while the normal rect is recomputed on every call. setContext and
 * setPGEditCoreAPI should be called before correctFromLayoutTableView, because that method passes
 * both to the preview maker. It then re-renders the preview table from the edited table and, on
 * the next idle pass, hands the display back from the moving card to the preview card.
 */
package us.renbenix.puzzle.module.edit.tools;

import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

import us.renbenix.edit.sdk.core.PGEditCoreAPI;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.puzzle.module.jigsaw.data.JigsawData;
import us.renbenix.puzzle.module.jigsaw.data.JigsawDataTools;
import us.renbenix.puzzle.module.jigsaw.tableview.JigsawEditTableView;
import us.renbenix.puzzle.module.jigsaw.tableview.JigsawPreviewTableView;
import us.renbenix.puzzle.module.layout.data.LayoutBitmapManager;
import us.renbenix.puzzle.module.layout.data.LayoutDataMaker;
import us.renbenix.puzzle.module.preview.PreviewToEditBundle;
import us.renbenix.puzzle.module.store.model.AbstractCard;
import us.renbenix.puzzle.module.tools.PhotoTools;

public class TableHandle {

    private PreviewToEditBundle mBundle;
    private Context mContext;
    private PGEditCoreAPI mPGEditCoreAPI;

    private int mWidth;
    private int mHeight;
    private int mScreenWidth;
    /**
     * Kept at zero, so the small rect's vertical centre is measured from just below the action
     * bar.
     */
    private int mStatusBarHeight;
    private int mActionBarHeight;
    private Rect mPreviewRect;
    private Rect mEditSmallRect;
    private JigsawData mTableData;
    private View mJigsawPreviewTableCard;
    private List<JigsawData> mTableDataItems;
    private LayoutDataMaker.LayoutType mLayoutType;
    private AbstractCard mAbstractCard;
    private int mPosition;

    public TableHandle(PreviewToEditBundle bundle) {
        mBundle = bundle;
        mWidth = bundle.getTableWidth();
        mHeight = bundle.getTableHeight();
        mScreenWidth = ViewTools.getInstance().getScreenWidth();
        mStatusBarHeight = 0;
        mActionBarHeight = ViewTools.getInstance().getDimensionPixelSize(R.dimen.action_bar_default_height);
        mPreviewRect = bundle.getTableRect();
        // Must run after mWidth, mHeight, mScreenWidth and both bar heights are set, since
        // measureSmallRect reads them.
        mEditSmallRect = measureSmallRect();
        mTableData = bundle.getTableData();
        mJigsawPreviewTableCard = bundle.getTableCard();
        mTableDataItems = bundle.getLayoutDataList();
        mLayoutType = bundle.getTableType();
        mAbstractCard = bundle.getAbstractCard();
        mPosition = bundle.getSelectedPosition();
    }

    public FrameLayout.LayoutParams getNormalLayoutParams() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mWidth, mHeight);
        layoutParams.topMargin = mActionBarHeight;
        // Centres the table horizontally: a 1080 px screen and a 600 px table give a 240 px left
        // margin, and a table wider than the screen gets a negative margin.
        layoutParams.leftMargin = (mScreenWidth - mWidth) / 2;
        return layoutParams;
    }

    public AbstractCard getAbstractCard() {
        return mAbstractCard;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public JigsawData getTableData() {
        return mTableData;
    }

    public Rect getPreviewRect() {
        return mPreviewRect;
    }

    /**
     * Recomputed on each call rather than cached, so it follows whatever
     * PhotoTools.getEditTopMargin returns at that moment.
     */
    public Rect getEditNormalRect() {
        return measureNormalRect();
    }

    public Rect getEditSmallRect() {
        return mEditSmallRect;
    }

    public LayoutDataMaker.LayoutType getLayoutType() {
        return mLayoutType;
    }

    public List<JigsawData> getTableDataItems() {
        return mTableDataItems;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void setPGEditCoreAPI(PGEditCoreAPI pgEditCoreAPI) {
        mPGEditCoreAPI = pgEditCoreAPI;
    }

    public void correctFromLayoutTableView(JigsawEditTableView jigsawEditTableView, final View moveCardView) {
        int previewTableWidth = mPreviewRect.width();
        int previewTableHeight = mPreviewRect.height();
        // Snapshots the edited table into new JigsawData sized to the preview rect, using the
        // shared big and preview bitmap maps of LayoutBitmapManager.
        JigsawData jigsawData = JigsawDataTools.getCurrentJigsawData(jigsawEditTableView.getJigsawPhotoTableView(), previewTableWidth, previewTableHeight, LayoutBitmapManager.instance().getBigBitmapMap(), LayoutBitmapManager.instance().getPreviewBitmapMap());

        JigsawItemViewMaker previewMaker = JigsawItemViewMaker.getPreviewMaker(previewTableWidth, previewTableHeight, false, mPGEditCoreAPI, mContext);
        mBundle.getPreviewTableView().showJigsawView(jigsawData, previewMaker);

        // Pins the preview table view to the preview rect size so it matches the data just built.
        mBundle.getPreviewTableView().setLayoutParams(new FrameLayout.LayoutParams(previewTableWidth, previewTableHeight));

        // The poster preview's table card is the CardView itself; the free preview's holds one.
        final CardView previewCardView = mJigsawPreviewTableCard instanceof CardView ? (CardView) mJigsawPreviewTableCard
                : (CardView) ViewTools.findViewById(mJigsawPreviewTableCard, R.id.preview_recycler_card);
        // The current elevation is saved and both elevations are zeroed; they are restored only in
        // the idle handler, after the moving card has been hidden.
        final float previewCardElevation = previewCardView.getCardElevation();
        previewCardView.setCardElevation(0);
        previewCardView.setMaxCardElevation(0);

        mJigsawPreviewTableCard.setVisibility(View.VISIBLE);
        //延时掉移动预览图
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                // Runs once, when the current thread's message queue next goes idle; returning
                // false removes the handler. It resets the moving card's scale and translation to
                // identity before hiding it, then restores the preview card's saved elevation.
                moveCardView.setScaleX(1f);
                moveCardView.setScaleY(1f);
                moveCardView.setTranslationX(0);
                moveCardView.setTranslationY(0);
                moveCardView.setVisibility(View.GONE);
                previewCardView.setCardElevation(previewCardElevation);
                previewCardView.setMaxCardElevation(previewCardElevation);
                return false;
            }
        });
    }

    public JigsawPreviewTableView getPreviewTableView() {
        return mBundle.getPreviewTableView();
    }

    public View getTableCard() {
        return mJigsawPreviewTableCard;
    }

    /**
     * @return 缩放后的RECT
     */
    private Rect measureSmallRect() {
        int smallContentHeight = ViewTools.getInstance().getDimensionPixelSize(R.dimen.edit_table_small_content_height);
        // Keeps the table's aspect ratio at the fixed small height: a 600x800 table with a 400 px
        // small height gets 600*400/800 = 300 px width. This uses integer division, and a zero
        // mHeight throws.
        int smallContentWidth = mWidth * smallContentHeight / mHeight;

        int smallContainerHeight = ViewTools.getInstance().getDimensionPixelSize(R.dimen.edit_table_small_container_height);

        int centerX = mScreenWidth / 2;
        // Centred horizontally on the screen and vertically within the small container below the
        // status and action bars; with a 1080 px screen and a 300 px width the rect spans x 390 to
        // 690.
        int centerY = mStatusBarHeight + mActionBarHeight + smallContainerHeight / 2;

        int left = centerX - smallContentWidth / 2;
        int top = centerY - smallContentHeight / 2;
        int right = left + smallContentWidth;
        int bottom = top + smallContentHeight;

        return new Rect(left, top, right, bottom);
    }

    /**
     * 计算在编辑页现实的rect
     *
     * @return 显示在编辑页中的大小
     */
    private Rect measureNormalRect() {
        int centerX = mScreenWidth / 2;
        int centerY = PhotoTools.getEditTopMargin(mHeight) + mHeight / 2;

        int left = centerX - mWidth / 2;
        // top always equals PhotoTools.getEditTopMargin(mHeight), because the same half height is
        // added and then subtracted; left is the screen centre minus half the width.
        int top = centerY - mHeight / 2;
        int right = left + mWidth;
        int bottom = top + mHeight;

        Rect rect = new Rect(left, top, right, bottom);

        return rect;
    }

    public Rect measureMoveRect(Rect previewRect) {
        int previewTableViewWidth = previewRect.width();
        int previewTableViewHeight = previewRect.height();

        int centerX = mScreenWidth / 2;
        int centerY = PhotoTools.getEditTopMargin(mHeight) + previewTableViewHeight / 2;

        int left = centerX - previewTableViewWidth / 2;
        // Uses the preview rect's size but the edit table's top margin, so the top edge is the one
        // measureNormalRect gives for mHeight, centred horizontally with the preview's width and
        // height.
        int top = centerY - previewTableViewHeight / 2;
        int right = left + previewTableViewWidth;
        int bottom = top + previewTableViewHeight;

        Rect rect = new Rect(left, top, right, bottom);

        return rect;
    }
}
