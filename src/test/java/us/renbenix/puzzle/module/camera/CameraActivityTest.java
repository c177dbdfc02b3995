/*
 * Runs CameraActivity on Robolectric's legacy Camera, using a shadow that records the camera whose
 * preview last started and answers takePicture with a small ImageIO JPEG. Before each test, a back
 * camera 0 and a front camera 1 are registered, the activity is built, its TextureView is handed a
 * 360x480 surface, and the test waits for a preview; afterwards the activity is paused and the
 * test waits until that camera is released. Camera work runs off the main thread, so every check
 * polls through await, which idles the main looper between tries.
 */
package us.renbenix.puzzle.module.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import us.renbenix.camerasdk.core.util.PGSize;
import us.renbenix.pgcamera.model.PGCamera;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;

/**
 * The camera screen on Robolectric's legacy camera: back camera 0 (sensor at 90°), front camera 1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp",
        shadows = CameraActivityTest.JpegCamera.class)
public class CameraActivityTest {

    /** A 4x3 JPEG, as a camera would deliver it (without EXIF). */
    static final byte[] JPEG = jpeg();

    /** Robolectric's camera, giving the JPEG above instead of an empty picture. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Written by startPreview on whatever thread the activity's camera code uses and read by
         * the test's polling loop; volatile makes the latest write visible there.
         */
        public static volatile Camera sPreviewing;
        /**
         * Robolectric injects the Camera that this shadow belongs to.
         */
        @RealObject Camera mReal;

        @Implementation
        protected void startPreview() {
            // super runs first, so ShadowCamera's previewing state, which isPreviewing reads, is
            // set before the camera is published.
            super.startPreview();
            sPreviewing = mReal;
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback jpeg) {
            // The shutter callback may be null, as in the platform API. The raw callback is
            // ignored, and only the jpeg callback gets data.
            if (shutter != null) {
                shutter.onShutter();
            }
            // Each shot gets its own copy, so code that changes the bytes cannot alter JPEG for
            // later shots.
            jpeg.onPictureTaken(JPEG.clone(), mReal);
        }
    }

    private ActivityController<CameraActivity> mController;
    private CameraActivity mActivity;

    @Before
    public void setUp() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        Application app = RuntimeEnvironment.getApplication();
        ViewTools.getInstance().init(app);
        PGCamera.instance().init(app);
        // Cleared so that awaitPreview waits for this test's camera and not one left by a previous
        // test.
        JpegCamera.sPreviewing = null;
        mController = Robolectric.buildActivity(CameraActivity.class).setup();
        mActivity = mController.get();
        ViewGroup container = mActivity.findViewById(R.id.camera_surface_container);
        TextureView textureView = (TextureView) container.getChildAt(0);
        // Calling the activity's listener directly gives it the surface it needs before it starts
        // the preview.
        textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 360, 480);
        awaitPreview();
    }

    @After
    public void tearDown() {
        // Closes the camera, so the next test finds the state machine idle.
        mController.pause();
        // Pausing is expected to close the camera; the loop waits until the last camera to start a
        // preview is released.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(JpegCamera.sPreviewing).isReleased();
            }
        });
    }

    @Test
    public void showsTheBackCameraPreviewSizedToTheScreen() {
        // The back camera, id 0, is the first one opened.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        // 3:4 preview of a 360x640 screen leaves 640 - 480 for the bottom bar.
        assertEquals(160, mActivity.findViewById(R.id.bottom).getLayoutParams().height);
        // The sizes are in the sensor's landscape frame: 640x480 turned by the back camera's 90°
        // is 3:4, which on a 360-wide screen fills 360x480.
        assertEquals("640x480", JpegCamera.sPreviewing.getParameters().get("preview-size"));
    }

    @Test
    public void shutterShowsTheShotAndRetakeGoesBackToThePreview() {
        final View postPreview = mActivity.findViewById(R.id.camera_post_preview);
        // The handler is called directly with a null view.
        mActivity.capture(null);
        awaitVisibility(postPreview, View.VISIBLE);
        assertNotNull(((ImageView) postPreview.findViewById(R.id.photo)).getDrawable());

        postPreview.findViewById(R.id.rephotograph).performClick();
        // GONE at once, without waiting, while the preview restarts asynchronously.
        assertEquals(View.GONE, postPreview.getVisibility());
        awaitPreview();
        // The shutter works again: a capture is taken only from the preview.
        mActivity.capture(null);
        awaitVisibility(postPreview, View.VISIBLE);
    }

    @Test
    public void switchCameraAndFlashChangeTheCamera() {
        final Camera back = JpegCamera.sPreviewing;
        ImageView flash = mActivity.findViewById(R.id.flash);

        String[] modes = {"off", "auto", "on"};
        int[] icons = {R.drawable.camera_no_flash, R.drawable.camera_auto_flash, R.drawable.camera_flash};
        // Each click moves to the next mode: off, auto, on. The icon is checked immediately, while
        // the camera's flash mode is polled because it is applied off the main thread.
        for (int i = 0; i < 3; i++) {
            flash.performClick();
            assertEquals(icons[i], shadowOf(flash.getDrawable()).getCreatedFromResId());
            awaitFlashMode(back, modes[i]);
        }

        // Waits until a different camera has started its preview; only then must the back camera
        // be released and id 1 be the last one opened.
        mActivity.switchCamera(null);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return JpegCamera.sPreviewing != back;
            }
        });
        assertTrue(shadowOf(back).isReleased());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void aCameraWithTwoWidePictureSizesTakesTheLargest() {
        // Camera 2 exists only in this test; its two 16:9 picture sizes are set on its parameters
        // before initParameters reads them.
        addCamera(2, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        Camera wide = Camera.open(2);
        wide.getParameters().set("picture-size-values", "1280x720,640x360");
        wide.release();
        NormalRenderCameraPresenter presenter = ReflectionHelpers.getField(mActivity, "mRenderCameraPresenter");
        // The private presenter is read by reflection. Of 1280x720 and 640x360, the larger size is
        // expected.
        assertEquals(new PGSize(1280, 720), presenter.initParameters("2").getPictureSize());
    }

    @Test
    public void cancelFinishesWithoutAResult() {
        // Back with a null view leaves the result at RESULT_CANCELED with no intent.
        mActivity.back(null);
        assertTrue(mActivity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(mActivity).getResultCode());
        assertNull(shadowOf(mActivity).getResultIntent());
    }

    private void awaitPreview() {
        await(new Callable<Boolean>() {
            public Boolean call() {
                Camera camera = JpegCamera.sPreviewing;
                return camera != null && shadowOf(camera).isPreviewing();
            }
        });
    }

    private static void awaitVisibility(final View view, final int visibility) {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return view.getVisibility() == visibility;
            }
        });
    }

    private static void awaitFlashMode(final Camera camera, final String mode) {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return mode.equals(camera.getParameters().getFlashMode());
            }
        });
    }

    /** Runs the main looper until the condition holds; camera work runs on its own thread. */
    private static void await(Callable<Boolean> condition) {
        // The deadline is 5 s. The looper is idled before each check, so callbacks posted from the
        // camera thread run before the condition is read.
        long end = System.currentTimeMillis() + 5000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("Condition not met in 5 s");
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static byte[] jpeg() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // A new TYPE_INT_RGB image has every pixel zero, so the bytes encode a 4x3 black
            // frame.
            ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "jpg", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        // Only facing and orientation are set; the id is the index that Camera.open and
        // getLastOpenedCameraId use.
        ShadowCamera.addCameraInfo(id, info);
    }
}
