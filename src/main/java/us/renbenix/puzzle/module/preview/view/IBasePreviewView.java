package us.renbenix.puzzle.module.preview.view;

/**
 * Marker shared by the free and poster preview views. Declares no methods.
 */
public interface IBasePreviewView {

}
