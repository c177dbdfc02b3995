package us.renbenix.share.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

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

    private static void installShareActivity(Application app, String packageName) {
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
    public void siteShareAfterInitFromTheAssetHandsThePictureToTheSiteApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PGShareManager manager = PGShareManager.getInstance();
        // The manager is process-wide: start from a config that enables nothing, so only the
        // shipped asset can enable the site.
        manager.init(app, "{\"sites\":[]}");
        InputStream in = app.getAssets().open("share_release.json");
        manager.init(app, new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        in.close();
        installShareActivity(app, "com.facebook.katana");

        String path = "/sdcard/DCIM/Camera/puzzle_1.jpg";
        manager.siteShare(app, ShareSite.FACEBOOK, picture(path), mListener);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, started.getAction());
        assertEquals("com.facebook.katana", started.getPackage());
        assertEquals("image/jpeg", started.getType());
        assertEquals(Uri.fromFile(new File(path)), started.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("[complete FACEBOOK]", mCalls.toString());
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

        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("[error QQ, error FACEBOOK, error TWITTER]", mCalls.toString());
    }
}
