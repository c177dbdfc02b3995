package us.renbenix.puzzle.module.gallery.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import us.renbenix.puzzle.appbase.event.EventObservable;
import us.renbenix.puzzle.appbase.glide.GlideTestTools;
import us.renbenix.puzzle.module.BaseResultPathActivity;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.gallery.model.MediaRows;
import us.renbenix.puzzle.module.gallery.model.bean.MediaItem;
import us.renbenix.puzzle.module.gallery.view.widget.AlbumView;

/**
 * The multi-select gallery of the preview screens, as BasePreviewModule holds it: browse, switch
 * album, select up to the limit, the selected page, and a photo from the camera.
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
        mRig.show(mGallery);
        mGallery.setOnGalleryListener(mRig);
        mGallery.onResume();
        mGallery.setMaxSelect(2);
        mGallery.loadData();
        mRig.await(() -> mRig.thumbnailsCached(1, 2, 3));
    }

    @After
    public void tearDown() throws Exception {
        mGallery.onPause();
        mGallery.onDestroy();
        GlideTestTools.reset();
    }

    private List<String> grid() {
        List<MediaItem> items = ((AlbumView) mGallery.findViewById(R.id.gallery_album)).getAlbumSource();
        String[] ids = new String[items.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = GalleryRig.id(items.get(i));
        }
        return Arrays.asList(ids);
    }

    private String text(int id) {
        return ((TextView) mGallery.findViewById(id)).getText().toString();
    }

    @Test
    public void browsesTheCameraAlbumAndSwitchesToAnother() throws Exception {
        assertEquals(Arrays.asList("1", "2", "3"), grid());
        assertEquals("CAMERA", text(R.id.gallery_album_name));

        mGallery.findViewById(R.id.gallery_pager_second).performClick();
        assertEquals(View.VISIBLE, mGallery.findViewById(R.id.gallery_set).getVisibility());
        mRig.click(mGallery, R.id.gallery_set, 1);
        mRig.await(() -> grid().equals(Arrays.asList("4")));

        assertEquals(Arrays.asList("4"), grid());
        assertEquals("SHOTS", text(R.id.gallery_album_name));
        assertEquals(View.INVISIBLE, mGallery.findViewById(R.id.gallery_set).getVisibility());
    }

    @Test
    public void selectsUpToTheLimitDroppingTheOldest() throws Exception {
        mRig.click(mGallery, R.id.gallery_album, 0);
        mRig.click(mGallery, R.id.gallery_album, 1);
        mRig.click(mGallery, R.id.gallery_album, 2);
        mRig.click(mGallery, R.id.gallery_album, 2);
        mRig.click(mGallery, R.id.gallery_album, 0);

        assertEquals(Arrays.asList("select 1", "select 2", "replace 3 for 1", "delete 3", "select 1"),
                mRig.events);
        assertEquals(Arrays.asList("2", "1"), GalleryRig.ids(mGallery.getSelectUris()));
        assertEquals("2", text(R.id.gallery_count));

        mGallery.setMaxSelect(1);
        assertEquals(Arrays.asList("1"), GalleryRig.ids(mGallery.getSelectUris()));
    }

    @Test
    public void selectedPageSwitchesPhotosOffAndOnAndClearsAll() throws Exception {
        mRig.click(mGallery, R.id.gallery_album, 0);
        mRig.click(mGallery, R.id.gallery_album, 1);
        mRig.settle();

        mRig.click(mGallery, R.id.selected_recycler, 0);
        assertEquals(Arrays.asList("2"), GalleryRig.ids(mGallery.getSelectUris()));
        mRig.click(mGallery, R.id.selected_recycler, 0);
        assertEquals(Arrays.asList("1", "2"), GalleryRig.ids(mGallery.getSelectUris()));
        mRig.click(mGallery, R.id.selected_recycler, 2);

        assertEquals(Arrays.asList("select 1", "select 2", "delete 1", "select 1", "clear"), mRig.events);
        assertNull(mGallery.getSelectUris());
        mRig.settle();
        assertEquals(View.VISIBLE, mGallery.findViewById(R.id.selected_empty).getVisibility());
    }

    @Test
    public void aPhotoFromTheCameraIsSelectedAndShown() throws Exception {
        MediaRows.add(5, mRig.camera, "Camera", 9000, 0, 0, 0);
        MediaRows.serveBytes(mRig.activity);
        BaseResultPathActivity.ResultPathEvent event = new BaseResultPathActivity.ResultPathEvent();
        event.uri = MediaRows.uri(5);

        EventObservable.getInstance().setChanged();
        EventObservable.getInstance().notifyObservers(event);
        mRig.await(() -> !mRig.events.isEmpty());

        assertEquals(Arrays.asList("select 5"), mRig.events);
        assertEquals(Arrays.asList("1", "2", "3", "5").size(), grid().size());
        assertEquals("5", grid().get(0));
    }
}
