/*
 * Exercises under Robolectric how the SDK's legacy-camera layer reports camera capabilities, how
 * it turns camera2-style request values into Camera.Parameters, and how a session delivers preview
 * frames. setUp registers a back camera 0 and a front camera 1 on the shadow camera before each
 * test. The tests then query CameraParams and PGCameraManager for those ids, or build requests
 * against an opened camera and read back the raw parameters. One test drives preview callbacks by
 * hand and flushes the main looper before checking what arrived.
 */
package us.renbenix.camerasdk.core.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.util.Arrays;
import java.util.List;

import us.renbenix.camerasdk.core.PGCameraCharacteristics;
import us.renbenix.camerasdk.core.PGCameraSession;
import us.renbenix.camerasdk.core.PGCaptureRequest;
import us.renbenix.camerasdk.core.PGCaptureResult;
import us.renbenix.camerasdk.core.params.PGMeteringRectangle;
import us.renbenix.camerasdk.core.support.PGImageReader;
import us.renbenix.camerasdk.core.support.PGSurface;
import us.renbenix.camerasdk.core.util.PGRange;
import us.renbenix.camerasdk.core.util.PGSize;
import us.renbenix.pgcamera.model.CameraParams;

/**
 * The conversions between Robolectric's legacy camera (pictures 320x240..800x600, previews
 * 320x240 and 640x480, fps 15-15 and 10-30, exposure -6..6 by 0.5, flash auto/on/off) and the
 * camera2-style values the SDK hands out and takes in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LegacyCameraConversionTest {

    @Before
    public void setUp() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        // The cameras are registered before any query, because the default ids and orientations
        // the tests check come from these infos.
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
    }

    @Test
    public void characteristicsDescribeTheLegacyCamera() throws Exception {
        // Preview sizes come back as PGSize values in the shadow's order.
        assertEquals(Arrays.asList(new PGSize(320, 240), new PGSize(640, 480)),
                CameraParams.getPreviewSizeList("0"));
        // Only the number of picture sizes is pinned, not which sizes they are.
        assertEquals(3, CameraParams.getPictureSizeList("0").size());
        List<int[]> fps = CameraParams.getFpsRange("0");
        assertArrayEquals(new int[]{15, 15}, fps.get(0));
        assertArrayEquals(new int[]{10, 30}, fps.get(1));
        // -6..6 in half stops: whole stops 3..-3, as compensation indices.
        assertEquals(Arrays.asList(6, 4, 2, 0, -2, -4, -6), CameraParams.getExposure("0"));
        // The defaults follow the facing set in setUp: id 0 is back and id 1 is front.
        assertEquals("0", CameraParams.getDefaultBackCameraId());
        assertEquals("1", CameraParams.getDefaultFrontCameraId());
        // The front camera's orientation is taken straight from its CameraInfo.
        assertEquals(270, CameraParams.getCameraOrientation("1"));
        assertTrue(CameraParams.isFocusAreaSupported("0"));
        // auto, on, off as AE modes; "torch" has no AE value and is skipped, not an overflow.
        PGCameraCharacteristics characteristics =
                PGCameraManager.getInstance().getCameraCharacteristics("0");
        assertArrayEquals(new int[]{2, 3, 1},
                characteristics.get(PGCameraCharacteristics.CONTROL_AE_AVAILABLE_MODES));
    }

    @Test
    public void unknownCamerasGiveTheFallbackValues() {
        // An id with no registered camera gives an empty size list and orientation 0 instead of
        // throwing.
        assertEquals(0, CameraParams.getPreviewSizeList("7").size());
        assertEquals(0, CameraParams.getCameraOrientation("7"));
    }

    @Test
    public void requestValuesBecomeLegacyParameters() {
        Camera camera = Camera.open(0);
        // The builder is bound to the opened camera, and build yields a CaptureRequestImpl1 whose
        // raw parameters carry the converted values.
        PGCaptureRequest.Builder builder = new CaptureRequestImpl1.CameraRequestBuilder(camera);

        builder.set(PGCaptureRequest.CONTROL_AF_MODE, 1);
        builder.set(PGCaptureRequest.CONTROL_AE_MODE, 3);
        builder.set(PGCaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, new PGRange<>(15, 15));
        // A quarter of the 800x600 active array, top left.
        builder.set(PGCaptureRequest.CONTROL_AF_REGIONS, new PGMeteringRectangle[]{
                new PGMeteringRectangle(new Rect(0, 0, 400, 300), 1)});
        Camera.Parameters parameters = ((CaptureRequestImpl1) builder.build()).getRaw();

        // AF mode 1 becomes auto and AE mode 3 becomes flash on. Each fps bound is multiplied by
        // 1000 in the legacy string, so 15 becomes 15000.
        assertEquals("auto", parameters.getFocusMode());
        assertEquals("on", parameters.getFlashMode());
        assertEquals("15000,15000", parameters.get("preview-fps-range"));
        // The legacy area space runs from -1000 to 1000 over the 800x600 array. So x 0 maps to
        // -1000 and x 400 to 0, and y 0 maps to -1000 and y 300 to 0.
        assertEquals(new Rect(-1000, -1000, 0, 0), parameters.getFocusAreas().get(0).rect);

        // Setting a key again on the same builder overrides it. AF mode 4 becomes
        // continuous-picture, and with AE mode 1 the flash follows FLASH_MODE 2, which is torch.
        builder.set(PGCaptureRequest.CONTROL_AF_MODE, 4);
        builder.set(PGCaptureRequest.CONTROL_AE_MODE, 1);
        builder.set(PGCaptureRequest.FLASH_MODE, 2);
        parameters = ((CaptureRequestImpl1) builder.build()).getRaw();

        assertEquals("continuous-picture", parameters.getFocusMode());
        assertEquals("torch", parameters.getFlashMode());
        camera.release();
    }

    @Test
    public void previewFramesStillReachTheRepeatingCallbackAfterAFrameCapture() throws Exception {
        Camera camera = Camera.open(0);
        PGSurface preview = new PGSurface(new SurfaceTexture(0), 320, 240);
        // An NV21 reader holding up to four images at the preview size supplies the frame output.
        PGSurface frames = PGImageReader.newInstance(320, 240, ImageFormat.NV21, 4).getSurface();
        PGCameraSession session = new CameraSessionImpl1(Arrays.asList(preview, frames),
                new CameraDeviceImpl1(camera), null, null);
        PGCaptureRequest.Builder builder = new CaptureRequestImpl1.CameraRequestBuilder(camera);
        builder.addTarget(preview);
        builder.addTarget(frames);
        // A one-element array lets the anonymous callback count into a local, since captured
        // locals must be effectively final.
        final int[] completed = {0};
        session.setRepeatingRequest(builder.build(), new PGCameraSession.CaptureCallback() {
            @Override
            public void onCaptureCompleted(PGCameraSession s, PGCaptureRequest r, PGCaptureResult result) {
                completed[0]++;
            }
        }, null);

        // A capture of the preview outputs, as CameraOps.autoFocus makes, takes the next frame.
        session.capture(builder.build(), null, null);
        // Two frames are fed in. The first goes to the one-off capture, so only the second reaches
        // the repeating callback, and the count is 1.
        shadowOf(camera).invokePreviewCallback(new byte[320 * 240 * 3 / 2]);
        shadowOf(camera).invokePreviewCallback(new byte[320 * 240 * 3 / 2]);
        // Idling the main looper runs any callbacks posted there before the count is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, completed[0]);
        session.close();
        camera.release();
    }

    /** A frame output is filled from preview frames, so a session without a preview refuses it. */
    @Test(expected = IllegalArgumentException.class)
    public void aFrameOutputWithoutAPreviewIsRefused() throws Exception {
        Camera camera = Camera.open(0);
        PGSurface frames = PGImageReader.newInstance(320, 240, ImageFormat.NV21, 4).getSurface();
        // Building the session with only the frame output throws, so the test ends here without
        // closing or releasing anything.
        new CameraSessionImpl1(Arrays.asList(frames), new CameraDeviceImpl1(camera), null, null);
    }
}
