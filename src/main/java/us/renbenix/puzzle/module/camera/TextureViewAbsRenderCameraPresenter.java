/*
 * Base presenter that puts a TextureView into a container and drives the PGCamera singleton from
 * lifecycle and surface events. onResume registers this object as the callback, uses the default
 * back camera the first time, builds parameters through the subclass's initParameters and opens
 * the camera. Surface availability creates the texture and starts the preview session, and onPause
 * closes the camera and unregisters. The camera id is kept across pauses, so a resume reopens the
 * last camera used.
 */
package us.renbenix.puzzle.module.camera;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.TextureView;
import android.view.ViewGroup;

import us.renbenix.pgcamera.model.CameraParams;
import us.renbenix.pgcamera.model.PGCamera;

public abstract class TextureViewAbsRenderCameraPresenter implements TextureView.SurfaceTextureListener, PGCamera.IPGCameraCallback {

    private String mCurrentCameraId;

    private CameraParams mCameraParams;

    private Handler mMainHandler = new Handler();

    private int mCameraOrientation;

    /**
     * Parameters are rebuilt for the new id before switching, because sizes and sensor orientation
     * are per camera.
     */
    public void switchCamera() {
        mCurrentCameraId = CameraParams.getNextCameraId(mCurrentCameraId);
        initCameraParameters();
        PGCamera.instance().switchCameraWithParams(mCameraParams.getCameraId(), mCameraParams);
    }

    protected abstract CameraParams initParameters(String cameraId);

    public CameraParams getCameraParams() {
        return mCameraParams;
    }

    public String getCurrentCameraId() {
        return mCurrentCameraId;
    }

    public void capture() {
        PGCamera.instance().capture();
    }

    /**
     * Adds a TextureView only; the camera is opened in onResume, and the preview starts once the
     * surface becomes available. A null container throws.
     */
    public void onCreate(ViewGroup cameraContainer) {
        if (null == cameraContainer) {
            throw new IllegalArgumentException("Camera container must be provided for live effect!");
        }
        TextureView textureView = new TextureView(cameraContainer.getContext());
        textureView.setSurfaceTextureListener(this);
        cameraContainer.addView(textureView);
    }

    private void initCameraParameters() {
        mCameraParams = initParameters(mCurrentCameraId);
        // The sensor orientation is cached for computePictureOrientation.
        mCameraOrientation = CameraParams.getCameraOrientation(mCurrentCameraId);
    }

    public void onResume() {

        PGCamera.instance().registerCallback(this);
        // The id is null only on the first resume; later resumes keep the camera that was chosen.
        if (null == mCurrentCameraId) {
            mCurrentCameraId = CameraParams.getDefaultBackCameraId();
        }
        initCameraParameters();
        PGCamera.instance().openCameraWithParams(mCameraParams.getCameraId(), mCameraParams);

    }

    public void onPause() {
        PGCamera.instance().closeCamera();
        PGCamera.instance().unregisterCallback();
    }

    public void onDestroy() {

    }

    @Override
    public void postCallback(Runnable runnable) {
        // PGCamera hands work to this method, and it runs on the main thread through mMainHandler.
        mMainHandler.post(runnable);
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        PGCamera.instance().createTexture(surface);
        PGCamera.instance().createSessionAndStartPreview();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        PGCamera.instance().destroyTexture(surface);
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * displayOrientation is fixed at 0, so the results are: front camera with sensor 90 → 90,
     * other front → 270, back with sensor 270 → 270 (0 takes the else branch), other back → 90.
     */
    public int computePictureOrientation(boolean isFrontCamera) {

        int displayOrientation = 0;

        int jpgOrientation = 0;
        if (isFrontCamera) {

            if (this.mCameraOrientation == 90) {

                jpgOrientation = (displayOrientation + 90) % 360;

            } else {

                jpgOrientation = (displayOrientation + 270) % 360;
            }

        } else {

            if (mCameraOrientation == 270) {
                if (displayOrientation == 90 || displayOrientation == 270) {

                    jpgOrientation = (displayOrientation + 90) % 360;

                } else {
                    jpgOrientation = (displayOrientation + 270) % 360;
                }
            } else {
                jpgOrientation = (displayOrientation + 90) % 360;
            }
        }

        return jpgOrientation;
    }
}
