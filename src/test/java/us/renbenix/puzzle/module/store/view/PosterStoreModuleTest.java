/*
 * Runs the app's InitTools, starts a home activity, and has LaunchTools start the store. It then
 * builds StoreActivity from the intent that was queued. The test presses the toolbar's expand view
 * three times and checks the current page's grid after each press: 6 cards, then 3 square ones,
 * then 3 others, then 6 again. AsyncTasks run inline, and idle advances the main looper so loads
 * and posted UI updates finish before each check. grid and cards read the current pager page's
 * RecyclerView and card list through PosterPagerAdapter.
 */
package us.renbenix.puzzle.module.store.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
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
import java.util.List;

import us.renbenix.puzzle.appbase.glide.GlideTestTools;
import us.renbenix.puzzle.module.BaseResultPathActivity;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.StoreActivity;
import us.renbenix.puzzle.module.store.adapter.PosterPagerAdapter;
import us.renbenix.puzzle.module.store.model.AbstractCard;
import us.renbenix.puzzle.tools.InitTools;
import us.renbenix.puzzle.tools.LaunchTools;

/**
 * The poster template store's ratio filter, through each of its steps (the poster journey takes
 * the first).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp")
public class PosterStoreModuleTest {

    @After
    public void tearDown() throws Exception {
        GlideTestTools.reset();
    }

    @Test
    public void ratioFilterStepsThroughSquareOtherAndAll() throws Exception {
        // Runs each AsyncTask on the calling thread as soon as it is executed, so the store's
        // loads finish during InitTools.init and the activity setups.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Application app = RuntimeEnvironment.getApplication();
        InitTools.init(app);
        idle();

        BaseResultPathActivity home = Robolectric.buildActivity(BaseResultPathActivity.class).setup().get();
        LaunchTools.startStore(home, 0);
        // Robolectric does not launch the started activity itself. The queued intent is taken here
        // and the StoreActivity is built from it.
        Intent intent = shadowOf(home).getNextStartedActivity();
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, intent).setup().get();
        idle();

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
        // After the second press, the first card has a width or a height other than "1", so it is
        // not square.
        assertTrue(!"1".equals(cards(pager).get(0).getWidth()) || !"1".equals(cards(pager).get(0).getHeight()));
        expand.performClick();
        idle();
        assertEquals(6, grid(pager).getAdapter().getItemCount());
    }

    /** The toolbar's expand image is its last child. */
    private static View expand(StoreActivity store) {
        ViewGroup toolbar = store.findViewById(R.id.store_toolbar);
        // Relies on the expand view being the toolbar's last child. Adding a child after it would
        // make this return the wrong view.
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

    /**
     * Ten steps of 200 ms move the main looper 2 seconds ahead, so messages delayed by up to that
     * much also run.
     */
    private static void idle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }
}
