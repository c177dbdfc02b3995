package us.renbenix.puzzle.module.store.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import us.renbenix.puzzle.appbase.glide.GlideTestTools;
import us.renbenix.puzzle.module.BaseResultPathActivity;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.StoreActivity;
import us.renbenix.puzzle.module.layout.data.LayoutBitmapManager;
import us.renbenix.puzzle.module.store.adapter.PosterPagerAdapter;
import us.renbenix.puzzle.module.store.model.AbstractCard;
import us.renbenix.puzzle.module.store.model.HistoryCard;
import us.renbenix.puzzle.module.store.model.PosterCard;
import us.renbenix.puzzle.module.store.model.StoreManager;
import us.renbenix.puzzle.module.store.model.db.HistoryBean;
import us.renbenix.puzzle.module.store.model.db.HistoryBeanDao;
import us.renbenix.puzzle.module.store.tools.StoreTools;
import us.renbenix.puzzle.tools.InitTools;
import us.renbenix.puzzle.tools.LaunchTools;

/**
 * The poster template store: a tab per group, the ratio filter, deleting a saved collage from the
 * history tab, and a card opening its poster preview.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp")
public class PosterStoreModuleTest {

    @After
    public void tearDown() throws Exception {
        LayoutBitmapManager.instance().clear();
        GlideTestTools.reset();
    }

    @Test
    public void groupsRatiosHistoryDeleteAndACardOpensItsPreview() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Application app = RuntimeEnvironment.getApplication();
        InitTools.init(app);
        idle();
        HistoryBean saved = StoreManager.getInstance().createHistory(StoreManager.getPosterJigsawData(
                Collections.singletonList(Uri.parse("file:///a.jpg")), firstPoster()), "/sdcard/saved.jpg");
        StoreManager.getInstance().insertHistory(saved);

        BaseResultPathActivity home = Robolectric.buildActivity(BaseResultPathActivity.class).setup().get();
        LaunchTools.startStore(home, 0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, intent).setup().get();
        idle();

        TabLayout tabs = store.findViewById(R.id.cpv_tab);
        assertEquals("simple", tabs.getTabAt(0).getText().toString());
        assertEquals("travel", tabs.getTabAt(1).getText().toString());
        assertEquals("history", tabs.getTabAt(tabs.getTabCount() - 1).getText().toString());
        assertNotNull(tabs.getTabAt(0).getIcon());

        // Ratio filter on "simple": all 6, then the 3 square ones, then the 3 others, then all.
        ViewPager pager = store.findViewById(R.id.cpv_pager);
        View expand = expand(store);
        assertEquals(6, grid(pager).getAdapter().getItemCount());
        expand.performClick();
        idle();
        assertEquals(3, grid(pager).getAdapter().getItemCount());
        for (AbstractCard card : cards(pager)) {
            assertEquals("1", card.getWidth());
            assertEquals("1", card.getHeight());
        }
        expand.performClick();
        idle();
        assertEquals(3, grid(pager).getAdapter().getItemCount());
        assertTrue(!"1".equals(cards(pager).get(0).getWidth()) || !"1".equals(cards(pager).get(0).getHeight()));
        expand.performClick();
        idle();
        assertEquals(6, grid(pager).getAdapter().getItemCount());

        // History: the delete mode shows the cards' delete buttons; one removes the saved collage.
        pager.setCurrentItem(tabs.getTabCount() - 1);
        idle();
        int before = grid(pager).getAdapter().getItemCount();
        expand.performClick();
        idle();
        RecyclerView history = grid(pager);
        int position = cards(pager).size() - 1;
        HistoryCard card = (HistoryCard) cards(pager).get(position);
        assertEquals(saved.getId(), card.getDbId());
        View delete = history.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.card_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        idle();
        assertEquals(before - 1, grid(pager).getAdapter().getItemCount());
        assertNull(HistoryBeanDao.getInstance().query(saved.getId()));

        // A poster card opens its preview over the store.
        pager.setCurrentItem(0);
        idle();
        grid(pager).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertTrue(store.findViewById(R.id.preview_preview).isShown());
        assertTrue(store.findViewById(R.id.preview_gallery).isShown());
    }

    private static PosterCard firstPoster() {
        return (PosterCard) StoreManager.getInstance().load().getPosterLib().getItems().get(0).getItems().get(0);
    }

    /** The toolbar's expand image is its last child. */
    private static View expand(StoreActivity store) {
        ViewGroup toolbar = store.findViewById(R.id.store_toolbar);
        return toolbar.getChildAt(toolbar.getChildCount() - 1);
    }

    private static RecyclerView grid(ViewPager pager) {
        View page = ((PosterPagerAdapter) pager.getAdapter()).getItemView(pager.getCurrentItem());
        return page.findViewById(R.id.card_recycler);
    }

    private static List<AbstractCard> cards(ViewPager pager) {
        PosterPagerAdapter adapter = (PosterPagerAdapter) pager.getAdapter();
        return adapter.getItem(pager.getCurrentItem()).getItems();
    }

    private static void idle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }
}
