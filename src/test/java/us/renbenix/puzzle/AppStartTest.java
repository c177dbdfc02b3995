/*
 * Boots the real MainActivity under Robolectric with native graphics and checks the start-up flow.
 * The first launch shows the guide, and skipping it leads to the layout home. Later launches show
 * the splash for about a second, back on home finishes the activity, and the template home opens
 * the store. One LocalServer serves both URL properties for the whole class, and Glide is torn
 * down after each test so the next application start can set it up again. Time moves only through
 * idle(), which advances the main looper's clock. save() renders reached screens to PNG files.
 */
package us.renbenix.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import localserver.LocalServer;
import us.renbenix.fonts.FontManager;
import us.renbenix.location.PGLocationManager;
import us.renbenix.puzzle.adapter.TemplateAdapter;
import us.renbenix.puzzle.appbase.glide.GlideTestTools;
import us.renbenix.puzzle.appbase.widget.viewpager.AutoPeepViewPager;
import us.renbenix.puzzle.model.HomePreferences;
import us.renbenix.puzzle.module.LayoutFragment;
import us.renbenix.puzzle.module.StoreActivity;
import us.renbenix.puzzle.module.gallery.view.PreviewGalleryView;
import us.renbenix.puzzle.module.store.model.StoreManager;
import us.renbenix.puzzle.module.preview.view.FreePreviewView;
import us.renbenix.puzzle.view.GuideFragment;
import us.renbenix.puzzle.view.HomeFragment;
import us.renbenix.puzzle.view.SplashFragment;
import us.renbenix.puzzle.view.widget.BlurView;

/**
 * Starts the app as it is (MainApplication, MainActivity) with the local weather/geocoder
 * stand-in, and saves a picture of each screen it reaches under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    /**
     * Started once per class. Both URL properties are set before any application start and cleared
     * after the last test.
     */
    private static LocalServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = new LocalServer(0);
        System.setProperty("renbenix.url.forecast", sServer.origin());
        System.setProperty("renbenix.url.baidu_geocoder", sServer.origin());
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
        System.clearProperty("renbenix.url.forecast");
        System.clearProperty("renbenix.url.baidu_geocoder");
    }

    @After
    public void resetGlide() throws Exception {
        // Each test starts the application again, and Glide's static instance would make the next
        // setup throw.
        GlideTestTools.reset();
    }

    @Test
    public void firstStartShowsTheGuideWhichInstallsEffectsAndSkipsToHomeOnce() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advances the main looper by three seconds so delayed and posted start-up work runs
        // before the checks.
        idle(Duration.ofSeconds(3));
        assertTrue(content(activity) instanceof GuideFragment);
        assertTrue(HomePreferences.isInstallSDK(activity));
        // every library was started: the idle part (fonts, location) and the background part (store)
        assertNotNull(FontManager.getInstance().getFontLib());
        assertNotNull(PGLocationManager.getInstance().getLocationService());
        assertNotNull(StoreManager.getInstance().load());
        save(activity, "1-guide");

        activity.findViewById(R.id.guide_skip).performClick();
        idle(Duration.ofSeconds(1));
        assertHome(activity);
        save(activity, "2-home");

        // Preferences persist within the test, so a second launch after the skip goes to the
        // splash. This is checked without idling, before the splash can give way to home.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(content(again) instanceof SplashFragment);
    }

    @Test
    public void guideRecreatedByTheSystemStillSkipsToHome() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(Duration.ofSeconds(1));
        // recreate() destroys and rebuilds the activity as the system would. The container must
        // then hold one child, not the old guide plus a new one.
        MainActivity activity = controller.recreate().get();
        idle(Duration.ofSeconds(1));
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.main_container)).getChildCount());

        activity.findViewById(R.id.guide_skip).performClick();
        idle(Duration.ofSeconds(1));
        assertHome(activity);
    }

    @Test
    public void laterStartShowsTheSplashForOneSecondThenHome() throws Exception {
        // Marks the guide as skipped so the launch goes to the splash.
        HomePreferences.setGuideSkip(RuntimeEnvironment.getApplication(), true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // At 900 ms the splash is still showing. Another 200 ms, 1100 ms in all, must have reached
        // home.
        idle(Duration.ofMillis(900));
        assertTrue(content(activity) instanceof SplashFragment);
        save(activity, "3-splash");

        idle(Duration.ofMillis(200));
        assertHome(activity);
    }

    @Test
    public void backOnHomeLeavesTheApp() {
        HomePreferences.setGuideSkip(RuntimeEnvironment.getApplication(), true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(Duration.ofSeconds(2));
        assertFalse(activity.isFinishing());

        // Back on home finishes the activity at once, without any idling.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeFragmentShowsTemplatesOverTheBlurAndOpensTheStore() throws Exception {
        HomePreferences.setGuideSkip(RuntimeEnvironment.getApplication(), true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // commitNow attaches HomeFragment synchronously, so its views exist right away.
        activity.getFragmentManager().beginTransaction().replace(R.id.main_container, new HomeFragment()).commitNow();
        Bitmap markArt = BitmapFactory.decodeResource(activity.getResources(), R.drawable.home_mark);
        // The centre pixel of the raw mark drawable, compared with what the BlurView draws before
        // and after its blur.
        int before = markArt.getPixel(markArt.getWidth() / 2, markArt.getHeight() / 2);
        View root = activity.getWindow().getDecorView();
        // Measures and lays out the decor view at its current size by hand, so the views have
        // sizes before pixel() draws them.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        BlurView mark = activity.findViewById(R.id.home_mark);
        assertEquals(before, pixel(mark));
        long end = System.currentTimeMillis() + 10000;
        // Waits up to ten seconds of wall time for the drawn centre pixel to change. The blur may
        // be computed off the main thread, so the looper is idled each round to deliver it.
        while (pixel(mark) == before && System.currentTimeMillis() < end) {
            idle(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertNotEquals(before, pixel(mark));
        idle(Duration.ofSeconds(1));
        AutoPeepViewPager pager = activity.findViewById(R.id.home_pager);
        assertEquals(6, pager.getAdapter().getCount());
        save(activity, "4-template-home");

        // Jumps to page 2 without animation so its item view is in place before the click.
        pager.setCurrentItem(2, false);
        idle(Duration.ofMillis(100));
        ((TemplateAdapter) pager.getAdapter()).getItemView(2).performClick();
        // The template at position 2 opens the store at position 2, and the poster opens it at
        // position 0.
        save(assertStore(activity, 2), "5-store");
        activity.findViewById(R.id.home_poster).performClick();
        assertStore(activity, 0);
    }

    /**
     * Takes the next intent the activity started and checks that it targets StoreActivity and
     * carries the position inside the key_store_bundle extra. It then launches the store from that
     * intent, checks that it has not finished itself after one second, and returns it.
     */
    private static Activity assertStore(Activity activity, int position) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(position, intent.getBundleExtra("key_store_bundle").getInt("key_store_position"));
        Activity store = Robolectric.buildActivity(StoreActivity.class, intent).setup().get();
        idle(Duration.ofSeconds(1));
        assertFalse(store.isFinishing());
        return store;
    }

    /**
     * The ids come from the module's R class, not the app's, because these views live in that
     * module.
     */
    private static void assertHome(Activity activity) {
        assertTrue(content(activity) instanceof LayoutFragment);
        assertTrue(activity.findViewById(us.renbenix.puzzle.module.R.id.preview_preview) instanceof FreePreviewView);
        View gallery = activity.findViewById(us.renbenix.puzzle.module.R.id.preview_gallery);
        assertTrue(gallery instanceof PreviewGalleryView && gallery.isShown());
    }

    private static Fragment content(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.main_container);
    }

    /**
     * Advances the main looper's clock by the duration and runs every task due by then, so timed
     * posts fire without real waiting.
     */
    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * Draws the view into a new bitmap of its size and returns the centre pixel. The view must
     * already be laid out, because createBitmap throws on a zero width or height.
     */
    private static int pixel(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /**
     * Writes a PNG of the whole window to target/screens/<name>.png, relative to the working
     * directory, creating the directory when it is absent.
     */
    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The drawing clock of a window that never draws stays at 0, before every animation.
        Field attachInfo = View.class.getDeclaredField("mAttachInfo");
        attachInfo.setAccessible(true);
        Object info = attachInfo.get(root);
        Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
        drawingTime.setAccessible(true);
        // Setting the clock to uptimeMillis, which idle() has advanced, draws animations at their
        // current point. The private field names must match the platform's View internals.
        drawingTime.setLong(info, SystemClock.uptimeMillis());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // The quality value of 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
