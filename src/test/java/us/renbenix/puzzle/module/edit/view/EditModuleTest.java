package us.renbenix.puzzle.module.edit.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import us.renbenix.edit.sdk.core.PGEditCoreAPI;
import us.renbenix.puzzle.appbase.BaseActivity;
import us.renbenix.puzzle.appbase.glide.GlideTestTools;
import us.renbenix.puzzle.appbase.module.Bundle;
import us.renbenix.puzzle.appbase.module.ModuleManagerImpl;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.share.ShareModule;
import us.renbenix.puzzle.module.store.model.AbstractCard;
import us.renbenix.puzzle.module.store.model.AbstractCardGroup;
import us.renbenix.puzzle.module.store.model.StoreManager;
import us.renbenix.puzzle.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.puzzle.module.jigsaw.data.JigsawData;
import us.renbenix.puzzle.module.jigsaw.tableview.JigsawEditTableView;
import us.renbenix.puzzle.module.jigsaw.tableview.JigsawFreeEditTableView;
import us.renbenix.puzzle.module.jigsaw.tableview.JigsawPreviewTableView;
import us.renbenix.puzzle.module.jigsaw.view.JigsawImageView2;
import us.renbenix.puzzle.module.view.menu.FilterMenuLayout;
import us.renbenix.puzzle.module.layout.data.LayoutBitmapManager;
import us.renbenix.puzzle.module.layout.data.LayoutDataMaker;
import us.renbenix.puzzle.module.preview.PreviewToEditBundle;
import us.renbenix.puzzle.module.tools.PhotoTools;
import us.renbenix.puzzle.tools.InitTools;

/**
 * Opening the collage editor from a preview table: the edit table shows the layout's photos with
 * the default menu open; back returns the edits to the preview table.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EditModuleTest {

    public static class HostActivity extends BaseActivity {
        FrameLayout container;

        @Override
        protected void onCreateImpl(android.os.Bundle savedInstanceState) {
            container = new FrameLayout(this);
            setContentView(container);
        }

        @Override
        protected void onDestroyImpl() {
        }
    }

    @After
    public void tearDown() throws Exception {
        LayoutBitmapManager.instance().clear();
        GlideTestTools.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Opens the module on a two-photo preview table (in a CardView, as both previews hold it) and
     * returns the module's root view, with the edit table synced from the preview.
     */
    private View open(EditModule editModule) {
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        InitTools.init(app);
        idle();

        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        List<Uri> uris = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            Uri uri = Uri.parse("content://media/external/images/media/" + i);
            uris.add(uri);
            LayoutBitmapManager.instance().putAllBitmap(uri, i, Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888),
                    Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888), null, null);
        }
        List<JigsawData> layouts = LayoutDataMaker.instance().getLayoutDataList(uris, LayoutDataMaker.LayoutType.MODULE_1_1);
        JigsawData data = layouts.get(0);

        PGEditCoreAPI api = new PGEditCoreAPI(activity);
        int[] previewSize = PhotoTools.getPreviewFreeTableSize(data.getWidth(), data.getHeight());
        mCard = new CardView(activity);
        mPreviewTable = new JigsawPreviewTableView(activity);
        mPreviewTable.showJigsawView(data, JigsawItemViewMaker.getPreviewMaker(previewSize[0], previewSize[1], api, activity));
        mCard.addView(mPreviewTable, new FrameLayout.LayoutParams(previewSize[0], previewSize[1]));
        FrameLayout moduleContainer = new FrameLayout(activity);
        activity.container.addView(mCard, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.container.addView(moduleContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        idle();

        mEditSize = PhotoTools.getEditPhotoSize(data);
        PreviewToEditBundle previewToEdit = new PreviewToEditBundle();
        previewToEdit.setTableWidth(mEditSize[0]);
        previewToEdit.setTableHeight(mEditSize[1]);
        Rect previewRect = new Rect();
        mPreviewTable.getGlobalVisibleRect(previewRect);
        previewToEdit.setTableRect(previewRect);
        previewToEdit.setTableData(data);
        previewToEdit.setTableCard(mCard);
        previewToEdit.setPreviewTableView(mPreviewTable);
        previewToEdit.setLayoutDataList(layouts);
        previewToEdit.setTableType(LayoutDataMaker.LayoutType.MODULE_1_1);
        Bundle bundle = new Bundle();
        bundle.put("key_preview_to_edit", previewToEdit);

        ModuleManagerImpl manager = new ModuleManagerImpl();
        manager.setTag(api);
        manager.attachActivity(activity, moduleContainer);
        manager.addModuleView(editModule, bundle);
        idle();

        View root = moduleContainer.getChildAt(0);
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
        mEditTable.setBgColor(Color.RED, 0);
        mManager.dispatchBackPressed();
        idle();
        assertNull(mManager.getCurrentModule());
        assertEquals(Color.RED, mPreviewTable.getJigsawData().getBgColor());
        assertEquals(View.VISIBLE, mCard.getVisibility());
    }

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
        assertTrue(root.findViewById(R.id.metro).isSelected());
        editBackgroundAndGoBack();
    }

    @Test
    public void posterEditorOpensWithoutFrameAndTileAndClosesBackIntoItsCard() {
        View root = open(new PosterEditModule());
        assertEquals(View.GONE, root.findViewById(R.id.frame).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.metro).getVisibility());
        editBackgroundAndGoBack();
    }

    @Test
    public void savingAPosterWritesAJpegUnderDcimCameraAndAddsItToTheHistory() throws Exception {
        View root = open(new PosterEditModule());
        ViewGroup toolbar = (ViewGroup) root.findViewById(R.id.edit_toolbar);
        toolbar.getChildAt(2).performClick();
        idle();

        assertTrue(mManager.getCurrentModule() instanceof ShareModule);
        String path = (String) mEditTable.getTag(R.id.save_photo);
        assertTrue(path, path.contains("DCIM/Camera/puzzle_") && path.endsWith(".jpg"));
        byte[] head = new byte[2];
        FileInputStream in = new FileInputStream(new File(path));
        assertEquals(2, in.read(head));
        in.close();
        assertEquals((byte) 0xFF, head[0]);
        assertEquals((byte) 0xD8, head[1]);

        List<AbstractCardGroup> groups = StoreManager.getInstance().load().getPosterLib().getItems();
        AbstractCardGroup history = groups.get(groups.size() - 1);
        assertEquals("history", history.getName());
        AbstractCard saved = (AbstractCard) history.getItems().get(history.getItems().size() - 1);
        assertEquals("file://" + path, saved.getIcon());
    }

    @Test
    public void tappingAPhotoSelectsItWithTheFocusMenuAndRotateTurnsIt() {
        View root = open(new EditModule());
        JigsawImageView2 photo = (JigsawImageView2) mEditTable.getJigsawPhotoTableView().getJigsawItemViewList().get(0);
        View image = photo.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();

        assertTrue(mEditTable.isSelected());
        assertEquals(View.VISIBLE, root.findViewById(R.id.focus_menu).getVisibility());
        assertTrue(root.findViewById(R.id.filter).isSelected());
        ViewGroup bottomMenu = (ViewGroup) root.findViewById(R.id.bottom_menu_layout);
        assertTrue(bottomMenu.getChildAt(bottomMenu.getChildCount() - 1) instanceof FilterMenuLayout);

        Matrix before = new Matrix(photo.getCurrentMatrix());
        root.findViewById(R.id.rotation).performClick();
        idle();
        float[] start = {0, 0};
        float[] end = {0, 0};
        before.mapPoints(start);
        photo.getCurrentMatrix().mapPoints(end);
        assertTrue(start[0] != end[0] || start[1] != end[1]);
    }
}
