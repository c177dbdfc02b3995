package us.renbenix.puzzle.module.preview.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import java.util.function.BooleanSupplier;

import us.renbenix.puzzle.appbase.glide.DisplayConfig;
import us.renbenix.puzzle.appbase.glide.GlideTestTools;
import us.renbenix.puzzle.module.BaseResultPathActivity;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.StoreActivity;
import us.renbenix.puzzle.module.gallery.GalleryManager;
import us.renbenix.puzzle.module.gallery.model.MediaRows;
import us.renbenix.puzzle.module.gallery.model.cache.Key;
import us.renbenix.puzzle.module.jigsaw.data.JigsawData;
import us.renbenix.puzzle.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.puzzle.module.jigsaw.tableview.JigsawPreviewTableView;
import us.renbenix.puzzle.module.layout.data.LayoutBitmapManager;
import us.renbenix.puzzle.module.store.adapter.PosterPagerAdapter;
import us.renbenix.puzzle.tools.InitTools;
import us.renbenix.puzzle.tools.LaunchTools;

/**
 * Poster preview opened from a store card: the thumbnail flies into place, a picked photo fills
 * the template, the title opens the live store whose card replaces the template, next opens the
 * poster editor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp")
public class PosterPreviewModuleTest {

    @After
    public void tearDown() throws Exception {
        LayoutBitmapManager.instance().clear();
        GlideTestTools.reset();
    }

    @Test
    public void photoFillsTheTemplateTheLiveStoreSwapsItAndNextOpensTheEditor() throws Exception {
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
        BaseResultPathActivity home = Robolectric.buildActivity(BaseResultPathActivity.class).setup().get();
        LaunchTools.startStore(home, 0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, intent).setup().get();
        await(() -> false);

        // The first "simple" card: one photo, square.
        ViewPager pager = store.findViewById(R.id.cpv_pager);
        View page = ((PosterPagerAdapter) pager.getAdapter()).getItemView(0);
        ((RecyclerView) page.findViewById(R.id.card_recycler)).findViewHolderForAdapterPosition(0).itemView.performClick();
        await(() -> GalleryManager.getInstance().getCache(new Key(MediaRows.uri(1), DisplayConfig.SMALL_SIZE)) != null);
        assertEquals(View.INVISIBLE, store.findViewById(R.id.preview_transition).getVisibility());
        assertTrue(store.findViewById(R.id.preview_card).isShown());

        ((RecyclerView) store.findViewById(R.id.gallery_album)).findViewHolderForAdapterPosition(0).itemView.performClick();
        final JigsawPreviewTableView table = store.findViewById(R.id.preview_layout);
        await(table::isShown);
        JigsawData poster = table.getJigsawData();
        assertEquals(MediaRows.uri(1), ((PhotoItemData) poster.getJigsawItemDataList().get(0)).getUri());

        // Title: the live store of one-photo templates; its second card (simple05) comes back.
        ViewGroup toolbar = store.findViewById(R.id.preview_toolbar);
        toolbar.getChildAt(1).performClick();
        await(() -> false);
        ViewGroup modules = store.findViewById(R.id.store_container);
        ViewPager live = modules.getChildAt(modules.getChildCount() - 1).findViewById(R.id.cpv_pager);
        View livePage = ((PosterPagerAdapter) live.getAdapter()).getItemView(live.getCurrentItem());
        RecyclerView liveCards = livePage.findViewById(R.id.card_recycler);
        assertEquals(3, liveCards.getAdapter().getItemCount());
        liveCards.findViewHolderForAdapterPosition(1).itemView.performClick();
        await(() -> table.getJigsawData() != poster && table.isShown());
        assertEquals(Color.parseColor("#212121"), table.getJigsawData().getBgColor());
        assertEquals("b2", ((PhotoItemData) table.getJigsawData().getJigsawItemDataList().get(0)).getFilter());

        // Next (the toolbar's text on the right) opens the poster editor.
        toolbar.getChildAt(toolbar.getChildCount() - 1).performClick();
        await(() -> false);
        assertTrue(store.findViewById(R.id.free_edit_table).isShown());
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
