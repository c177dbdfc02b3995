/*
 * Sets up what both gallery screen tests share and records what the gallery reports through its
 * listener. The constructor builds an activity, initialises the view tools, Glide and
 * GalleryManager, and fills MediaRows with four rows whose uris open as PNGs. show puts a gallery
 * on screen. The static helpers drive the main looper: await runs it until a condition such as
 * cached thumbnails holds, settle runs frames so lists lay out again, and click taps a laid-out
 * recycler cell. Each listener call appends one line to events, naming items by row id, so a test
 * can compare the whole sequence at once.
 */
package us.renbenix.puzzle.module.gallery.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import us.renbenix.puzzle.appbase.glide.DisplayConfig;
import us.renbenix.puzzle.appbase.glide.GlideLoader;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.gallery.GalleryManager;
import us.renbenix.puzzle.module.gallery.model.MediaRows;
import us.renbenix.puzzle.module.gallery.model.bean.MediaItem;
import us.renbenix.puzzle.module.gallery.model.cache.Key;

/**
 * Test support for the gallery screens: an activity, MediaStore rows whose uris open as images,
 * Glide, and a listener that records what the gallery reports.
 */
public class GalleryRig implements PreviewGalleryView.OnPreviewGalleryListener {

    /**
     * Lines in call order, such as "select 1" or "replace 4 for 1".
     */
    final List<String> events = new ArrayList<>();
    final Activity activity;

    /**
     * Rows 1-3 in the camera bucket (1 newest), row 4 in "Shots".
     */
    GalleryRig() {
        // Background loads run in place; their results still arrive through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewTools.getInstance().init(RuntimeEnvironment.getApplication());
        GlideLoader.getInstance().init(RuntimeEnvironment.getApplication());
        // install empties the rows, so it must come before the adds below; the camera id is read
        // after GalleryManager.init.
        MediaRows.install();
        GalleryManager.getInstance().init(RuntimeEnvironment.getApplication());
        String camera = String.valueOf(GalleryManager.getInstance().getInternalCameraId());
        // Dates taken of 3000, 2000 and 1000 make row 1 the newest camera photo; row 4, taken 500,
        // is older than all of them.
        MediaRows.add(1, camera, "Camera", 3000, 0, 0, 0);
        MediaRows.add(2, camera, "Camera", 2000, 0, 0, 0);
        MediaRows.add(3, camera, "Camera", 1000, 0, 0, 0);
        MediaRows.add(4, "77", "Shots", 500, 0, 0, 0);
        // Must follow the adds, because only rows present at this call get a byte stream.
        MediaRows.serveBytes(activity);
    }

    void show(View gallery) {
        activity.setContentView(gallery, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Runs the main looper (frames included) until the condition holds, for up to 10 s.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall time. Each pass advances the looper by 20 ms and then sleeps 5 ms.
        // No failure is raised on timeout; the caller's assertions decide the outcome.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        // One last run delivers whatever the final check's work posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * True only if every id's uri has a small-size entry in GalleryManager's cache; with no ids it
     * returns true.
     */
    public static boolean thumbnailsCached(long... ids) {
        for (long id : ids) {
            if (GalleryManager.getInstance().getCache(new Key(MediaRows.uri(id), DisplayConfig.SMALL_SIZE)) == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs the pending frames, so changed lists are laid out again.
     */
    public static void settle() {
        // Five passes of 20 ms advance the looper by 100 ms in all.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * The laid-out cell of a recycler at an adapter position, clicked.
     */
    public static void click(View root, int recyclerId, int position) {
        // Settling first lets a list that has just changed lay out, so a holder exists at that
        // position.
        settle();
        RecyclerView recycler = (RecyclerView) root.findViewById(recyclerId);
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static String id(MediaItem item) {
        // A null item appears as "-" in events.
        return item == null ? "-" : item.getContentUri().getLastPathSegment();
    }

    public static List<String> ids(List<Uri> uris) {
        List<String> ids = new ArrayList<>();
        // A null list gives an empty list, so a comparison fails instead of throwing.
        if (uris != null) {
            for (Uri uri : uris) {
                ids.add(uri.getLastPathSegment());
            }
        }
        return ids;
    }

    @Override
    public void onSelected(MediaItem mediaItem) {
        events.add("select " + id(mediaItem));
    }

    @Override
    public void onDelete(MediaItem mediaItem) {
        events.add("delete " + id(mediaItem));
    }

    @Override
    public void onClear() {
        events.add("clear");
    }

    @Override
    public void onReplace(MediaItem addMedia, MediaItem removeMedia, boolean changeSource) {
        // When changeSource is false, " (kept)" is appended, so "replace 4 for 1" records a call
        // with changeSource true.
        events.add("replace " + id(addMedia) + " for " + id(removeMedia) + (changeSource ? "" : " (kept)"));
    }
}
