package us.renbenix.puzzle.module.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import us.renbenix.edit.sdk.core.PGEditCoreAPI;
import us.renbenix.puzzle.appbase.BaseActivity;
import us.renbenix.puzzle.appbase.glide.GlideTestTools;
import us.renbenix.puzzle.appbase.module.Bundle;
import us.renbenix.puzzle.appbase.module.ModuleManagerImpl;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.edit.view.EditModule;
import us.renbenix.puzzle.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.puzzle.module.jigsaw.data.JigsawData;
import us.renbenix.puzzle.module.jigsaw.tableview.JigsawPreviewTableView;
import us.renbenix.puzzle.module.layout.data.LayoutBitmapManager;
import us.renbenix.puzzle.module.layout.data.LayoutDataMaker;
import us.renbenix.puzzle.module.preview.PreviewToEditBundle;
import us.renbenix.puzzle.module.tools.PhotoTools;
import us.renbenix.puzzle.tools.InitTools;

/**
 * Share to a site from the share screen reached by saving a collage in the editor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShareToSiteTest {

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
     * Opens the editor on a two-photo layout (as EditModuleTest does), saves through the toolbar's
     * expand button and returns the share screen with the saved path.
     */
    private View openShareScreen(String[] savedPath) {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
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
        CardView card = new CardView(activity);
        JigsawPreviewTableView previewTable = new JigsawPreviewTableView(activity);
        previewTable.showJigsawView(data, JigsawItemViewMaker.getPreviewMaker(previewSize[0], previewSize[1], api, activity));
        card.addView(previewTable, new FrameLayout.LayoutParams(previewSize[0], previewSize[1]));
        FrameLayout moduleContainer = new FrameLayout(activity);
        activity.container.addView(card, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.container.addView(moduleContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        idle();

        int[] editSize = PhotoTools.getEditPhotoSize(data);
        PreviewToEditBundle previewToEdit = new PreviewToEditBundle();
        previewToEdit.setTableWidth(editSize[0]);
        previewToEdit.setTableHeight(editSize[1]);
        Rect previewRect = new Rect();
        previewTable.getGlobalVisibleRect(previewRect);
        previewToEdit.setTableRect(previewRect);
        previewToEdit.setTableData(data);
        previewToEdit.setTableCard(card);
        previewToEdit.setPreviewTableView(previewTable);
        previewToEdit.setLayoutDataList(layouts);
        previewToEdit.setTableType(LayoutDataMaker.LayoutType.MODULE_1_1);
        Bundle bundle = new Bundle();
        bundle.put("key_preview_to_edit", previewToEdit);

        ModuleManagerImpl manager = new ModuleManagerImpl();
        manager.setTag(api);
        manager.attachActivity(activity, moduleContainer);
        manager.addModuleView(new EditModule(), bundle);
        idle();

        ViewGroup toolbar = (ViewGroup) moduleContainer.findViewById(R.id.edit_toolbar);
        toolbar.getChildAt(toolbar.getChildCount() - 1).performClick();
        idle();
        assertTrue(manager.getCurrentModule() instanceof ShareModule);
        savedPath[0] = (String) moduleContainer.findViewById(R.id.free_edit_table).getTag(R.id.save_photo);
        assertTrue(new File(savedPath[0]).isFile());
        return ((ShareModule) manager.getCurrentModule()).getView();
    }

    private static void installShareApp(Application app, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName component = new ComponentName(packageName, packageName + ".ShareActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("image/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /**
     * The Facebook item: not installed, the install toast and no share; installed, its app gets
     * the saved JPEG.
     */
    @Test
    public void tappingASiteSharesTheSavedPictureOnlyWhenItsAppIsInstalled() {
        String[] path = new String[1];
        View share = openShareScreen(path);
        Application app = RuntimeEnvironment.getApplication();

        share.findViewById(R.id.share_facebook).performClick();
        idle();
        assertEquals(app.getString(R.string.share_install), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        installShareApp(app, "com.facebook.katana");
        share.findViewById(R.id.share_facebook).performClick();
        idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, started.getAction());
        assertEquals("com.facebook.katana", started.getPackage());
        assertEquals(Uri.fromFile(new File(path[0])), started.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
