/*
 * Free-edit version of the edit table view: it shows the puzzle exactly as the parent does and
 * then asks the table view to add a scroll view.
 */
package us.renbenix.puzzle.module.jigsaw.tableview;

import android.content.Context;
import android.util.AttributeSet;

import us.renbenix.puzzle.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.puzzle.module.jigsaw.data.JigsawData;

public class JigsawFreeEditTableView extends JigsawEditTableView {
    public JigsawFreeEditTableView(Context context) {
        super(context);
    }

    public JigsawFreeEditTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JigsawFreeEditTableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void showJigsawView(JigsawData jigsawData, JigsawItemViewMaker jigsawItemViewMaker) {
        super.showJigsawView(jigsawData, jigsawItemViewMaker);
        // Runs after super, so the items and the card size already exist when the scroll view is
        // added. This happens on every call to showJigsawView.
        mJigsawTouchTableView.addScrollView();
    }
}
