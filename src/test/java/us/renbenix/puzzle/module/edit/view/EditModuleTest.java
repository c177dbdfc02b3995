/*
 * Robolectric tests that drive the collage edit module through its views. open() puts two bitmaps
 * in LayoutBitmapManager, builds a two-photo MODULE_1_1 layout and shows it in a preview table
 * inside a CardView. It then packs the sizes, the on-screen rect and these views into a
 * PreviewToEditBundle and adds the module through a ModuleManagerImpl. Each test acts on the
 * returned root and on the fields open() fills. Touches are made as MotionEvents, sent either
 * straight to one view or through the window root at window coordinates, and idle() follows each
 * step so posted work and animations finish. tearDown clears the shared bitmap manager and the
 * Glide state, which would otherwise carry into the next test.
 */
package us.renbenix.puzzle.module.edit.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import us.renbenix.edit.sdk.core.PGEditCoreAPI;
import us.renbenix.puzzle.appbase.glide.GlideTestTools;
import us.renbenix.puzzle.appbase.module.Bundle;
import us.renbenix.puzzle.appbase.module.ModuleManagerImpl;
import us.renbenix.puzzle.appbase.module.ModuleManagerImplTest.HostActivity;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.edit.model.EditPreferences;
import us.renbenix.puzzle.module.share.ShareModule;
import us.renbenix.puzzle.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.puzzle.module.jigsaw.data.JigsawData;
import us.renbenix.puzzle.module.jigsaw.menu.TextMenu;
import us.renbenix.puzzle.module.jigsaw.tableview.JigsawEditTableView;
import us.renbenix.puzzle.module.jigsaw.tableview.JigsawFreeEditTableView;
import us.renbenix.puzzle.module.jigsaw.tableview.JigsawPreviewTableView;
import us.renbenix.puzzle.module.jigsaw.view.JigsawImageView2;
import us.renbenix.puzzle.module.jigsaw.view.JigsawViewGroup;
import us.renbenix.puzzle.module.view.menu.FilterMenuLayout;
import us.renbenix.puzzle.module.layout.data.LayoutBitmapManager;
import us.renbenix.puzzle.module.layout.data.LayoutDataMaker;
import us.renbenix.puzzle.module.preview.PreviewToEditBundle;
import us.renbenix.puzzle.module.tools.PhotoTools;
import us.renbenix.puzzle.tools.InitTools;
import us.renbenix.share.core.PGShareManagerTest;

/**
 * Opening the collage editor from a preview table: the edit table shows the layout's photos with
 * the default menu open; back returns the edits to the preview table. Then the jobs on the open
 * table: a photo moved, pinched, mirrored and turned in its cell, the line between two cells
 * dragged, the frame's outer and inner margins, a background texture; share to a site after
 * saving.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EditModuleTest {

    /**
     * LayoutBitmapManager is reached through instance(), so the bitmaps open() stores outlive the
     * test unless they are cleared here.
     */
    @After
    public void tearDown() throws Exception {
        LayoutBitmapManager.instance().clear();
        GlideTestTools.reset();
    }

    /**
     * Advances the paused main looper by two seconds of virtual time, running delayed posts such
     * as animations as well as tasks already due.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Opens the module on a two-photo preview table (in a CardView, as both previews hold it) and
     * returns the module's root view, with the edit table synced from the preview.
     */
    private View open(EditModule editModule) {
        // Runs AsyncTask bodies on the calling thread, so background work the editor starts has
        // finished by the next idle().
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        // idle() right after init runs whatever init posted to the main looper before the activity
        // is built.
        InitTools.init(app);
        idle();

        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        List<Uri> uris = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            Uri uri = Uri.parse("content://media/external/images/media/" + i);
            uris.add(uri);
            // Gives content URIs 1 and 2 their bitmaps directly: a 60 x 40 and a 120 x 80 bitmap
            // per photo, with the index i.
            LayoutBitmapManager.instance().putAllBitmap(uri, i, Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888),
                    Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888), null, null);
        }
        // Only the first layout of the list is shown, but the whole list goes into the bundle
        // below.
        List<JigsawData> layouts = LayoutDataMaker.instance().getLayoutDataList(uris, LayoutDataMaker.LayoutType.MODULE_1_1);
        JigsawData data = layouts.get(0);

        PGEditCoreAPI api = new PGEditCoreAPI(activity);
        // The preview table is laid out at exactly the free-table size computed from the layout's
        // own width and height.
        int[] previewSize = PhotoTools.getPreviewFreeTableSize(data.getWidth(), data.getHeight());
        mCard = new CardView(activity);
        mPreviewTable = new JigsawPreviewTableView(activity);
        mPreviewTable.showJigsawView(data, JigsawItemViewMaker.getPreviewMaker(previewSize[0], previewSize[1], api, activity));
        mCard.addView(mPreviewTable, new FrameLayout.LayoutParams(previewSize[0], previewSize[1]));
        FrameLayout moduleContainer = new FrameLayout(activity);
        // The card and the module container share the activity container; the container is filled,
        // so the module root becomes its child 0.
        activity.container.addView(mCard, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.container.addView(moduleContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        idle();

        // The edit size is passed in as the table size, and open() checks at its end that the edit
        // photo table is mEditSize[0] wide.
        mEditSize = PhotoTools.getEditPhotoSize(data);
        PreviewToEditBundle previewToEdit = new PreviewToEditBundle();
        previewToEdit.setTableWidth(mEditSize[0]);
        previewToEdit.setTableHeight(mEditSize[1]);
        Rect previewRect = new Rect();
        // Read only after idle(), once the preview table has been laid out, so the rect holds its
        // on-screen position and size.
        mPreviewTable.getGlobalVisibleRect(previewRect);
        previewToEdit.setTableRect(previewRect);
        previewToEdit.setTableData(data);
        previewToEdit.setTableCard(mCard);
        previewToEdit.setPreviewTableView(mPreviewTable);
        previewToEdit.setLayoutDataList(layouts);
        previewToEdit.setTableType(LayoutDataMaker.LayoutType.MODULE_1_1);
        Bundle bundle = new Bundle();
        // Hands the whole PreviewToEditBundle to the module under the single key
        // "key_preview_to_edit".
        bundle.put("key_preview_to_edit", previewToEdit);

        ModuleManagerImpl manager = new ModuleManagerImpl();
        // The same PGEditCoreAPI that builds the preview items is set as the manager's tag before
        // the activity is attached.
        manager.setTag(api);
        manager.attachActivity(activity, moduleContainer);
        // idle() after adding lets the module inflate its view and fill the edit table before the
        // checks below.
        manager.addModuleView(editModule, bundle);
        idle();

        View root = moduleContainer.getChildAt(0);
        // The edit table must be the free-edit subtype, hold one item view per photo (two), and be
        // visible.
        mEditTable = (JigsawEditTableView) root.findViewById(R.id.free_edit_table);
        assertTrue(mEditTable instanceof JigsawFreeEditTableView);
        assertEquals(View.VISIBLE, mEditTable.getVisibility());
        assertEquals(2, mEditTable.getJigsawPhotoTableView().getJigsawItemViewList().size());
        assertEquals(mEditSize[0], mEditTable.getJigsawPhotoTableView().getWidth());

        mManager = manager;
        return root;
    }

    /**
     * An edit, then back (no photo selected, no adjust panel open): the editor closes and the
     * preview table is rebuilt from the edit table.
     */
    private void editBackgroundAndGoBack() {
        // The red background is the edit this helper follows back into the preview table's data.
        mEditTable.setBgColor(Color.RED, 0);
        // With no photo selected and no panel open, back closes the module completely, so no
        // module is current afterwards.
        mManager.dispatchBackPressed();
        idle();
        assertNull(mManager.getCurrentModule());
        assertEquals(Color.RED, mPreviewTable.getJigsawData().getBgColor());
        // The card that holds the preview table is visible again once the editor has closed.
        assertEquals(View.VISIBLE, mCard.getVisibility());
    }

    /**
     * Filled by open() and read by the helpers and tests; they are valid only after open() has run
     * in the same test.
     */
    private CardView mCard;
    private JigsawPreviewTableView mPreviewTable;
    private JigsawEditTableView mEditTable;
    private int[] mEditSize;
    private ModuleManagerImpl mManager;

    @Test
    public void editorOpensWithThePhotosAndBackReturnsTheEditsToThePreview() {
        View root = open(new EditModule());
        // the default menu (the tile menu for fewer than nine photos) is open
        assertEquals(1, ((ViewGroup) root.findViewById(R.id.bottom_menu_layout)).getChildCount());
        // The selected metro button marks the tile menu as the one opened by default.
        assertTrue(root.findViewById(R.id.metro).isSelected());
        editBackgroundAndGoBack();
    }

    @Test
    public void posterEditorOpensWithoutFrameAndTileAndClosesBackIntoItsCard() {
        // The poster variant hides both the frame and the metro buttons but opens and closes like
        // the plain editor.
        View root = open(new PosterEditModule());
        assertEquals(View.GONE, root.findViewById(R.id.frame).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.metro).getVisibility());
        editBackgroundAndGoBack();
    }

    /**
     * Share to a site from the share screen reached by saving: the site's app not installed, the
     * install toast and no share; installed, its app gets the saved JPEG.
     */
    @Test
    public void tappingASiteSharesTheSavedPictureOnlyWhenItsAppIsInstalled() {
        View root = open(new EditModule());
        ViewGroup toolbar = (ViewGroup) root.findViewById(R.id.edit_toolbar);
        // Clicks the toolbar's last child; the assertions below show this saves the table to a
        // file and opens the share module.
        toolbar.getChildAt(toolbar.getChildCount() - 1).performClick();
        idle();
        assertTrue(mManager.getCurrentModule() instanceof ShareModule);
        // The saved file's path is kept as a tag on the edit table under R.id.save_photo.
        String path = (String) mEditTable.getTag(R.id.save_photo);
        assertTrue(new File(path).isFile());
        View share = ((ShareModule) mManager.getCurrentModule()).getView();
        Application app = RuntimeEnvironment.getApplication();

        share.findViewById(R.id.share_facebook).performClick();
        idle();
        // With the site's package missing, the tap shows the install toast and starts nothing.
        assertEquals(app.getString(R.string.share_install), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        PackageInfo info = new PackageInfo();
        info.packageName = "com.facebook.katana";
        // Registers the package and a share activity for it, so the second tap finds an app to
        // send to.
        shadowOf(app.getPackageManager()).installPackage(info);
        PGShareManagerTest.installShareActivity(app, info.packageName);
        share.findViewById(R.id.share_facebook).performClick();
        idle();
        // The started intent is an ACTION_SEND aimed at that package, and its stream is the file
        // URI of the saved JPEG.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, started.getAction());
        assertEquals("com.facebook.katana", started.getPackage());
        assertEquals(Uri.fromFile(new File(path)), started.getParcelableExtra(Intent.EXTRA_STREAM));
        // Still one toast in total, so the second tap, with the app installed, shows none.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void tappingAPhotoSelectsItWithTheFocusMenuAndRotateTurnsIt() {
        View root = open(new EditModule());
        JigsawImageView2 photo = selectFirstPhoto();
        assertTrue(mEditTable.isSelected());
        assertEquals(View.VISIBLE, root.findViewById(R.id.focus_menu).getVisibility());
        assertTrue(root.findViewById(R.id.filter).isSelected());
        ViewGroup bottomMenu = (ViewGroup) root.findViewById(R.id.bottom_menu_layout);
        // Selecting a photo puts a FilterMenuLayout last in the bottom menu, matching the filter
        // button shown as selected.
        assertTrue(bottomMenu.getChildAt(bottomMenu.getChildCount() - 1) instanceof FilterMenuLayout);

        // Copied so the values before the rotation stay fixed for the comparison.
        Matrix before = new Matrix(photo.getCurrentMatrix());
        root.findViewById(R.id.rotation).performClick();
        idle();
        // Maps the origin through both matrices; turning the photo moves where (0, 0) lands, so
        // different points prove the matrix changed.
        float[] start = {0, 0};
        float[] end = {0, 0};
        before.mapPoints(start);
        photo.getCurrentMatrix().mapPoints(end);
        assertTrue(start[0] != end[0] || start[1] != end[1]);
    }

    @Test
    public void aSelectedPhotoMovesZoomsMirrorsAndTurnsAndStillCoversItsCell() {
        View root = open(new EditModule());
        JigsawImageView2 photo = selectFirstPhoto();
        View image = photo.getChildAt(0);
        int w = image.getWidth();
        int h = image.getHeight();
        // The bitmap's displayed rect in cell coordinates, the baseline for the drag check.
        RectF start = shown(photo);

        // drag up-left: the image follows along the axis it overflows and springs back on the other
        long down = SystemClock.uptimeMillis();
        // Five moves of 8 px in each axis add up to 40 px up and left, and the lift is at that
        // same offset.
        image.dispatchTouchEvent(pointers(down, MotionEvent.ACTION_DOWN, 0.5f * w, 0.5f * h));
        for (int i = 1; i <= 5; i++) {
            image.dispatchTouchEvent(pointers(down, MotionEvent.ACTION_MOVE, 0.5f * w - 8 * i, 0.5f * h - 8 * i));
        }
        image.dispatchTouchEvent(pointers(down, MotionEvent.ACTION_UP, 0.5f * w - 40, 0.5f * h - 40));
        idle();
        RectF moved = shown(photo);
        // One pixel of tolerance: left has moved by the full 40 px, top is back where it started.
        assertEquals(start.left - 40, moved.left, 1);
        assertEquals(start.top, moved.top, 1);

        // pinch: two fingers spread apart, the image grows
        down = SystemClock.uptimeMillis();
        // First finger at 5% of the image, second at its centre: the fingers start 0.45 of the
        // diagonal apart.
        image.dispatchTouchEvent(pointers(down, MotionEvent.ACTION_DOWN, 0.05f * w, 0.05f * h));
        // The pointer index 1 shifted into the action marks the second finger going down; the
        // pointer-up below uses the same index.
        image.dispatchTouchEvent(pointers(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                0.05f * w, 0.05f * h, 0.5f * w, 0.5f * h));
        // The second finger moves from 55% to 95%, so the gap grows from 0.45 to 0.9 of the
        // diagonal, twice the start; the test asks for more than 1.2 times the width.
        for (int i = 1; i <= 9; i++) {
            float f = 0.5f + 0.05f * i;
            image.dispatchTouchEvent(pointers(down, MotionEvent.ACTION_MOVE, 0.05f * w, 0.05f * h, f * w, f * h));
        }
        image.dispatchTouchEvent(pointers(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                0.05f * w, 0.05f * h, 0.95f * w, 0.95f * h));
        image.dispatchTouchEvent(pointers(down, MotionEvent.ACTION_UP, 0.05f * w, 0.05f * h));
        idle();
        RectF zoomed = shown(photo);
        assertTrue(zoomed.width() > moved.width() * 1.2f);

        // mirror flips x, turn flips y; each refits the image over the cell
        float[] v = new float[9];
        root.findViewById(R.id.mirror).performClick();
        idle();
        photo.getCurrentMatrix().getValues(v);
        // Mirroring makes the x scale negative and leaves y positive; after the turn both scales
        // are negative.
        assertTrue(v[Matrix.MSCALE_X] < 0 && v[Matrix.MSCALE_Y] > 0);
        // After each flip the displayed bitmap still contains the whole cell box from (0, 0) to
        // (w, h).
        assertTrue(shown(photo).contains(new RectF(0, 0, w, h)));
        root.findViewById(R.id.turn).performClick();
        idle();
        photo.getCurrentMatrix().getValues(v);
        assertTrue(v[Matrix.MSCALE_X] < 0 && v[Matrix.MSCALE_Y] < 0);
        assertTrue(shown(photo).contains(new RectF(0, 0, w, h)));
    }

    @Test
    public void draggingTheLineBetweenTwoCellsResizesBoth() {
        open(new EditModule());
        List<JigsawViewGroup> cells = mEditTable.getJigsawPhotoTableView().getJigsawViewGroupList();
        View left = cells.get(0).getView();
        View right = cells.get(1).getView();
        Rect before = bounds(left);
        int rightWidth = right.getWidth();
        // The two cells touch with no gap, so the line to drag is at before.right in the table's
        // coordinates.
        assertEquals(before.right, right.getLeft());

        // the line is where the two cells meet, half over each
        View table = (View) left.getParent();
        // The point is in the table's coordinates, the parent of the cells; sendTo turns it into
        // window coordinates.
        float x = before.right;
        float y = before.centerY();
        long down = SystemClock.uptimeMillis();
        sendTo(table, x, y, MotionEvent.ACTION_DOWN, down);
        // Three moves of 10 px, then a lift at 30 px: the line moves 30 px right.
        for (int i = 1; i <= 3; i++) {
            sendTo(table, x + 10 * i, y, MotionEvent.ACTION_MOVE, down);
        }
        sendTo(table, x + 30, y, MotionEvent.ACTION_UP, down);
        idle();

        // The left cell widens by 30 px, the right narrows by 30 px, and the two still meet.
        assertEquals(before.width() + 30, left.getWidth());
        assertEquals(rightWidth - 30, right.getWidth());
        assertEquals(left.getRight(), right.getLeft());
    }

    /** A line drag that the system cancels ends as a lift does: the drag toast goes. */
    @Test
    public void aCancelledLineDragStillDismissesTheDragToast() {
        open(new EditModule());
        selectFirstPhoto();
        Application app = RuntimeEnvironment.getApplication();
        // Before the drag the preference reads false; only the cancelled drag below can make it
        // true.
        assertFalse(EditPreferences.isDragPhotoToast(app));
        View left = mEditTable.getJigsawPhotoTableView().getJigsawViewGroupList().get(0).getView();
        Rect before = bounds(left);
        View table = (View) left.getParent();
        // Down on the line and one 20 px move, then a cancel at the same point instead of a lift.
        long down = SystemClock.uptimeMillis();
        sendTo(table, before.right, before.centerY(), MotionEvent.ACTION_DOWN, down);
        sendTo(table, before.right + 20, before.centerY(), MotionEvent.ACTION_MOVE, down);
        sendTo(table, before.right + 20, before.centerY(), MotionEvent.ACTION_CANCEL, down);
        idle();
        assertTrue(EditPreferences.isDragPhotoToast(app));
    }

    @Test
    public void frameSlidersWidenTheOuterAndInnerMargins() {
        View root = open(new EditModule());
        List<JigsawViewGroup> cells = mEditTable.getJigsawPhotoTableView().getJigsawViewGroupList();
        View a = cells.get(0).getView();
        View b = cells.get(1).getView();
        // Content rects, inside the padding, are taken before the frame menu opens, as the
        // baseline for both sliders.
        Rect ra = content(a);
        Rect rb = content(b);
        root.findViewById(R.id.frame).performClick();
        idle();

        // The outer slider at 90% moves the outer edges of both cells inward, while the gap
        // between the cells stays as it was.
        tapAt(root.findViewById(R.id.edge_seekbar), 0.9f);
        Rect ea = content(a);
        Rect eb = content(b);
        assertTrue(ea.left > ra.left && ea.top > ra.top && eb.right < rb.right);
        assertEquals(rb.left - ra.right, eb.left - ea.right);

        // The inner slider widens the gap between the cells but leaves cell a's left edge where
        // the outer slider put it.
        tapAt(root.findViewById(R.id.inside_seekbar), 0.9f);
        Rect ia = content(a);
        Rect ib = content(b);
        assertTrue(ib.left - ia.right > eb.left - ea.right);
        assertEquals(ea.left, ia.left);
    }

    @Test
    public void pickingATextureTilesItOnTheTable() {
        View root = open(new EditModule());
        root.findViewById(R.id.texture).performClick();
        idle();
        RecyclerView list = (RecyclerView) root.findViewById(R.id.bottom_menu_layout).findViewById(R.id.recycler_view);
        // The item at adapter position 1 is the one the assertion below expects to set
        // R.drawable.texture_1 as the background texture.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertEquals(R.drawable.texture_1, mEditTable.getJigsawPhotoTableView().getJigsawData().getBgTexture());
        // The texture is shown as a BitmapDrawable background on the table's texture view.
        assertTrue(mEditTable.getJigsawPhotoTableView().getTextureView().getBackground() instanceof BitmapDrawable);
    }

    /**
     * The texture menu opened again starts on the chosen texture; its slider, moved, closed and
     * opened again, shows the new opacity.
     */
    @Test
    public void theSliderOfAReopenedTextureMenuKeepsItsNewOpacity() {
        View root = open(new EditModule());
        root.findViewById(R.id.texture).performClick();
        idle();
        // Picks the texture, reopens the menu and taps the same item again; the slider used below
        // is found after that second tap.
        textureItem(root).performClick();
        idle();
        root.findViewById(R.id.texture).performClick();
        idle();
        textureItem(root).performClick();
        idle();
        // the slider dragged from its right end leftwards
        View seekBar = root.findViewById(R.id.seekbar);
        long down = SystemClock.uptimeMillis();
        // Six events: down at the right end, then 85%, 70%, 55% and 40% of the width, lifting at
        // 25%; each sleep gives every event a later time.
        for (int i = 0; i <= 5; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            SystemClock.sleep(20);
            seekBar.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                    (1 - i * 0.15f) * seekBar.getWidth(), seekBar.getHeight() / 2f, 0));
        }
        idle();
        String opacity = ((TextView) root.findViewById(R.id.seekbar_value)).getText().toString();
        // Dragged away from the right end, the opacity text reads below 100.
        assertTrue(Integer.parseInt(opacity) < 100);
        // The menu_scroller_top click is the close step; tapping the item again reopens the
        // slider, which must show the same text.
        root.findViewById(R.id.menu_scroller_top).performClick();
        idle();
        textureItem(root).performClick();
        idle();
        assertEquals(opacity, ((TextView) root.findViewById(R.id.seekbar_value)).getText().toString());
    }

    @Test
    public void theTextMenuSlidesItsLayoutInAndOutOfTheRoot() {
        // Built without open(): only a host activity and an empty RelativeLayout for the menu to
        // slide into.
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        RelativeLayout rootLayout = new RelativeLayout(activity);
        activity.container.addView(rootLayout);
        TextMenu menu = new TextMenu(activity, rootLayout);
        menu.show();
        // show adds exactly one child; quit removes it only after idle() runs its exit, and then
        // isFinish is true.
        assertEquals(1, rootLayout.getChildCount());
        menu.quit();
        idle();
        assertEquals(0, rootLayout.getChildCount());
        assertTrue(menu.isFinish());
    }

    /**
     * Adapter position 1 of the texture list, the same item pickingATextureTilesItOnTheTable taps.
     */
    private static View textureItem(View root) {
        RecyclerView list = (RecyclerView) root.findViewById(R.id.bottom_menu_layout).findViewById(R.id.recycler_view);
        return list.findViewHolderForAdapterPosition(1).itemView;
    }

    private JigsawImageView2 selectFirstPhoto() {
        JigsawImageView2 photo = (JigsawImageView2) mEditTable.getJigsawPhotoTableView().getJigsawItemViewList().get(0);
        View image = photo.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at (10, 10) in image coordinates form a tap that selects the
        // photo.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
        return photo;
    }

    /** The photo's bitmap as shown in its cell. */
    private static RectF shown(JigsawImageView2 photo) {
        RectF rect = new RectF();
        // Maps the bitmap's rect through the current matrix, giving where the photo is drawn
        // inside its cell.
        photo.getCurrentMatrix().mapRect(rect, photo.getImageRectF());
        return rect;
    }

    /** The part of a cell its photo shows in, inside the frame's padding. */
    private static Rect content(View view) {
        // Each side is moved inward by the view's padding, so the frame margins show up as changes
        // to this rect.
        return new Rect(view.getLeft() + view.getPaddingLeft(), view.getTop() + view.getPaddingTop(),
                view.getRight() - view.getPaddingRight(), view.getBottom() - view.getPaddingBottom());
    }

    private static Rect bounds(View view) {
        return new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    /** An event at view coordinates, one point per finger given as x, y pairs. */
    private static MotionEvent pointers(long down, int action, float... xy) {
        // Takes x, y pairs; an odd trailing value is dropped by the integer division, so seven
        // floats give three pointers.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids run 0 to count - 1, so id 1 is the finger named by the index shifted
            // into POINTER_DOWN and POINTER_UP.
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // The 20 ms sleep gives each event a later time than the one before, while every event
        // keeps the same down time.
        SystemClock.sleep(20);
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** A touch at a point of the view, given to its window as a finger gives it. */
    private static void sendTo(View view, float x, float y, int action, long down) {
        int[] at = new int[2];
        // Adds the view's offset in the window and sends the event to the root, so each parent on
        // the way can intercept it, as with a real finger.
        view.getLocationInWindow(at);
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0] + x, at[1] + y, 0);
        view.getRootView().dispatchTouchEvent(event);
        // The event was obtained here and is recycled once the dispatch has returned.
        event.recycle();
    }

    /**
     * Down then up at a fraction of the bar's width, at mid height; 0.9 on a 200 px bar touches x
     * = 180.
     */
    private static void tapAt(View seekBar, float fraction) {
        long down = SystemClock.uptimeMillis();
        sendTo(seekBar, fraction * seekBar.getWidth(), seekBar.getHeight() / 2f, MotionEvent.ACTION_DOWN, down);
        sendTo(seekBar, fraction * seekBar.getWidth(), seekBar.getHeight() / 2f, MotionEvent.ACTION_UP, down);
        idle();
    }
}
