/*
 * A vertically scrolling view whose single child is a vertical LinearLayout. It passes every
 * ISplicingTable call to a DefaultSplicingTable built on that layout with the flag set to false.
 * HorizontalSplicingTableView is its horizontal twin.
 */
package us.renbenix.puzzle.module.splicing.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.List;

import us.renbenix.puzzle.module.splicing.data.SplicingData;
import us.renbenix.puzzle.module.splicing.ui.DefaultSplicingTable;
import us.renbenix.puzzle.module.splicing.ui.ISplicingTable;

/**
 * Vertical long image: the photos one below another in a scrolling column.
 */
public class SplicingTableView extends ScrollView implements ISplicingTable {

    private ISplicingTable mSplicingTable;

    public SplicingTableView(Context context) {
        super(context);
        init();
    }

    public SplicingTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // A wrap_content height lets the column grow taller than the screen so it can scroll.
        addView(linearLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Created after super in both constructors, so the delegate is ready before the first
        // call.
        mSplicingTable = new DefaultSplicingTable(getContext(), linearLayout, false);
    }

    @Override
    public void addSplicingData(List<SplicingData> splicingDataList) {
        mSplicingTable.addSplicingData(splicingDataList);
    }

    @Override
    public void saveSplicingPhoto() {
        mSplicingTable.saveSplicingPhoto();
    }
}
