package us.renbenix.puzzle.module.store;

/**
 * Hands the tab to open from the home screen to the poster store (key_home_to_store).
 */
public class HomeToStoreBundle {
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
