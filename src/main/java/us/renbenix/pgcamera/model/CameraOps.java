/*
 * Drives one camera through the PG camera SDK: it opens the device, builds a session whose
 * surfaces feed a preview texture, a YUV frame reader and a JPEG reader, and runs preview, still
 * capture and autofocus on it. Every result goes back through ICameraCallback. Calls depend on
 * order: setCameraParams must come before createSession, createSession only after
 * onCameraOpenSucceed, and startPreview, capture and the focus methods only after
 * onSessionCreateSucceed. closeCamera releases the session, the device and both readers. The
 * preview and picture request builders are kept and changed in place, so any value set on them
 * carries into later requests.
 */
package us.renbenix.pgcamera.model;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.os.ConditionVariable;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.camerasdk.core.PGCameraDevice;
import us.renbenix.camerasdk.core.PGCameraSession;
import us.renbenix.camerasdk.core.PGCaptureFailure;
import us.renbenix.camerasdk.core.PGCaptureRequest;
import us.renbenix.camerasdk.core.PGCaptureResult;
import us.renbenix.camerasdk.core.impl.PGCameraManager;
import us.renbenix.camerasdk.core.params.PGMeteringRectangle;
import us.renbenix.camerasdk.core.support.PGImage;
import us.renbenix.camerasdk.core.support.PGImageFormat;
import us.renbenix.camerasdk.core.support.PGImageReader;
import us.renbenix.camerasdk.core.support.PGSurface;
import us.renbenix.camerasdk.core.util.PGRange;
import us.renbenix.camerasdk.core.util.PGSize;
import us.renbenix.camerasdk.exception.PGCameraAccessException;
import us.renbenix.common.log.L;

public class CameraOps {

    /**
     * The constructor guarantees this is non-null and has a looper.
     */
    private Handler mHandler;
    /**
     * Set in onOpened and cleared by closeCamera, so it is null until the asynchronous open
     * succeeds.
     */
    private PGCameraDevice mCameraDevice;
    /**
     * Set in onConfigured and cleared by closeCamera; it stays null after a failed configuration.
     */
    private PGCameraSession mCaptureSession;

    /**
     * JPEG reader for still pictures; its listener is the source of onCaptureSucceed.
     */
    private PGImageReader mImageReader;
    /**
     * Preview-sized reader whose frames are delivered through onYUVFrameAvailable.
     */
    private PGImageReader mYUVImageReader;

    private ICameraCallback mCameraCallback;
    private ConditionVariable mCameraOpenVariable = new ConditionVariable();
    private ConditionVariable mStartPreviewVariable = new ConditionVariable();

    // SDK 封装的 PGCaptureRequest 类，主要是下发一些控制命令到 Camera Driver，如对焦、闪光灯、曝光等
    private PGCaptureRequest.Builder mPreviewRequestBuilder;
    /**
     * Targets only the JPEG reader surface, so still requests do not fill the preview or YUV
     * surfaces.
     */
    private PGCaptureRequest.Builder mPictureRequestBuilder;
    /**
     * Read by every request build and by surface creation, so it must be set before createSession.
     */
    private CameraParams mCameraParams;

    /**
     * Frame number of the last autofocus result handled; -1 lets the first result through.
     */
    private long mLastAfFrameNumber = -1;

    public CameraOps(Handler handler) {
        // Both checks run at construction, so a bad handler fails at once.
        if(null == handler) {
            throw new IllegalArgumentException("Handler mush not be null!");
        }

        if(null == handler.getLooper()) {
            throw new IllegalArgumentException("The handler has no looper!");
        }
        mHandler = handler;
    }

    /**
     * Each call site checks for a null callback, so results produced while none is set are
     * dropped.
     */
    public interface ICameraCallback {
        void onCameraOpenSucceed();
        void onCameraOpenFailed(int error);
        void onSessionCreateSucceed();
        void onSessionCreateFailed();

        void onCaptureFailed();
        void onCaptureSucceed(byte[] data);

        void onAutoFocusEnd(boolean isSuccess);
        void onYUVFrameAvailable(byte[] data);
    }

    /**
     * 打开摄像头
     * @param cameraId 摄像头 Id
     */
    public void openCameraAsync(String cameraId) {

        // Returns before the camera opens; the outcome arrives later through onOpened or onError.
        try {
            PGCameraManager.getInstance().openCamera(cameraId, new PGCameraDevice.PGCameraStateCallback() {

                @Override
                public void onOpened(PGCameraDevice camera) throws PGCameraAccessException {

                    // Stored before notifying, because a listener calling createSession from
                    // onCameraOpenSucceed reads mCameraDevice.
                    mCameraDevice = camera;

                    if(null != mCameraCallback) {
                        L.i("Open camera finish, handle callback in camera thread, id:" + mHandler.getLooper().getThread().getId());
                        mCameraCallback.onCameraOpenSucceed();
                    }

                    L.i("Open camera finish in sub thread");
                }

                @Override
                public void onError(PGCameraDevice camera, int error) {
                    // The SDK error code is passed on unchanged and the device is not stored.
                    if(null != mCameraCallback) {
                        mCameraCallback.onCameraOpenFailed(error);
                    }

                    L.i("Open camera finish in sub thread");
                }
            }, null);
        } catch (PGCameraAccessException e) {
            e.printStackTrace();

            if(null != mCameraCallback) {
                L.i("Open camera failed!");
                // A synchronous access exception is reported with the fixed code 255 instead of an
                // SDK code.
                mCameraCallback.onCameraOpenFailed(255);
            }
        }
        L.i("Open camera!");
    }

    /**
     * 开始摄像头预览
     *
     */
    public void startPreview() {
        try {
            // The request is rebuilt from the current params, and setRepeatingRequest replaces any
            // repeating request already running; a failure is only logged and the callback is not
            // told.
            PGCaptureRequest captureRequest = buildPreviewRequest(mPreviewRequestBuilder);
            mCaptureSession.setRepeatingRequest(captureRequest, null, null);
            L.i("Start preview succeed!");
        } catch (PGCameraAccessException e) {
            e.printStackTrace();
            L.w("Start preview failed!");
        }
    }

    /**
     * 关闭相机，释放资源
     */
    public void closeCamera() {
        L.i("Close camera");
        // Runs on every close, including when nothing was opened.
        mCameraOpenVariable.close();
        mStartPreviewVariable.close();

        // The session is closed before the device and the readers whose surfaces it used; each
        // field is nulled, so a second call does nothing.
        if(null != mCaptureSession) {
            L.i("Close capture session!");
            mCaptureSession.close();
            mCaptureSession = null;
        }

        if(null != mCameraDevice) {
            L.i("Close camera device!");
            mCameraDevice.close();
            mCameraDevice = null;
        }

        if(null != mImageReader) {
            mImageReader.close();
            mImageReader = null;
        }

        if(null != mYUVImageReader) {
            mYUVImageReader.close();
            mYUVImageReader = null;
        }

        // Reset so autofocus results from the next camera are not dropped by the frame-number
        // check in mAutoFocusStateCallback.
        mLastAfFrameNumber = -1;
    }

    public void setCameraCallback(ICameraCallback cameraCallback) {
        mCameraCallback = cameraCallback;
    }

    /**
     * 创建预览和拍照用的 PGSurface 及对应的请求，并以这些 surface 创建 PGCameraSession，
     * 结果通过 ICameraCallback 回调
     *
     * @param surfaceTexture 预览显示用的纹理
     */
    public void createSession(SurfaceTexture surfaceTexture) {
        // The builder created with 1 is kept for preview requests and the one created with 2 for
        // still captures; the device must already be open.
        mPreviewRequestBuilder = mCameraDevice.createCaptureRequest(1);
        mPictureRequestBuilder = mCameraDevice.createCaptureRequest(2);
        L.e("999999999 Create preview with Texture:" + surfaceTexture);
        // These calls also create mYUVImageReader and mImageReader as side effects.
        PGSurface[] previewSurfaces = createPreviewSurfaces(surfaceTexture);
        PGSurface[] pictureSurfaces = createPictureSurfaces();

        L.i("Create session start, preview surface count:" + previewSurfaces.length);
        List<PGSurface> surfaces = new ArrayList<>();
        // The session gets all three surfaces, but preview requests target only the texture and
        // YUV reader, and picture requests target only the JPEG reader.
        for (int i = 0; i < previewSurfaces.length; i++) {
            surfaces.add(previewSurfaces[i]);
            mPreviewRequestBuilder.addTarget(previewSurfaces[i]);
        }

        for(int i = 0; i < pictureSurfaces.length; i++) {
            surfaces.add(pictureSurfaces[i]);
            mPictureRequestBuilder.addTarget(pictureSurfaces[i]);
        }

        try {
            mCameraDevice.createCaptureSession(surfaces, new PGCameraSession.PGSessionStateCallback() {
                @Override
                public void onConfigured(PGCameraSession cameraSession) {
                    // Stored before notifying, so startPreview called from onSessionCreateSucceed
                    // finds a session.
                    mCaptureSession = cameraSession;

                    if(null != mCameraParams) {
                        mCaptureSession.enableShutterSound(mCameraParams.isEnableSound());
                    }

                    if(null != mCameraCallback) {
                        L.i("Create session succeed!");
                        mCameraCallback.onSessionCreateSucceed();
                    }
                }

                @Override
                public void onConfigureFailed(PGCameraSession pgCameraSession) {
                    // mCaptureSession stays null here, so later preview or capture calls have no
                    // session.
                    if(null != mCameraCallback) {
                        L.w("Create session failed!");
                        mCameraCallback.onSessionCreateFailed();
                    }
                }
            }, null);

        } catch (PGCameraAccessException e) {
            e.printStackTrace();

            if(null != mCameraCallback) {
                L.i("Create session got exception!");
                mCameraCallback.onSessionCreateFailed();
            }
        }
    }

    public void capture() {
        try {
            // buildCaptureRequest resets the AF trigger and applies the current params; this
            // callback reports only failure, while the JPEG bytes arrive later through
            // mImageReader's listener as onCaptureSucceed.
            mCaptureSession.capture(buildCaptureRequest(mPictureRequestBuilder), new PGCameraSession.CaptureCallback() {
                @Override
                public void onCaptureFailed(PGCameraSession session, PGCaptureRequest request, PGCaptureFailure failure) {
                    super.onCaptureFailed(session, request, failure);
                    if(null != mCameraCallback) {
                        mCameraCallback.onCaptureFailed();
                    }
                }
            }, null);

            // On the Camera2 path the repeating preview is stopped right after the capture is
            // queued, so preview frames stop until startPreview or another repeating request is
            // sent.
            if(PGCameraManager.couldUseCamera2()) {
                mCaptureSession.stopRepeating();
            }

        } catch (PGCameraAccessException e) {
            // An access exception here is logged and reported to the callback as onCaptureFailed.
            e.printStackTrace();
            if(null != mCameraCallback) {
                mCameraCallback.onCaptureFailed();
            }
        }
    }

    public CameraParams getCameraParams() {
        return mCameraParams;
    }

    /**
     * Without updatePreview or a live session the new params take effect only on the next request
     * built; the repeating request set here carries no callback, so it replaces one that carried
     * mAutoFocusStateCallback.
     */
    public void setCameraParams(CameraParams params, boolean updatePreview) {
        mCameraParams = params;

        if(updatePreview && null != mCaptureSession) {
            try {
                mCaptureSession.setRepeatingRequest(buildPreviewRequest(mPreviewRequestBuilder), null, null);
            } catch (PGCameraAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing when no session exists; failures are only printed.
     */
    public void stopPreview() {
        if(null != mCaptureSession) {
            try {
                mCaptureSession.stopRepeating();
            } catch (PGCameraAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Attached to the single trigger capture and to the repeating preview in autoFocus and
     * cancelAutoFocus, so it sees the AF state of each preview frame.
     */
    private PGCameraSession.CaptureCallback mAutoFocusStateCallback = new PGCameraSession.CaptureCallback() {

        @Override
        public void onCaptureCompleted(PGCameraSession session, PGCaptureRequest request, PGCaptureResult result) {
            super.onCaptureCompleted(session, request, result);

            Integer afState = result.get(PGCaptureResult.CONTROL_AF_STATE);
            if(null != afState) {
                long frameNumber = result.getFrameNumber();

                // Drops out-of-order results: after frame 120 is handled, frame 118 is ignored
                // while 120 or 121 passes; a negative frame number always passes.
                if (frameNumber < 0 || frameNumber >= mLastAfFrameNumber) {
                    mLastAfFrameNumber = result.getFrameNumber();

                    // 4: 对焦锁定成功，5: 对焦锁定失败
                    switch (afState) {
                        case 4:
                        case 5: {
                            // With the repeating request attached, this fires for each completed
                            // frame that reports state 4 or 5, not only once.
                            boolean isSuccess = (afState == 4);

                            if (null != mCameraCallback) {
                                mCameraCallback.onAutoFocusEnd(isSuccess);
                            }
                            break;
                        }
                    }
                }
            }
        }
    };

    /**
     * Needs a live session and an earlier createSession; changes to the builder here persist for
     * later preview requests.
     */
    public void autoFocus() {
        // 对焦模式：自动
        mPreviewRequestBuilder.set(PGCaptureRequest.CONTROL_AF_MODE, 1);

        // 触发对焦
        mPreviewRequestBuilder.set(PGCaptureRequest.CONTROL_AF_TRIGGER, 1);

        try {
            // buildPreviewRequest overwrites the AF mode with the params focus mode unless that is
            // -1, so mode 1 set above survives only in that case.
            mCaptureSession.capture(buildPreviewRequest(mPreviewRequestBuilder), mAutoFocusStateCallback, null);
            // The trigger is set back to 0 before the repeating request, so it goes out once with
            // the capture and not with every later frame.
            mPreviewRequestBuilder.set(PGCaptureRequest.CONTROL_AF_TRIGGER, 0);
            mCaptureSession.setRepeatingRequest(buildPreviewRequest(mPreviewRequestBuilder), mAutoFocusStateCallback, null);
        } catch (PGCameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * The trigger value 2 stays in the builder and rides on the repeating request until autoFocus
     * sets a new one; mCameraParams must be set.
     */
    public void cancelAutoFocus() {
        // 取消对焦
        mPreviewRequestBuilder.set(PGCaptureRequest.CONTROL_AF_TRIGGER, 2);

        // 4: 连续对焦（拍照）
        if(mCameraParams.getFocusMode() == 4) {
            mPreviewRequestBuilder.set(PGCaptureRequest.CONTROL_AF_MODE, 4);
        }

        try {
            mCaptureSession.setRepeatingRequest(buildPreviewRequest(mPreviewRequestBuilder), mAutoFocusStateCallback, null);
        } catch (PGCameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only updates the preview builder; the regions apply with the next preview request built, and
     * a null argument keeps the previous region.
     */
    public void autoFocusArea(PGMeteringRectangle[] afRegion, PGMeteringRectangle[] aeRegion) {

        if(null != afRegion) {
            mPreviewRequestBuilder.set(PGCaptureRequest.CONTROL_AF_REGIONS, afRegion);
        }

        if(null != aeRegion) {
            mPreviewRequestBuilder.set(PGCaptureRequest.CONTROL_AE_REGIONS, aeRegion);
        }

    }

    /**
     * Builds the texture surface and the YUV reader surface at the same preview size; the order of
     * the returned array is texture, then YUV.
     */
    private PGSurface[] createPreviewSurfaces(SurfaceTexture surfaceTexture) {
        PGSize previewSize = getCameraParams().getPreviewSize();
        PGSurface previewSurface = new PGSurface(surfaceTexture, previewSize.getWidth(), previewSize.getHeight());
        // 创建一个与mYUVImageReader对应的PGSurface，用于接收预览图
        int formatYUV = PGImageFormat.YUV_420_888;

        // The non-Camera2 path uses NV21 instead of YUV_420_888.
        if(!PGCameraManager.couldUseCamera2()) {
            formatYUV = ImageFormat.NV21;
        }

        // The reader may hold up to four images at once.
        mYUVImageReader = PGImageReader.newInstance(previewSize.getWidth(), previewSize.getHeight(), formatYUV, 4);
        L.i("Set yuv image listener");
        mYUVImageReader.setOnImageAvailableListener(new PGImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(PGImageReader imageReader) {
                // Each image is turned into a byte array and closed before the callback runs, so
                // slow listeners do not hold reader buffers.
                PGImage image = imageReader.acquireNextImage();
                byte[] yuv = image.getBytes();
                image.close();

                if(null != mCameraCallback) {
                    mCameraCallback.onYUVFrameAvailable(yuv);
                }
            }
        }, null);

        PGSurface surface = mYUVImageReader.getSurface();
        return new PGSurface[] {previewSurface, surface};
    }

    private PGSurface[] createPictureSurfaces() {
        // 创建一个用于保存的PGImageReader，
        // 此处是封装的PG ImageReader，保存一张图像
        PGSize pictureSize = mCameraParams.getPictureSize();
        // JPEG reader at the picture size, holding at most two images.
        mImageReader = PGImageReader.newInstance(pictureSize.getWidth(), pictureSize.getHeight(), ImageFormat.JPEG, 2);

        mImageReader.setOnImageAvailableListener(new PGImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(PGImageReader imageReader) {
                // Fires once per finished still and is where onCaptureSucceed originates.
                PGImage image = imageReader.acquireNextImage();
                byte[] bytes = image.getBytes();
                image.close();

                if(null != mCameraCallback) {
                    mCameraCallback.onCaptureSucceed(bytes);
                }
            }
        }, null);

        // 创建一个与mImageReader对应的PGSurface，用于接收获取的图片
        PGSurface saveSurface = mImageReader.getSurface();
        return new PGSurface[] {saveSurface};
    }

    /**
     * For focus, flash and exposure, -1 means leave whatever the builder already holds.
     */
    private PGCaptureRequest buildCaptureRequest(PGCaptureRequest.Builder builder) {

        // Clears any trigger so the still request never starts or cancels a focus run.
        builder.set(PGCaptureRequest.CONTROL_AF_TRIGGER, 0);

        int afMode = mCameraParams.getFocusMode();
        if(-1 != afMode) {
            builder.set(PGCaptureRequest.CONTROL_AF_MODE, afMode);
        }

        int[] fpsRange = mCameraParams.getFpsRange();
        // Needs at least two entries: [15, 30] becomes the range 15 to 30 and any extra entries
        // are ignored.
        if(null != fpsRange && fpsRange.length > 1) {
            builder.set(PGCaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, new PGRange<Integer>(fpsRange[0], fpsRange[1]));
        }

        int flashMode = mCameraParams.getFlashMode();
        // Traced cases: 0 sets FLASH_MODE 0 and AE mode 1; 1 sets only AE mode 2; 2 sets only AE
        // mode 3; any other value sets FLASH_MODE 2 and AE mode 1.
        if(-1 != flashMode) {
            if(flashMode == 0) {
                builder.set(PGCaptureRequest.FLASH_MODE, 0);
                builder.set(PGCaptureRequest.CONTROL_AE_MODE, 1);
            } else if (flashMode == 1) {
                builder.set(PGCaptureRequest.CONTROL_AE_MODE, 2);
            } else if (flashMode == 2) {
                builder.set(PGCaptureRequest.CONTROL_AE_MODE, 3);
            } else {
                builder.set(PGCaptureRequest.FLASH_MODE, 2);
                builder.set(PGCaptureRequest.CONTROL_AE_MODE, 1);
            }
        }

        // 设置曝光补偿
        int exposure = mCameraParams.getExposure();
        // Compensation is applied only when one is chosen and the camera id supports it.
        if (-1 != exposure && CameraParams.isExposureSupported(mCameraParams.getCameraId())) {
            // This runs after the flash block and sets AE mode 1 only when no flash mode was chosen,
            // so an AE mode chosen there for flash is kept.
            if(-1 == flashMode) {
                builder.set(PGCaptureRequest.CONTROL_AE_MODE, 1);
            }
            builder.set(PGCaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, exposure);
        }
        return builder.build();
    }

    /**
     * Same mapping as buildCaptureRequest, except that the AF trigger is left untouched, so values
     * set by autoFocus and cancelAutoFocus go out with the request.
     */
    private PGCaptureRequest buildPreviewRequest(PGCaptureRequest.Builder builder) {
        int afMode = mCameraParams.getFocusMode();
        if(-1 != afMode) {
            builder.set(PGCaptureRequest.CONTROL_AF_MODE, afMode);
        }

        int flashMode = mCameraParams.getFlashMode();
        if(-1 != flashMode) {
            if(flashMode == 0) {
                builder.set(PGCaptureRequest.FLASH_MODE, 0);
                builder.set(PGCaptureRequest.CONTROL_AE_MODE, 1);
            } else if (flashMode == 1) {
                builder.set(PGCaptureRequest.CONTROL_AE_MODE, 2);
            } else if (flashMode == 2) {
                builder.set(PGCaptureRequest.CONTROL_AE_MODE, 3);
            } else {
                builder.set(PGCaptureRequest.FLASH_MODE, 2);
                builder.set(PGCaptureRequest.CONTROL_AE_MODE, 1);
            }
        }

        int[] fpsRange = mCameraParams.getFpsRange();
        if(null != fpsRange && fpsRange.length > 1) {
            builder.set(PGCaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, new PGRange<Integer>(fpsRange[0], fpsRange[1]));
        }

        // 设置曝光补偿
        int exposure = mCameraParams.getExposure();
        if (-1 != exposure && CameraParams.isExposureSupported(mCameraParams.getCameraId())) {
            // Same order as in buildCaptureRequest: when an exposure was chosen and is supported,
            // this AE mode is set only if the flash branch above chose none.
            if(-1 == flashMode) {
                builder.set(PGCaptureRequest.CONTROL_AE_MODE, 1);
            }
            builder.set(PGCaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, exposure);
        }

        return builder.build();
    }
}
