/*
 * An edit table view that first lets the inherited two-argument showJigsawView lay out the data.
 * It then hides the scroll line on the inherited touch table view, so each poster shown for
 * editing appears without that line.
 */
package us.renbenix.puzzle.module.jigsaw.tableview;

import android.content.Context;
import android.util.AttributeSet;

import us.renbenix.puzzle.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.puzzle.module.jigsaw.data.JigsawData;

public class JigsawPosterEditTableView extends JigsawEditTableView {

    public JigsawPosterEditTableView(Context context) {
        super(context);
    }

    public JigsawPosterEditTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JigsawPosterEditTableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void showJigsawView(JigsawData jigsawData, JigsawItemViewMaker jigsawItemViewMaker) {
        super.showJigsawView(jigsawData, jigsawItemViewMaker);
        mJigsawTouchTableView.hideScrollLine();
    }

}
