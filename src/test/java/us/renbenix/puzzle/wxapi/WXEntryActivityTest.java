package us.renbenix.puzzle.wxapi;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WXEntryActivityTest {

    @Test
    public void startsAndFinishes() {
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }
}
