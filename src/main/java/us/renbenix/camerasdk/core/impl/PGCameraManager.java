package us.renbenix.camerasdk.core.impl;

import android.app.Application;
import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

import us.renbenix.camerasdk.core.PGCameraCharacteristics;
import us.renbenix.camerasdk.core.PGCameraDevice;
import us.renbenix.camerasdk.exception.PGCameraAccessException;

/**
 * Entry to the cameras: lists them, describes them and opens them. The legacy Camera API serves
 * every device; the camera2 classes of this SDK are not used for opening.
 */
public final class PGCameraManager {

    /**
     * Reason reported when Camera.open throws (camera in use, disabled or missing).
     */
    private static final int ERROR_CAMERA_OPEN = 255;

    private static final PGCameraManager INSTANCE = new PGCameraManager();

    private Context mContext;
    private final Map<String, PGCameraCharacteristics> mCharacteristics = new HashMap<>();

    private PGCameraManager() {
    }

    public static PGCameraManager getInstance() {
        return INSTANCE;
    }

    /**
     * Whether the camera2 path is taken. Opening goes through the legacy API, so the readers,
     * images and requests must take the legacy path too.
     */
    public static boolean couldUseCamera2() {
        return false;
    }

    /**
     * Keeps the application context. Every other call works before this one too.
     */
    public void init(Application application) {
        mContext = application;
    }

    /**
     * The ids "0" to "n-1" of the legacy cameras.
     */
    public String[] getCameraIdList() throws PGCameraAccessException {
        int count = Camera.getNumberOfCameras();
        String[] ids = new String[count];
        for (int i = 0; i < count; i++) {
            ids[i] = String.valueOf(i);
        }
        return ids;
    }

    /**
     * The characteristics of a camera, read once per id and kept. An id that is null, not a
     * number or not a camera, or a camera that cannot be read, throws.
     */
    public synchronized PGCameraCharacteristics getCameraCharacteristics(String cameraId)
            throws PGCameraAccessException {
        int id = checkCameraId(cameraId);
        PGCameraCharacteristics characteristics = mCharacteristics.get(cameraId);
        if (characteristics == null) {
            try {
                characteristics = new CameraCharacteristicsImpl1(mContext, String.valueOf(id));
            } catch (RuntimeException e) {
                throw new PGCameraAccessException(ERROR_CAMERA_OPEN, e);
            }
            mCharacteristics.put(cameraId, characteristics);
        }
        return characteristics;
    }

    /**
     * Opens the camera on the calling thread and posts the result to the handler (or to the
     * calling thread's looper when it is null): onOpened, or onError with 255 when the camera
     * cannot be opened. An onOpened that throws is reported as onError with the exception's
     * reason.
     */
    public void openCamera(final String cameraId,
                           final PGCameraDevice.PGCameraStateCallback callback,
                           Handler handler) throws PGCameraAccessException {
        int id = checkCameraId(cameraId);
        handler = CameraDeviceImpl1.checkHandler(handler);
        Camera camera;
        try {
            camera = Camera.open(id);
        } catch (RuntimeException e) {
            e.printStackTrace();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(null, ERROR_CAMERA_OPEN);
                }
            });
            return;
        }
        // The camera screens are portrait only: the preview is turned by the sensor orientation,
        // and the other way for the mirrored front camera.
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(id, info);
        camera.setDisplayOrientation(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (360 - info.orientation) % 360 : info.orientation);
        final PGCameraDevice device = new CameraDeviceImpl1(camera);
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onOpened(device);
                } catch (PGCameraAccessException e) {
                    e.printStackTrace();
                    callback.onError(device, e.getReason());
                }
            }
        });
    }

    private static int checkCameraId(String cameraId) throws PGCameraAccessException {
        int id;
        try {
            id = Integer.parseInt(cameraId);
        } catch (NumberFormatException e) {
            throw new PGCameraAccessException(ERROR_CAMERA_OPEN, "No camera with id " + cameraId);
        }
        if (id < 0 || id >= Camera.getNumberOfCameras()) {
            throw new PGCameraAccessException(ERROR_CAMERA_OPEN, "No camera with id " + cameraId);
        }
        return id;
    }
}
