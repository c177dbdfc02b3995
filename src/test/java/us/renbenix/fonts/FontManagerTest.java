/*
 * Checks that FontManager's init fills its font library asynchronously and that typefaces are
 * looked up by name. The test polls for the library and compares it with a direct read of the same
 * asset list. It then checks the first font's name, expects a Typeface for a listed name and
 * expects null for an unknown one.
 */
package us.renbenix.fonts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.fonts.data.Font;
import us.renbenix.fonts.tools.FontTools;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FontManagerTest {

    @Test
    public void initLoadsTheAssetFontLibInTheBackground() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FontManager manager = FontManager.getInstance();
        manager.init(context);
        // Ten-second deadline. If the library never appears, the loop just exits and the getFonts
        // call below throws, so the test fails instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (manager.getFontLib() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // Runs the main-thread tasks posted so far, so a load that hands its result back
            // through the main looper can finish.
            shadowOf(Looper.getMainLooper()).idle();
        }

        List<String> names = new ArrayList<>();
        for (Font font : manager.getFontLib().getFonts()) {
            names.add(font.getName());
        }
        // The expected count is read from the same asset that FONT_LIB_NAME names, so the test
        // does not hard-code how many fonts ship.
        assertEquals(FontTools.readFontLib(context, FontManager.FONT_LIB_NAME).size(), names.size());
        assertEquals("DejaVuSansMono", names.get(0));
        assertNotNull(manager.getTypeface("DejaVuSerif"));
        assertNull(manager.getTypeface("NoSuchFont"));
    }
}
