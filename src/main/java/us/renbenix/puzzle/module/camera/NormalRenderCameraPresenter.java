/*
 * Picks camera parameters for a 3:4 preview and picture and cycles through flash modes. The base
 * class calls initParameters on resume and on camera switch; it builds CameraParams from selector
 * callbacks that sort the offered sizes by height, tallest first, and take the first 3:4 entry
 * that passes a limit. The flash mode list is read once in onCreate, and both the flash selector
 * and switchFlashMode index it through one shared position. After a capture the JPEG is saved to
 * the gallery in the background and the preview restarts; the other camera callbacks do nothing.
 */
package us.renbenix.puzzle.module.camera;

import android.content.Context;
import android.os.AsyncTask;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import us.renbenix.camerasdk.core.util.PGSize;
import us.renbenix.pgcamera.model.CameraParams;
import us.renbenix.pgcamera.model.CameraParamsBuilder;
import us.renbenix.pgcamera.model.IPGValueSelector;
import us.renbenix.pgcamera.model.PGCamera;
import us.renbenix.puzzle.module.tools.GAdapter;
import us.renbenix.puzzle.module.tools.PhotoTools;

public class NormalRenderCameraPresenter extends TextureViewAbsRenderCameraPresenter {

    protected Context mContext;

    /**
     * Filled in onCreate from the default back camera and read at positions 0 to 2, so it needs at
     * least three entries whenever a position is used.
     */
    private List<Integer> mFlashModeList;

    /**
     * Starts at 2. switchFlashMode advances before reading, so the first tap selects position 0.
     * The position survives a camera switch because the selector reads it again.
     */
    private int mCurrentFlashModePosition = 2;

    /**
     * The maximum preview width. If it is left at 0, every size fails the first filter and the
     * selector falls back to the uncapped pass.
     */
    private int mPreviewLength;

    public NormalRenderCameraPresenter(Context context) {
        mContext = context;
    }

    @Override
    public void onCreate(ViewGroup cameraContainer) {
        super.onCreate(cameraContainer);
        mFlashModeList = CameraParams.getFlashMode(CameraParams.getDefaultBackCameraId());
    }

    public void setPreviewLength(int previewLength){
        mPreviewLength = previewLength;
    }

    @Override
    protected CameraParams initParameters(String cameraId) {

        CameraParamsBuilder builder = new CameraParamsBuilder(cameraId);
        CameraParams params = null;
        IPGValueSelector<PGSize> pictureSizeSelector = new IPGValueSelector<PGSize>() {
            @Override
            public PGSize selectValue(List<PGSize> sizeList) {

                // Sorts the offered list in place, tallest first; Collections.sort is stable, so
                // entries of equal height keep their order.
                Collections.sort(sizeList, new Comparator<PGSize>() {
                    @Override
                    public int compare(PGSize lhs, PGSize rhs) {
                        return lhs.getHeight() > rhs.getHeight() ? -1 : (lhs.getHeight() < rhs.getHeight() ? 1 : 0);
                    }
                });
                // The first match in tallest-first order is the tallest 3:4 size within the pixel
                // limit.
                PGSize selectedPictureSize = filterPictureSize(sizeList);
                if (selectedPictureSize == null) {
                    // Fallback when no 3:4 size is under the pixel limit: the tallest entry.
                    selectedPictureSize = sizeList.get(0);
                }
                return selectedPictureSize;
            }
        };
        IPGValueSelector<PGSize> previewSizeSelector = new IPGValueSelector<PGSize>() {
            @Override
            public PGSize selectValue(List<PGSize> sizeList) {
                Collections.sort(sizeList, new Comparator<PGSize>() {
                    @Override
                    public int compare(PGSize lhs, PGSize rhs) {
                        return lhs.getHeight() > rhs.getHeight() ? -1 : (lhs.getHeight() < rhs.getHeight() ? 1 : 0);
                    }
                });

                // For example, with a length of 1920, a 2560x1920 size is skipped for its width
                // and 1920x1440 (ratio 0.75) is taken.
                PGSize selectedPreviewSize = filterPreviewSize(sizeList, mPreviewLength);

                if (null == selectedPreviewSize) {
                    // Second pass: the width cap is dropped but the 3:4 ratio is still required.
                    selectedPreviewSize = filterPreviewSize(sizeList, Integer.MAX_VALUE);
                }

                if (selectedPreviewSize == null) {
                    // Last resort is the tallest size of any ratio; an empty list would throw
                    // here.
                    selectedPreviewSize = sizeList.get(0);
                }

                return selectedPreviewSize;
            }
        };
        IPGValueSelector<Integer> flashModeSelector = new IPGValueSelector<Integer>() {
            @Override
            public Integer selectValue(List<Integer> sizeList) {
                // Ignores the offered list and uses the back camera's mode list, whichever camera
                // id is being built.
                return mFlashModeList.get(mCurrentFlashModePosition);
            }
        };

        params = builder.selectPictureSize(pictureSizeSelector)
                .selectPreviewSize(previewSizeSelector)
                .selectFlashMode(flashModeSelector)
                .build();

        return params;
    }

    @Override
    public void onCaptureSucceed(byte[] jpegData) {

    }

    @Override
    public void onCaptureFailed() {

    }

    /**
     * 切换闪光灯模式
     */
    public int switchFlashMode() {
        // With the hard-coded limit of 3 the position cycles 2 → 0 → 1 → 2.
        mCurrentFlashModePosition++;
        if (mCurrentFlashModePosition >= 3) {
            mCurrentFlashModePosition = 0;
        }
        int floatMode = mFlashModeList.get(mCurrentFlashModePosition);
        // Changes the current parameters and pushes them to PGCamera, so the new mode takes effect
        // without reopening the camera.
        getCameraParams().setFlashMode(floatMode);
        PGCamera.instance().setParams(getCameraParams());
        return floatMode;
    }

    @Override
    public void onCameraOpenFailed(int result) {

    }

    @Override
    public void onCameraReady() {

    }

    @Override
    public void onCameraClosed() {

    }

    @Override
    public void handleCaptureResultAsync(byte[] jpegData) {
        // The save runs on a background thread, and the preview restarts at once without waiting
        // for it to finish.
        new AsyncTask<byte[], Void, Void>() {
            @Override
            protected Void doInBackground(byte[]... params) {
                byte[] jpegData = params[0];
                PhotoTools.saveGallery(jpegData, GAdapter.getPhotoFilePath(), mContext);
                return null;
            }
        }.execute(jpegData);
        PGCamera.instance().setCameraInterfaceReady(true);
        PGCamera.instance().startPreview();
    }

    @Override
    public void handleYUVDataAsync(byte[] previewYUVBuffer) {

    }

    @Override
    public void onYUVDataHandled() {

    }

    @Override
    public void onAutoFocusEnd(boolean isSucceed) {

    }

    /**
     * Keeps sizes whose height/width ratio lies in [0.74, 0.76] and that have at most 5,500,000
     * pixels. For example, 4000x3000 is 0.75 but has 12M pixels, so it is skipped, while 2560x1920
     * (4.9M) is accepted.
     */
    private PGSize filterPictureSize(List<PGSize> pictureSizeList) {
        for (PGSize previewSize : pictureSizeList) {
            float ratioPreview = previewSize.getHeight() / (float) previewSize.getWidth();
            if (ratioPreview < 0.74 || ratioPreview > 0.76) {
                continue;
            }
            if (previewSize.getWidth() * previewSize.getHeight() > 5500000) {
                continue;
            }
            return previewSize;
        }
        return null;
    }

    /**
     * A size is rejected on width first and on ratio second; the caller passes Integer.MAX_VALUE
     * to turn off the width check.
     */
    private PGSize filterPreviewSize(List<PGSize> previewSizeList, int maxLength) {
        for (PGSize previewSize : previewSizeList) {

            if (previewSize.getWidth() > maxLength) {
                continue;
            }

            float ratioPreview = previewSize.getHeight() / (float) previewSize.getWidth();
            if (ratioPreview < 0.74 || ratioPreview > 0.76) {
                continue;
            }
            return previewSize;
        }
        return null;
    }

}
