package us.renbenix.puzzle.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import us.renbenix.puzzle.appbase.glide.GlideTestTools;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.StoreActivity;
import us.renbenix.puzzle.module.gallery.GalleryManager;
import us.renbenix.puzzle.module.gallery.model.MediaRows;
import us.renbenix.puzzle.module.gallery.view.GalleryRig;
import us.renbenix.puzzle.module.gallery.view.PreviewGalleryView;
import us.renbenix.puzzle.module.jigsaw.data.JigsawData;
import us.renbenix.puzzle.module.jigsaw.tableview.JigsawEditTableView;
import us.renbenix.puzzle.module.jigsaw.tableview.JigsawPhotoCardView;
import us.renbenix.puzzle.module.layout.data.LayoutBitmapManager;
import us.renbenix.puzzle.module.preview.view.PosterPreviewView;
import us.renbenix.puzzle.module.store.adapter.BaseCardAdapter;
import us.renbenix.puzzle.module.store.adapter.PosterPagerAdapter;
import us.renbenix.puzzle.module.store.model.AbstractCard;
import us.renbenix.puzzle.module.store.model.HistoryCard;
import us.renbenix.puzzle.module.store.model.StoreManager;
import us.renbenix.puzzle.tools.LaunchTools;

/**
 * Journey 4, poster: the store as LaunchTools.startStore opens it on tab 1, filtered by ratio, a
 * poster, its preview (photos up to its count), another template from the live store (the photos
 * keep their order), the editor (layout, background), save (the JPEG and a history row), and the
 * saved poster in the history tab, deleted there.
 */
@RunWith(RobolectricTestRunner.class)
public class PosterJourneyTest {

    private StoreActivity mActivity;

    @BeforeClass
    public static void startInPlace() {
        // MainApplication's background start (the store library among it) runs in place, so the
        // store opens on this test's database, not on a library an earlier test in this JVM left
        // loaded in StoreManager.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() throws Exception {
        GlideTestTools.reset();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The view of the module on top of the store's stack.
     */
    private View top() {
        ViewGroup container = mActivity.findViewById(R.id.store_container);
        return container.getChildAt(container.getChildCount() - 1);
    }

    private void tap(int toolbar, int child) {
        // The toolbars' children: back, title, expand.
        ((ViewGroup) top().findViewById(toolbar)).getChildAt(child).performClick();
    }

    private ViewPager pager() {
        return top().findViewById(R.id.cpv_pager);
    }

    private RecyclerView cards() {
        GalleryRig.settle();
        View page = ((PosterPagerAdapter) pager().getAdapter()).getItemView(pager().getCurrentItem());
        return page.findViewById(R.id.card_recycler);
    }

    private void tapCard(String name) {
        RecyclerView cards = cards();
        List<AbstractCard> items = ((BaseCardAdapter) cards.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getName().equals(name)) {
                cards.findViewHolderForAdapterPosition(i).itemView.performClick();
                return;
            }
        }
        throw new AssertionError(name + " not in " + items);
    }

    private static List<AbstractCard> history() {
        // The store's last group.
        return StoreManager.getInstance().load().getPosterLib().getItems().get(2).getItems();
    }

    @Test
    public void aPosterFromTheStoreIsEditedSavedAndDeletedFromHistory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(null);
        MediaRows.install();
        String camera = String.valueOf(GalleryManager.getInstance().getInternalCameraId());
        long[] ids = {1, 2, 3};
        for (long id : ids) {
            MediaRows.add(id, camera, "Camera", 10 - id, 0, 0, 0);
        }
        MediaRows.serveBytes(app);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Tab 1, as the template pages open it: the history tab is built at once as its neighbour.
        LaunchTools.startStore(home, 1);
        mActivity = Robolectric.buildActivity(StoreActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        idle(500);

        // The ratio filter: all four cards of the "travel" group, then the two 1:1 ones.
        assertEquals(4, cards().getAdapter().getItemCount());
        tap(R.id.store_toolbar, 2);
        assertEquals(2, cards().getAdapter().getItemCount());
        tapCard("travel04");
        idle(1000);
        PreviewGalleryView gallery = top().findViewById(R.id.preview_gallery);
        GalleryRig.await(() -> GalleryRig.thumbnailsCached(ids));
        // The template store needs a photo first; without one the title does nothing.
        View preview = top();
        tap(R.id.preview_toolbar, 1);
        assertEquals(preview, top());
        // Three photos for a two-photo poster: the first drops out.
        for (int i : new int[] {0, 2, 1}) {
            GalleryRig.click(gallery, R.id.gallery_album, i);
        }
        List<String> chosen = Arrays.asList("3", "2");
        assertEquals(chosen, GalleryRig.ids(gallery.getSelectUris()));

        // The live store keeps the 1:1 filter; the 3:4 two-photo template of another group
        // instead, with the photos in the chosen order.
        tap(R.id.preview_toolbar, 1);
        idle(500);
        assertEquals(1, cards().getAdapter().getItemCount());
        pager().setCurrentItem(0);
        // The ratio switch rebinds the cards: each shows its own preview only.
        tap(R.id.store_toolbar, 2);
        RecyclerView live = cards();
        for (int i = 0; i < live.getChildCount(); i++) {
            assertEquals(1, ((ViewGroup) live.getChildAt(i).findViewById(R.id.card_icon)).getChildCount());
        }
        tapCard("simple03");
        idle(1000);
        assertEquals(preview, top());
        PosterPreviewView poster = preview.findViewById(R.id.preview_preview);
        GalleryRig.await(() -> poster.getPreviewLayout().getJigsawData().getWidth() == 0.75f);
        assertEquals(0.75f, poster.getPreviewLayout().getJigsawData().getWidth(), 0f);
        JigsawData cells = poster.getPreviewLayout().getJigsawData();
        assertEquals(chosen, GalleryRig.ids(StoreManager.getUriList(cells)));

        // Edit (another layout, another background colour), then save through the share screen.
        tap(R.id.preview_toolbar, 2);
        idle(1000);
        // the full-size photos load in the background
        GalleryRig.await(() -> LayoutBitmapManager.instance().getBigBitmapMap().size() == 2);
        JigsawEditTableView table = top().findViewById(R.id.free_edit_table);
        // The Layout tab offers the 3:4 layouts of two photos; take one.
        top().findViewById(R.id.layout).performClick();
        GalleryRig.settle();
        RecyclerView layouts = top().findViewById(R.id.recycler_view);
        View layout = layouts.findViewHolderForAdapterPosition(1).itemView;
        JigsawPhotoCardView taken = layout.findViewById(R.id.table_view);
        layout.performClick();
        GalleryRig.settle();
        assertEquals(taken.getJigsawPhotoTableView().getJigsawData().getId(),
                table.getJigsawPhotoTableView().getJigsawData().getId());
        assertEquals(0.75f, table.getJigsawPhotoTableView().getJigsawData().getWidth(), 0f);
        top().findViewById(R.id.background).performClick();
        GalleryRig.settle();
        RecyclerView colours = top().findViewById(R.id.recycler_view);
        colours.findViewHolderForAdapterPosition(2).itemView.performClick();
        int colour = table.getJigsawPhotoTableView().getJigsawData().getBgColor();
        assertNotEquals(JigsawData.getDefaultBgColor(), colour);
        tap(R.id.edit_toolbar, 2);
        idle(1000);
        GalleryRig.await(() -> !history().isEmpty());
        HistoryCard saved = (HistoryCard) history().get(0);
        // The history card's icon is the saved 3:4 JPEG.
        Bitmap jpeg = BitmapFactory.decodeFile(Uri.parse(saved.getIcon()).getPath());
        assertEquals(0.75f, jpeg.getWidth() / (float) jpeg.getHeight(), 0.01f);
        assertTrue(saved.getContent().contains("\"bgColor\":" + colour + ","));

        // Back to the store: the poster in the history tab, deleted there.
        for (int i = 0; i < 3; i++) {
            mActivity.onBackPressed();
            idle(1000);
        }
        pager().setCurrentItem(2);
        assertEquals(1, cards().getAdapter().getItemCount());
        assertEquals(View.VISIBLE, cards().getVisibility());
        tap(R.id.store_toolbar, 2);
        GalleryRig.settle();
        View delete = cards().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        assertEquals(0, cards().getAdapter().getItemCount());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("pg_history.db").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "history_bean"));
        db.close();
    }
}
