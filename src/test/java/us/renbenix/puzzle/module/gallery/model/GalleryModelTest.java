/*
 * Checks GalleryModel's album loading against rows held in MediaRows. setUp registers an empty
 * provider, builds GalleryManager, the app object and the model, and reads the camera bucket id
 * that rows must carry to be filed as camera photos. Each test adds rows, starts a load, then
 * idles the main looper, because results are posted there even though the background work runs in
 * place. Listeners attached through listen record each change notification so a test can count
 * deliveries. assertAlbum compares an album's name and its item uris, in order, with the expected
 * row ids.
 */
package us.renbenix.puzzle.module.gallery.model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Context;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.puzzle.module.gallery.GalleryManager;
import us.renbenix.puzzle.module.gallery.model.bean.Album;
import us.renbenix.puzzle.module.gallery.model.bean.AlbumSet;
import us.renbenix.puzzle.module.gallery.model.bean.MediaItem;
import us.renbenix.puzzle.module.gallery.model.bean.MediaSet;

/**
 * The gallery model reading MediaStore rows: the album set, the camera album and superseded
 * loads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GalleryModelTest {

    private Context mContext;
    private IGalleryApp mApp;
    private GalleryModel mModel;
    private String mCamera;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        // Background loads run in place; their results still arrive through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // install empties the static ROWS, so rows added by an earlier test never reach this one.
        MediaRows.install();
        GalleryManager.getInstance().init(mContext);
        // Kept as a String because the provider compares the bucket column with equals against the
        // selection argument, which is a String.
        mCamera = String.valueOf(GalleryManager.getInstance().getInternalCameraId());
        mApp = new GalleryAppImpl(mContext);
        mModel = new GalleryModel(mApp);
    }

    @Test
    public void albumSetGroupsRowsByBucketCameraFirstNewestFirst() {
        // Camera holds row 1 (taken 1000) and row 3 (taken 3000), so the expected order is 3 then
        // 1. Shots holds row 2 (taken 5000) and row 4 (no date taken, date added 2), expected as 2
        // then 4. Downloads' only row, taken 9000, is later than Shots' newest at 5000 and is
        // expected before Shots.
        MediaRows.add(1, mCamera, "Camera", 1000, 0, 0, 0);
        MediaRows.add(2, "77", "Shots", 5000, 0, 0, 0);
        MediaRows.add(3, mCamera, "Camera", 3000, 0, 0, 0);
        MediaRows.add(4, "77", "Shots", 0, 2, 0, 0);
        MediaRows.add(5, "88", "Downloads", 9000, 0, 0, 0);
        AlbumSet set = AlbumSet.getAlbumSet(mApp);
        List<Object> changes = listen(set);

        mModel.loadAlbumSet(set);
        shadowOf(Looper.getMainLooper()).idle();

        // The whole set reports once, not once per album.
        assertEquals(1, changes.size());
        List<Album> albums = set.getSubMediaItem();
        assertEquals(3, albums.size());
        assertAlbum(albums.get(0), "Camera", 3, 1);
        assertAlbum(albums.get(1), "Downloads", 5);
        assertAlbum(albums.get(2), "Shots", 2, 4);
    }

    @Test
    public void systemAlbumIsTheCameraBucketElseTheNewestBucket() {
        MediaRows.add(1, mCamera, "Camera", 1000, 0, 0, 0);
        MediaRows.add(2, "77", "Shots", 5000, 0, 0, 0);
        MediaRows.add(3, mCamera, "Camera", 3000, 0, 0, 0);
        Album system = Album.getSystemAlbum(mApp);
        mModel.loadAlbum(system);
        shadowOf(Looper.getMainLooper()).idle();
        assertAlbum(system, "Camera", 3, 1);
        assertEquals(mCamera, system.getBucketId());

        // Index 2 (row 3) is removed before index 0 (row 1); in the other order the list would
        // shrink to two and index 2 would throw. Only row 2, in Shots, is left.
        MediaRows.ROWS.remove(2);
        MediaRows.ROWS.remove(0);
        mModel.loadAlbum(system);
        shadowOf(Looper.getMainLooper()).idle();
        // With no camera rows left, reloading the same system album makes it the Shots bucket.
        assertAlbum(system, "Shots", 2);
    }

    @Test
    public void onlyTheLatestAlbumAskedForIsDelivered() {
        MediaRows.add(1, "77", "Shots", 1000, 0, 0, 0);
        MediaRows.add(2, "88", "Downloads", 2000, 0, 0, 0);
        Album system = Album.getSystemAlbum(mApp);
        Album shots = system.createAlbum("Shots", "77");
        Album downloads = system.createAlbum("Downloads", "88");
        List<Object> shotsChanges = listen(shots);
        List<Object> downloadsChanges = listen(downloads);

        // Both loads start before the looper runs, so the first is superseded: shots gets no
        // notification and no items, and only downloads is filled.
        mModel.loadAlbum(shots);
        mModel.loadAlbum(downloads);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, shotsChanges.size());
        assertEquals(0, shots.getSubMediaCount());
        assertEquals(1, downloadsChanges.size());
        assertAlbum(downloads, "Downloads", 2);
    }

    /**
     * Items are compared by position, so the counts must be equal and the album's order must match
     * ids exactly.
     */
    private static void assertAlbum(Album album, String name, long... ids) {
        assertEquals(name, album.getName());
        List<MediaItem> items = album.getSubMediaItem();
        assertEquals(ids.length, items.size());
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ids[i]),
                    items.get(i).getContentUri());
        }
    }

    /**
     * Returns the live list that the listener appends to, so the list keeps filling after this
     * method returns.
     */
    private static List<Object> listen(MediaSet<?> set) {
        final List<Object> changes = new ArrayList<>();
        set.addContentChangeListener(new MediaSet.ContentChangeListener<Object>() {
            @Override
            public void onChanged(Object changed) {
                changes.add(changed);
            }
        });
        return changes;
    }
}
