/*
 * Drives the free-collage journeys through the real app under Robolectric with native graphics.
 * Each test starts from home with four media rows in two albums. The first journey picks three
 * photos, edits a collage with filter, background, frame, layout, swap, text and metro tile, saves
 * it, checks the saved JPEG's pixels, shares it, and returns home. The second journey replaces a
 * photo from the gallery strip in the editor. Touches go through the window's decor view at
 * fractions of a view's size, and helpers advance the main looper, or wait up to 10 s, because
 * Glide and the editor work on background threads.
 */
package us.renbenix.puzzle.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import us.renbenix.puzzle.MainActivity;
import us.renbenix.puzzle.appbase.glide.DisplayConfig;
import us.renbenix.puzzle.appbase.glide.GlideTestTools;
import us.renbenix.puzzle.module.KeyboardActivity;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.edit.model.TextMark;
import us.renbenix.puzzle.module.edit.view.widget.WaterMarkView;
import us.renbenix.puzzle.module.gallery.GalleryManager;
import us.renbenix.puzzle.module.gallery.model.MediaRows;
import us.renbenix.puzzle.module.gallery.model.cache.Key;
import us.renbenix.puzzle.module.jigsaw.data.JigsawData;
import us.renbenix.puzzle.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.puzzle.module.jigsaw.tableview.JigsawEditTableView;
import us.renbenix.puzzle.module.jigsaw.tableview.JigsawPhotoTableView;
import us.renbenix.puzzle.module.jigsaw.tableview.JigsawPreviewTableView;
import us.renbenix.puzzle.module.jigsaw.view.JigsawImageView2;
import us.renbenix.puzzle.module.layout.data.LayoutBitmapManager;
import us.renbenix.puzzle.module.layout.data.LayoutDataMaker;
import us.renbenix.puzzle.module.preview.adapter.PreviewRecyclerAdapter;
import us.renbenix.puzzle.module.preview.presenter.FreePreviewPresenterImpl;
import us.renbenix.puzzle.module.store.model.StoreManager;

/**
 * Journeys 1 and 3 of the free collage, from the launcher: MainApplication, MainActivity, the
 * first-run guide, home, the gallery, the previews, the editor and the share screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreeCollageJourneyTest {

    /**
     * Kept so tearDown can pause, stop and destroy the same activity that setup started.
     */
    private ActivityController<MainActivity> mController;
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
        // This is a normal launch, so the first-run guide appears and is skipped by its button.
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        mActivity = mController.get();
        await(() -> mActivity.findViewById(us.renbenix.puzzle.R.id.guide_skip) != null);
        mActivity.findViewById(us.renbenix.puzzle.R.id.guide_skip).performClick();
        // Waits for two cells in the camera album and small thumbnails for rows 1 and 2, so the
        // first clicks find bound holders with loaded images.
        await(() -> cells(R.id.gallery_album) == 2 && thumbnailsCached(1, 2));
    }

    @After
    public void tearDown() throws Exception {
        // The activity is torn down before Glide is reset, so no pending load outlives the reset.
        mController.pause().stop().destroy();
        GlideTestTools.reset();
    }

    @Test
    public void journey1FreeCollage() throws Exception {
        chooseThreePhotos();
        // the ratio button moves to the next ratio (the choice outlives the screen: it is static)
        LayoutDataMaker.LayoutType type = new FreePreviewPresenterImpl(mActivity).getLayoutType();
        // Width / height of the first preview within 0.01. For example, MODULE_4_3 gives 4 / 3 ≈
        // 1.333.
        assertEquals(ratio(type), preview(0).getJigsawData().getWidth() / preview(0).getJigsawData().getHeight(), 0.01f);
        // The ratio button is the toolbar's last child, which expand clicks.
        expand(R.id.preview_toolbar);
        idle(500);
        float ratio = ratio(type.next());
        // After one press the ratio is that of type.next(); saved for the JPEG's aspect check.
        assertEquals(ratio, preview(0).getJigsawData().getWidth() / preview(0).getJigsawData().getHeight(), 0.01f);

        JigsawEditTableView table = openEditor();
        JigsawPhotoTableView photos = table.getJigsawPhotoTableView();

        // filter: tap the first photo, then the last filter (Mono 5)
        JigsawImageView2 photo = (JigsawImageView2) photos.getJigsawViewGroupList().get(0);
        // Kept by reference: the filter is detected when getBitmap returns a different object.
        Bitmap plain = photo.getBitmap();
        tap(photo, 0.5f, 0.5f);
        // Position 39 is scrolled into view first by click.
        click(R.id.filter_recycler, 39);
        await(() -> photo.getBitmap() != plain);
        assertNotNull(((PhotoItemData) photo.getJigsawItemData()).getFilter());
        // Tapping the photo again before the next menu.
        tap(photo, 0.5f, 0.5f);

        // background: the fourth colour
        menu(R.id.background);
        click(R.id.recycler_view, 3);
        // Any non-zero background colour counts.
        assertNotEquals(0, photos.getJigsawData().getBgColor());

        // frame: rounded corners at three quarters
        menu(R.id.frame);
        // The seek bar gets a tap at three quarters of its width through the window, as a finger
        // would give it.
        tap(mActivity.findViewById(R.id.rounded_seekbar), 0.75f, 0.5f);
        assertTrue(photos.getJigsawData().getRoundedRate() > 0);

        // layout: another one of three photos
        long layoutId = photos.getJigsawData().getId();
        menu(R.id.layout);
        click(R.id.recycler_view, 3);
        assertNotEquals(layoutId, table.getJigsawPhotoTableView().getJigsawData().getId());

        // swap: long-press the first photo and drag it onto the second
        List<Uri> before = uris(photos);
        View from = (View) photos.getJigsawViewGroupList().get(0);
        View to = (View) photos.getJigsawViewGroupList().get(1);
        long down = SystemClock.uptimeMillis();
        touch(from, 0.5f, 0.5f, MotionEvent.ACTION_DOWN, down);
        // Holding 800 ms after the down, with no move, lets a long press fire before the drag
        // starts.
        idle(800);
        // Moves go in fifths of the way from the first cell's centre to the second's, with 20 ms
        // of looper time each, all with the same down time.
        for (float f = 0.2f; f <= 1f; f += 0.2f) {
            touchBetween(from, to, f, MotionEvent.ACTION_MOVE, down);
            idle(20);
        }
        touchBetween(from, to, 1f, MotionEvent.ACTION_UP, down);
        idle(800);
        // The first two swap places and the third stays put.
        assertEquals(Arrays.asList(before.get(1), before.get(0), before.get(2)), uris(photos));

        // text: add one, tap it for the keyboard screen; an empty text first, then words
        menu(R.id.text);
        WaterMarkView marks = photos.getWaterMarkView();
        // The text menu appends a mark, so the newest is the last in the array.
        TextMark mark = (TextMark) marks.getWaterMark().getMarkArray().getLast();
        float[] centre = mark.getCenterPoint();
        // The mark's centre is in the mark view's pixels; dividing by its size gives the fractions
        // tap expects. For example, (180, 90) in a 360 x 180 view becomes 0.5, 0.5.
        tap(marks, centre[0] / marks.getWidth(), centre[1] / marks.getHeight());
        // The tap on the mark started KeyboardActivity; its intent is built into a real
        // controller.
        Intent typing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<KeyboardActivity> keyboard = Robolectric.buildActivity(KeyboardActivity.class, typing).setup();
        EditText edit = keyboard.get().findViewById(R.id.keyboard_base_edit);
        edit.setText("");
        idle(100);
        // An empty text reaches the mark while typing, before any confirm.
        assertEquals("", mark.getContent());
        edit.setText("Hello");
        // the text shows on its panel in the mark's colour (white) and in black
        for (int colour : new int[]{edit.getCurrentTextColor(), Color.BLACK}) {
            edit.setTextColor(colour);
            View panel = (View) edit.getParent();
            // The panel is drawn at its laid-out size into an ARGB bitmap, so pixels can be
            // counted.
            Bitmap drawn = Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888);
            panel.draw(new Canvas(drawn));
            int shown = 0;
            for (int x = 0; x < drawn.getWidth(); x++) {
                for (int y = 0; y < drawn.getHeight(); y++) {
                    // Counts only exact matches to the colour, so antialiased edges are not
                    // counted.
                    shown += drawn.getPixel(x, y) == colour ? 1 : 0;
                }
            }
            // The top-right corner must not be the text colour, so the panel's background differs
            // from the text.
            assertNotEquals(colour, drawn.getPixel(drawn.getWidth() - 1, 0));
            // More than 20 matching pixels means the word was drawn.
            assertTrue(shown > 20);
        }
        keyboard.get().findViewById(R.id.keyboard_confirm).performClick();
        keyboard.pause().stop().destroy();
        // Confirming and destroying the keyboard screen, then idling, delivers "Hello" to the
        // mark.
        idle(500);
        assertEquals("Hello", mark.getContent());
        // The style panel's hide tab must take the style panel off screen.
        mActivity.findViewById(R.id.keyboard_style).findViewById(R.id.keyboard_tab_hide).performClick();
        idle(500);
        assertFalse(mActivity.findViewById(R.id.keyboard_style).isShown());

        // metro tile: the first card
        menu(R.id.metro);
        click(R.id.recycler_view, 1);
        // Picking a metro card leaves metro data on the collage.
        assertNotNull(StoreManager.getMetroItemData(photos.getJigsawData()));

        // save: the share screen writes the JPEG under DCIM/Camera and says so
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // The edit toolbar's last child starts the save and opens the share screen.
        expand(R.id.edit_toolbar);
        TextView title = mActivity.findViewById(R.id.share_menu_title);
        // The share title changes to the saved text once the file is written.
        await(() -> title.getText().toString().equals(mActivity.getString(R.string.share_saved)));
        File[] saved = camera.listFiles();
        // Exactly one file: the collage, with DCIM/Camera empty before it.
        assertEquals(1, saved.length);
        BitmapFactory.Options jpeg = new BitmapFactory.Options();
        Bitmap collage = BitmapFactory.decodeFile(saved[0].getPath(), jpeg);
        assertEquals("image/jpeg", jpeg.outMimeType);
        // The JPEG keeps the ratio chosen in the preview, within 0.02.
        assertEquals(ratio, collage.getWidth() / (float) collage.getHeight(), 0.02f);
        // the blue photos stay blue in their cells, the filtered one does not
        for (JigsawData.JigsawItemData item : photos.getJigsawData().getJigsawItemDataList()) {
            if (item instanceof PhotoItemData) {
                // Item rects are in fractions of the collage, so each is scaled by the bitmap
                // size. For example, centerX 0.25 on a 1200 px width samples x = 300.
                int pixel = collage.getPixel((int) (item.getRectF().centerX() * collage.getWidth()),
                        (int) (item.getRectF().centerY() * collage.getHeight()));
                // The unfiltered cells must be strongly blue (blue above 200, red below 50) and
                // the filtered cell must not be.
                assertEquals(((PhotoItemData) item).getFilter() == null, Color.blue(pixel) > 200 && Color.red(pixel) < 50);
            }
        }

        // share through the system chooser, then home
        mActivity.findViewById(R.id.share_more).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, whose stream must be the saved file's uri.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(saved[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
        mActivity.findViewById(R.id.share_home).performClick();
        idle(1000);
        assertTrue(mActivity.findViewById(R.id.preview_gallery).isShown());
        // Back home the gallery shows and the editor view is gone from the hierarchy.
        assertNull(mActivity.findViewById(R.id.free_edit_table));
    }

    private static float ratio(LayoutDataMaker.LayoutType type) {
        // MODULE_1_1 gives 1, MODULE_4_3 gives 4 / 3, and any other type 3 / 4.
        return type == LayoutDataMaker.LayoutType.MODULE_1_1 ? 1f : type == LayoutDataMaker.LayoutType.MODULE_4_3 ? 4f / 3 : 3f / 4;
    }

    private static List<Uri> uris(JigsawPhotoTableView photos) {
        // Keeps item order and skips items that are not photos.
        List<Uri> uris = new ArrayList<>();
        for (JigsawData.JigsawItemData item : photos.getJigsawData().getJigsawItemDataList()) {
            if (item instanceof PhotoItemData) {
                uris.add(((PhotoItemData) item).getUri());
            }
        }
        return uris;
    }

    @Test
    public void journey3ReplaceFromTheGalleryStrip() throws Exception {
        chooseThreePhotos();
        JigsawEditTableView table = openEditor();
        // The first cell's uri and bitmap are recorded so the replacement can be detected on both.
        JigsawImageView2 photo = (JigsawImageView2) table.getJigsawPhotoTableView().getJigsawViewGroupList().get(0);
        Uri old = ((PhotoItemData) photo.getJigsawItemData()).getUri();
        Bitmap oldBitmap = photo.getBitmap();
        // The photo is tapped first so that replace acts on it.
        tap(photo, 0.5f, 0.5f);
        menu(R.id.replace);
        View strip = mActivity.findViewById(R.id.edit_replace_album);
        assertTrue(strip.isShown());
        // "All" first, newest first: photo 4 is the only one not in a cell
        RecyclerView grid = strip.findViewById(R.id.gallery_album);
        // Position 3 must already be bound in the strip's grid, because it is clicked without
        // scrolling.
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        // Waits for a new bitmap object in the cell, loaded in the background.
        await(() -> photo.getBitmap() != oldBitmap);
        assertEquals(MediaRows.uri(4), table.getCurrentUri());
        // The shared list of chosen uris swaps the old uri for the new one, not just the view.
        assertTrue(LayoutBitmapManager.instance().getUriList().contains(MediaRows.uri(4)));
        assertFalse(LayoutBitmapManager.instance().getUriList().contains(old));
    }

    /**
     * Photos 1 and 2 from the camera album, then 3 from "Shots"; the previews show three-photo
     * layouts.
     */
    private void chooseThreePhotos() throws Exception {
        // Positions 0 and 1 in the camera album are photos 1 and 2.
        click(R.id.gallery_album, 0);
        click(R.id.gallery_album, 1);
        // The second gallery tab lists albums; position 1 opens "Shots".
        menu(R.id.gallery_pager_second);
        click(R.id.gallery_set, 1);
        // Waits for the Shots album's two cells and their thumbnails before clicking its first
        // photo.
        await(() -> cells(R.id.gallery_album) == 2 && thumbnailsCached(3, 4));
        click(R.id.gallery_album, 0);
        // Three chosen uris and at least one preview must exist before the previews are read.
        await(() -> LayoutBitmapManager.instance().getUriList().size() == 3 && cells(R.id.preview_recycler) > 0);
        PreviewRecyclerAdapter previews = (PreviewRecyclerAdapter) ((RecyclerView) mActivity.findViewById(R.id.preview_recycler)).getAdapter();
        // Every preview is a three-photo layout, not just the first.
        for (int i = 0; i < previews.getItemCount(); i++) {
            JigsawData layout = ((JigsawPreviewTableView) previews.getItem(i).getPreviewTable()).getJigsawData();
            assertEquals(3, layout.getJigsawItemDataList().size());
        }
    }

    private JigsawEditTableView openEditor() throws Exception {
        // The first preview card's table view opens the editor.
        preview(0).performClick();
        final JigsawEditTableView table = mActivity.findViewById(R.id.free_edit_table);
        // Waits until the editor shows and has its data, which comes from background loading.
        await(() -> table.isShown() && table.getJigsawPhotoTableView().getJigsawData() != null);
        assertEquals(3, table.getJigsawPhotoTableView().getJigsawData().getJigsawItemDataList().size());
        return table;
    }

    /**
     * A tap at a fraction of the view's size, through the window as a finger gives it.
     */
    private void tap(View view, float fx, float fy) {
        // Down and up share one down time and position, then 400 ms of looper time let the click
        // handling run.
        long down = SystemClock.uptimeMillis();
        touch(view, fx, fy, MotionEvent.ACTION_DOWN, down);
        touch(view, fx, fy, MotionEvent.ACTION_UP, down);
        idle(400);
    }

    private void touch(View view, float fx, float fy, int action, long downTime) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Window coordinates: for example, a view at (20, 100) that is 200 px wide, at fx 0.75,
        // gives x = 20 + 150 = 170.
        send(at[0] + fx * view.getWidth(), at[1] + fy * view.getHeight(), action, downTime);
    }

    /**
     * A point f of the way from one view's centre to another's.
     */
    private void touchBetween(View from, View to, float f, int action, long downTime) {
        int[] a = new int[2];
        int[] b = new int[2];
        from.getLocationInWindow(a);
        to.getLocationInWindow(b);
        // Linear interpolation between the two centres: f = 0 is the source centre and f = 1 the
        // target centre.
        float ax = a[0] + from.getWidth() / 2f;
        float ay = a[1] + from.getHeight() / 2f;
        send(ax + f * (b[0] + to.getWidth() / 2f - ax), ay + f * (b[1] + to.getHeight() / 2f - ay), action, downTime);
    }

    private void send(float x, float y, int action, long downTime) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        // Dispatching on the decor view runs hit testing and touch interception as for a real
        // finger; the event is recycled afterwards.
        mActivity.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
    }

    private void menu(int buttonId) {
        mActivity.findViewById(buttonId).performClick();
        // 500 ms of looper time let the menu's panel show before the next step.
        idle(500);
    }

    private void expand(int toolbarId) {
        ViewGroup toolbar = mActivity.findViewById(toolbarId);
        // Clicks the toolbar's last child, so it depends on the child order in the layout.
        toolbar.getChildAt(toolbar.getChildCount() - 1).performClick();
    }

    private JigsawPreviewTableView preview(int position) {
        RecyclerView recycler = mActivity.findViewById(R.id.preview_recycler);
        // The holder at the position must be bound, or the lookup returns null.
        ViewGroup card = (ViewGroup) recycler.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.preview_recycler_card);
        return (JigsawPreviewTableView) card.getChildAt(0);
    }

    private static boolean thumbnailsCached(long... ids) {
        // True only if every id has a SMALL_SIZE cache entry; with no ids it returns true.
        for (long id : ids) {
            if (GalleryManager.getInstance().getCache(new Key(MediaRows.uri(id), DisplayConfig.SMALL_SIZE)) == null) {
                return false;
            }
        }
        return true;
    }

    private int cells(int recyclerId) {
        RecyclerView recycler = mActivity.findViewById(recyclerId);
        // -1 when the recycler or its adapter is missing, so "not yet built" differs from "no
        // items".
        return recycler == null || recycler.getAdapter() == null ? -1 : recycler.getAdapter().getItemCount();
    }

    private void click(int recyclerId, int position) throws Exception {
        // Idles before and after the scroll so the holder at the position is laid out and bound
        // before the click.
        idle(100);
        RecyclerView recycler = mActivity.findViewById(recyclerId);
        recycler.scrollToPosition(position);
        idle(100);
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(100);
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms, running all tasks due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Runs the main looper until the condition holds, for up to 10 s.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // A 10 s wall-clock deadline; the loop fails with "timed out" rather than after the loop.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(20);
            Thread.sleep(5);
        }
        // A last 20 ms after success lets work posted with the awaited change run before the
        // caller goes on.
        idle(20);
    }
}
