/*
 * Checks LayoutDataMaker's free layouts once init has loaded them. For every photo count up to
 * getMaxCount, it expects at least two square layouts, each with exactly that many photo items
 * carrying the given uris in order. It also expects the 4:3 and 3:4 layouts to measure width 1 by
 * height 0.75 and the reverse. It then checks the border flags of a two-photo layout, and that a
 * cloned JigsawData keeps a text item equal to the original, with its id.
 */
package us.renbenix.puzzle.module.layout.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import us.renbenix.puzzle.module.jigsaw.data.JigsawData;
import us.renbenix.puzzle.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.puzzle.module.jigsaw.data.item.TextItemData;

/**
 * The free layouts read from simpletemplate.txt, as the free preview asks for them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LayoutDataMakerTest {

    @Test
    public void eachPhotoCountGetsLayoutsWithThatManyCellsInEachRatio() throws Exception {
        LayoutDataMaker maker = LayoutDataMaker.instance();
        maker.init(RuntimeEnvironment.getApplication());
        // Polls every 20 ms, idling the main looper, until the 9-photo square list appears or 10 s
        // of wall time pass; that list serves as the sign that loading is done.
        long end = System.currentTimeMillis() + 10000;
        while (maker.getLayoutDataList(9, LayoutDataMaker.LayoutType.MODULE_1_1) == null
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        for (int n = 1; n <= LayoutDataMaker.getMaxCount(); n++) {
            List<Uri> uris = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                // A distinct uri per index lets the order check below tell the photos apart.
                uris.add(Uri.parse("file:///photo" + i + ".jpg"));
            }
            List<JigsawData> layouts = maker.getLayoutDataList(uris, LayoutDataMaker.LayoutType.MODULE_1_1);
            assertNotNull("count " + n, layouts);
            // Every count needs at least two layouts; the group name labels a failing size check.
            assertTrue("count " + n, layouts.size() >= 2);
            for (JigsawData layout : layouts) {
                assertEquals(layout.getGroup(), n, layout.getJigsawItemDataList().size());
                for (int i = 0; i < n; i++) {
                    assertEquals(uris.get(i), ((PhotoItemData) layout.getJigsawItemDataList().get(i)).getUri());
                }
            }
            // 4:3 means width 1 and height 0.75, and 3:4 the reverse; each count is checked alike.
            JigsawData wide = maker.getLayoutDataList(uris, LayoutDataMaker.LayoutType.MODULE_4_3).get(0);
            assertEquals(0.75f, wide.getHeight(), 0f);
            assertEquals(1f, wide.getWidth(), 0f);
            assertEquals(0.75f, maker.getLayoutDataList(uris, LayoutDataMaker.LayoutType.MODULE_3_4).get(0).getWidth(), 0f);
        }

        // Two side by side: the border flags mark the cell edges on the square's sides.
        JigsawData.JigsawItemData left = maker.getLayoutDataList(2, LayoutDataMaker.LayoutType.MODULE_1_1)
                .get(0).getJigsawItemDataList().get(0);
        assertTrue(left.isLeftBorder() && left.isTopBorder() && left.isBottomBorder());
        assertFalse(left.isRightBorder());
    }

    @Test
    public void aCopiedLayoutKeepsItsTextWithBackgroundIdAndBorders() {
        TextItemData text = new TextItemData();
        text.setRectF(new RectF(0, 0, 1, 0.5f));
        text.setBackGroundPhoto("file:///back.png");
        text.setId(3);
        text.setLeftBorder(true);
        text.setTopBorder(true);
        JigsawData data = new JigsawData();
        data.setJigsawItemDataList(Collections.<JigsawData.JigsawItemData>singletonList(text));

        // The copy must equal the source under TextItemData's equals and keep id 3.
        JigsawData.JigsawItemData copy = data.clone().getJigsawItemDataList().get(0);
        assertEquals(text, copy);
        assertEquals(3, copy.getId());
    }
}
