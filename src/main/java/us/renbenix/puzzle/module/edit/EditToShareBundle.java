package us.renbenix.puzzle.module.edit;

import us.renbenix.puzzle.module.jigsaw.tableview.JigsawEditTableView;

/**
 * Holds one JigsawEditTableView reference. getEditView returns null until setEditView has been
 * called.
 */
public class EditToShareBundle {

    private JigsawEditTableView mEditView;

    public JigsawEditTableView getEditView() {
        return mEditView;
    }

    public void setEditView(JigsawEditTableView editView) {
        mEditView = editView;
    }
}
