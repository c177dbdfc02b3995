/*
 * Builds jigsaw posters in a JigsawEditTableView and drags one photo onto the other through
 * JigsawTableViewSwapTableView, then checks the item data and views. showTable loads both photos'
 * bitmaps into the shared LayoutBitmapManager and lays out the table on a new activity.
 * dragFirstPhotoOntoSecond finds the two photo views, takes the centres of their on-screen
 * rectangles and feeds the swap controller a down, a move and an up at those points. The first
 * test expects the uris to trade places while each index keeps its rectangle and the text item
 * stays first. The second test expects a filtered photo to still have a bitmap in its new cell.
 */
package us.renbenix.puzzle.module.jigsaw.swap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.puzzle.module.jigsaw.data.JigsawData;
import us.renbenix.puzzle.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.puzzle.module.jigsaw.data.item.TextItemData;
import us.renbenix.puzzle.module.jigsaw.tableview.JigsawEditTableView;
import us.renbenix.puzzle.module.jigsaw.view.JigsawImageView2;
import us.renbenix.puzzle.module.jigsaw.view.JigsawItemView;
import us.renbenix.puzzle.module.layout.data.LayoutBitmapManager;

/**
 * Dragging one photo onto another swaps the two cells' contents, also on a poster whose text item
 * comes before the photos in the item list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SwapByDragTest {

    private static final Uri URI_A = Uri.parse("content://media/external/images/media/1");
    private static final Uri URI_B = Uri.parse("content://media/external/images/media/2");

    @After
    public void tearDown() {
        // The manager is a singleton, so bitmaps put by one test would otherwise remain for the
        // next.
        LayoutBitmapManager.instance().clear();
    }

    private static PhotoItemData photo(int id, Uri uri, RectF rect) {
        PhotoItemData data = new PhotoItemData();
        data.setId(id);
        data.setUri(uri);
        data.setRectF(rect);
        return data;
    }

    /**
     * Shows the items in an edit table on a new activity, with both photos' bitmaps loaded.
     */
    private static JigsawEditTableView showTable(List<JigsawData.JigsawItemData> items) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewTools.getInstance().init(activity);
        // The second argument matches the photo item's id (1 for A, 2 for B). A's bitmaps are
        // landscape (40x30, 80x60) and B's are portrait (30x40, 60x80).
        LayoutBitmapManager.instance().putAllBitmap(URI_A, 1, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888),
                Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888), null, null);
        LayoutBitmapManager.instance().putAllBitmap(URI_B, 2, Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888),
                Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888), null, null);
        JigsawData data = new JigsawData();
        // The poster is 1 by 1, the same scale as the items' 0-to-1 rectangles.
        data.setWidth(1);
        data.setHeight(1);
        data.setJigsawItemDataList(items);

        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        JigsawEditTableView table = new JigsawEditTableView(activity);
        root.addView(table, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Rendered through the edit maker at 300 by 300; idling then runs the layout work that was
        // posted.
        table.showJigsawView(data, JigsawItemViewMaker.getEditMaker(300, 300, activity));
        shadowOf(Looper.getMainLooper()).idle();
        return table;
    }

    /**
     * Drags the table's first photo onto its second, as the swap controller sees a finger do it.
     */
    private static void dragFirstPhotoOntoSecond(JigsawEditTableView table) {
        List<SwapView> swapViews = new ArrayList<>();
        for (JigsawItemView view : table.getJigsawPhotoTableView().getJigsawItemViewList()) {
            if (view instanceof SwapView) {
                swapViews.add((SwapView) view);
            }
        }
        // The title is in the list, yet there must be exactly two, so the text item takes no part
        // in the drag.
        assertEquals(2, swapViews.size());
        Rect cellA = new Rect();
        Rect cellB = new Rect();
        // Global rectangles give the screen coordinates that a finger's events carry.
        swapViews.get(0).getView().getGlobalVisibleRect(cellA);
        swapViews.get(1).getView().getGlobalVisibleRect(cellB);

        JigsawTableViewSwapTableView swap = new JigsawTableViewSwapTableView(swapViews, table, table.getContext());
        // Down on A's centre, a move to B's centre, then up there; idling lets the rebuilt table
        // lay out.
        swap.swapStart(swapViews.get(0), event(MotionEvent.ACTION_DOWN, cellA));
        swap.move(event(MotionEvent.ACTION_MOVE, cellB));
        swap.swapView(event(MotionEvent.ACTION_UP, cellB));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MotionEvent event(int action, Rect cell) {
        long now = SystemClock.uptimeMillis();
        // Both times are now and meta state is 0, so events differ only in action and point.
        return MotionEvent.obtain(now, now, action, cell.exactCenterX(), cell.exactCenterY(), 0);
    }

    private static void assertRect(RectF expected, RectF actual) {
        // A tolerance of 0.01 absorbs float rounding of fractions such as 0.2.
        assertEquals(expected.left, actual.left, 0.01f);
        assertEquals(expected.top, actual.top, 0.01f);
        assertEquals(expected.right, actual.right, 0.01f);
        assertEquals(expected.bottom, actual.bottom, 0.01f);
    }

    @Test
    public void draggingAPhotoOntoAnotherSwapsTheirCellsOnAPosterWithText() {
        TextItemData title = new TextItemData();
        title.setId(0);
        title.setRectF(new RectF(0, 0, 1, 0.2f));
        title.setContent("Title");
        title.setTextColor(Color.BLACK);
        List<JigsawData.JigsawItemData> items = new ArrayList<>();
        items.add(title);
        items.add(photo(1, URI_A, new RectF(0, 0.2f, 0.5f, 1)));
        items.add(photo(2, URI_B, new RectF(0.5f, 0.2f, 1, 1)));
        JigsawEditTableView table = showTable(items);

        dragFirstPhotoOntoSecond(table);

        List<JigsawData.JigsawItemData> swapped = table.getJigsawPhotoTableView().getJigsawData().getJigsawItemDataList();
        // The text item keeps index 0 and its rectangle. The photos' uris trade places while the
        // rectangles stay with each index, so B now fills the left cell and A the right cell.
        assertTrue(swapped.get(0) instanceof TextItemData);
        assertRect(new RectF(0, 0, 1, 0.2f), swapped.get(0).getRectF());
        assertEquals(URI_B, ((PhotoItemData) swapped.get(1)).getUri());
        assertRect(new RectF(0, 0.2f, 0.5f, 1), swapped.get(1).getRectF());
        assertEquals(URI_A, ((PhotoItemData) swapped.get(2)).getUri());
        assertRect(new RectF(0.5f, 0.2f, 1, 1), swapped.get(2).getRectF());
    }

    /**
     * The swap rebuilds the table with a maker that has no edit API, so a filter whose effect is
     * not cached cannot be rendered: the photo shows unfiltered rather than not at all.
     */
    @Test
    public void aFilteredPhotoStillShowsInItsNewCellAfterTheSwap() {
        PhotoItemData filtered = photo(1, URI_A, new RectF(0, 0, 0.5f, 1));
        filtered.setFilter("Mono5");
        List<JigsawData.JigsawItemData> items = new ArrayList<>();
        items.add(filtered);
        items.add(photo(2, URI_B, new RectF(0.5f, 0, 1, 1)));
        JigsawEditTableView table = showTable(items);

        dragFirstPhotoOntoSecond(table);

        List<JigsawItemView> views = table.getJigsawPhotoTableView().getJigsawItemViewList();
        // Index 1 is the right-hand cell, which now holds A's photo.
        assertEquals(URI_A, ((PhotoItemData) views.get(1).getJigsawItemData()).getUri());
        // Every view must have a bitmap, so the filtered photo is shown rather than left blank.
        for (JigsawItemView view : views) {
            assertNotNull(((JigsawImageView2) view).getBitmap());
        }
    }
}
