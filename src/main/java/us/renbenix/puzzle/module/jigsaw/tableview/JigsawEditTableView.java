/*
 * Shows a jigsaw puzzle inside one JigsawTouchCardView and passes nearly every request on to the
 * touch table view that the card hosts. init creates the card, adds it as the only child and
 * caches its table view, and all other methods depend on that reference. showJigsawView lays out
 * the puzzle items, sizes the card to the maker's table size, and then links every item that can
 * be swapped to one shared swap table.
 */
package us.renbenix.puzzle.module.jigsaw.tableview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.puzzle.module.edit.model.BaseMark;
import us.renbenix.puzzle.module.edit.view.widget.WaterMarkView;
import us.renbenix.puzzle.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.puzzle.module.jigsaw.data.JigsawData;
import us.renbenix.puzzle.module.jigsaw.keyboard.KeyboardManager;
import us.renbenix.puzzle.module.jigsaw.manager.SelectedViewManager;
import us.renbenix.puzzle.module.jigsaw.swap.JigsawTableViewSwapTableView;
import us.renbenix.puzzle.module.jigsaw.swap.SwapTableView;
import us.renbenix.puzzle.module.jigsaw.swap.SwapView;
import us.renbenix.puzzle.module.jigsaw.view.JigsawItemView;
import us.renbenix.puzzle.module.jigsaw.view.JigsawViewGroup;
import us.renbenix.puzzle.module.tools.PhotoTools;

/***
 * Jigsaw 展示的View
 */
public class JigsawEditTableView extends FrameLayout {

    /**
     * Created in init and added as this frame's only child. Its size comes from showJigsawView,
     * not from this frame's layout.
     */
    protected JigsawTouchCardView mJigsawTouchCardView;
    /**
     * Taken from the card rather than created here, so it is the same table view the card
     * displays. Changes made through it show in the card.
     */
    protected JigsawTouchTableView mJigsawTouchTableView;

    public JigsawEditTableView(Context context) {
        super(context);
        init();
    }

    public JigsawEditTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JigsawEditTableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this. The table view can only be read after the card exists, so the
     * order of these steps matters, and calling a delegate before init would hit a null field.
     */
    protected void init() {
        mJigsawTouchCardView = new JigsawTouchCardView(getContext());
        addView(mJigsawTouchCardView);
        mJigsawTouchTableView = mJigsawTouchCardView.getJigsawTouchTableView();
    }

    public void showCardMask() {
        mJigsawTouchCardView.showCardMask();
    }

    public void hideCardMask() {
        mJigsawTouchCardView.hideCardMask();
    }

    /***
     * 展示一个拼图View
     * @param jigsawData
     * @param jigsawItemViewMaker 拼图的生成类
     */
    public void showJigsawView(JigsawData jigsawData, JigsawItemViewMaker jigsawItemViewMaker) {
        // The items are built first, so the item list read below already holds this puzzle's views
        // and not the previous one's.
        mJigsawTouchTableView.showJigsawView(jigsawData, jigsawItemViewMaker);
        // The card's size comes from the maker's table width and height through PhotoTools, so it
        // follows the puzzle's proportions.
        mJigsawTouchCardView.setLayoutParams(PhotoTools.getEditShowLayoutParams(jigsawItemViewMaker.getTableWidth(), jigsawItemViewMaker.getTableHeight()));

        // Only items that implement SwapView take part in swapping. Any other item gets no swap
        // table.
        List<SwapView> swapViewList = new ArrayList<>();
        for (JigsawItemView jigsawItemView : mJigsawTouchTableView.getJigsawItemViewList()) {
            if (jigsawItemView instanceof SwapView) {
                swapViewList.add((SwapView) jigsawItemView);
            }
        }

        // Each call builds a new swap table for the current swappable items and passes this view
        // and the context to it. All of those items then share the one instance.
        SwapTableView swapTableView = new JigsawTableViewSwapTableView(swapViewList,this,getContext());
        for (SwapView swapView : swapViewList) {
            swapView.setSwapTableView(swapTableView);
        }

    }

    public SelectedViewManager getSelectedViewManager() {
        return mJigsawTouchTableView.getSelectedViewManager();
    }

    public void showFrameByAnimator() {
        mJigsawTouchTableView.showFrameByAnimator();
    }

    public JigsawTouchCardView getJigsawTouchCardView() {
        return mJigsawTouchCardView;
    }

    public void setInSideFrameRate(float rate) {
        mJigsawTouchTableView.setInSideFrameRate(rate);
    }

    public void setBgColor(int bgColor, int bgTextureColor) {
        mJigsawTouchTableView.setBgColor(bgColor, bgTextureColor);
    }

    public void setMetroBgColor(int bgColor) {
        mJigsawTouchTableView.setMetroBgColor(bgColor);
    }

    public void setBgTexture(int bgTexture, int bgTextureOpacity, float bgTextureScale) {
        mJigsawTouchTableView.setBgTexture(bgTexture, bgTextureOpacity, bgTextureScale);
    }

    public void setBgTextureOpacity(int bgTextureOpacity) {
        mJigsawTouchTableView.setBgTextureOpacity(bgTextureOpacity);
    }

    public void setEdgeFrameRate(float rate) {
        mJigsawTouchTableView.setEdgeFrameRate(rate);
    }

    public void setRoundedRate(float roundedRate) {
        mJigsawTouchTableView.setRoundedRate(roundedRate);
    }

    /**
     * Returns the touch table view under its JigsawPhotoTableView type, so callers only see that
     * type's methods.
     */
    public JigsawPhotoTableView getJigsawPhotoTableView() {
        return mJigsawTouchTableView;
    }

    public void loseFocus(boolean selectedCallback) {
        mJigsawTouchTableView.loseFocus(selectedCallback);
    }

    public void setOnItemFocusChangeListener(JigsawTouchTableView.OnItemFocusChangeListener onItemFocusChangeListener) {
        mJigsawTouchTableView.setOnItemFocusChangeListener(onItemFocusChangeListener);
    }

    public void setOnScrollerListener(JigsawTouchTableView.OnScrollerListener onScrollerListener) {
        mJigsawTouchTableView.setOnScrollerListener(onScrollerListener);
    }

    public Uri getCurrentUri() {
        return mJigsawTouchTableView.getCurrentUri();
    }

    public void setCurrentBitmap(Bitmap bitmap) {
        mJigsawTouchTableView.setCurrentBitmap(bitmap);
    }

    public Bitmap getCurrentBitmap() {
        return mJigsawTouchTableView.getCurrentBitmap();
    }

    public JigsawViewGroup getCurrentJigsawViewGroup() {
        return mJigsawTouchTableView.getCurrentJigsawViewGroup();
    }

    public void showScrollLine() {
        mJigsawTouchTableView.showScrollLine();
    }

    public void mirrorCurrentBitmap() {
        mJigsawTouchTableView.mirrorCurrentBitmap();
    }

    public void turnCurrentBitmap() {
        mJigsawTouchTableView.turnCurrentBitmap();
    }

    public void rotateCurrentBitmap() {
        mJigsawTouchTableView.rotateCurrentBitmap();
    }

    public void setCurrentReplaceBitmap(Bitmap currentBitmap, Uri mReplaceUri, String filter, int opacity) {
        mJigsawTouchTableView.setCurrentReplaceBitmap(currentBitmap, mReplaceUri, filter, opacity);
    }

    /**
     * Uses no filter and an opacity of 100 for the replaced bitmap.
     */
    public void setCurrentReplaceBitmap(Bitmap currentBitmap, Uri mReplaceUri) {
        mJigsawTouchTableView.setCurrentReplaceBitmap(currentBitmap, mReplaceUri, null, 100);
    }

    public void setCurrentReplaceUri(Uri mReplaceUri) {
        mJigsawTouchTableView.setCurrentReplaceUri(mReplaceUri);
    }


    public BaseMark addWatermarkItemData(JigsawData.WaterMarkData item) {
        return mJigsawTouchTableView.addWatermarkItemData(item);
    }

    /**
     * Reports the table view's selection state instead of this frame's own selected flag.
     */
    @Override
    public boolean isSelected() {
        return mJigsawTouchTableView.isSelected();
    }
    public void setKeyboardView(KeyboardManager mKeyboardView) {
        mJigsawTouchTableView.setKeyboardView(mKeyboardView);
    }

    public void setOnOneKeyHideListener(JigsawTouchTableView.OnOneKeyHideListener onOneKeyHideListener) {
        mJigsawTouchTableView.setOnOneKeyHideListener(onOneKeyHideListener);
    }

    public void setMetroClickAble(boolean clickAble) {
        mJigsawTouchTableView.setMetroClickAble(clickAble);
    }

    /***
     * 普通的点击模式
     */
    public void setNormalClickModel(){
        // Clears any focus-quit listener left from the other mode, so no old callback runs while
        // in normal mode.
        mJigsawTouchTableView.setClickModel(1);
        mJigsawTouchTableView.setOnItemDonotFocusQuitListener(null);
    }

    /***
     * 点击模式：失去焦点时回调给监听者
     *
     * @param onItemDonotFocusQuitListener
     */
    public void setDonotFocusQuitClickModel(JigsawTouchTableView.OnItemDonotFocusQuitListener onItemDonotFocusQuitListener){
        // The listener is set together with the mode, so a null listener here leaves mode 2 active
        // with nothing to call.
        mJigsawTouchTableView.setClickModel(2);
        mJigsawTouchTableView.setOnItemDonotFocusQuitListener(onItemDonotFocusQuitListener);
    }

    /***
     * 获取水印的Layout
     */
    public WaterMarkView getWaterMarkView() {
        return mJigsawTouchTableView.getWaterMarkView();
    }
}
