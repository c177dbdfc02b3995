/*
 * Adapts a legacy android.hardware.Camera to the PGCameraSession interface. The constructor sorts
 * the output surfaces into one preview surface and a set of picture surfaces, writes matching
 * sizes into the camera parameters and posts onConfigured. setRepeatingRequest either starts
 * preview with one reused frame buffer, whose callback feeds YUV readers and reports per-frame
 * results, or starts a burst that chains takePicture calls. capture applies one preview parameter
 * update or takes one still shot. Results read the autofocus fields that camera callbacks also
 * write, every listener call is posted through a Handler by the proxy classes, and after close any
 * capture, repeat or stop call throws IllegalStateException.
 */
package us.renbenix.camerasdk.core.impl;

import android.annotation.TargetApi;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import us.renbenix.camerasdk.core.PGCameraDevice;
import us.renbenix.camerasdk.core.PGCameraSession;
import us.renbenix.camerasdk.core.PGCaptureFailure;
import us.renbenix.camerasdk.core.PGCaptureRequest;
import us.renbenix.camerasdk.core.PGCaptureResult;
import us.renbenix.camerasdk.core.impl.adapter.CameraAdapter;
import us.renbenix.camerasdk.core.support.CameraResultStateHolder;
import us.renbenix.camerasdk.core.support.PGImageFormat;
import us.renbenix.camerasdk.core.support.PGImageReader;
import us.renbenix.camerasdk.core.support.PGSurface;
import us.renbenix.camerasdk.core.util.PGSize;
import us.renbenix.camerasdk.exception.PGCameraAccessException;
import us.renbenix.common.log.L;

/**
 * Camera1 Session
 */
final class CameraSessionImpl1 implements PGCameraSession {
    private static final String TAG = "CameraSessionImpl1";
    /**
     * Picture outputs collected by the constructor, null after close. HashSet membership follows
     * PGSurface equality, so equal surfaces are kept only once.
     */
    private HashSet<PGSurface> mPictureSurfaceSet;
    /**
     * The single preview output. When several surfaces are preview outputs, the last one in the
     * list wins. Preview requests only take effect when their target contains this exact surface.
     */
    private PGSurface mPreviewSurface;
    private CameraDeviceImpl1 mCamera;
    /**
     * Autofocus state copied into every result. It is written by focusTrigger, focusCancel and the
     * AutoFocusCallback, which runs on the camera's callback thread.
     */
    private int mAfState = 0;
    /**
     * Autofocus trigger state, written in the same places as mAfState and reported next to it.
     */
    private int mAfTriggerState = 0;
    /**
     * Frame buffer shared by the repeating callback. It is reallocated on each full preview setup
     * and handed back to the camera after every frame.
     */
    private byte[] mPreBuffer = null;
    /**
     * Frame callback installed by the last full setRepeatingRequest setup.
     */
    private Camera.PreviewCallback mRepeatingPreviewCallback;
    /**
     * Set while capture handles a preview request. The repeating frame callback then skips its
     * started, progressed and completed reports for those frames, but YUV data is still enqueued.
     */
    private boolean mPriority = false;
    /**
     * Decides where onCaptureStarted comes from in still shots: from the ShutterCallback when this
     * is true and JPEG is requested, and otherwise directly before the shot.
     */
    private boolean mIsEnableShutterSound = true;
    /**
     * Whether the previous setRepeatingRequest call passed a non-null callback. Only
     * checkCallBackExists reads and updates it.
     */
    private boolean mHasCallBack = false;
    /**
     * True between startPreview and stopPreview as this class tracks it. It is cleared on every
     * picture callback, because takePicture ends the preview.
     */
    private boolean mIsPreviewing;

    /**
     * Set by close. checkNotClosed turns later calls into IllegalStateException.
     */
    private boolean mClosed;

    /**
     * True while a burst started by setRepeatingRequest runs. It is atomic because stopRepeating
     * clears it from the caller's thread while the picture callback reads it.
     */
    private final AtomicBoolean mIsCaptureRepetion = new AtomicBoolean(false);

    /**
     * Create a new CameraSession with initial states, with no prior
     * capture requests.
     */
    protected CameraSessionImpl1(List<PGSurface> pgSurfaces, PGCameraDevice device, PGCameraSession.PGSessionStateCallback cb, Handler handler) throws PGCameraAccessException {
        // The cast throws ClassCastException for any other PGCameraDevice implementation.
        mCamera = (CameraDeviceImpl1) device;
        mPictureSurfaceSet = new HashSet<>();
        // The proxy posts onConfigured to the handler, so the listener never runs inside this
        // constructor.
        StateCallbackProxy stateCallback = new StateCallbackProxy(cb, handler);

        //初始化相机参数
        Camera.Parameters para = mCamera.getRaw().getParameters();
        //配置输出
        configOutput(pgSurfaces);

        // configOutput must run first so the surface fields are set. An IllegalArgumentException
        // for mismatched YUV sizes leaves the constructor before setParameters is called.
        adjustParameterSize(para);
        try {
            // The driver rejects unsupported sizes with a RuntimeException, which becomes
            // PGCameraAccessException with code 7. onConfigureFailed is not posted in that case.
            mCamera.getRaw().setParameters(para);
        } catch (RuntimeException e) {
            e.printStackTrace();
            throw new PGCameraAccessException(7, e.getMessage());
        }
        stateCallback.onConfigured(this);
    }

    /**
     * Binds the preview surface. A SurfaceTexture is preferred over a SurfaceHolder, and a surface
     * with neither leaves the camera unbound. setRepeatingRequest reports an IOException from
     * either binder as code 8.
     */
    private void preparePreviewSurface() throws IOException {
        if (mPreviewSurface == null) {
            return;
        }
        if (mPreviewSurface.getPreviewTexture() != null) {
            mCamera.getRaw().setPreviewTexture(mPreviewSurface.getPreviewTexture());
        } else if (mPreviewSurface.getPreviewHolder() != null) {
            mCamera.getRaw().setPreviewDisplay(mPreviewSurface.getPreviewHolder());
        }
    }

    /**
     * 计算preview和picture的Size
     */
    private void adjustParameterSize(Camera.Parameters para) {
        // The preview size is set only when it differs, so a camera default that already matches
        // is left untouched.
        if (mPreviewSurface != null) {
            if (!equalSize(mPreviewSurface.getSize(), para.getPreviewSize())) {
                para.setPreviewSize(mPreviewSurface.getSize().getWidth(), mPreviewSurface.getSize().getHeight());
            }
        }
        // This set is null after close.
        if (mPictureSurfaceSet != null) {
            Iterator<PGSurface> iterator = mPictureSurfaceSet.iterator();
            while (iterator.hasNext()) {
                PGSurface pgSurface = iterator.next();
                // Only JPEG outputs change the picture size. With several of them, the one
                // iterated last wins, and HashSet order is unspecified. Outputs of YUV_420_888 or
                // NV21 are filled from preview frames, so they need a preview surface of their size.
                if (!equalSize(pgSurface.getSize(), para.getPictureSize()) && pgSurface.getPictureReader().getPGImageFormat() == ImageFormat.JPEG) {
                    para.setPictureSize(pgSurface.getSize().getWidth(),
                            pgSurface.getSize().getHeight());
                } else if ((pgSurface.getPictureReader().getPGImageFormat() == PGImageFormat.YUV_420_888
                        || pgSurface.getPictureReader().getPGImageFormat() == ImageFormat.NV21)
                        && (mPreviewSurface == null || !pgSurface.getSize().equals(mPreviewSurface.getSize()))) {
                    // Example: with a 1280x720 preview, a 1280x720 NV21 output passes. A 1920x1080
                    // NV21 output throws here, and so does any YUV output when there is no preview
                    // surface.
                    throw new IllegalArgumentException("Yuv picture data size must be equals to preview size");
                }
            }
        }
    }

    /**
     * Compares the SDK size type with the camera's Size, width to width and height to height.
     */
    private static boolean equalSize(PGSize pgSize, Camera.Size size) {
        return pgSize.getWidth() == size.width && pgSize.getHeight() == size.height;
    }

    /**
     * 配置输出Surface
     */
    private void configOutput(List<PGSurface> pgSurfaces) {
        // A null list leaves no outputs. A surface that is both a preview and a picture output
        // counts only as preview, because of the else-if.
        if (pgSurfaces != null) {
            for (PGSurface pgSurface : pgSurfaces) {
                if (pgSurface.isPreviewOutput()) {
                    mPreviewSurface = pgSurface;
                } else if (pgSurface.isPictureOutput()) {
                    mPictureSurfaceSet.add(pgSurface);
                }
            }
        }

    }

    @Override
    public synchronized void close() {
        this.stopRepeating();
        mClosed = true;
        mCamera = null;
        mPreviewSurface = null;
        mPictureSurfaceSet = null;
    }

    /**
     * 是否拍照输出
     */
    private boolean isPictureOutput(PGCaptureRequest request) {
        // ORs over every target without stopping early. An empty target gives false.
        boolean b = false;
        Iterator<PGSurface> iterator = request.getTarget().iterator();
        while (iterator.hasNext()) {
            PGSurface pgSurface = iterator.next();
            b |= pgSurface.isPictureOutput();
        }
        return b;
    }

    /**
     * 是否包含Formats
     */
    private boolean containsFormat(PGCaptureRequest request, int... formats) {
        // True when any target surface that has a picture reader uses any of the given formats.
        // Surfaces without a reader are skipped, and an empty target or format list gives false.
        boolean b = false;
        Iterator<PGSurface> iterator = request.getTarget().iterator();
        while (iterator.hasNext()) {
            PGSurface pgSurface = iterator.next();
            if (pgSurface.getPictureReader() != null) {
                for (int i = 0; i < formats.length; i++) {
                    b |= (pgSurface.getPictureReader().getPGImageFormat() == formats[i]);
                }
            }
        }
        return b;
    }

    /**
     * 获取对应ImageReader
     */
    private PGImageReader getPGImageReader(PGCaptureRequest request, int... formats) {
        // Returns the reader of the first target surface, in target iteration order, whose format
        // matches any given format. The surface order decides the result, not the order of the
        // formats. Returns null when nothing matches.
        Iterator<PGSurface> iterator = request.getTarget().iterator();
        while (iterator.hasNext()) {
            PGSurface pgSurface = iterator.next();
            if (pgSurface.getPictureReader() != null) {
                for (int i = 0; i < formats.length; i++) {
                    if (pgSurface.getPictureReader().getPGImageFormat() == formats[i]) {
                        return pgSurface.getPictureReader();
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void capture(final PGCaptureRequest request, final CaptureCallback cb, Handler handler)
            throws PGCameraAccessException {
        if (request == null) {
            throw new IllegalArgumentException("request must not be null");
        }
        L.d("0.capture start");
        checkNotClosed();
        // A non-null callback with no handler binds to the caller's looper. A null callback keeps
        // the handler as given.
        handler = checkHandler(handler, cb);
        final CaptureCallbackProxy captureCallback = new CaptureCallbackProxy(cb, handler);

        CaptureRequestImpl1 captureRequest = (CaptureRequestImpl1) request;
        // Requests with no target, or with no picture output, take the preview branch. Everything
        // else is a still shot.
        if (request.getTarget() == null || !isPictureOutput(request)) {
            // Returns without any callback when the target does not include the session's preview
            // surface.
            if (mPreviewSurface == null || request.getTarget() == null
                    || !request.getTarget().contains(mPreviewSurface)) {
                return;
            }
            // When preview is not running, nothing is applied and no callbacks are posted.
            if (mIsPreviewing) {
                L.d("1.handle preview capture");
                // Mutes the repeating callback's reports until this block finishes.
                mPriority = true;
                final CaptureResultImpl1 result = new CaptureResultImpl1(request);
                final CameraResultStateHolder curState = new CameraResultStateHolder();
                // onCaptureStarted is posted before the parameters are applied, so listeners see a
                // start even if setParameters then fails.
                captureCallback.onCaptureStarted(this, request, System.currentTimeMillis(),
                        result.getFrameNumber());

                // Only the focus and metering areas come from the request here. Its other
                // parameters are not applied.
                Camera.Parameters para = mCamera.getRaw().getParameters();
                List<Camera.Area> afAreas = captureRequest.getAfArea();
                List<Camera.Area> aeAreas = captureRequest.getAeArea();
                if (afAreas != null) {
                    para.setFocusAreas(afAreas);
                }
                if (aeAreas != null) {
                    para.setMeteringAreas(aeAreas);
                }
                try {
                    mCamera.getRaw().setParameters(para);
                } catch (RuntimeException e) {
                    throw new PGCameraAccessException(7, e.getMessage());
                }

                if (containsFormat(request, PGImageFormat.YUV_420_888, ImageFormat.NV21)) {
                    // A one-shot callback: the next preview frame goes to the YUV reader once. It
                    // displaces the repeating buffer callback, which is reinstalled afterwards.
                    mCamera.getRaw().setOneShotPreviewCallback(new Camera.PreviewCallback() {
                        @Override
                        public void onPreviewFrame(byte[] data, Camera camera) {
                            PGImageReader pgImageReader = getPGImageReader(request, PGImageFormat.YUV_420_888,
                                    ImageFormat.NV21);
                            // The reader is found here, because this callback is only installed
                            // after containsFormat matched one of these formats.
                            pgImageReader.enqueuePreparedImage(data);
                            reinstallRepeatingPreviewCallback(camera);
                        }
                    });
                }

                // May start autoFocus. The results posted below carry the state that focusTrigger
                // sets at once, not the later focus outcome.
                setFocusTrigger(captureRequest);
                // Records the AF state, the flash mode and the AF trigger state, with -1 in the
                // other slots. A fresh snapshot is taken again before completion, so any autofocus
                // change made in between shows up.
                curState.updateState(mAfState, -1, para.getFlashMode(), -1, -1,
                        mAfTriggerState, -1);
                updateState2Result(result, curState);
                captureCallback.onCaptureProgressed(CameraSessionImpl1.this, request,
                        result);

                curState.updateState(mAfState, -1, para.getFlashMode(), -1, -1,
                        mAfTriggerState, -1);
                updateState2Result(result, curState);
                captureCallback.onCaptureCompleted(CameraSessionImpl1.this, request, result);
                mPriority = false;
            }
            L.d("100.capture end");
        } else {
            L.d("1.handle picture capture");
            // One result object per shot, filled in before the camera delivers the picture.
            final CaptureResultImpl1 resultImpl = new CaptureResultImpl1(request);
            final CameraResultStateHolder curState = new CameraResultStateHolder();
            L.d("2.onCaptureStarted mIsEnableShutterSound = " + mIsEnableShutterSound);
            // One onCaptureStarted per shot from this path: posted here when the shutter sound is
            // off or no JPEG picture is taken, otherwise from the ShutterCallback in takePicture.
            if (!mIsEnableShutterSound || !containsFormat(request, ImageFormat.JPEG)) {
                captureCallback.onCaptureStarted(CameraSessionImpl1.this, request,
                        System.currentTimeMillis(), resultImpl.getFrameNumber());
            }
            // adjustParameterSize changes the Parameters object that getRaw returns, and that same
            // object is then applied.
            Camera.Parameters requestPara = captureRequest.getRaw();
            L.d("3.adjustParameterSize");
            // May throw IllegalArgumentException for a YUV output whose size differs from the
            // preview, after onCaptureStarted may already have been posted.
            adjustParameterSize(requestPara);
            //设置参数信息
            try {
                L.d("4.reset parameters");
                // Applied through CameraAdapter instead of a direct setParameters call. Failures
                // become code 7.
                CameraAdapter.setParameterAdaptiveFlash(mCamera.getRaw(), requestPara);
            } catch (RuntimeException e) {
                e.printStackTrace();
                throw new PGCameraAccessException(7, e.getMessage());
            }

            L.d("5.update state");
            //update result 状态
            curState.updateState(mAfState, -1, requestPara.getFlashMode(), -1,
                    -1, mAfTriggerState, -1);
            updateState2Result(resultImpl, curState);

            //数据回调
            if (containsFormat(request, PGImageFormat.YUV_420_888, ImageFormat.NV21)) {
                L.d("6.take frame");
                // YUV takes precedence. The frame is grabbed first, and the JPEG follows from its
                // callback if requested, so the JPEG branch below only runs for requests without
                // YUV.
                takeFramePictureAndIfTakePicture(request, curState, requestPara, resultImpl, captureCallback,
                        false);
            } else if (containsFormat(request, ImageFormat.JPEG)) {
                L.d("6.take picture");
                takePicture(request, curState, requestPara, resultImpl, captureCallback,false);
            }
            L.d("7.on capture progressed");
            // Posted right after the shot starts. onCaptureCompleted waits for camera data, so it
            // is normally posted after this.
            captureCallback.onCaptureProgressed(this, request, resultImpl);
        }
    }

    /**
     * Puts back the repeating buffer callback that a one-shot frame callback displaced, while
     * preview runs.
     */
    private synchronized void reinstallRepeatingPreviewCallback(Camera camera) {
        // Does nothing once stopRepeating has cleared the callback, or once a picture callback has
        // marked preview as stopped. It is synchronized with stopRepeating, so a callback cannot
        // be put back while preview is stopping.
        if (mIsPreviewing && mRepeatingPreviewCallback != null) {
            camera.setPreviewCallbackWithBuffer(mRepeatingPreviewCallback);
            // The shared buffer goes back into the queue so the next frame has somewhere to land.
            camera.addCallbackBuffer(mPreBuffer);
        }
    }

    /**
     * Grabs the next preview frame for the YUV reader, then either chains a JPEG shot or posts the
     * completion. isStillCapture is passed through to takePicture so that bursts continue after
     * the JPEG.
     */
    private void takeFramePictureAndIfTakePicture(final PGCaptureRequest request, final CameraResultStateHolder curState, final Camera.Parameters requestPara, final CaptureResultImpl1 resultImpl, final CaptureCallbackProxy captureCallback, final boolean isStillCapture) {
        // The preview frame is queued first. The JPEG picture is taken only after it
        // arrives, so a request with both formats gets the frame before the picture.
        mCamera.getRaw().setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                PGImageReader pgImageReader = getPGImageReader(request, PGImageFormat.YUV_420_888,
                        ImageFormat.NV21);
                pgImageReader.enqueuePreparedImage(data);
                if (containsFormat(request, ImageFormat.JPEG)) {
                    // In this case takePicture's picture callback posts onCaptureCompleted.
                    takePicture(request, curState, requestPara, resultImpl, captureCallback, isStillCapture);
                } else {
                    // Preview keeps running, so the displaced repeating buffer callback is reinstalled.
                    reinstallRepeatingPreviewCallback(camera);
                    //update result 状态
                    curState.updateState(mAfState, -1, requestPara.getFlashMode(), -1,
                            -1, mAfTriggerState, -1);
                    updateState2Result(resultImpl, curState);
                    captureCallback.onCaptureCompleted(CameraSessionImpl1.this, request, resultImpl);
                }
                L.it("ImageSaver", "setOneShotPreviewCallback");
            }
        });
    }

    /**
     * Takes one JPEG. On success, the picture callback enqueues the data, continues the burst if
     * isStillCapture is set, and posts onCaptureCompleted. If takePicture throws a
     * RuntimeException, onCaptureFailed is posted with code 6 and no completion follows.
     */
    private void takePicture(final PGCaptureRequest request, final CameraResultStateHolder curState, final Camera.Parameters requestPara, final CaptureResultImpl1 resultImpl, final CaptureCallbackProxy captureCallback, final boolean isStillCapture) {
        try {
            CameraAdapter.clearPreviewCallbackBeforeTakePicture(mCamera.getRaw());
            Camera.ShutterCallback sc = null;
            // Without shutter sound no ShutterCallback is passed, and the caller has already
            // posted onCaptureStarted.
            if (mIsEnableShutterSound) {
                sc = new Camera.ShutterCallback() {
                    @Override
                    public void onShutter() {
                        // Called near the moment of sensor capture, before the JPEG data arrives,
                        // so the start timestamp is close to the exposure.
                        captureCallback.onCaptureStarted(CameraSessionImpl1.this, request,
                                System.currentTimeMillis(), resultImpl.getFrameNumber());
                    }
                };
            }
            mCamera.getRaw().takePicture(sc, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    // Android stops preview on its own after delivering a picture. The adapter
                    // decides whether an explicit stopPreview is also issued.
                    if (CameraAdapter.isNeedStopPreviewAfterCapture()) {
                        camera.stopPreview();
                    }
                    // Cleared on every picture, because the camera no longer previews afterwards.
                    // recursiveTakePicture sets it again when the burst continues.
                    mIsPreviewing = false;
                    getPGImageReader(request, ImageFormat.JPEG).enqueuePreparedImage(data);
                    if (isStillCapture) {
                        // The next shot starts before this shot's onCaptureCompleted is posted, so
                        // without a shutter callback the next onCaptureStarted is posted first. The
                        // chain ends at the first picture callback after stopRepeating clears
                        // mIsCaptureRepetion.
                        recursiveTakePicture(camera, captureCallback, request);
                    }
                    //update result 状态
                    curState.updateState(mAfState, -1, requestPara.getFlashMode(), -1,
                            -1, mAfTriggerState, -1);
                    // The snapshot is taken after the picture arrives, so it includes any
                    // autofocus change made during the shot.
                    updateState2Result(resultImpl, curState);
                    captureCallback.onCaptureCompleted(CameraSessionImpl1.this, request, resultImpl);
                }
            });
        } catch (RuntimeException e) {
            e.printStackTrace();
            captureCallback.onCaptureFailed(this, request, new CaptureFailureImpl1(request,
                    6));
        }
    }

    private void updateState2Result(CaptureResultImpl1 result, CameraResultStateHolder state) {
        result.updateState(state);
    }

    private void setFocusTrigger(CaptureRequestImpl1 captureRequest) {
        // Trigger 0 does nothing. Trigger 1 starts focus and trigger 2 cancels it, both only while
        // preview runs. Any other value is ignored.
        int afTrigger = captureRequest.get(PGCaptureRequest.CONTROL_AF_TRIGGER);

        if (afTrigger == 0) {
            // 此时的TRIGGER的状态是IDEL，不触发聚焦动作
            L.i("此时的TRIGGER的状态是IDEL，不触发聚焦动作");
        } else if (!mIsPreviewing) {
            // 还没有开启预览，不能触发聚焦动作
            L.i("还没有开启预览，不能触发聚焦动作");
        } else if (afTrigger == 1) {
            // 触发聚焦了
            L.i("触发聚焦了，TRIGGER_TRIGGER");
            focusTrigger(captureRequest);
        } else if (afTrigger == 2) {
            focusCancel(captureRequest);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void focusTrigger(CaptureRequestImpl1 captureRequest) {

        // Only modes 1, 2 and 4 start autoFocus. For any other mode the state fields keep their
        // values.
        int afMode = captureRequest.get(PGCaptureRequest.CONTROL_AF_MODE);

        // AF modes 1 and 2 scan actively, mode 4 scans passively
        if (afMode == 1
                || afMode == 2) {
            // The state is set before autoFocus so that results posted while focusing carry it.
            // The callback only overwrites it while it is still 3, so a focusCancel that ran first
            // and set 0 is not undone. Example: the trigger sets 3 and 1, success then gives 4 and
            // 0, and failure gives 5 and 0.
            mAfState = 3;
            mAfTriggerState = 1;
            mCamera.getRaw().autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    L.it("CameraSessionImpl1", "onAutoFocus success 111 = " + success
                            + " mAfState =  " + mAfState);
                    if (mAfState == 3) {
                        if (success) {
                            mAfState = 4;
                        } else {
                            mAfState = 5;
                        }
                        mAfTriggerState = 0;
                    }
                }
            });
        } else if (afMode == 4) {
            // Follows the same pattern, starting from 1. A cancel sets 6, so a late callback
            // leaves that value alone.
            mAfState = 1;
            mAfTriggerState = 1;
            mCamera.getRaw().autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    L.it("CameraSessionImpl1", "onAutoFocus success 222 = " + success
                            + " mAfState =  " + mAfState);
                    if (mAfState == 1) {
                        if (success) {
                            mAfState = 4;
                        } else {
                            mAfState = 5;
                        }
                        mAfTriggerState = 0;
                    }
                }
            });
        }
    }

    /**
     * Cancels a running autoFocus and sets fixed states for each mode. Modes other than 1, 2 and 4
     * leave everything unchanged, and no cancel is sent for them.
     */
    private void focusCancel(CaptureRequestImpl1 captureRequest) {
        int afMode = captureRequest.get(PGCaptureRequest.CONTROL_AF_MODE);
        if (afMode == 1
                || afMode == 2) {
            mCamera.getRaw().cancelAutoFocus();
            mAfState = 0;
            mAfTriggerState = 2;

        } else if (afMode == 4) {
            mCamera.getRaw().cancelAutoFocus();
            mAfState = 6;
            mAfTriggerState = 2;
        }
    }

    /**
     * Returns true when the nullness of cb matches the previous call's, and records the new
     * nullness. Example: the first call with a callback gives false, because mHasCallBack starts
     * false. The next call with a callback gives true, and a later null call gives false again.
     */
    private boolean checkCallBackExists(CaptureCallback cb) {
        boolean exists = true;
        if (null == cb) {
            if (!mHasCallBack) {
                mHasCallBack = false;
            } else {
                mHasCallBack = false;
                exists = false;
            }
        } else {
            if (!mHasCallBack) {
                mHasCallBack = true;
                exists = false;
            } else {
                mHasCallBack = true;
            }
        }
        return exists;
    }

    @Override
    public void setRepeatingRequest(final PGCaptureRequest request, final CaptureCallback cb, Handler handler)
            throws PGCameraAccessException {
        if (request == null) {
            throw new IllegalArgumentException("request must not be null");
        }
        checkNotClosed();
        handler = checkHandler(handler, cb);
        final CaptureCallbackProxy captureCallback = new CaptureCallbackProxy(cb, handler);

        CaptureRequestImpl1 captureRequest = (CaptureRequestImpl1) request;
        // 若 previewSurface 有效且件对应的，执行以下步骤
        if (mPreviewSurface != null && request.getTarget().contains(mPreviewSurface)) {
            // 先判断预览有没有开启
            boolean isPreviewing = mIsPreviewing;
            /**
             * 判断CaptureCallback是否存在，而非相同
             */
            boolean isCallBackExists = checkCallBackExists(cb);

            // 预览已开启，将parameter设置给硬件并return
            if (isPreviewing && isCallBackExists) {
                // Fast path: preview already runs and callback presence is unchanged, so only the
                // parameters and focus are applied. The installed frame callback keeps the earlier
                // request and listener.
                Camera.Parameters para = captureRequest.getRaw();
                try {
                    CameraAdapter.setParameterAdaptiveFlash(mCamera.getRaw(), para);
                } catch (RuntimeException e) {
                    throw new PGCameraAccessException(7, e.getMessage());
                }
                setFocusTrigger(captureRequest);
                L.i("这里已经在预览了，数据正常返回");
                return;
            }

            // Full setup: one result object is created here and reused by every frame of this
            // repeating request.
            final CaptureResultImpl1 result = new CaptureResultImpl1(request);
            final CameraResultStateHolder curState = new CameraResultStateHolder();

            final Camera.Parameters para = captureRequest.getRaw();
            adjustParameterSize(para);
            // Two bytes per preview pixel, so a 1280x720 preview gives a buffer of 1,843,200
            // bytes. The buffer is queued right away, before preview starts.
            setPreviewBufferSize();
            mCamera.getRaw().addCallbackBuffer(mPreBuffer);
            try {
                CameraAdapter.setParameterAdaptiveFlash(mCamera.getRaw(), para);
            } catch (RuntimeException e) {
                throw new PGCameraAccessException(7, e.getMessage());
            }
            // If preview has not started yet, this call only logs. setFocusTrigger requires
            // mIsPreviewing, and startPreview runs below.
            setFocusTrigger(captureRequest);
            curState.updateState(mAfState, -1, para.getFlashMode(), -1,
                    -1, mAfTriggerState, -1);
            updateState2Result(result, curState);
            // Locks together with stopRepeating and reinstallRepeatingPreviewCallback, so starting
            // preview and installing the callback never interleave with a stop.
            synchronized (this) {
                // When preview is already running because only callback presence changed, it is
                // not restarted. Only the frame callback is replaced.
                if (!mIsPreviewing) {
                    try {
                        preparePreviewSurface();
                        mCamera.getRaw().startPreview();
                        mIsPreviewing = true;
                    } catch (IOException e) {
                        throw new PGCameraAccessException(8,
                                "Prepare preview surface fail before start preview! Maybe texture has been released before start preview");
                    } catch (RuntimeException e) {
                        throw new PGCameraAccessException(8,
                                "Start preview fail! Maybe texture has been released before start preview");
                    }
                }
                mRepeatingPreviewCallback = new Camera.PreviewCallback() {
                    @Override
                    public void onPreviewFrame(byte[] data, Camera camera) {
                        // Each frame goes to the YUV readers, even while capture holds mPriority.
                        // Only the listener reports are skipped then.
                        if (camera == null) {
                            return;
                        }
                        if (containsFormat(request, PGImageFormat.YUV_420_888, ImageFormat.NV21)) {
                            PGImageReader pgImageReader = getPGImageReader(request, PGImageFormat.YUV_420_888,
                                    ImageFormat.NV21);
                            pgImageReader.enqueuePreparedImage(data);
                        }
                        if (!mPriority) {
                            captureCallback.onCaptureStarted(CameraSessionImpl1.this, request,
                                    System.currentTimeMillis(), result.getFrameNumber());
                            curState.updateState(mAfState, -1, para.getFlashMode(), -1,
                                    -1, mAfTriggerState, -1);
                            updateState2Result(result, curState);

                            captureCallback.onCaptureProgressed(CameraSessionImpl1.this, request,
                                    result);
                            curState.updateState(mAfState, -1, para.getFlashMode(), -1,
                                    -1, mAfTriggerState, -1);
                            updateState2Result(result, curState);
                            captureCallback.onCaptureCompleted(CameraSessionImpl1.this, request,
                                    result);
                        }
                        // Hands the buffer back so the camera can fill it with the next frame.
                        // Without this, the buffered callback gets no more frames.
                        camera.addCallbackBuffer(mPreBuffer);
                    }
                };
                mCamera.getRaw().setPreviewCallbackWithBuffer(mRepeatingPreviewCallback);
            }
            //update result 状态
            curState.updateState(mAfState, -1, para.getFlashMode(), -1,
                    -1, mAfTriggerState, -1);
            updateState2Result(result, curState);
        } else if (mPictureSurfaceSet != null && isPictureOutput(request)) {
            // Burst mode: the flag stays set until stopRepeating, and each JPEG callback starts
            // the next shot through recursiveTakePicture.
            mIsCaptureRepetion.set(true);
            final CaptureResultImpl1 resultImpl = new CaptureResultImpl1(request);
            final CameraResultStateHolder curState = new CameraResultStateHolder();
            if (!mIsEnableShutterSound || !containsFormat(request, ImageFormat.JPEG)) {
                captureCallback.onCaptureStarted(this, request,
                        System.currentTimeMillis(), resultImpl.getFrameNumber());
            }

            Camera.Parameters requestPara = captureRequest.getRaw();
            adjustParameterSize(requestPara);
            //设置参数信息
            try {
                // Unlike the preview path, the parameters go straight to setParameters. Focus is
                // triggered only once for the whole burst.
                mCamera.getRaw().setParameters(requestPara);
            } catch (RuntimeException e) {
                throw new PGCameraAccessException(7, e.getMessage());
            }
            setFocusTrigger(captureRequest);

            //update result 状态
            curState.updateState(mAfState, -1, requestPara.getFlashMode(), -1,
                    -1, mAfTriggerState, -1);
            updateState2Result(resultImpl, curState);

            //数据回调
            if (containsFormat(request, PGImageFormat.YUV_420_888, ImageFormat.NV21)) {
                // 回调数据
                takeFramePictureAndIfTakePicture(request, curState, requestPara, resultImpl, captureCallback,
                        true);
            } else if (containsFormat(request, ImageFormat.JPEG)) {
                takePicture(request, curState, requestPara, resultImpl, captureCallback, true);
            }

            // Posted for the first shot only. Later shots post their own from
            // recursiveTakePicture.
            captureCallback.onCaptureProgressed(this, request, resultImpl);
        }
    }

    /**
     * 递归实现连拍
     */
    private void recursiveTakePicture(final Camera camera, final CaptureCallbackProxy captureCallback, PGCaptureRequest request) {
        // Checked on the camera callback thread after each picture. Once stopRepeating clears the
        // flag, the burst ends here.
        if (mIsCaptureRepetion.get()) {
            // takePicture stopped the preview, so it is restarted before the next shot. Parameters
            // and focus are not reapplied.
            camera.startPreview();
            mIsPreviewing = true;
            final PGCaptureRequest pgCaptureRequest = request;
            final CaptureResultImpl1 resultImpl = new CaptureResultImpl1(pgCaptureRequest);
            final CameraResultStateHolder curState = new CameraResultStateHolder();
            final CaptureRequestImpl1 captureRequest = (CaptureRequestImpl1) pgCaptureRequest;

            // Read only for the flash mode in results. These Parameters are not sent to the camera
            // again.
            Camera.Parameters requestPara = captureRequest.getRaw();
            if (!mIsEnableShutterSound || !containsFormat(pgCaptureRequest, ImageFormat.JPEG)) {
                captureCallback.onCaptureStarted(this, request,
                        System.currentTimeMillis(), resultImpl.getFrameNumber());
            }

            //update result 状态
            curState.updateState(mAfState, -1, requestPara.getFlashMode(), -1,
                    -1, mAfTriggerState, -1);
            updateState2Result(resultImpl, curState);

            //数据回调
            if (containsFormat(pgCaptureRequest, PGImageFormat.YUV_420_888, ImageFormat.NV21)) {
                // 回调数据
                takeFramePictureAndIfTakePicture(pgCaptureRequest, curState, requestPara, resultImpl, captureCallback,
                        true);
            } else if (containsFormat(pgCaptureRequest, ImageFormat.JPEG)) {
                takePicture(pgCaptureRequest, curState, requestPara, resultImpl, captureCallback, true);
            }

            captureCallback.onCaptureProgressed(this, request, resultImpl);
        }
    }

    @Override
    public void stopRepeating() {
        // Throws once the session is closed.
        checkNotClosed();

        synchronized (this) {
            if (mIsPreviewing) {
                // Clears the frame callback before stopping, so no further repeating callback
                // arrives. This only happens while preview is tracked as running.
                mCamera.getRaw().setPreviewCallback(null);
                mRepeatingPreviewCallback = null;
                mCamera.getRaw().stopPreview();
                mIsPreviewing = false;
            }
            // Cleared even when preview is not running, which ends a burst between two shots.
            mIsCaptureRepetion.compareAndSet(true, false);
        }
    }

    @Override
    public PGCameraDevice getCameraDevice() {
        return mCamera;
    }

    /**
     * 设置当前Camera 快门声
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean enableShutterSound(boolean isEnableShutterSound) {
        // The flag is stored even below API 17, where the method returns false without touching
        // the camera. It still decides how onCaptureStarted is posted.
        mIsEnableShutterSound = isEnableShutterSound;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (mIsEnableShutterSound) {
                // Returns the camera's answer. False means the sound setting could not be changed.
                return mCamera.getRaw().enableShutterSound(true);
            } else {
                return mCamera.getRaw().enableShutterSound(false);
            }
        }
        return false;
    }

    private void checkNotClosed() {
        if (mClosed) {
            throw new IllegalStateException("Session has been closed; further changes are illegal.");
        }
    }

    /**
     * Falls back to the calling thread's looper. A thread without one cannot receive posted
     * callbacks, hence the exception.
     */
    private static Handler checkHandler(Handler handler) {
        if (handler == null) {
            Looper looper = Looper.myLooper();
            if (looper == null) {
                throw new IllegalArgumentException(
                        "No handler given, and current thread has no looper!");
            }
            handler = new Handler(looper);
        }
        return handler;
    }

    /**
     * With a null callback the handler is returned as given, possibly null, since nothing will be
     * posted to it.
     */
    private static <T> Handler checkHandler(Handler handler, T callback) {
        if (callback != null) {
            return checkHandler(handler);
        }
        return handler;
    }

    /**
     * Logs the current preview and picture sizes.
     */
    private void printParamSize(Camera.Parameters para) {
        Camera.Size previewSize = para.getPreviewSize();
        Camera.Size pictureSize = para.getPictureSize();
        L.dt("okry", "before takePicture, previewSize:" + previewSize.width + "x" + previewSize.height + ", pictureSize:"
                + pictureSize.width + "x" + pictureSize.height);
    }

    /**
     * Needs a non-null mPreviewSurface, which its caller in setRepeatingRequest has already
     * checked.
     */
    private void setPreviewBufferSize() {
        mPreBuffer = new byte[mPreviewSurface.getSize().getWidth() * mPreviewSurface.getSize().getHeight() * 2];
    }


    /**
     * Forwards session state events to the listener through the handler. With a null listener each
     * event is dropped.
     */
    private static class StateCallbackProxy implements PGSessionStateCallback {
        private final PGSessionStateCallback callback;
        private final Handler handler;


        public StateCallbackProxy(PGSessionStateCallback callback,
                                  Handler handler) {
            // Resolves the handler through the device class only when a listener exists.
            this.handler =
                    (callback != null) ? CameraDeviceImpl1.checkHandler(handler) : handler;
            this.callback = callback;
        }

        @Override
        public void onConfigured(final PGCameraSession session) {
            if (callback != null) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        StateCallbackProxy.this.callback.onConfigured(session);
                    }
                });
            }
        }

        @Override
        public void onConfigureFailed(final PGCameraSession session) {
            if (callback != null) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        StateCallbackProxy.this.callback.onConfigureFailed(session);
                    }
                });
            }
        }
    }

    /**
     * Posts every capture event to the listener's handler, so listener code runs on that handler's
     * thread in the order the events were posted. A null listener drops all events.
     */
    private static class CaptureCallbackProxy extends PGCameraSession.CaptureCallback {
        private final CaptureCallback callback;
        private final Handler handler;


        public CaptureCallbackProxy(CaptureCallback callback, Handler handler) {
            this.handler =
                    (callback != null) ? CameraDeviceImpl1.checkHandler(handler) : handler;
            this.callback = callback;
        }

        @Override
        public void onCaptureStarted(final PGCameraSession session, final PGCaptureRequest request,
                                     final long timestamp, final long frameNumber) {
            if (callback != null) {
                // The parameters are final because the Runnable reads them later on the handler's
                // thread.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        CaptureCallbackProxy.this.callback.onCaptureStarted(session,
                                request, timestamp, frameNumber);
                    }
                });
            }
        }

        @Override
        public void onCaptureProgressed(final PGCameraSession session, final PGCaptureRequest request,
                                        final PGCaptureResult result) {
            if (callback != null) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        CaptureCallbackProxy.this.callback.onCaptureProgressed(session,
                                request, result);
                    }
                });
            }
        }

        @Override
        public void onCaptureCompleted(final PGCameraSession session, final PGCaptureRequest request,
                                       final PGCaptureResult result) {
            if (callback != null) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        CaptureCallbackProxy.this.callback.onCaptureCompleted(session,
                                request, result);
                    }
                });
            }
        }

        @Override
        public void onCaptureFailed(final PGCameraSession session, final PGCaptureRequest request,
                                    final PGCaptureFailure failure) {
            if (callback != null) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        CaptureCallbackProxy.this.callback.onCaptureFailed(session,
                                request, failure);
                    }
                });
            }
        }
    }
}
