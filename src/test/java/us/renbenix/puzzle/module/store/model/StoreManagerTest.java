/*
 * Brings up the font, location, weather and store singletons, then polls StoreManager.load until
 * both the store and the font library are ready. The tests check the loaded template groups, the
 * jigsaw data that a poster card yields for chosen photos, and how edit layouts are filtered by
 * photo count. They also check that a saved collage survives a trip through the history. Every
 * test reads mStoreLib, filled by loadStore, and passes the two file URIs in mUris as the user's
 * photos.
 */
package us.renbenix.puzzle.module.store.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;
import java.util.List;

import us.renbenix.fonts.FontManager;
import us.renbenix.location.PGLocationManager;
import us.renbenix.puzzle.module.jigsaw.data.JigsawData;
import us.renbenix.puzzle.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.puzzle.module.jigsaw.data.item.TextItemData;
import us.renbenix.puzzle.module.store.model.db.HistoryBean;
import us.renbenix.weather.PGWeatherManager;

/**
 * The store as the screens load it (StoreManager.load from the shipped pg_store.db) and a saved
 * collage in the history, reopened on other photos.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StoreManagerTest {

    private final List<Uri> mUris = Arrays.asList(Uri.parse("file:///a.jpg"), Uri.parse("file:///b.jpg"));
    private StoreLib mStoreLib;

    @Before
    public void loadStore() throws Exception {
        // Background loads run in place, so none outlives the test.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Context context = RuntimeEnvironment.getApplication();
        // what the app starts before the store (InitTools): fonts, location and weather for texts
        FontManager.getInstance().init(context);
        PGLocationManager.getInstance().init(context);
        PGWeatherManager.getInstance().init(context);
        StoreManager.getInstance().init(context);
        // Polls for at most 20 seconds. Each pass calls load again, since the loop takes a null
        // result as not ready yet, and idles the main looper so posted callbacks can fill in the
        // font library.
        long end = System.currentTimeMillis() + 20000;
        // Both conditions are needed: the text items checked later are given a font, so the font
        // library must exist too.
        while ((mStoreLib == null || FontManager.getInstance().getFontLib() == null)
                && System.currentTimeMillis() < end) {
            mStoreLib = StoreManager.getInstance().load();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If the deadline passes with no store, the setup fails here instead of with a null
        // pointer inside a test.
        assertNotNull(mStoreLib);
    }

    @Test
    public void loadGivesTheTemplateGroupsAndTheirPosters() {
        List<AbstractCardGroup> groups = mStoreLib.getPosterLib().getItems();
        assertEquals("simple", groups.get(0).getName());
        assertEquals("travel", groups.get(1).getName());
        // The history group comes last whatever the template groups are.
        assertEquals(HistoryGroup.HISTORY_NAME, groups.get(groups.size() - 1).getName());
        assertEquals(3, mStoreLib.getMetroLib().getItems().get(0).getItems().size());

        PosterCard twoPhotos = (PosterCard) groups.get(0).getItems().get(1);
        // Photo items take the URIs in order, so the photo item at list index 1 gets the second
        // URI. The same item carries a circle mask from the assets, and the text item after it
        // keeps the template's text and font.
        JigsawData data = StoreManager.getPosterJigsawData(mUris, twoPhotos);
        assertEquals(mUris.get(1), ((PhotoItemData) data.getJigsawItemDataList().get(1)).getUri());
        assertEquals("file:///android_asset/icon/mask_circle.png",
                ((PhotoItemData) data.getJigsawItemDataList().get(1)).getMaskPath());
        TextItemData text = (TextItemData) data.getJigsawItemDataList().get(2);
        assertEquals("Two", text.getContent());
        assertEquals("DejaVuSerif", text.getFont().getName());
    }

    @Test
    public void editLayoutsLeaveOutAVariableCardWithoutThePhotoCount() {
        List<AbstractCard> simple = mStoreLib.getPosterLib().getItems().get(0).getItems();
        // The group holds simple's one-photo card and a VariableCard that wraps only the two-photo
        // poster. With a single URI, only the one-photo layout comes back.
        VariableCard twoPhotos = new VariableCard();
        twoPhotos.setVariableItem(Arrays.asList((PosterCard) simple.get(1)));
        PosterGroup group = new PosterGroup();
        group.setItems(Arrays.asList(simple.get(0), twoPhotos));

        List<JigsawData> layouts = StoreManager.getPosterJigsawDataList(mUris.subList(0, 1), group, 1f);
        assertEquals(1, layouts.size());
        assertEquals(1, StoreManager.getPhotoCount(layouts.get(0)));
    }

    @Test
    public void savedCollageJoinsTheHistoryAndReopensWithNewPhotos() {
        PosterCard onePhoto = (PosterCard) mStoreLib.getPosterLib().getItems().get(0).getItems().get(0);
        JigsawData saved = StoreManager.getPosterJigsawData(mUris.subList(0, 1), onePhoto);
        HistoryBean bean = StoreManager.getInstance().createHistory(saved, "/sdcard/DCIM/Camera/a.jpg");

        assertTrue(StoreManager.getInstance().insertHistory(bean));

        // A fresh load re-reads the history, and the row just inserted shows up as the last card
        // of the last group.
        List<AbstractCardGroup> groups = StoreManager.getInstance().load().getPosterLib().getItems();
        List<AbstractCard> history = groups.get(groups.size() - 1).getItems();
        HistoryCard card = (HistoryCard) history.get(history.size() - 1);
        assertEquals("file:///sdcard/DCIM/Camera/a.jpg", card.getIcon());
        // Reopened with two URIs, the layout still has one photo, so the saved layout, not the
        // number of URIs, sets the photo count. Its text item comes back with "Hello".
        JigsawData reloaded = StoreManager.getPosterHistoryJigsawData(mUris, card);
        assertEquals(1, StoreManager.getPhotoCount(reloaded));
        assertEquals("Hello", ((TextItemData) reloaded.getJigsawItemDataList().get(1)).getContent());
    }
}
