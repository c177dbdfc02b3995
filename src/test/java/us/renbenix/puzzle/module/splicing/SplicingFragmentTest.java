package us.renbenix.puzzle.module.splicing;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import us.renbenix.puzzle.appbase.BaseActivity;
import us.renbenix.puzzle.appbase.glide.GlideTestTools;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.store.tools.FileTools;

/**
 * SplicingFragment hosted in a BaseActivity: the photos one after another, then side by side.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SplicingFragmentTest {

    public static class HostActivity extends BaseActivity {
        @Override
        protected void onCreateImpl(android.os.Bundle savedInstanceState) {
            FrameLayout container = new FrameLayout(this);
            // The transaction in the test adds the fragment into this id, so the two must match.
            container.setId(android.R.id.custom);
            setContentView(container);
        }

        @Override
        protected void onDestroyImpl() {
        }
    }

    @After
    public void resetGlide() throws Exception {
        GlideTestTools.reset();
    }

    @Test
    public void showsThePhotosInAColumnThenInARow() throws Exception {
        // 90 x 120 and 120 x 90 pictures
        String tall = photo("icon/simple03.png");
        String wide = photo("icon/simple04.png");
        // setup() drives the activity through create, start and resume, so onCreateImpl has
        // installed the container before the fragment transaction runs.
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        SplicingFragment fragment = new SplicingFragment();
        // The URIs go in before the fragment is attached, because its view is built during
        // commitNow.
        fragment.setURIArray(new String[]{tall, wide});

        // commitNow runs the transaction at once rather than queueing it, so getView on the next
        // line already returns the inflated view.
        activity.getFragmentManager().beginTransaction().add(android.R.id.custom, fragment).commitNow();

        View root = fragment.getView();
        View column = root.findViewById(R.id.splicing);
        assertEquals(View.VISIBLE, column.getVisibility());
        ViewGroup photos = (ViewGroup) ((ViewGroup) column).getChildAt(0);
        assertEquals(2, photos.getChildCount());
        // The column gives every photo a width of 120. The 90 x 120 picture keeps its ratio, so
        // its height is 120 × 120 / 90 = 160. The 120 x 90 picture keeps its own 90.
        assertEquals(120, photos.getChildAt(0).getLayoutParams().width);
        assertEquals(160, photos.getChildAt(0).getLayoutParams().height);
        assertEquals(90, photos.getChildAt(1).getLayoutParams().height);

        // Clicking the switch view swaps which container is shown.
        root.findViewById(R.id.switch_splicing).performClick();

        View row = root.findViewById(R.id.horizontal_splicing);
        assertEquals(View.VISIBLE, row.getVisibility());
        // The column is hidden with INVISIBLE, not GONE, after the switch.
        assertEquals(View.INVISIBLE, column.getVisibility());
        photos = (ViewGroup) ((ViewGroup) row).getChildAt(0);
        assertEquals(2, photos.getChildCount());
        // In the row, each photo's width follows from a height of 120. The tall one gets 90 × 120
        // / 120 = 90 and the wide one gets 120 × 120 / 90 = 160.
        assertEquals(90, photos.getChildAt(0).getLayoutParams().width);
        assertEquals(160, photos.getChildAt(1).getLayoutParams().width);
    }

    private static String photo(String asset) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), new File(asset).getName());
        FileTools.copyAssetsFileTo(context, asset, file);
        return "file://" + file.getAbsolutePath();
    }
}
