package us.renbenix.puzzle.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import us.renbenix.puzzle.MainActivity;
import us.renbenix.puzzle.appbase.glide.GlideTestTools;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.gallery.GalleryManager;
import us.renbenix.puzzle.module.gallery.model.MediaRows;
import us.renbenix.puzzle.module.gallery.model.cache.Key;
import us.renbenix.puzzle.appbase.glide.DisplayConfig;
import us.renbenix.puzzle.module.jigsaw.data.JigsawData;
import us.renbenix.puzzle.module.jigsaw.tableview.JigsawEditTableView;
import us.renbenix.puzzle.module.jigsaw.tableview.JigsawPreviewTableView;
import us.renbenix.puzzle.module.layout.data.LayoutBitmapManager;

/**
 * Journeys 1 and 3 of the free collage, from the launcher: MainApplication, MainActivity, the
 * first-run guide, home, the gallery, the previews, the editor and the share screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreeCollageJourneyTest {

    private MainActivity mActivity;

    @Before
    public void startToHome() throws Exception {
        // Rows 1-2 in the camera album, 3-4 in "Shots"; their uris open as small images.
        MediaRows.install();
        String camera = String.valueOf(GalleryManager.getInstance().getInternalCameraId());
        MediaRows.add(1, camera, "Camera", 3000, 0, 0, 0);
        MediaRows.add(2, camera, "Camera", 2000, 0, 0, 0);
        MediaRows.add(3, "77", "Shots", 1000, 0, 0, 0);
        MediaRows.add(4, "77", "Shots", 500, 0, 0, 0);
        MediaRows.serveBytes(RuntimeEnvironment.getApplication());
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> mActivity.findViewById(us.renbenix.puzzle.R.id.guide_skip) != null);
        mActivity.findViewById(us.renbenix.puzzle.R.id.guide_skip).performClick();
        await(() -> cells(R.id.gallery_album) == 2 && thumbnailsCached(1, 2));
    }

    @After
    public void tearDown() throws Exception {
        GlideTestTools.reset();
    }

    @Test
    public void freeCollage() throws Exception {
        click(R.id.gallery_album, 0);
        click(R.id.gallery_album, 1);
        mActivity.findViewById(R.id.gallery_pager_second).performClick();
        click(R.id.gallery_set, 1);
        await(() -> cells(R.id.gallery_album) == 2 && thumbnailsCached(3, 4));
        click(R.id.gallery_album, 0);
        await(() -> LayoutBitmapManager.instance().getUriList().size() == 3 && cells(R.id.preview_recycler) > 0);
        assertEquals(3, preview(0).getJigsawData().getJigsawItemDataList().size());
        assertEquals(1f, preview(0).getJigsawData().getWidth() / preview(0).getJigsawData().getHeight(), 0.01f);

        // the ratio button: 1:1 to 4:3
        expand(R.id.preview_toolbar);
        idle(500);
        JigsawData first = preview(0).getJigsawData();
        assertEquals(4f / 3, first.getWidth() / first.getHeight(), 0.01f);

        openEditor();
    }

    private JigsawEditTableView openEditor() throws Exception {
        preview(0).performClick();
        final JigsawEditTableView table = mActivity.findViewById(R.id.free_edit_table);
        await(() -> table.isShown() && table.getJigsawPhotoTableView().getJigsawData() != null);
        assertEquals(3, table.getJigsawPhotoTableView().getJigsawData().getJigsawItemDataList().size());
        return table;
    }

    private void expand(int toolbarId) {
        ViewGroup toolbar = mActivity.findViewById(toolbarId);
        toolbar.getChildAt(toolbar.getChildCount() - 1).performClick();
    }

    private JigsawPreviewTableView preview(int position) {
        RecyclerView recycler = mActivity.findViewById(R.id.preview_recycler);
        ViewGroup card = (ViewGroup) recycler.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.preview_recycler_card);
        return (JigsawPreviewTableView) card.getChildAt(0);
    }

    private static boolean thumbnailsCached(long... ids) {
        for (long id : ids) {
            if (GalleryManager.getInstance().getCache(new Key(MediaRows.uri(id), DisplayConfig.SMALL_SIZE)) == null) {
                return false;
            }
        }
        return true;
    }

    private int cells(int recyclerId) {
        RecyclerView recycler = mActivity.findViewById(recyclerId);
        return recycler == null || recycler.getAdapter() == null ? -1 : recycler.getAdapter().getItemCount();
    }

    private void click(int recyclerId, int position) throws Exception {
        idle(100);
        RecyclerView recycler = mActivity.findViewById(recyclerId);
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(100);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Runs the main looper until the condition holds, for up to 10 s.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(20);
            Thread.sleep(5);
        }
        idle(20);
    }
}
