package us.renbenix.puzzle.module.edit.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A sticker mark loads its SVG from the class path (/assets/watermark) and fits the longer side to
 * its maximum length, keeping the shape's proportions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShapeMarkTest {

    @Test
    public void stickerSvgIsLoadedAndFittedToItsMaximumLength() {
        // A1.svg is 100 x 60
        ShapeMark wide = new ShapeMark();
        wide.setPath("/assets/watermark/A1.svg");
        wide.setMaxLength(200);
        wide.commit();
        assertNotNull(wide.getDrawable());
        assertEquals(100, wide.getDrawable().getIntrinsicWidth());
        assertEquals(60, wide.getDrawable().getIntrinsicHeight());
        assertEquals(200f, wide.getWidth(), 0.01f);
        assertEquals(120f, wide.getHeight(), 0.01f);

        // without a maximum the SVG's own size is kept
        ShapeMark plain = new ShapeMark();
        plain.setPath("/assets/watermark/A1.svg");
        plain.commit();
        assertEquals(100f, plain.getWidth(), 0.01f);

        // a missing file leaves the mark without a drawable
        ShapeMark missing = new ShapeMark();
        missing.setPath("/assets/watermark/none.svg");
        missing.commit();
        assertNull(missing.getDrawable());
    }
}
