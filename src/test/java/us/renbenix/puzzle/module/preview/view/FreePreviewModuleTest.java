package us.renbenix.puzzle.module.preview.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import us.renbenix.puzzle.appbase.glide.DisplayConfig;
import us.renbenix.puzzle.appbase.glide.GlideTestTools;
import us.renbenix.puzzle.module.BaseResultPathActivity;
import us.renbenix.puzzle.module.LayoutFragment;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.gallery.GalleryManager;
import us.renbenix.puzzle.module.gallery.model.MediaRows;
import us.renbenix.puzzle.module.gallery.model.cache.Key;
import us.renbenix.puzzle.module.jigsaw.data.JigsawData;
import us.renbenix.puzzle.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.puzzle.module.jigsaw.tableview.JigsawPreviewTableView;
import us.renbenix.puzzle.module.layout.data.LayoutBitmapManager;
import us.renbenix.puzzle.module.layout.data.LayoutDataMaker;
import us.renbenix.puzzle.module.preview.adapter.PreviewRecyclerAdapter;
import us.renbenix.puzzle.tools.InitTools;

/**
 * Free collage preview (the home screen): photos picked in its gallery give the strip of their
 * layouts; the ratio button switches them; a tap opens the editor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp")
public class FreePreviewModuleTest {

    @After
    public void tearDown() throws Exception {
        LayoutBitmapManager.instance().clear();
        GlideTestTools.reset();
    }

    @Test
    public void pickedPhotosShowTheirLayoutsInEachRatioAndATapOpensTheEditor() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Application app = RuntimeEnvironment.getApplication();
        MediaRows.install();
        InitTools.init(app);
        String camera = String.valueOf(GalleryManager.getInstance().getInternalCameraId());
        MediaRows.add(1, camera, "Camera", 2000, 0, 0, 0);
        MediaRows.add(2, camera, "Camera", 1000, 0, 0, 0);
        MediaRows.serveBytes(app);
        idle();
        // From here background work runs off the main thread again (Glide's blocking loads need it).
        ShadowPausedAsyncTask.overrideExecutor(command -> new Thread(command).start());
        BaseResultPathActivity host = Robolectric.buildActivity(BaseResultPathActivity.class).setup().get();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, new LayoutFragment()).commitNow();
        await(() -> GalleryManager.getInstance().getCache(new Key(MediaRows.uri(2), DisplayConfig.SMALL_SIZE)) != null);

        RecyclerView album = host.findViewById(R.id.gallery_album);
        album.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        album.findViewHolderForAdapterPosition(1).itemView.performClick();
        RecyclerView strip = host.findViewById(R.id.preview_recycler);
        final PreviewRecyclerAdapter adapter = (PreviewRecyclerAdapter) strip.getAdapter();
        await(() -> adapter.getItemCount() > 0 && table(adapter).getJigsawData().getJigsawItemDataList().size() == 2);

        assertEquals(LayoutDataMaker.instance().getLayoutDataList(2, LayoutDataMaker.LayoutType.MODULE_1_1).size(),
                adapter.getItemCount());
        final JigsawData before = table(adapter).getJigsawData();
        assertEquals(MediaRows.uri(1), ((PhotoItemData) before.getJigsawItemDataList().get(0)).getUri());
        assertEquals(MediaRows.uri(2), ((PhotoItemData) before.getJigsawItemDataList().get(1)).getUri());
        // The tables draw the photos' thumbnails; the full-size photos the editor uses load behind.
        final LayoutBitmapManager bitmaps = LayoutBitmapManager.instance();
        assertEquals(Arrays.asList(MediaRows.uri(1), MediaRows.uri(2)), bitmaps.getUriList());
        assertNotNull(bitmaps.getPreviewBitmap(MediaRows.uri(1)));
        await(() -> bitmaps.getBigBitmap(MediaRows.uri(1)) != null && bitmaps.getBigBitmap(MediaRows.uri(2)) != null);
        assertNotNull(bitmaps.getBigBitmap(MediaRows.uri(2)));

        // The toolbar's expand image (its last child) steps 1:1 -> 4:3 -> 3:4 -> 1:1.
        ViewGroup toolbar = host.findViewById(R.id.preview_toolbar);
        toolbar.getChildAt(toolbar.getChildCount() - 1).performClick();
        await(() -> table(adapter).getJigsawData() != before);
        JigsawData after = table(adapter).getJigsawData();
        // (the type is kept across screens, so this starts from whichever one is current)
        float[] next = before.getWidth() < 1f ? new float[]{1f, 1f}
                : before.getHeight() < 1f ? new float[]{0.75f, 1f} : new float[]{1f, 0.75f};
        assertEquals(next[0], after.getWidth(), 0f);
        assertEquals(next[1], after.getHeight(), 0f);

        table(adapter).performClick();
        await(() -> false);
        assertTrue(host.findViewById(R.id.free_edit_table).isShown());
    }

    private static JigsawPreviewTableView table(PreviewRecyclerAdapter adapter) {
        return (JigsawPreviewTableView) adapter.getItem(0).getPreviewTable();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Runs the main looper until the condition holds, for up to 5 s (a false condition: 2 s). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        int rounds = 0;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end && rounds++ < 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
