/*
 * Exercises the PGCamera singleton against Robolectric's legacy camera shadow. It covers opening
 * with chosen sizes, preview frames, capture and retake, flash changes, switching cameras, and the
 * failure report when no camera exists. Each relevant callback pushes a string onto a blocking
 * queue, and await consumes that queue until the wanted event arrives or a five-second deadline
 * passes. setUp registers two cameras and re-registers the callback on the shared instance, and
 * every test closes the camera so another open can follow. openedCamera reaches through private
 * fields to the raw Camera so its shadow can be inspected.
 */
package us.renbenix.pgcamera.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import us.renbenix.camerasdk.core.util.PGSize;
import us.renbenix.camerasdk.core.util.PGSizeAreaComparator;

/**
 * PGCamera on Robolectric's legacy camera: a back camera "0" and a front camera "1".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PGCameraTest {

    /**
     * Filled by camera callbacks and drained by the test thread in await.
     */
    private final LinkedBlockingQueue<String> mEvents = new LinkedBlockingQueue<>();
    /**
     * Volatile because the callbacks write these buffers and the test thread reads them after
     * await.
     */
    private volatile byte[] mJpeg;
    private volatile byte[] mYuv;

    /**
     * The two Async handlers keep their buffers for assertions. postCallback runs the runnable
     * immediately on the calling thread instead of posting it to a looper.
     */
    private final PGCamera.IPGCameraCallback mCallback = new PGCamera.IPGCameraCallback() {
        public void onAutoFocusEnd(boolean isSucceed) { }
        public void handleYUVDataAsync(byte[] yuvBuffer) { mYuv = yuvBuffer; mEvents.add("yuv"); }
        public void onYUVDataHandled() { }
        public void onCameraOpenFailed(int code) { mEvents.add("failed:" + code); }
        public void onCameraClosed() { mEvents.add("closed"); }
        public void onCameraReady() { mEvents.add("ready"); }
        public void handleCaptureResultAsync(byte[] jpegBuffer) { mJpeg = jpegBuffer; }
        public void onCaptureSucceed(byte[] jpegBuffer) { mEvents.add("captured"); }
        public void onCaptureFailed() { mEvents.add("captureFailed"); }
        public void postCallback(Runnable callback) { callback.run(); }
    };

    @Before
    public void setUp() {
        // Registers id 0 as the back camera (orientation 90) and id 1 as the front camera (270) in
        // the shadow's static table. These are the ids that getDefaultBackCameraId and
        // getNextCameraId are expected to yield.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        // The instance is shared across tests, so it is initialised and given the callback again
        // before each one.
        PGCamera.instance().init(RuntimeEnvironment.getApplication());
        PGCamera.instance().registerCallback(mCallback);
    }

    @Test
    public void opensTheBackCameraAndPreviewsWithTheChosenSizes() throws Exception {
        open(CameraParams.getDefaultBackCameraId());
        Camera camera = openedCamera();

        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera).isPreviewing());
        // These sizes come from build(): the smallest preview and the largest picture that the
        // shadow offers.
        assertEquals("320x240", camera.getParameters().get("preview-size"));
        assertEquals("800x600", camera.getParameters().get("picture-size"));
        // A 320x240 YUV 4:2:0 frame takes 320*240*3/2 = 115200 bytes: a full luma plane plus
        // chroma at a quarter of the resolution.
        byte[] frame = new byte[320 * 240 * 3 / 2];
        shadowOf(camera).invokePreviewCallback(frame);
        await("yuv");
        // assertSame: the very array given to the preview callback must reach handleYUVDataAsync.
        assertSame(frame, mYuv);
        close();
    }

    @Test
    public void captureGivesThePictureToTheCallbackAndRetakeRestartsPreview() throws Exception {
        open(CameraParams.getDefaultBackCameraId());

        PGCamera.instance().capture();
        await("captured");
        assertNotNull(mJpeg);
        // Retake: marks the interface ready and restarts the preview, after which a fresh ready
        // event must follow.
        PGCamera.instance().setCameraInterfaceReady(true);
        PGCamera.instance().startPreview();
        await("ready");
        assertTrue(shadowOf(openedCamera()).isPreviewing());
        close();
    }

    @Test
    public void switchesToTheFrontCameraAndBackAndSetsTheFlashMode() throws Exception {
        CameraParams params = open(CameraParams.getDefaultBackCameraId());
        Camera back = openedCamera();
        // A freshly opened camera reports flash off. Each new mode is then polled for rather than
        // read at once.
        assertEquals("off", back.getParameters().getFlashMode());
        params.setFlashMode(CameraParams.FLASH_MODE_AUTO);
        PGCamera.instance().setParams(params);
        awaitFlashMode(back, "auto");
        params.setFlashMode(CameraParams.FLASH_MODE_ON);
        PGCamera.instance().setParams(params);
        awaitFlashMode(back, "on");

        // With cameras 0 and 1, the id after 0 is 1, and the id after 1 comes back to 0, as the
        // later assertions check.
        String front = CameraParams.getNextCameraId("0");
        PGCamera.instance().switchCameraWithParams(front, build(front));
        // await drops any event it passes over, so ready is looked for only after closed has been
        // seen.
        await("closed");
        await("ready");
        assertEquals("1", front);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(back).isReleased());
        String again = CameraParams.getNextCameraId(front);
        PGCamera.instance().switchCameraWithParams(again, build(again));
        await("ready");
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        close();
    }

    @Test
    public void openingWithoutACameraReportsTheOpenErrorAndAllowsAnotherOpen() throws Exception {
        // Empties the shadow's camera table so the open below fails.
        ShadowCamera.clearCameraInfo();

        PGCamera.instance().openCamera("0");
        await("failed:255");
        // Re-adds the cameras and the callback, then checks that a normal open and close still
        // work after the failure.
        setUp();
        open("0");
        close();
    }

    /**
     * Runs the open sequence the tests rely on: open with params, attach a SurfaceTexture, create
     * the session and start the preview, then wait for ready. Returns the params so a test can
     * change them and pass them back via setParams.
     */
    private CameraParams open(String cameraId) throws InterruptedException {
        CameraParams params = build(cameraId);
        PGCamera.instance().openCameraWithParams(cameraId, params);
        PGCamera.instance().createTexture(new SurfaceTexture(0));
        PGCamera.instance().createSessionAndStartPreview();
        await("ready");
        return params;
    }

    /**
     * The smallest preview size and the largest picture size, as a screen's selectors would.
     */
    private static CameraParams build(String cameraId) {
        return new CameraParamsBuilder(cameraId)
                .selectPreviewSize(new IPGValueSelector<PGSize>() {
                    public PGSize selectValue(List<PGSize> candidates) {
                        // Taking min here and max for pictures gives the 320x240 preview and
                        // 800x600 picture sizes that the first test asserts.
                        return Collections.min(candidates, new PGSizeAreaComparator());
                    }
                })
                .selectPictureSize(new IPGValueSelector<PGSize>() {
                    public PGSize selectValue(List<PGSize> candidates) {
                        return Collections.max(candidates, new PGSizeAreaComparator());
                    }
                })
                .build();
    }

    /**
     * Blocks until the closed callback, which leaves the shared instance ready for another open.
     */
    private void close() throws InterruptedException {
        PGCamera.instance().closeCamera();
        await("closed");
    }

    /**
     * Reads the private fields mCameraOps and then mCameraDevice, and calls getRaw to reach the
     * Camera in use. Renaming any of these members breaks this helper at run time, not at compile
     * time.
     */
    private static Camera openedCamera() {
        Object ops = ReflectionHelpers.getField(PGCamera.instance(), "mCameraOps");
        Object device = ReflectionHelpers.getField(ops, "mCameraDevice");
        return ReflectionHelpers.callInstanceMethod(device, "getRaw");
    }

    /**
     * Takes events in arrival order until the wanted one and discards the rest. The deadline is
     * shared across polls: each poll waits only for the remaining time. Once that time is
     * negative, poll returns at once, and a null result ends in fail.
     */
    private void await(String event) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        String next;
        while ((next = mEvents.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
            if (next.equals(event)) {
                return;
            }
        }
        fail("No " + event + " event");
    }

    /**
     * Re-reads the parameters every 10 ms for up to five seconds, and fails naming the mode that
     * stayed in place.
     */
    private static void awaitFlashMode(Camera camera, String mode) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!mode.equals(camera.getParameters().getFlashMode())) {
            if (System.currentTimeMillis() > end) {
                fail("Flash mode stayed " + camera.getParameters().getFlashMode() + ", not " + mode);
            }
            Thread.sleep(10);
        }
    }

    /**
     * Adds a CameraInfo with the given facing and orientation under the id in ShadowCamera's
     * static table.
     */
    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }
}
