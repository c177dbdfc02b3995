/*
 * Implements Menu with no behavior: show and quit do nothing, the name resource is 0, and it
 * reports neither finished nor animating.
 */
package us.renbenix.puzzle.module.jigsaw.menu;

import us.renbenix.puzzle.module.jigsaw.Menu;

public class LevitateTextMenu implements Menu {
    @Override
    public void show() {

    }

    @Override
    public void quit() {

    }

    @Override
    public int getMenuName() {
        return 0;
    }

    @Override
    public boolean isFinish() {
        return false;
    }

    @Override
    public boolean isAnimation() {
        return false;
    }
}
