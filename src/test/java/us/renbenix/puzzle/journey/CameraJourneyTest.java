/*
 * Runs a full Robolectric journey: the gallery's camera button opens CameraActivity, a photo is
 * taken on a shadowed camera, and the photo comes back selected in the gallery. Two cameras are
 * registered with fixed orientations, and MediaRows provides the media rows and their image bytes.
 * MainActivity starts the camera for a result and is paused and stopped while CameraActivity runs.
 * The camera's result intent is then delivered back to MainActivity. The private await helper
 * pumps the main looper, because the camera and Glide finish work on their own threads.
 */
package us.renbenix.puzzle.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import us.renbenix.puzzle.MainActivity;
import us.renbenix.puzzle.appbase.glide.GlideTestTools;
import us.renbenix.puzzle.model.HomePreferences;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.camera.CameraActivity;
import us.renbenix.puzzle.module.camera.CameraActivityTest.JpegCamera;
import us.renbenix.puzzle.module.gallery.GalleryManager;
import us.renbenix.puzzle.module.gallery.model.MediaRows;
import us.renbenix.puzzle.module.gallery.view.PreviewGalleryView;
import us.renbenix.puzzle.module.gallery.view.widget.AlbumView;

/**
 * Journey 2: the gallery's camera button, a photo taken (its review takes the taps on it) and used
 * with its camera's orientation, and the gallery selecting it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = JpegCamera.class)
public class CameraJourneyTest {

    @After
    public void tearDown() throws Exception {
        // Glide state would otherwise carry into the next test run in the same process.
        GlideTestTools.reset();
    }

    @Test
    public void photoTakenFromTheGalleryComesBackSelected() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Camera.CameraInfo back = new Camera.CameraInfo();
        // An orientation of 90 on camera 0 is what the EXIF check later expects, since the back
        // camera stays in use.
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        // The same cameras as the other camera tests: the app keeps what it read of them.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        // Installs the media rows before MainActivity starts, so the gallery's first query sees
        // them.
        MediaRows.install();
        String camera = String.valueOf(GalleryManager.getInstance().getInternalCameraId());
        // One row already in the camera album; after the shot the album holds this one and the new
        // one, hence the size of 2 awaited later.
        MediaRows.add(1, camera, "Camera", 1000, 1, 0, 0);
        MediaRows.serveBytes(app);
        // Marks the guide as skipped, so MainActivity opens on home without the first-run guide.
        HomePreferences.setGuideSkip(app, true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> main.get().findViewById(R.id.gallery_pager_camera) != null);
        PreviewGalleryView gallery = main.get().findViewById(R.id.preview_gallery);

        main.get().findViewById(R.id.gallery_pager_camera).performClick();
        // The camera button must have started CameraActivity for a result; the same request intent
        // is reused to build that activity and later to deliver the result.
        ShadowActivity.IntentForResult request = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), request.intent.getComponent().getClassName());
        // Pausing and stopping main mirrors an activity hidden behind the camera screen.
        main.pause().stop();
        ActivityController<CameraActivity> shot = Robolectric.buildActivity(CameraActivity.class, request.intent).setup();
        ViewGroup surface = shot.get().findViewById(R.id.camera_surface_container);
        TextureView texture = (TextureView) surface.getChildAt(0);
        // The TextureView's listener is called by hand with a 360 x 480 surface, which lets the
        // activity open the camera and start its preview.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 360, 480);
        // JpegCamera.sPreviewing is set by the shadow; waiting for it to preview ensures the
        // capture click has a running camera.
        await(() -> JpegCamera.sPreviewing != null && shadowOf(JpegCamera.sPreviewing).isPreviewing());
        shot.get().findViewById(R.id.camera_capture).performClick();
        View review = shot.get().findViewById(R.id.camera_post_preview);
        await(() -> review.getVisibility() == View.VISIBLE);
        // The review overlay must show the taken photo before any further step.
        assertNotNull(((ImageView) review.findViewById(R.id.photo)).getDrawable());
        // a tap on the review where the camera's Switch lies switches nothing
        ArrayList<View> switches = new ArrayList<>();
        // Finds the Switch control by its visible text, since the touch must land where it lies
        // under the review.
        review.getRootView().findViewsWithText(switches, shot.get().getString(R.string.camera_switch), View.FIND_VIEWS_WITH_TEXT);
        int[] at = new int[2];
        switches.get(0).getLocationInWindow(at);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up 10 px inside the Switch's top-left corner, sent to the root view so the
            // review overlay gets the first chance to take them.
            MotionEvent event = MotionEvent.obtain(0, 0, action, at[0] + 10, at[1] + 10, 0);
            review.getRootView().dispatchTouchEvent(event);
        }
        // Gives any switch that the taps might have started 500 ms to happen; the EXIF check below
        // would catch a front-camera orientation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        review.findViewById(R.id.use_photo).performClick();
        // Use photo finishes the activity, and only once the result is set.
        await(() -> shot.get().isFinishing());
        shot.pause().stop().destroy();
        // The camera must be released after the activity is destroyed.
        await(() -> shadowOf(JpegCamera.sPreviewing).isReleased());

        // MediaStore serves the new row from the saved file.
        Intent result = shadowOf(shot.get()).getResultIntent();
        // The content uri of the new photo, as CameraActivity put it in the result.
        String uri = result.getStringExtra(CameraActivity.Uri);
        File file = new File((String) MediaRows.ROWS.get(1)[1]);
        // The saved JPEG must be non-empty; its path comes from the row table that MediaRows
        // keeps.
        assertTrue(file.length() > 0);
        // the back camera's orientation
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90, new ExifInterface(file.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
        // Robolectric's content resolver then opens the result uri as that saved file, so Glide
        // can decode it.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(Uri.parse(uri), () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new AssertionError(e);
            }
        });
        // Restart, then the result, then resume: the same order in which Android hands a result to
        // an activity coming back.
        main.restart();
        shadowOf(main.get()).receiveResult(request.intent, shadowOf(shot.get()).getResultCode(), result);
        main.resume();
        AlbumView album = main.get().findViewById(R.id.gallery_album);
        // Waits for both the selection and the album to reflect the new row, which Glide and the
        // gallery load off the main thread.
        await(() -> gallery.getSelectUris() != null && album.getAlbumSource().size() == 2);
        // Only the new photo, row 2, is selected.
        assertEquals(Arrays.asList(MediaRows.uri(2)), gallery.getSelectUris());
        // The new row comes first in the album, ahead of row 1.
        assertEquals(MediaRows.uri(2), album.getAlbumSource().get(0).getContentUri());
        // Leaving clears the app's photo holders for the next test.
        main.pause().stop().destroy();
    }

    /** Runs the main looper until the condition holds; the camera and Glide have threads of their own. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // A 10 s wall-clock deadline, since background threads do not follow the looper's clock.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each round advances the main looper 50 ms and then sleeps 5 ms, so the camera and
            // Glide threads can post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        // Fails after the deadline with the condition still false; on success it simply returns.
        assertTrue(condition.getAsBoolean());
    }
}
