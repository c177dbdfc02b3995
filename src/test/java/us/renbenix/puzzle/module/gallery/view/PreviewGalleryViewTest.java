/*
 * Drives a PreviewGalleryView limited to two selections over GalleryRig's rows. The tests click
 * cells in the album grid and in the selected list, then check the listener events, the count text
 * and getSelectUris. setUp takes the view through onCreate, attach, onResume and loadData, then
 * waits for the first three thumbnails. tearDown pauses and destroys the view and resets Glide.
 */
package us.renbenix.puzzle.module.gallery.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import us.renbenix.puzzle.appbase.glide.GlideTestTools;
import us.renbenix.puzzle.module.R;

/**
 * The multi-select gallery of the preview screens, as BasePreviewModule holds it: the rules the
 * journeys do not reach (a tap on a selected photo, a lower limit) and the selected page's
 * switches (journey 5 takes its Clear).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PreviewGalleryViewTest {

    private GalleryRig mRig;
    private PreviewGalleryView mGallery;

    @Before
    public void setUp() throws Exception {
        mRig = new GalleryRig();
        mGallery = new PreviewGalleryView(mRig.activity, null);
        // As BasePreviewModule does: onCreate before the view is attached.
        mGallery.onCreate();
        // The listener is set after the view is attached and before onResume, and the limit is set
        // before loading.
        mRig.show(mGallery);
        mGallery.setOnGalleryListener(mRig);
        mGallery.onResume();
        mGallery.setMaxSelect(2);
        mGallery.loadData();
        // Rows 1 to 3 are the camera bucket; once their thumbnails are cached, the grid has
        // loaded.
        mRig.await(() -> mRig.thumbnailsCached(1, 2, 3));
    }

    @After
    public void tearDown() throws Exception {
        mGallery.onPause();
        mGallery.onDestroy();
        GlideTestTools.reset();
    }

    private String text(int id) {
        return ((TextView) mGallery.findViewById(id)).getText().toString();
    }

    @Test
    public void tappingASelectedPhotoDropsItAndALowerLimitKeepsTheNewest() throws Exception {
        // Trace: cell 0 selects row 1, cell 1 selects row 2, cell 1 again drops row 2 (count 1),
        // and cell 1 once more selects it again.
        mRig.click(mGallery, R.id.gallery_album, 0);
        mRig.click(mGallery, R.id.gallery_album, 1);
        mRig.click(mGallery, R.id.gallery_album, 1);
        assertEquals("1", text(R.id.gallery_count));
        mRig.click(mGallery, R.id.gallery_album, 1);

        assertEquals(Arrays.asList("select 1", "select 2", "delete 2", "select 2"), mRig.events);
        // Lowering the limit to one leaves only row 2, the later of the two picks.
        mGallery.setMaxSelect(1);
        assertEquals(Arrays.asList("2"), GalleryRig.ids(mGallery.getSelectUris()));
    }

    @Test
    public void selectedPageSwitchesPhotosOffAndOn() throws Exception {
        mRig.click(mGallery, R.id.gallery_album, 0);
        mRig.click(mGallery, R.id.gallery_album, 1);
        mRig.settle();

        // The selected list's first entry is row 1. Tapping it switches row 1 off while it stays
        // at that position, and tapping it again puts it back ahead of row 2.
        mRig.click(mGallery, R.id.selected_recycler, 0);
        assertEquals(Arrays.asList("2"), GalleryRig.ids(mGallery.getSelectUris()));
        mRig.click(mGallery, R.id.selected_recycler, 0);
        assertEquals(Arrays.asList("1", "2"), GalleryRig.ids(mGallery.getSelectUris()));
        assertEquals(Arrays.asList("select 1", "select 2", "delete 1", "select 1"), mRig.events);
    }

    @Test
    public void galleryShownAgainKeepsItsPages() throws Exception {
        // Replacing the content with an empty view detaches the gallery; once it is shown again,
        // cell 0 must still select row 1.
        mRig.show(new View(mRig.activity));
        mRig.show(mGallery);
        mRig.click(mGallery, R.id.gallery_album, 0);
        assertEquals(Arrays.asList("select 1"), mRig.events);
    }

}
