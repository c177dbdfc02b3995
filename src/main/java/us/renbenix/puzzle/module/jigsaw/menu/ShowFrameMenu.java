/*
 * Base for menus that add an edge frame when the layout has none. showFrameWithNoFrame sets the
 * frame rate to 0.7 and records that it did, so subclasses can call resetFrame to set it back to
 * 0.
 */
package us.renbenix.puzzle.module.jigsaw.menu;

import us.renbenix.puzzle.module.jigsaw.Menu;
import us.renbenix.puzzle.module.jigsaw.data.JigsawData;
import us.renbenix.puzzle.module.jigsaw.tableview.JigsawEditTableView;
import us.renbenix.puzzle.module.store.model.StoreManager;

public abstract class ShowFrameMenu implements Menu {

    /**
     * Once set, it stays true; resetFrame does not clear it.
     */
    private boolean mShowFrame;

    public void showFrameWithNoFrame(JigsawData jigsawData,JigsawEditTableView jigsawEditTableView){
        if(!StoreManager.hasFrame(jigsawData)){
            jigsawEditTableView.setEdgeFrameRate(0.7F);
            mShowFrame = true;
        }
    }

    public boolean isShowFrame(){
        return mShowFrame;
    }

    public void resetFrame(JigsawEditTableView jigsawEditTableView){
        jigsawEditTableView.setEdgeFrameRate(0);
    }

}
