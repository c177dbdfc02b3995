/*
 * Shared numeric settings, plus string keys for bundles passed between the home, store, preview,
 * edit and share steps.
 */
package us.renbenix.puzzle.module;

public class PuzzleConstant {

    public static final int OPACITY = 100;

    public static final int QUALITY = 95;

    /**
     * StoreFragment stores its HomeToStoreBundle under this key.
     */
    public static final String HOME_TO_STORE = "key_home_to_store";

    public static final String STORE_TO_PREVIEW = "key_store_to_preview";

    public static final String PREVIEW_TO_EDIT = "key_preview_to_edit";

    public static final String PREVIEW_TO_STORE = "key_preview_to_store";

    public static final String EDIT_TO_SHARE = "key_edit_to_share";
}
