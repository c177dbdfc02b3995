/*
 * A horizontally scrolling view whose single child is a horizontal LinearLayout. It passes every
 * ISplicingTable call to a DefaultSplicingTable built on that layout with the flag set to true.
 * SplicingTableView is the vertical counterpart and passes false.
 */
package us.renbenix.puzzle.module.splicing.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.List;

import us.renbenix.puzzle.module.splicing.data.SplicingData;
import us.renbenix.puzzle.module.splicing.ui.DefaultSplicingTable;
import us.renbenix.puzzle.module.splicing.ui.ISplicingTable;

/**
 * Horizontal long image: the photos side by side in a scrolling row.
 */
public class HorizontalSplicingTableView extends HorizontalScrollView implements ISplicingTable {

    private ISplicingTable mSplicingTable;

    public HorizontalSplicingTableView(Context context) {
        super(context);
        init();
    }

    public HorizontalSplicingTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // A wrap_content width lets the row grow wider than the screen, so the scroll view has
        // something to scroll.
        addView(linearLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // Built in init, which both constructors call after super, so the delegate exists before
        // any table call.
        mSplicingTable = new DefaultSplicingTable(getContext(), linearLayout, true);
    }

    @Override
    public void addSplicingData(List<SplicingData> splicingDataList) {
        // Pure delegation; the rows are built by DefaultSplicingTable.
        mSplicingTable.addSplicingData(splicingDataList);
    }

    @Override
    public void saveSplicingPhoto() {
        mSplicingTable.saveSplicingPhoto();
    }
}
