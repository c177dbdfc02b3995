/*
 * Checks SelectLibrary's duplicate rule: adding a photo that is already held switches its existing
 * entry back on instead of adding a second entry.
 */
package us.renbenix.puzzle.module.gallery.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.renbenix.puzzle.module.gallery.model.bean.MediaItem;
import us.renbenix.puzzle.module.gallery.model.bean.SelectedBean;

/**
 * The selection's rule that the screens' tests do not reach: a photo is held once (the editor's
 * replace event adds without checking).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SelectLibraryTest {

    /**
     * Each call builds a new item whose uri ends in the given id, so adding photo(1) twice adds
     * two distinct objects.
     */
    private static MediaItem photo(int id) {
        return MediaItem.createAnonymityItem(2, "content://media/external/images/media/" + id);
    }

    private static List<String> ids(List<SelectedBean> beans) {
        List<String> ids = new ArrayList<>();
        for (SelectedBean bean : beans) {
            ids.add(bean.getMediaItem().getContentUri().getLastPathSegment());
        }
        return ids;
    }

    @Test
    public void aPhotoAddedAgainIsSwitchedBackOnNotHeldTwice() {
        SelectLibrary library = new SelectLibrary();
        library.add(photo(1));
        library.add(photo(2));
        // Switches the first entry off; getSelectAll then lists only switched-on entries, which
        // leaves "2".
        library.get(0).setSelected(false);
        assertEquals(Arrays.asList("2"), ids(library.getSelectAll()));

        // The size stays 2, and photo 1 comes back in its original first place, ahead of 2.
        library.add(photo(1));
        assertEquals(2, library.size());
        assertEquals(Arrays.asList("1", "2"), ids(library.getSelectAll()));
    }
}
