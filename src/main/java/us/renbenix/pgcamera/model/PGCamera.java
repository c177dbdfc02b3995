/*
 * Puts a process-wide camera facade in front of one background HandlerThread. Public calls turn
 * into numbered Messages, with any CameraParams or metering rectangles in a Bundle, and queue them
 * on CameraStateMachine. The state machine shares the camera thread's looper with CameraOps and is
 * given the private proxy as its device; the proxy's do* methods forward work to CameraOps.
 * CameraOps reports results to the same proxy, which feeds them back to the state machine as
 * further messages and relays them to the one registered IPGCameraCallback. The preview
 * SurfaceTexture is guarded by textureLock because callers set it while the camera thread reads it
 * to build a session.
 */
package us.renbenix.pgcamera.model;

import android.app.Application;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import us.renbenix.camerasdk.core.impl.PGCameraManager;
import us.renbenix.camerasdk.core.params.PGMeteringRectangle;
import us.renbenix.common.log.L;
import us.renbenix.pgcamera.statemachine.CameraStateMachine;

public class PGCamera {

    /**
     * Created eagerly, so the first use of the class runs the constructor, which starts the camera
     * thread and the state machine.
     */
    private static final PGCamera PG_CAMERA = new PGCamera();

    private CameraOps         mCameraOps;
    /**
     * Volatile because callers write it while the camera thread and the runnables handed to
     * postCallback read it.
     */
    private volatile IPGCameraCallback mCameraCallback;

    private CameraStateMachine mCameraStateMachine;

    /**
     * Starts true; canStartPreview returns it as is, and setCameraInterfaceReady is the only
     * writer.
     */
    private boolean mIsCameraInterfaceReady = true;

    private SurfaceTexture mSurfaceTexture;
    /**
     * A zero-length array used only as a monitor for mSurfaceTexture.
     */
    private final byte[] textureLock = new byte[0];

    private PGCamera() {
        // One proxy instance is both CameraOps' result listener and the state machine's device, so
        // results and commands pass through the same object.
        PGCameraProxy cameraProxy = new PGCameraProxy();

        HandlerThread cameraHandlerThread = createCameraThread();
        Handler cameraHandler = createCameraHandler(cameraHandlerThread);
        mCameraOps = new CameraOps(cameraHandler);
        mCameraOps.setCameraCallback(cameraProxy);

        // The state machine gets the looper of the thread behind CameraOps' handler, so its
        // messages and CameraOps' handler work are processed one at a time on that thread.
        mCameraStateMachine = new CameraStateMachine("CameraStateMachine", cameraHandler
                .getLooper(), cameraProxy);
        // Started before any public method can post to it; debug logging is switched on right
        // after.
        mCameraStateMachine.start();
        mCameraStateMachine.setDbg(true);
    }

    /**
     * Only stores the texture; no session is built here, but canCreateSession reports true from
     * now on.
     */
    public void createTexture(SurfaceTexture surfaceTexture) {
        synchronized (textureLock) {
            mSurfaceTexture = surfaceTexture;
        }
    }

    public void destroyTexture(SurfaceTexture surfaceTexture) {
        synchronized (textureLock) {
            // Clears only when the same texture is passed. If texture A is replaced by B and A's
            // destroy arrives late, B stays set.
            if (mSurfaceTexture != null && mSurfaceTexture.equals(surfaceTexture))
                mSurfaceTexture = null;
        }
    }

    public void autoFocus() {
        // Fire and forget; the outcome arrives later through the proxy's onAutoFocusEnd.
        mCameraStateMachine.obtainMessage(191).sendToTarget();
    }

    public void cancelAutoFocus() {
        mCameraStateMachine.obtainMessage(193)
                .sendToTarget();
    }

    public void autoFocusArea(PGMeteringRectangle[] focusArea, PGMeteringRectangle[] meteringArea) {
        Message msg = mCameraStateMachine.obtainMessage(194);
        Bundle bundle = new Bundle();
        // A null array is left out of the Bundle, so the receiver sees a missing key rather than a
        // null value.
        if (focusArea != null) {
            bundle.putSerializable("focusArea", focusArea);
        }
        if (meteringArea != null) {
            bundle.putSerializable("meteringArea", meteringArea);
        }
        msg.setData(bundle);
        msg.sendToTarget();
    }

    public void setParams(CameraParams cameraParams) {
        Message msg = mCameraStateMachine.obtainMessage(195);
        Bundle bundle = new Bundle();
        // A null cameraParams still sends the message, with an empty Bundle.
        if (cameraParams != null) {
            bundle.putSerializable("cameraParams", cameraParams);
        }
        msg.setData(bundle);
        msg.sendToTarget();
    }

    /**
     * A single slot: registering replaces any earlier callback, and every relay reads whatever is
     * stored at that moment.
     */
    public void registerCallback(IPGCameraCallback cameraCallback) {
        mCameraCallback = cameraCallback;
    }

    public void unregisterCallback() {
        mCameraCallback = null;
    }

    /**
     * The two *Async methods are called directly on the thread that reports the result; every
     * other method here is delivered through postCallback.
     */
    public interface IPGCameraCallback {
        void onAutoFocusEnd(boolean isSucceed);

        void handleYUVDataAsync(byte[] yuvBuffer);

        void onYUVDataHandled();

        void onCameraOpenFailed(int code);

        void onCameraClosed();

        void onCameraReady();

        void handleCaptureResultAsync(byte[] jpegBuffer);

        void onCaptureSucceed(byte[] jpegBuffer);

        void onCaptureFailed();

        /**
         * Receives each relay runnable; the implementer decides which thread runs it.
         */
        void postCallback(Runnable callback);
    }

    public static PGCamera instance() {
        return PG_CAMERA;
    }

    private HandlerThread createCameraThread() {
        HandlerThread handlerThread = new HandlerThread("CameraHandlerThread");
        handlerThread.start();
        return handlerThread;
    }

    private Handler createCameraHandler(HandlerThread handlerThread) {
        return new Handler(handlerThread.getLooper());
    }

    public void init(Application application) {
        // Separate from the constructor, so the SDK manager is set up only when the caller passes
        // an Application.
        PGCameraManager.getInstance().init(application);
    }

    public void openCamera(String cameraId) {
        // Drops any still-queued message with code 177, so rapid repeated calls leave only the
        // latest request pending. getHandler is checked because it may return null.
        if (mCameraStateMachine.getHandler() != null) {
            mCameraStateMachine.getHandler().removeMessages(177);
        }

        Message msg = mCameraStateMachine.obtainMessage(177);
        Bundle bundle = new Bundle();
        // Params carry only the camera id on this path.
        CameraParams cameraParams = new CameraParams(cameraId);
        bundle.putSerializable("cameraParams", cameraParams);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    public void openCameraWithParams(String cameraId, CameraParams cameraParams) {
        // A null cameraParams falls back to openCamera, which builds params from the id alone.
        if (cameraParams != null) {
            if (mCameraStateMachine.getHandler() != null) {
                mCameraStateMachine.getHandler().removeMessages(
                        177);
            }

            Message msg = mCameraStateMachine.obtainMessage(177);
            Bundle bundle = new Bundle();
            bundle.putSerializable("cameraParams", cameraParams);
            msg.setData(bundle);
            msg.sendToTarget();
        } else {
            openCamera(cameraId);
        }
    }

    public void closeCamera() {
        // Drops pending 178 messages for the same reason openCamera drops pending 177 ones.
        if (mCameraStateMachine.getHandler() != null) {
            mCameraStateMachine.getHandler().removeMessages(178);
        }
        mCameraStateMachine.obtainMessage(178).sendToTarget();
    }

    public void switchCamera(String cameraId) {
        // Unlike open and close, earlier queued switch messages are not removed, so every call is
        // processed.
        Message msg = mCameraStateMachine.obtainMessage(182);
        Bundle bundle = new Bundle();
        CameraParams cameraParams = new CameraParams(cameraId);
        bundle.putSerializable("cameraParams", cameraParams);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    public void switchCameraWithParams(String cameraId, CameraParams cameraParams) {
        if (cameraParams != null) {
            Message msg = mCameraStateMachine
                    .obtainMessage(182);
            Bundle bundle = new Bundle();
            bundle.putSerializable("cameraParams", cameraParams);
            msg.setData(bundle);
            msg.sendToTarget();
        } else {
            switchCamera(cameraId);
        }
    }

    public void createSessionAndStartPreview() {
        mCameraStateMachine.obtainMessage(184).sendToTarget();
    }

    public void startPreview() {
        mCameraStateMachine.obtainMessage(189).sendToTarget();
    }

    public void stopPreview() {
        mCameraStateMachine.obtainMessage(190).sendToTarget();
    }

    public void capture() {
        mCameraStateMachine.obtainMessage(183).sendToTarget();
    }

    /**
     * Runs on whichever thread CameraOps or the state machine calls it from; each relay below
     * copies the volatile callback to a local before use.
     */
    private class PGCameraProxy
            implements
            CameraOps.ICameraCallback,
            CameraStateMachine.ICameraDevice {

        @Override
        public void onCameraOpenSucceed() {
            // Turns CameraOps' result into a state machine message on the camera looper.
            mCameraStateMachine.obtainMessage(179)
                    .sendToTarget();
        }

        @Override
        public void onCameraOpenFailed(final int result) {
            mCameraStateMachine.obtainMessage(180)
                    .sendToTarget();

            // The local copy is checked once; the runnable checks the field again when it runs,
            // because the callback may have been unregistered or replaced in between.
            IPGCameraCallback callback = mCameraCallback;
            if (callback != null) {
                callback.postCallback(new Runnable() {
                    @Override
                    public void run() {
                        if (mCameraCallback != null) {
                            mCameraCallback.onCameraOpenFailed(result);
                        }
                    }
                });
            }
        }

        @Override
        public void onSessionCreateSucceed() {
            mCameraStateMachine.obtainMessage(185)
                    .sendToTarget();
        }

        @Override
        public void onSessionCreateFailed() {
            mCameraStateMachine.obtainMessage(186)
                    .sendToTarget();
        }

        @Override
        public void onCaptureSucceed(final byte[] jpegBuffer) {
            mCameraStateMachine.obtainMessage(187)
                    .sendToTarget();
            IPGCameraCallback callback = mCameraCallback;
            if (callback != null) {
                // Runs synchronously on the reporting thread before onCaptureSucceed is queued;
                // both receive the same buffer.
                callback.handleCaptureResultAsync(jpegBuffer);

                // Read again because the callback can change while handleCaptureResultAsync is
                // running.
                callback = mCameraCallback;
                if (callback != null) {
                    callback.postCallback(new Runnable() {
                        @Override
                        public void run() {
                            if (mCameraCallback != null) {
                                mCameraCallback.onCaptureSucceed(jpegBuffer);
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void onCaptureFailed() {
            // After the 188 message, code 178 is queued as closeCamera would, but pending 178
            // messages are not removed first.
            mCameraStateMachine.obtainMessage(188)
                    .sendToTarget();
            L.i("onCaptureFailed close camera!");
            mCameraStateMachine.obtainMessage(178)
                    .sendToTarget();
        }

        @Override
        public void onYUVFrameAvailable(byte[] previewYUVBuffer) {
            // Frames go straight to the client with no state machine message; onYUVDataHandled is
            // posted only after handleYUVDataAsync returns.
            IPGCameraCallback callback = mCameraCallback;
            if (callback != null) {
                callback.handleYUVDataAsync(previewYUVBuffer);

                callback = mCameraCallback;
                if (callback != null) {
                    callback.postCallback(new Runnable() {
                        @Override
                        public void run() {
                            if (mCameraCallback != null) {
                                mCameraCallback.onYUVDataHandled();
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void onAutoFocusEnd(final boolean isSucceed) {
            IPGCameraCallback callback = mCameraCallback;
            if (callback != null) {
                callback.postCallback(new Runnable() {
                    @Override
                    public void run() {
                        if (mCameraCallback != null) {
                            mCameraCallback.onAutoFocusEnd(isSucceed);
                        }
                    }
                });
            }
        }

        @Override
        public void doOpenCamera(CameraParams cameraParams) {
            // Passes false here where doSetParams passes true. cameraParams must be non-null,
            // since its camera id is read next.
            mCameraOps.setCameraParams(cameraParams, false);
            mCameraOps.openCameraAsync(cameraParams.getCameraId());
        }

        @Override
        public void doCreateSession() {
            // The lock is held across createSession so destroyTexture cannot clear the texture
            // while the session is being created with it.
            synchronized (textureLock) {
                mCameraOps.createSession(mSurfaceTexture);
            }
        }

        @Override
        public void doStartPreview() {
            mCameraOps.startPreview();
        }

        @Override
        public void doSwitchCamera(CameraParams cameraParams) {
            // Close the current camera, then reopen with the new parameters
            doCloseCamera();

            // Posts code 177, the same code openCamera sends, so reopening goes through the normal
            // open path; pending 177 messages are not removed here.
            Message msg = mCameraStateMachine.obtainMessage(177);
            Bundle bundle = new Bundle();
            bundle.putSerializable("cameraParams", cameraParams);
            msg.setData(bundle);
            msg.sendToTarget();
        }

        @Override
        public void doCapture() {
            mCameraOps.capture();
        }

        @Override
        public void doStopPreview() {
            mCameraOps.stopPreview();
        }

        @Override
        public void doAutoFocus() {
            mCameraOps.autoFocus();
        }

        @Override
        public void doCancelAutoFocus() {
            mCameraOps.cancelAutoFocus();
        }

        @Override
        public void doAutoFocusArea(PGMeteringRectangle[] focusRect, PGMeteringRectangle[]
                meteringRect) {
            mCameraOps.autoFocusArea(focusRect, meteringRect);
        }

        @Override
        public boolean canStartPreview() {
            // Reflects the last setCameraInterfaceReady value, true if it was never called.
            return mIsCameraInterfaceReady;
        }

        @Override
        public boolean canCreateSession() {
            // Read under the same lock that createTexture and destroyTexture write under.
            synchronized (textureLock) {
                return mSurfaceTexture != null;
            }
        }

        @Override
        public void ready() {
            // Only forwards readiness to the client; no state machine message is sent.
            IPGCameraCallback callback = mCameraCallback;
            if (callback != null) {
                callback.postCallback(new Runnable() {
                    @Override
                    public void run() {
                        if (mCameraCallback != null) {
                            mCameraCallback.onCameraReady();
                        }
                    }
                });
            }
        }

        @Override
        public void doSetParams(CameraParams cameraParams) {
            // The only place that passes true to setCameraParams.
            mCameraOps.setCameraParams(cameraParams, true);
        }

        @Override
        public void doCloseCamera() {
            // The camera is closed before the client is told, and onCameraClosed is still posted
            // even if the close itself fails.
            mCameraOps.closeCamera();

            IPGCameraCallback callback = mCameraCallback;
            if (callback != null) {
                callback.postCallback(new Runnable() {
                    @Override
                    public void run() {
                        if (mCameraCallback != null) {
                            mCameraCallback.onCameraClosed();
                        }
                    }
                });
            }
        }
    }

    /**
     * Read later on the camera thread by canStartPreview.
     */
    public void setCameraInterfaceReady(boolean isCameraInterfaceReady) {
        mIsCameraInterfaceReady = isCameraInterfaceReady;
    }
}
