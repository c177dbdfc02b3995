/*
 * Opens StoreActivity with the intent that LaunchTools.startStore started from another activity,
 * as captured by Robolectric. It checks that tapping the store toolbar's back button does not
 * finish the activity at once, and that it is finishing once the main looper has idled for the
 * preview_edit_switch_animator_time resource.
 */
package us.renbenix.puzzle.module;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import us.renbenix.puzzle.appbase.glide.GlideTestTools;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.store.model.StoreManager;
import us.renbenix.puzzle.tools.LaunchTools;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp")
public class StoreActivityTest {

    @After
    public void tearDown() throws Exception {
        GlideTestTools.reset();
    }

    @Test
    public void storeToolbarBackLeavesAfterTheSwitchAnimation() {
        Application app = RuntimeEnvironment.getApplication();
        ViewTools.getInstance().init(app);
        StoreManager.getInstance().init(app);

        BaseResultPathActivity home = Robolectric.buildActivity(BaseResultPathActivity.class).setup().get();
        LaunchTools.startStore(home, 1);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Replaying the captured intent gives the store whatever startStore put on it for the
        // argument 1.
        StoreActivity activity = Robolectric.buildActivity(StoreActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The toolbar's back button (its first child) closes the store after the switch animation.
        ((ViewGroup) activity.findViewById(R.id.store_toolbar)).getChildAt(0).performClick();
        // Right after the click the activity is still open.
        assertFalse(activity.isFinishing());
        // The wait is read from the same integer resource, so it follows any change to the
        // animation time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
                activity.getResources().getInteger(R.integer.preview_edit_switch_animator_time)));
        assertTrue(activity.isFinishing());
    }
}
