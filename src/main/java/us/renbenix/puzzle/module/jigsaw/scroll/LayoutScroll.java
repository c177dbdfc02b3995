package us.renbenix.puzzle.module.jigsaw.scroll;

/**
 * Controller the item view's layout movement.
 */
public interface LayoutScroll {

    /**
     * dy and dx are pixel deltas applied to the item's layout size.
     */
    void scrollForTop(int dy);

    void scrollForBottom(int dy);

    void scrollForLeft(int dx);

    void scrollForRight(int dx);

}
