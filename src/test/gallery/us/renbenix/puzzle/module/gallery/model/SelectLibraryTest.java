package us.renbenix.puzzle.module.gallery.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;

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
 * The selection's rules: the limit keeps the newest photos, a photo is held once, and switched-off
 * entries stay until they are cleared.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SelectLibraryTest {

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
    public void loweringTheLimitDropsTheOldestPhotos() {
        SelectLibrary library = new SelectLibrary();
        library.setLimitSize(9);
        for (int i = 1; i <= 4; i++) {
            library.add(photo(i));
        }

        library.setLimitSize(2);

        assertEquals(2, library.getLimitSize());
        assertEquals(Arrays.asList("3", "4"), ids(library.getSelectAll()));
        assertEquals(photo(3), library.removeFirst());
        library.clearAll();
        assertNull(library.removeFirst());
    }

    @Test
    public void switchedOffPhotosStayUntilClearedAndAreNeverHeldTwice() {
        SelectLibrary library = new SelectLibrary();
        library.add(photo(1));
        library.add(photo(2));
        library.get(0).setSelected(false);

        assertEquals(Arrays.asList("2"), ids(library.getSelectAll()));
        assertEquals(0, library.contains(Uri.parse("content://media/external/images/media/1").toString()));

        library.add(photo(1));
        assertEquals(2, library.size());
        assertEquals(Arrays.asList("1", "2"), ids(library.getSelectAll()));

        library.get(1).setSelected(false);
        library.clearUnselected();
        assertEquals(Arrays.asList("1"), ids(library.getAll()));
        library.remove(photo(1).getContentUri().toString());
        assertEquals(-1, library.contains(photo(1)));
    }
}
