/*
 * Adapts an Android camera2 capture session to the SDK's PGCameraSession interface. The
 * constructor asks the wrapped device to build a raw session from the raw surfaces of the given
 * PGSurfaces. That session arrives later on the state callback, which stores it in mRawSession and
 * reports this wrapper to the caller. capture, setRepeatingRequest and stopRepeating call straight
 * into the stored session, so configuration must finish before they are used. Per-frame platform
 * callbacks are rewrapped so the listener sees this wrapper and SDK request, result and failure
 * objects, while close and refreshSession share the stored session under this object's lock.
 */
package us.renbenix.camerasdk.core.impl;

import android.annotation.TargetApi;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Handler;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.camerasdk.core.PGCameraDevice;
import us.renbenix.camerasdk.core.PGCameraSession;
import us.renbenix.camerasdk.core.PGCaptureRequest;
import us.renbenix.camerasdk.core.support.PGSurface;
import us.renbenix.camerasdk.exception.PGCameraAccessException;

/**
 * Camera2 classes exist only from API level 21, so this class must be created only on such
 * devices.
 */
@TargetApi(21)
final class CameraSessionImpl2 implements PGCameraSession {
    /**
     * Null until the state callback runs, and null again after close(); refreshSession keeps it
     * null once closed.
     */
    private CameraCaptureSession mRawSession;

    /**
     * Cast from the device passed in, so the constructor accepts only CameraDeviceImpl2 instances
     * and throws ClassCastException for any other PGCameraDevice.
     */
    private CameraDeviceImpl2 mCamera;

    private PGSurface mPreviewSurface;

    private PGSurface mPictureSurface;


    /**
     * Returns before the session exists: creation finishes asynchronously on the given handler's
     * thread, and the caller learns the outcome only through callback.
     */
    protected CameraSessionImpl2(List<PGSurface> surfaces, PGCameraDevice camera, final PGCameraSession.PGSessionStateCallback callback, Handler handler) throws PGCameraAccessException {
        mCamera = (CameraDeviceImpl2) camera;
        // Unwraps each PGSurface in list order, because the platform call accepts only
        // android.view.Surface objects.
        List<Surface> tmp = new ArrayList<Surface>();
        for (PGSurface surface : surfaces) {
            tmp.add(surface.getRawSurface());
        }
        try {
            // The platform device from getRaw reports the result of session creation through the
            // StateCallback below.
            mCamera.getRaw().createCaptureSession(tmp, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    mRawSession = session;
                    callback.onConfigured(CameraSessionImpl2.this);
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    // The session is stored even when configuration fails, so mRawSession is
                    // non-null after either outcome.
                    mRawSession = session;
                    callback.onConfigureFailed(CameraSessionImpl2.this);
                }
            }, handler);

        } catch (CameraAccessException e) {
            e.printStackTrace();
            // Rethrows as the SDK exception with the platform reason code and message, so callers
            // need not handle camera2 types.
            throw new PGCameraAccessException(e.getReason(), e.getMessage());
        }
    }

    /**
     * Synchronized with refreshSession, so a callback arriving during close cannot put the session
     * back after it is cleared; a second close does nothing.
     */
    @Override
    public synchronized void close() {
        if (mRawSession != null) {
            mRawSession.close();
            mRawSession = null;
        }
    }

    /**
     * Keeps the session reported by a callback, unless close() has already cleared it.
     */
    private synchronized void refreshSession(CameraCaptureSession session) {
        if (mRawSession != null) {
            mRawSession = session;
        }
    }

    @Override
    public void capture(final PGCaptureRequest request, final CaptureCallback callback, Handler handler) throws PGCameraAccessException {
        // Only CaptureRequestImpl2 requests are accepted; the cast throws ClassCastException for
        // any other PGCaptureRequest.
        final CaptureRequestImpl2 requestImpl = (CaptureRequestImpl2) request;
        try {
            // Reads mRawSession without the lock, so a session must already have been stored by a
            // state callback and not cleared by close.
            mRawSession.capture(requestImpl.getRaw(), new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
                    // With a null listener every event is ignored, including the session refresh
                    // and the request update.
                    if (callback != null) {
                        refreshSession(session);
                        // Points the shared SDK request at the request the platform reports, so
                        // the listener and the result wrappers built below see the same object.
                        requestImpl.setRaw(request);
                        callback.onCaptureStarted(CameraSessionImpl2.this, requestImpl, timestamp, frameNumber);
                    }
                }
                @Override
                public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {
                    if (callback != null) {
                        refreshSession(session);
                        requestImpl.setRaw(request);
                        callback.onCaptureProgressed(CameraSessionImpl2.this, requestImpl, new CaptureResultImpl2(requestImpl, partialResult));
                    }
                }
                @Override
                public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
                    if (callback != null) {
                        refreshSession(session);
                        requestImpl.setRaw(request);
                        callback.onCaptureFailed(CameraSessionImpl2.this, requestImpl, new CaptureFailureImpl2(requestImpl, failure));
                    }
                }
                @Override
                public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult rawResult) {
                    if (callback != null) {
                        refreshSession(session);
                        requestImpl.setRaw(request);
                        callback.onCaptureCompleted(CameraSessionImpl2.this, requestImpl, new CaptureResultImpl2(requestImpl, rawResult));
                    }
                }
            }, handler);
        } catch (CameraAccessException e) {
            // Converts to the SDK exception, carrying the platform reason code and the original
            // exception's cause.
            throw new PGCameraAccessException(e.getReason(), e.getCause());
        }
    }

    @Override
    public void setRepeatingRequest(final PGCaptureRequest request, final CaptureCallback callback, Handler handler) throws PGCameraAccessException {
        final CaptureRequestImpl2 requestImpl = (CaptureRequestImpl2) request;
        try {
            // The platform repeats this request until stopRepeating or close, and each frame runs
            // these callbacks, updating the same requestImpl every time.
            mRawSession.setRepeatingRequest(requestImpl.getRaw(), new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
                    if (callback != null) {
                        refreshSession(session);
                        requestImpl.setRaw(request);
                        callback.onCaptureStarted(CameraSessionImpl2.this, requestImpl, timestamp, frameNumber);
                    }
                }
                @Override
                public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {
                    if (callback != null) {
                        refreshSession(session);
                        requestImpl.setRaw(request);
                        callback.onCaptureProgressed(CameraSessionImpl2.this, requestImpl, new CaptureResultImpl2(requestImpl, partialResult));
                    }
                }
                @Override
                public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult rawResult) {
                    if (callback != null) {
                        refreshSession(session);
                        requestImpl.setRaw(request);
                        callback.onCaptureCompleted(CameraSessionImpl2.this, requestImpl, new CaptureResultImpl2(requestImpl, rawResult));
                    }
                }
                @Override
                public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
                    if (callback != null) {
                        refreshSession(session);
                        requestImpl.setRaw(request);
                        callback.onCaptureFailed(CameraSessionImpl2.this, requestImpl, new CaptureFailureImpl2(requestImpl, failure));
                    }
                }
            }, handler);
        } catch (CameraAccessException e) {
            throw new PGCameraAccessException(e.getReason(), e.getCause());
        }
    }

    /**
     * Ends a repeating request started by setRepeatingRequest; like capture, it needs a stored
     * session.
     */
    @Override
    public void stopRepeating() throws PGCameraAccessException {
        try {
            mRawSession.stopRepeating();
        } catch (CameraAccessException e) {
            throw new PGCameraAccessException(e.getReason(), e.getCause());
        }
    }

    @Override
    public PGCameraDevice getCameraDevice() {
        return mCamera;
    }

    /**
     * Ignores the argument and always returns false; this class does not control shutter sound.
     */
    @Override
    public boolean enableShutterSound(boolean on) {
        return false;
    }
}
