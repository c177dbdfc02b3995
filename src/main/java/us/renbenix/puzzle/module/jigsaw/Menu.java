/*
 * Contract for a menu that can be shown, quit, and asked whether it is animating or finished.
 */
package us.renbenix.puzzle.module.jigsaw;

public interface Menu {

    /**
     * @return the animation state.
     */
    boolean isAnimation();

    void quit();

    boolean isFinish();

    int getMenuName();

    void show();
}
