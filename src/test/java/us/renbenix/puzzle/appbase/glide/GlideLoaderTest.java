/*
 * Checks GlideLoader on a real PNG in the cache directory. A GlideView loads it asynchronously at
 * a requested size, and getImageFromCache returns a bitmap at that size from a background thread.
 * The test writes a 40x20 red image and asks for 20x10 both ways. It then drains the main looper
 * for up to ten seconds until the view has a drawable and the FutureTask is done, and checks both
 * sizes and a pixel.
 */
package us.renbenix.puzzle.appbase.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GlideLoaderTest {

    @After
    public void resetGlide() throws Exception {
        // Glide's static instance outlives the test, and the next application setup would throw if
        // it were still set.
        GlideTestTools.reset();
    }

    @Test
    public void loadsAFileIntoAGlideViewAndSynchronouslyAtAGivenSize() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "photo.png");
        Bitmap source = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        final Uri uri = Uri.fromFile(file);
        final GlideLoader loader = GlideLoader.getInstance();
        loader.init(app);

        GlideView view = new GlideView(app);
        view.load(uri.toString(), new ImageSize(20, 10));
        // Runs on its own thread, so a blocking load does not hold up the main thread that the
        // loop below keeps idling.
        FutureTask<Bitmap> cached = new FutureTask<>(() -> loader.getImageFromCache(uri, new ImageSize(20, 10)));
        new Thread(cached).start();
        long end = System.currentTimeMillis() + 10000;
        while ((view.getDrawable() == null || !cached.isDone()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals(20, view.getDrawable().getIntrinsicWidth());
        assertEquals(10, view.getDrawable().getIntrinsicHeight());
        Bitmap bitmap = cached.get();
        assertEquals(20, bitmap.getWidth());
        assertEquals(10, bitmap.getHeight());
        // Scaling the uniform red 40x20 image down to 20x10 keeps it red, so an interior pixel
        // such as (5, 5) must be red.
        assertTrue(bitmap.getPixel(5, 5) == Color.RED);
    }
}
