package us.renbenix.puzzle.module.preview.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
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

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import us.renbenix.puzzle.appbase.glide.DisplayConfig;
import us.renbenix.puzzle.appbase.glide.GlideTestTools;
import us.renbenix.puzzle.module.BaseResultPathActivity;
import us.renbenix.puzzle.module.LayoutFragment;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.gallery.GalleryManager;
import us.renbenix.puzzle.module.gallery.model.bean.MediaItem;
import us.renbenix.puzzle.module.gallery.model.cache.Key;
import us.renbenix.puzzle.module.gallery.view.PreviewGalleryView;
import us.renbenix.puzzle.module.jigsaw.data.JigsawData;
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
        Application app = RuntimeEnvironment.getApplication();
        InitTools.init(app);
        BaseResultPathActivity host = Robolectric.buildActivity(BaseResultPathActivity.class).setup().get();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, new LayoutFragment()).commitNow();
        idle();

        PreviewGalleryView gallery = host.findViewById(R.id.preview_gallery);
        gallery.selectedItem(MediaItem.createAnonymityItem(2, photo(app, "a.png", Color.RED)));
        gallery.selectedItem(MediaItem.createAnonymityItem(2, photo(app, "b.png", Color.BLUE)));
        idle();

        RecyclerView strip = host.findViewById(R.id.preview_recycler);
        PreviewRecyclerAdapter adapter = (PreviewRecyclerAdapter) strip.getAdapter();
        assertEquals(LayoutDataMaker.instance().getLayoutDataList(2, LayoutDataMaker.LayoutType.MODULE_1_1).size(),
                adapter.getItemCount());
        JigsawData before = table(adapter).getJigsawData();
        assertEquals(2, before.getJigsawItemDataList().size());

        // The toolbar's expand image (its last child) steps 1:1 -> 4:3 -> 3:4 -> 1:1.
        ViewGroup toolbar = host.findViewById(R.id.preview_toolbar);
        toolbar.getChildAt(toolbar.getChildCount() - 1).performClick();
        idle();
        JigsawData after = table(adapter).getJigsawData();
        float[] next = before.getWidth() != before.getHeight() ? new float[]{before.getHeight(), before.getWidth()}
                : new float[]{1f, 0.75f};
        if (before.getWidth() == 0.75f) {
            next = new float[]{1f, 1f};
        }
        assertEquals(next[0], after.getWidth(), 0f);
        assertEquals(next[1], after.getHeight(), 0f);

        table(adapter).performClick();
        idle();
        assertNotNull(host.findViewById(R.id.free_edit_table));
        assertTrue(host.findViewById(R.id.free_edit_table).isShown());
    }

    private static JigsawPreviewTableView table(PreviewRecyclerAdapter adapter) {
        return (JigsawPreviewTableView) adapter.getItem(0).getPreviewTable();
    }

    private static void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A photo file, with the thumbnail the gallery grid has already cached for it. */
    private static Uri photo(Application app, String name, int color) throws Exception {
        File file = new File(app.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.fromFile(file);
        GalleryManager.getInstance().putCache(new Key(uri, DisplayConfig.SMALL_SIZE), bitmap);
        return uri;
    }
}
