package us.renbenix.puzzle.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import us.renbenix.edit.sdk.core.PGEditCoreAPI;
import us.renbenix.puzzle.appbase.glide.GlideTestTools;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.camera.CameraActivity;
import us.renbenix.puzzle.module.gallery.GalleryManager;
import us.renbenix.puzzle.module.layout.data.LayoutDataMaker;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp")
public class LayoutFragmentTest {

    @After
    public void tearDown() throws Exception {
        GlideTestTools.reset();
    }

    @Test
    public void showsTheFreePreviewModuleWithItsGalleryWhoseCameraButtonOpensTheCameraAndBackLeavesIt() {
        Application app = RuntimeEnvironment.getApplication();
        PGEditCoreAPI.init(app);
        ViewTools.getInstance().init(app);
        LayoutDataMaker.instance().init(app);
        GalleryManager.getInstance().init(app);
        BaseResultPathActivity host = Robolectric.buildActivity(BaseResultPathActivity.class).setup().get();

        LayoutFragment fragment = new LayoutFragment();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup container = host.findViewById(R.id.layout_container);
        View preview = container.getChildAt(0);
        assertSame(preview, host.findViewById(R.id.preview_root));
        assertTrue(preview.isShown());
        assertTrue(host.findViewById(R.id.preview_gallery).isShown());

        host.findViewById(R.id.gallery_pager_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        assertEquals(0x4081, camera.requestCode);

        // Back pops the last module (its gallery stops listening) and leaves it to the activity.
        assertFalse(fragment.onBackPressed());
    }
}
