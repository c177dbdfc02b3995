package us.renbenix.puzzle.module.preview.view;

import java.util.List;

import us.renbenix.puzzle.module.jigsaw.data.JigsawData;

/**
 * View contract for the free-layout preview screen.
 */
public interface IFreePreviewView extends IBasePreviewView {

    /**
     * Shows one preview per layout in the given list.
     */
    void refreshPreview(List<JigsawData> JigsawDataList);

    /**
     * Sets the toolbar's expand icon and the expand icon's visibility.
     */
    void refreshLayoutBtn(int resourceId, int visibility);

}
