package us.renbenix.puzzle.appbase.glide;

import com.bumptech.glide.Glide;

import java.lang.reflect.Method;

/**
 * Test support: Glide keeps its instance in a static that outlives one Robolectric test, and
 * Glide.setup (GlideLoader.init, run by MainApplication.onCreate) throws once it is set. Tests that
 * set up or use Glide call reset() in @After, so the next test starts without a Glide instance.
 */
public final class GlideTestTools {

    private GlideTestTools() {
    }

    public static void reset() throws Exception {
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
    }
}
