/*
 * Before each test, copies the pg_store.db asset to the app's database path, opens the poster and
 * poster-item DAOs on it, and has StoreTools.sortStoreLib build a StoreLib from every row of both
 * tables. The tests check how posters are grouped and split into ratio buckets, how filterByCount
 * keeps only cards with a given photo count, and how history beans become the last group. The ids
 * helpers turn card lists into id lists for comparison. sorted is used where the order inside a
 * bucket does not matter.
 */
package us.renbenix.puzzle.module.store.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.SparseArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import us.renbenix.puzzle.module.store.model.AbstractCard;
import us.renbenix.puzzle.module.store.model.AbstractCardGroup;
import us.renbenix.puzzle.module.store.model.CardLib;
import us.renbenix.puzzle.module.store.model.HistoryCard;
import us.renbenix.puzzle.module.store.model.HistoryGroup;
import us.renbenix.puzzle.module.store.model.PosterCard;
import us.renbenix.puzzle.module.store.model.StoreLib;
import us.renbenix.puzzle.module.store.model.db.HistoryBean;
import us.renbenix.puzzle.module.store.model.db.PosterBeanDao;
import us.renbenix.puzzle.module.store.model.db.PosterItemsDao;

/**
 * The store library as LoadAsyncTask builds it from the shipped pg_store.db: groups, ratio
 * buckets, the live store's photo-count filter and the history group.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StoreToolsTest {

    private StoreLib mStoreLib;

    @Before
    public void loadShippedStore() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The copy must come before the DAOs are opened, so they read the shipped file.
        FileTools.copyAssetsFileTo(context, "pg_store.db", context.getDatabasePath("pg_store.db"));
        PosterBeanDao.getInstance().init(context);
        PosterItemsDao.getInstance().init(context);
        mStoreLib = StoreTools.sortStoreLib(PosterBeanDao.getInstance().queryAll(),
                PosterItemsDao.getInstance().queryAll());
    }

    @Test
    public void postersAreGroupedAndSplitByRatioMetroCardsApart() {
        List<AbstractCardGroup> groups = mStoreLib.getPosterLib().getItems();
        assertEquals("simple", groups.get(0).getName());
        assertEquals("travel", groups.get(1).getName());
        // Only the two poster groups are in the poster lib, because the metro cards go into a
        // separate lib.
        assertEquals(2, groups.size());

        SparseArray<List<AbstractCard>> maps = groups.get(0).getMaps();
        // Cards 1, 2 and 5 fall in the KEY_1B1 bucket and 3, 4 and 6 in KEY_OTHER. getItems still
        // lists all six in id order.
        assertEquals(ids(1, 2, 5), sorted(ids(maps.get(StoreTools.KEY_1B1))));
        assertEquals(ids(3, 4, 6), sorted(ids(maps.get(StoreTools.KEY_OTHER))));
        assertEquals(ids(1, 2, 3, 4, 5, 6), ids(groups.get(0).getItems()));
        // nextKey steps KEY_ALL to KEY_1B1 and KEY_OTHER back to KEY_ALL. These are the first and
        // last steps of the cycle the store screen walks.
        assertEquals(StoreTools.KEY_1B1, StoreTools.nextKey(StoreTools.KEY_ALL, maps));
        assertEquals(StoreTools.KEY_ALL, StoreTools.nextKey(StoreTools.KEY_OTHER, maps));

        // For every card, its declared photoCount must equal the number of its items typed
        // "photo". The card name is the assert message, so a mismatch names the card.
        for (AbstractCardGroup<AbstractCard> group : groups) {
            for (AbstractCard card : group.getItems()) {
                int photos = 0;
                for (us.renbenix.puzzle.module.store.model.db.PosterItem item : ((PosterCard) card).getItems()) {
                    photos += "photo".equals(item.getItemType()) ? 1 : 0;
                }
                assertEquals(card.getName(), Integer.parseInt(card.getPhotoCount()), photos);
            }
        }

        List<AbstractCardGroup> metro = mStoreLib.getMetroLib().getItems();
        assertEquals(1, metro.size());
        assertEquals(ids(100, 101, 102), ids(metro.get(0).getItems()));
    }

    @Test
    public void liveStoreKeepsOnlyCardsOfThePhotoCount() {
        // The history is inserted first with no rows. The filtered lib still has only two groups,
        // so no history group is among them.
        StoreTools.insertHistoryToStoreLib(new ArrayList<HistoryBean>(), mStoreLib);
        CardLib twoPhotos = StoreTools.filterByCount(2, mStoreLib.getPosterLib());

        List<AbstractCardGroup> groups = twoPhotos.getItems();
        assertEquals(2, groups.size());
        assertEquals(ids(2, 3, 4), sorted(ids(groups.get(0).getItems())));
        // filterByCount(2) keeps cards 2, 3 and 4 from the first group and card 10 from the
        // second.
        assertEquals(ids(10), ids(groups.get(1).getItems()));
        // After filtering, the second group's map holds no KEY_OTHER list.
        assertNull(groups.get(1).getMaps().get(StoreTools.KEY_OTHER));
    }

    @Test
    public void historyRowsBecomeTheLastGroup() {
        HistoryBean bean = new HistoryBean();
        bean.setId(7);
        bean.setIcon("file:///sdcard/saved.jpg");
        bean.setWidth("1.0");
        bean.setHeight("1.0");
        bean.setGroupName("history");
        bean.setPhotoCount("2");
        bean.setContent("{}");

        // Bean fields carry over to the card: the id becomes getDbId, and the icon and content
        // come through unchanged.
        StoreTools.insertHistoryToStoreLib(Collections.singletonList(bean), mStoreLib);

        List<AbstractCardGroup> groups = mStoreLib.getPosterLib().getItems();
        AbstractCardGroup last = groups.get(groups.size() - 1);
        assertTrue(last instanceof HistoryGroup);
        assertEquals("history", last.getName());
        HistoryCard card = (HistoryCard) last.getItems().get(0);
        assertEquals(7, card.getDbId());
        assertEquals("file:///sdcard/saved.jpg", card.getIcon());
        assertEquals("{}", card.getContent());
    }

    private static List<Integer> ids(int... ids) {
        List<Integer> list = new ArrayList<>();
        for (int id : ids) {
            list.add(id);
        }
        return list;
    }

    private static List<Integer> ids(List<? extends AbstractCard> cards) {
        List<Integer> list = new ArrayList<>();
        for (AbstractCard card : cards) {
            list.add(card.getId());
        }
        return list;
    }

    private static List<Integer> sorted(List<Integer> list) {
        Collections.sort(list);
        return list;
    }
}
