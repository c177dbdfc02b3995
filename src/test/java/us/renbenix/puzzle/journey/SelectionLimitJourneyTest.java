/*
 * Drives the home screen's free collage on Robolectric: ten camera rows are added through
 * MediaRows, MainActivity opens with the guide skipped, and the test waits until every thumbnail
 * is cached. It then taps the ten grid cells in order and checks that LayoutBitmapManager keeps
 * nine URIs and that the first preview layout has nine cells. Next it opens the selected page and
 * taps the cell after the photos, expecting an empty preview strip while the preview toolbar stays
 * shown with its expand control invisible.
 */
package us.renbenix.puzzle.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.renbenix.puzzle.MainActivity;
import us.renbenix.puzzle.appbase.glide.GlideTestTools;
import us.renbenix.puzzle.appbase.widget.ImageToolbar;
import us.renbenix.puzzle.model.HomePreferences;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.gallery.GalleryManager;
import us.renbenix.puzzle.module.gallery.model.MediaRows;
import us.renbenix.puzzle.module.gallery.view.GalleryRig;
import us.renbenix.puzzle.module.jigsaw.tableview.JigsawPreviewTableView;
import us.renbenix.puzzle.module.layout.data.LayoutBitmapManager;
import us.renbenix.puzzle.module.preview.adapter.PreviewRecyclerAdapter;

/**
 * Journey 5, free collage: from the home screen, a tenth photo chosen in the gallery drops the
 * oldest, and the layout previews stay at nine photos; Clear empties them and keeps the title bar.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectionLimitJourneyTest {

    /**
     * JUnit runs this after the test even when an assertion fails, so the Glide reset is not
     * skipped.
     */
    @After
    public void tearDown() throws Exception {
        GlideTestTools.reset();
    }

    @Test
    public void aTenthPhotoInTheFreeCollageDropsTheOldest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MediaRows.install();
        String camera = String.valueOf(GalleryManager.getInstance().getInternalCameraId());
        long[] ids = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
        for (long id : ids) {
            // The fourth argument falls as the id rises, from 9999 for id 1 to 9990 for id 10. The
            // assertion below relies on grid position i holding id i + 1.
            MediaRows.add(id, camera, "Camera", 10000 - id, 0, 0, 0);
        }
        MediaRows.serveBytes(app);
        HomePreferences.setGuideSkip(app, true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advances the main looper's clock by 1.1 s, which runs anything posted with a delay up to
        // then, before polling the thumbnail cache.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        GalleryRig.await(() -> GalleryRig.thumbnailsCached(ids));

        RecyclerView grid = activity.findViewById(R.id.gallery_album);
        for (int i = 0; i < ids.length; i++) {
            // Scrolling first brings cell i into the laid-out range, because a RecyclerView only
            // has view holders for positions it has laid out.
            grid.scrollToPosition(i);
            GalleryRig.click(activity.getWindow().getDecorView(), R.id.gallery_album, i);
        }
        GalleryRig.settle();

        List<String> chosen = new ArrayList<>();
        // Each URI's last path segment is compared with the ids as strings.
        for (Uri uri : LayoutBitmapManager.instance().getUriList()) {
            chosen.add(uri.getLastPathSegment());
        }
        // Ten taps against a nine-photo cap: id 1, tapped first, drops out, and ids 2 to 10 remain
        // in the order they were tapped.
        assertEquals(Arrays.asList("2", "3", "4", "5", "6", "7", "8", "9", "10"), chosen);
        RecyclerView strip = activity.findViewById(R.id.preview_recycler);
        JigsawPreviewTableView first = (JigsawPreviewTableView)
                ((PreviewRecyclerAdapter) strip.getAdapter()).getItem(0).getPreviewTable();
        // One jigsaw item per chosen photo, so nine and not ten.
        assertEquals(9, first.getJigsawData().getJigsawItemDataList().size());

        // Clear on the selected page: the title bar stays, its layout button hides
        activity.findViewById(R.id.gallery_pager_first).performClick();
        GalleryRig.settle();
        // (the Clear cell follows the nine photos)
        GalleryRig.click(activity.getWindow().getDecorView(), R.id.selected_recycler, 9);
        GalleryRig.settle();
        // After Clear the strip holds no layouts at all, not one empty layout.
        assertEquals(0, strip.getAdapter().getItemCount());
        ImageToolbar toolbar = activity.findViewById(R.id.preview_toolbar);
        assertTrue(toolbar.isShown());
        // INVISIBLE, not GONE: the expand control keeps its space in the bar while hidden.
        assertEquals(View.INVISIBLE, toolbar.getExpandVisibility());
    }
}
