/*
 * A touch table view for posters that overrides the three-argument showJigsawView. It lets the
 * parent build the layout, then hides the scroll line, so every display made through this method
 * ends without it.
 */
package us.renbenix.puzzle.module.jigsaw.tableview;

import android.content.Context;
import android.util.AttributeSet;

import us.renbenix.puzzle.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.puzzle.module.jigsaw.data.JigsawData;

public class JigsawPosterTableView extends JigsawTouchTableView {

    public JigsawPosterTableView(Context context) {
        super(context);
    }

    public JigsawPosterTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JigsawPosterTableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void showJigsawView(JigsawData jigsawData, JigsawItemViewMaker jigsawItemViewMaker, boolean anim) {
        super.showJigsawView(jigsawData, jigsawItemViewMaker, anim);
        hideScrollLine();
    }

}
