/*
 * Carries table state from one screen to another through plain setters and getters. That state
 * covers sizes, a frame rectangle, layout data, layout type, a card view and a preview table.
 * Nothing is validated, copied or defaulted beyond Java's zero and null. The only logic is
 * getPreviewTableView's fallback to an adapter item. Whenever no preview table view has been set,
 * setPreviewRecyclerAdapter and setSelectedPosition must both be called first.
 */
package us.renbenix.puzzle.module.preview;

import android.graphics.Rect;
import android.view.View;

import java.util.List;

import us.renbenix.puzzle.module.jigsaw.data.JigsawData;
import us.renbenix.puzzle.module.jigsaw.tableview.JigsawPreviewTableView;
import us.renbenix.puzzle.module.layout.data.LayoutDataMaker;
import us.renbenix.puzzle.module.preview.adapter.PreviewRecyclerAdapter;
import us.renbenix.puzzle.module.store.model.AbstractCard;

public class PreviewToEditBundle {
    private AbstractCard mAbstractCard;
    /**
     * Read only by the fallback in getPreviewTableView. No getter exposes it.
     */
    private PreviewRecyclerAdapter mPreviewRecyclerAdapter;
    /**
     * Index into the adapter for that fallback. It is 0 until set.
     */
    private int mSelectedPosition;
    private int tableHeight;
    private Rect tableRect;
    private JigsawData tableData;

    private View tableCard;
    private LayoutDataMaker.LayoutType tableType;
    private List<JigsawData> layoutDataList;
    /**
     * Table sizes stay 0 unless a caller sets them.
     */
    private int tableWidth;
    private JigsawPreviewTableView previewTableView;

    public int getTableWidth() {
        return tableWidth;
    }

    public void setTableWidth(int mTableWidth) {
        this.tableWidth = mTableWidth;
    }

    public AbstractCard getAbstractCard() {
        return mAbstractCard;
    }

    public void setAbstractCard(AbstractCard mAbstractCard) {
        this.mAbstractCard = mAbstractCard;
    }

    public void setPreviewRecyclerAdapter(PreviewRecyclerAdapter mPreviewRecyclerAdapter) {
        this.mPreviewRecyclerAdapter = mPreviewRecyclerAdapter;
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public void setSelectedPosition(int mSelectedPosition) {
        this.mSelectedPosition = mSelectedPosition;
    }

    public int getTableHeight() {
        return tableHeight;
    }

    public void setTableHeight(int tableHeight) {
        this.tableHeight = tableHeight;
    }

    public Rect getTableRect() {
        return tableRect;
    }

    /**
     * Stores the caller's Rect itself, so later changes to it by the caller show through
     * getTableRect.
     */
    public void setTableRect(Rect tableRect) {
        this.tableRect = tableRect;
    }

    public JigsawData getTableData() {
        return tableData;
    }

    public void setTableData(JigsawData tableData) {
        this.tableData = tableData;
    }

    public View getTableCard() {
        return tableCard;
    }

    public void setTableCard(View tableCard) {
        this.tableCard = tableCard;
    }

    /**
     * The table set with setPreviewTableView (poster preview), else the selected item's table of
     * the adapter (free preview): then the selected position must be within the adapter's range,
     * because getItem returns null outside it, and the stored preview view must be a
     * JigsawPreviewTableView for the cast to succeed.
     */
    public JigsawPreviewTableView getPreviewTableView(){
        return previewTableView != null ? previewTableView : (JigsawPreviewTableView) mPreviewRecyclerAdapter.getItem(mSelectedPosition).getPreviewTable();
    }

    /**
     * A non-null value takes precedence over the adapter lookup. Passing null brings the adapter
     * fallback back into effect.
     */
    public void setPreviewTableView(JigsawPreviewTableView previewTableView) {
        this.previewTableView = previewTableView;
    }

    public LayoutDataMaker.LayoutType getTableType() {
        return tableType;
    }

    public void setTableType(LayoutDataMaker.LayoutType tableType) {
        this.tableType = tableType;
    }

    public List<JigsawData> getLayoutDataList() {
        return layoutDataList;
    }

    /**
     * Keeps the given list reference as is.
     */
    public void setLayoutDataList(List<JigsawData> layoutDataList) {
        this.layoutDataList = layoutDataList;
    }
}
