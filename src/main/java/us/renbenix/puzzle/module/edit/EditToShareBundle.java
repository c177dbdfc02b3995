package us.renbenix.puzzle.module.edit;

import us.renbenix.puzzle.module.jigsaw.tableview.JigsawEditTableView;

/**
 * Holds one JigsawEditTableView reference. getEditView returns null until setEditView has been
 * called.
 */
public class EditToShareBundle {

    private JigsawEditTableView mEditView;
    private boolean mPoster;

    public JigsawEditTableView getEditView() {
        return mEditView;
    }

    public void setEditView(JigsawEditTableView editView) {
        mEditView = editView;
    }

    /**
     * True when the table is a poster, whose saves are recorded in the store's history.
     */
    public boolean isPoster() {
        return mPoster;
    }

    public void setPoster(boolean poster) {
        mPoster = poster;
    }
}
