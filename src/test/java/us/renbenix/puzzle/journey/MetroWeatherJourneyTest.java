package us.renbenix.puzzle.journey;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;
import us.renbenix.location.PGLocationManager;
import us.renbenix.location.service.BaiduLocationService;
import us.renbenix.puzzle.MainActivity;
import us.renbenix.puzzle.appbase.glide.DisplayConfig;
import us.renbenix.puzzle.appbase.glide.GlideTestTools;
import us.renbenix.puzzle.model.HomePreferences;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.edit.model.db.MetroManager;
import us.renbenix.puzzle.module.edit.model.db.MetroRequest;
import us.renbenix.puzzle.module.gallery.GalleryManager;
import us.renbenix.puzzle.module.gallery.model.MediaRows;
import us.renbenix.puzzle.module.gallery.model.cache.Key;
import us.renbenix.puzzle.module.jigsaw.view.JigsawMetroView;
import us.renbenix.puzzle.module.jigsaw.view.JigsawTextView;

/**
 * Journey 6: a photo taken in Chengdu, laid out in the editor, gets a metro tile with the city and
 * the weather the local stand-in works out for that place and time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MetroWeatherJourneyTest {
    private LocalServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = new LocalServer(0);
        System.setProperty("renbenix.url.forecast", mServer.origin());
        System.setProperty("renbenix.url.baidu_geocoder", mServer.origin());
        // As in a new process: the location singletons forget the app of an earlier test.
        PGLocationManager.getInstance().destroy();
        BaiduLocationService.getInstance().destroy();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("renbenix.url.forecast");
        System.clearProperty("renbenix.url.baidu_geocoder");
        mServer.stop();
        GlideTestTools.reset();
    }

    @Test
    public void metroTileShowsTheCityAndWeatherOfThePhotosPlace() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A Chinese SIM: Baidu's location service, whose geocoder is the stand-in.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46001");
        MediaRows.install();
        String camera = String.valueOf(GalleryManager.getInstance().getInternalCameraId());
        MediaRows.add(1, camera, "Camera", 2000, 1500000000L, 30.66, 104.07);
        MediaRows.add(2, camera, "Camera", 1000, 1400000000L, 0, 0);
        MediaRows.serveBytes(app);
        HomePreferences.setGuideSkip(app, true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // A photo can be chosen once its thumbnail is in the gallery's cache.
        await(() -> cached(1) && cached(2));

        click(main, R.id.gallery_album, 0);
        click(main, R.id.gallery_album, 1);
        await(() -> cell(main, R.id.preview_recycler, 0) != null);
        ViewGroup card = (ViewGroup) cell(main, R.id.preview_recycler, 0);
        ((ViewGroup) card.findViewById(R.id.preview_recycler_card)).getChildAt(0).performClick();
        // The editor opens on the metro menu and looks up the place and weather of the photo.
        MetroRequest photo = new MetroRequest();
        photo.setLatitude(30.66);
        photo.setLongitude(104.07);
        photo.setTime(1500000000000L);
        await(() -> MetroManager.getInstance().getWeatherMetro(photo).getLatitude() == 30.66);

        click(main, R.id.recycler_view, 1);
        // The stand-in's day at that place on 14 July 2017 runs from 17.4 to 27.4 °C.
        await(() -> texts(main).equals(Arrays.asList("17~27°C")));
        click(main, R.id.recycler_view, 2);
        await(() -> texts(main).equals(Arrays.asList("成都市")));
        // Leaving clears the app's photo holders for the next test.
        controller.pause().stop().destroy();
    }

    /** The texts the metro tile shows. */
    private static List<String> texts(MainActivity activity) {
        List<String> texts = new ArrayList<>();
        JigsawMetroView tile = tile(activity.getWindow().getDecorView());
        if (tile != null) {
            collect(tile, texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof JigsawTextView) {
            texts.add(((JigsawTextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static boolean cached(long id) {
        return GalleryManager.getInstance().getCache(new Key(MediaRows.uri(id), DisplayConfig.SMALL_SIZE)) != null;
    }

    private static void click(MainActivity activity, int recyclerId, int position) throws InterruptedException {
        await(() -> cell(activity, recyclerId, position) != null);
        cell(activity, recyclerId, position).performClick();
    }

    private static View cell(MainActivity activity, int recyclerId, int position) {
        RecyclerView recycler = activity.findViewById(recyclerId);
        RecyclerView.ViewHolder holder = recycler == null ? null : recycler.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static JigsawMetroView tile(View view) {
        if (view instanceof JigsawMetroView) {
            return (JigsawMetroView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                JigsawMetroView found = tile(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds; loads and requests have threads of their own. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
    }
}
