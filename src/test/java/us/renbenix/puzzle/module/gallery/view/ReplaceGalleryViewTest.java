/*
 * Brings a ReplaceGalleryView up through the same steps as the preview test, without setting a
 * limit. It then marks row 1 as the current photo and rows 1 and 2 as shielded. Tapping grid
 * position 1 (row 2) must report nothing, while position 3 (row 4) must report one replacement of
 * row 1 by row 4. The first pager tab must show the total name string.
 */
package us.renbenix.puzzle.module.gallery.view;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import us.renbenix.puzzle.appbase.glide.GlideTestTools;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.gallery.model.MediaRows;
import us.renbenix.puzzle.module.gallery.model.bean.MediaItem;

/**
 * The single-select gallery of the editor's replace menu, driven as ReplaceMenu drives it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReplaceGalleryViewTest {

    @After
    public void tearDown() throws Exception {
        GlideTestTools.reset();
    }

    @Test
    public void replacesTheCellPhotoAndIgnoresPhotosOfOtherCells() throws Exception {
        final GalleryRig rig = new GalleryRig();
        ReplaceGalleryView gallery = new ReplaceGalleryView(rig.activity);
        gallery.onCreate();
        rig.show(gallery);
        gallery.setOnGalleryListener(rig);
        gallery.onResume();
        gallery.loadData();
        // All four rows are awaited, since positions 0 to 3 hold rows 1 to 4 and position 3 is
        // clicked.
        rig.await(() -> rig.thumbnailsCached(1, 2, 3, 4));

        Uri cell = MediaRows.uri(1);
        gallery.setCurrentItem(MediaItem.createAnonymityItem(2, cell));
        // Row 2 is in the shielded list, so the tap on it below must report nothing.
        gallery.setShieldMedia(MediaItem.createAnonymityItem(2, cell, Arrays.asList(cell, MediaRows.uri(2))));
        rig.click(gallery, R.id.gallery_album, 1);
        rig.click(gallery, R.id.gallery_album, 3);

        assertEquals(((TextView) gallery.findViewById(R.id.gallery_pager_first)).getText().toString(),
                gallery.getContext().getString(R.string.gallery_total_name));
        // There is no " (kept)" suffix, so the call came with changeSource true.
        assertEquals(Arrays.asList("replace 4 for 1"), rig.events);
        gallery.onPause();
        gallery.onDestroy();
    }
}
