/*
 * Holds the single view that stands for one list item. The adapter moves that view into whichever
 * card it binds.
 */
package us.renbenix.puzzle.module.preview.adapter;

import android.view.View;

public class PreviewData {
    private View mPreviewTable;

    public View getPreviewTable() {
        return mPreviewTable;
    }

    public void setPreviewTable(View mTableView) {
        this.mPreviewTable = mTableView;
    }
}
