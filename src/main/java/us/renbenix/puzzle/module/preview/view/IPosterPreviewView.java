package us.renbenix.puzzle.module.preview.view;

import us.renbenix.puzzle.module.jigsaw.data.JigsawData;

/**
 * View contract for a poster preview that shows a single layout.
 */
public interface IPosterPreviewView extends IBasePreviewView {

    void refreshPreview(JigsawData jigsawData);

}
