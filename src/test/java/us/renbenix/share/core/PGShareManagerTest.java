package us.renbenix.share.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PGShareManagerTest {

    private final List<String> mCalls = new ArrayList<>();

    private final PGShareListener mListener = new PGShareListener() {
        @Override
        public void onShareComplete(ShareSite shareSite, boolean isSharePrivate) {
            mCalls.add("complete " + shareSite);
        }

        @Override
        public void onShareError(ShareSite shareSite, Throwable throwable) {
            mCalls.add("error " + shareSite);
        }

        @Override
        public void onShareCancel(ShareSite shareSite) {
            mCalls.add("cancel " + shareSite);
        }
    };

    public static void installShareActivity(Application app, String packageName) {
        // The activity class name is the package name with ".ShareActivity" added.
        ComponentName component = new ComponentName(packageName, packageName + ".ShareActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("image/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    private static PGShareInfo picture(String path) {
        PGShareInfo info = new PGShareInfo();
        info.setImageUri(path);
        return info;
    }

    @Test
    public void disabledAbsentOrMissingSiteGivesTheErrorCallback() {
        Application app = RuntimeEnvironment.getApplication();
        PGShareManager manager = PGShareManager.getInstance();
        manager.init(app, "{\"sites\":[{\"site\":\"QQ\",\"enable\":false},"
                + "{\"site\":\"TWITTER\",\"enable\":true}]}");
        installShareActivity(app, "com.tencent.mobileqq");
        installShareActivity(app, "com.facebook.katana");

        manager.siteShare(app, ShareSite.QQ, picture("/sdcard/a.jpg"), mListener);
        manager.siteShare(app, ShareSite.FACEBOOK, picture("/sdcard/a.jpg"), mListener);
        // enabled, but its app takes no share intent
        manager.siteShare(app, ShareSite.TWITTER, picture("/sdcard/a.jpg"), mListener);

        // None of the three calls launched anything, so each failure was reported without starting
        // an activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        // One entry per call, in the order the calls were made. Each site prints as its enum name.
        assertEquals("[error QQ, error FACEBOOK, error TWITTER]", mCalls.toString());
    }
}
